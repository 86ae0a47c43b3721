/*
 * Parses the seven-field proto2 reply: code, uid, token, vipExpire, mobile, nickname and photo.
 * parseFrom passes the bytes to the lite runtime. The runtime gets a mutable instance through
 * dynamicMethod, fills it tag by tag in the MERGE_FROM_STREAM loop, then freezes it, and the
 * getters read the stored values. The Builder has no setters, so fields change only through the
 * runtime's parse and merge paths. getSerializedSize and writeTo can still re-encode a parsed
 * reply, unknown fields included.
 */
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
 * /login and /wxlogin reply (proto2): 1 code, 2 uid, 3 token, 4 vipExpire (s), 5 mobile,
 * 6 nickname, 7 photo (avatar version).
 */
public final class LoginResponse extends
        GeneratedMessageLite<LoginResponse, LoginResponse.Builder> implements
        MessageLiteOrBuilder {
    /**
     * Frozen empty reply. parseFrom, the Builder and the lazily created parser all start from it.
     */
    private static final LoginResponse DEFAULT_INSTANCE;
    private static volatile Parser<LoginResponse> PARSER;

    static {
        DEFAULT_INSTANCE = new LoginResponse();
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Presence bits 0x1 to 0x40 for fields 1 to 7. No has-method reads them, so a field the server
     * omitted looks the same to callers as one sent as 0 or empty.
     */
    private int bitField0_;
    private int code_;
    private int uid_;
    private int token_;
    /**
     * vipExpire_ and photo_ are int64, so their full 64-bit values are kept.
     */
    private long vipExpire_;
    private ByteString mobile_ = ByteString.EMPTY;
    private ByteString nickname_ = ByteString.EMPTY;
    private long photo_;

    /**
     * Returns 0 when field 1 was absent. Like every getter here, it does not consult bitField0_.
     */
    public int getCode() {
        return code_;
    }

    public int getUid() {
        return uid_;
    }

    public int getToken() {
        return token_;
    }

    public long getVipExpire() {
        return vipExpire_;
    }

    /**
     * Raw bytes, or ByteString.EMPTY when absent. Decoding them as text is left to the caller.
     */
    public ByteString getMobile() {
        return mobile_;
    }

    public ByteString getNickname() {
        return nickname_;
    }

    public long getPhoto() {
        return photo_;
    }

    /**
     * Throws InvalidProtocolBufferException for bytes that are not a valid encoding. An empty
     * array yields a reply with every field at its default, because the first readTag returns 0.
     */
    public static LoginResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // After the first call the cached total is returned. -1 means it has not been computed
        // yet.
        if (size != -1) return size;
        size = 0;
        if ((bitField0_ & 0x1) != 0) size += CodedOutputStream.computeInt32Size(1, code_);
        if ((bitField0_ & 0x2) != 0) size += CodedOutputStream.computeInt32Size(2, uid_);
        if ((bitField0_ & 0x4) != 0) size += CodedOutputStream.computeInt32Size(3, token_);
        if ((bitField0_ & 0x8) != 0) size += CodedOutputStream.computeInt64Size(4, vipExpire_);
        if ((bitField0_ & 0x10) != 0) size += CodedOutputStream.computeBytesSize(5, mobile_);
        if ((bitField0_ & 0x20) != 0) size += CodedOutputStream.computeBytesSize(6, nickname_);
        // Field 7 is an int64 varint. A photo value of 300 costs 1 tag byte + 2 value bytes = 3.
        if ((bitField0_ & 0x40) != 0) size += CodedOutputStream.computeInt64Size(7, photo_);
        size += unknownFields.getSerializedSize();
        return memoizedSerializedSize = size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((bitField0_ & 0x1) != 0) output.writeInt32(1, code_);
        if ((bitField0_ & 0x2) != 0) output.writeInt32(2, uid_);
        if ((bitField0_ & 0x4) != 0) output.writeInt32(3, token_);
        if ((bitField0_ & 0x8) != 0) output.writeInt64(4, vipExpire_);
        if ((bitField0_ & 0x10) != 0) output.writeBytes(5, mobile_);
        if ((bitField0_ & 0x20) != 0) output.writeBytes(6, nickname_);
        if ((bitField0_ & 0x40) != 0) output.writeInt64(7, photo_);
        // Unknown fields read from the server are appended after the known ones, so re-encoding
        // keeps them.
        unknownFields.writeTo(output);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new LoginResponse();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                LoginResponse other = (LoginResponse) arg1;
                // The merge visitor replaces a value only where other has the field set. The
                // presence bits are combined only for that visitor, and left untouched for any
                // other.
                code_ = visitor.visitInt((bitField0_ & 0x1) != 0, code_,
                        (other.bitField0_ & 0x1) != 0, other.code_);
                uid_ = visitor.visitInt((bitField0_ & 0x2) != 0, uid_,
                        (other.bitField0_ & 0x2) != 0, other.uid_);
                token_ = visitor.visitInt((bitField0_ & 0x4) != 0, token_,
                        (other.bitField0_ & 0x4) != 0, other.token_);
                vipExpire_ = visitor.visitLong((bitField0_ & 0x8) != 0, vipExpire_,
                        (other.bitField0_ & 0x8) != 0, other.vipExpire_);
                mobile_ = visitor.visitByteString((bitField0_ & 0x10) != 0, mobile_,
                        (other.bitField0_ & 0x10) != 0, other.mobile_);
                nickname_ = visitor.visitByteString((bitField0_ & 0x20) != 0, nickname_,
                        (other.bitField0_ & 0x20) != 0, other.nickname_);
                photo_ = visitor.visitLong((bitField0_ & 0x40) != 0, photo_,
                        (other.bitField0_ & 0x40) != 0, other.photo_);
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
                        // 8, 16, 24 and 32 are fields 1 to 4 as varints. 42 and 50 are fields 5
                        // and 6 length-delimited. 56 is field 7 as a varint. If a field repeats,
                        // the later value replaces the earlier one.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default:
                                // Stores the field in unknownFields. Stops the loop only when
                                // parseUnknownField reports an end-group tag.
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
                                uid_ = input.readInt32();
                                break;
                            case 24:
                                bitField0_ |= 0x4;
                                token_ = input.readInt32();
                                break;
                            case 32:
                                bitField0_ |= 0x8;
                                vipExpire_ = input.readInt64();
                                break;
                            case 42:
                                bitField0_ |= 0x10;
                                mobile_ = input.readBytes();
                                break;
                            case 50:
                                bitField0_ |= 0x20;
                                nickname_ = input.readBytes();
                                break;
                            case 56:
                                bitField0_ |= 0x40;
                                photo_ = input.readInt64();
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Wraps the error with the partly filled reply attached. An IOException is
                    // first turned into an InvalidProtocolBufferException so both paths look
                    // alike.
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
                // Double-checked creation of the shared parser. Only the first callers contend for
                // the lock.
                if (PARSER == null) {
                    synchronized (LoginResponse.class) {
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
            GeneratedMessageLite.Builder<LoginResponse, Builder> implements
            MessageLiteOrBuilder {
        /**
         * Private and without setters. It exists to satisfy the lite base class and the
         * NEW_BUILDER case.
         */
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
