package app.core.base.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * /getProfile reply (proto2): 1 code, 2 vipExpire (s), 3 mobile, 4 nickname, 5 photo,
 * 6 wxBound.
 */
public final class ProfileResponse extends
        GeneratedMessageLite<ProfileResponse, ProfileResponse.Builder> implements
        MessageLiteOrBuilder {
    private static final ProfileResponse DEFAULT_INSTANCE;
    private static volatile Parser<ProfileResponse> PARSER;

    static {
        DEFAULT_INSTANCE = new ProfileResponse();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private int bitField0_;
    private int code_;
    private long vipExpire_;
    private ByteString mobile_ = ByteString.EMPTY;
    private ByteString nickname_ = ByteString.EMPTY;
    private long photo_;
    private boolean wxBound_;

    public int getCode() {
        return code_;
    }

    public long getVipExpire() {
        return vipExpire_;
    }

    public ByteString getMobile() {
        return mobile_;
    }

    public ByteString getNickname() {
        return nickname_;
    }

    public long getPhoto() {
        return photo_;
    }

    public boolean getWxBound() {
        return wxBound_;
    }

    public static ProfileResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;
        size = 0;
        if ((bitField0_ & 0x1) != 0) size += CodedOutputStream.computeInt32Size(1, code_);
        if ((bitField0_ & 0x2) != 0) size += CodedOutputStream.computeInt64Size(2, vipExpire_);
        if ((bitField0_ & 0x4) != 0) size += CodedOutputStream.computeBytesSize(3, mobile_);
        if ((bitField0_ & 0x8) != 0) size += CodedOutputStream.computeBytesSize(4, nickname_);
        if ((bitField0_ & 0x10) != 0) size += CodedOutputStream.computeInt64Size(5, photo_);
        if ((bitField0_ & 0x20) != 0) size += CodedOutputStream.computeBoolSize(6, wxBound_);
        size += unknownFields.getSerializedSize();
        return memoizedSerializedSize = size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((bitField0_ & 0x1) != 0) output.writeInt32(1, code_);
        if ((bitField0_ & 0x2) != 0) output.writeInt64(2, vipExpire_);
        if ((bitField0_ & 0x4) != 0) output.writeBytes(3, mobile_);
        if ((bitField0_ & 0x8) != 0) output.writeBytes(4, nickname_);
        if ((bitField0_ & 0x10) != 0) output.writeInt64(5, photo_);
        if ((bitField0_ & 0x20) != 0) output.writeBool(6, wxBound_);
        unknownFields.writeTo(output);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ProfileResponse();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                ProfileResponse other = (ProfileResponse) arg1;
                code_ = visitor.visitInt((bitField0_ & 0x1) != 0, code_,
                        (other.bitField0_ & 0x1) != 0, other.code_);
                vipExpire_ = visitor.visitLong((bitField0_ & 0x2) != 0, vipExpire_,
                        (other.bitField0_ & 0x2) != 0, other.vipExpire_);
                mobile_ = visitor.visitByteString((bitField0_ & 0x4) != 0, mobile_,
                        (other.bitField0_ & 0x4) != 0, other.mobile_);
                nickname_ = visitor.visitByteString((bitField0_ & 0x8) != 0, nickname_,
                        (other.bitField0_ & 0x8) != 0, other.nickname_);
                photo_ = visitor.visitLong((bitField0_ & 0x10) != 0, photo_,
                        (other.bitField0_ & 0x10) != 0, other.photo_);
                wxBound_ = visitor.visitBoolean((bitField0_ & 0x20) != 0, wxBound_,
                        (other.bitField0_ & 0x20) != 0, other.wxBound_);
                if (visitor == MergeFromVisitor.INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default:
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            case 8:
                                bitField0_ |= 0x1;
                                code_ = input.readInt32();
                                break;
                            case 16:
                                bitField0_ |= 0x2;
                                vipExpire_ = input.readInt64();
                                break;
                            case 26:
                                bitField0_ |= 0x4;
                                mobile_ = input.readBytes();
                                break;
                            case 34:
                                bitField0_ |= 0x8;
                                nickname_ = input.readBytes();
                                break;
                            case 40:
                                bitField0_ |= 0x10;
                                photo_ = input.readInt64();
                                break;
                            case 48:
                                bitField0_ |= 0x20;
                                wxBound_ = input.readBool();
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // falls through: merging returns the default instance
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (ProfileResponse.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
        }
        throw new UnsupportedOperationException();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<ProfileResponse, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
