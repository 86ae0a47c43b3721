package app.client.common.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * /getVerifyCode request (proto2): 1 mobile, 2 type (0 register, 1 log in, 2 change mobile).
 */
public final class VerifyCodeRequest extends
        GeneratedMessageLite<VerifyCodeRequest, VerifyCodeRequest.Builder> implements
        MessageLiteOrBuilder {
    private static final VerifyCodeRequest DEFAULT_INSTANCE;
    private static volatile Parser<VerifyCodeRequest> PARSER;

    static {
        DEFAULT_INSTANCE = new VerifyCodeRequest();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private int bitField0_;
    private ByteString mobile_ = ByteString.EMPTY;
    private int type_;

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;
        size = 0;
        if ((bitField0_ & 0x1) != 0) size += CodedOutputStream.computeBytesSize(1, mobile_);
        if ((bitField0_ & 0x2) != 0) size += CodedOutputStream.computeInt32Size(2, type_);
        size += unknownFields.getSerializedSize();
        return memoizedSerializedSize = size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((bitField0_ & 0x1) != 0) output.writeBytes(1, mobile_);
        if ((bitField0_ & 0x2) != 0) output.writeInt32(2, type_);
        unknownFields.writeTo(output);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new VerifyCodeRequest();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                VerifyCodeRequest other = (VerifyCodeRequest) arg1;
                mobile_ = visitor.visitByteString((bitField0_ & 0x1) != 0, mobile_,
                        (other.bitField0_ & 0x1) != 0, other.mobile_);
                type_ = visitor.visitInt((bitField0_ & 0x2) != 0, type_,
                        (other.bitField0_ & 0x2) != 0, other.type_);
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
                            case 10:
                                bitField0_ |= 0x1;
                                mobile_ = input.readBytes();
                                break;
                            case 16:
                                bitField0_ |= 0x2;
                                type_ = input.readInt32();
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
                    synchronized (VerifyCodeRequest.class) {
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
            GeneratedMessageLite.Builder<VerifyCodeRequest, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setMobile(ByteString value) {
            copyOnWrite();
            instance.bitField0_ |= 0x1;
            instance.mobile_ = value;
            return this;
        }

        public Builder setType(int value) {
            copyOnWrite();
            instance.bitField0_ |= 0x2;
            instance.type_ = value;
            return this;
        }
    }
}
