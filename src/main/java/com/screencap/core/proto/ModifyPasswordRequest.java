/*
 * Encodes the password-change request as a protobuf-lite message of three optional int32 fields.
 * Each Builder setter copies the instance on first write, stores the value and sets its presence
 * bit. getSerializedSize, whose result is cached, and writeTo emit only fields with the bit set,
 * in field order, then any unknown fields. dynamicMethod answers the library's calls to create,
 * merge, parse and find the parser, all anchored on a frozen default instance.
 */
package com.screencap.core.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * /modifyPwd request (proto2): 1 uid, 2 token, 3 passwordCrc (CRC32 of the password).
 */
public final class ModifyPasswordRequest extends
        GeneratedMessageLite<ModifyPasswordRequest, ModifyPasswordRequest.Builder> implements
        MessageLiteOrBuilder {
    /**
     * Immutable, empty template that newBuilder and the parser start from.
     */
    private static final ModifyPasswordRequest DEFAULT_INSTANCE;
    private static volatile Parser<ModifyPasswordRequest> PARSER;

    static {
        DEFAULT_INSTANCE = new ModifyPasswordRequest();
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * 0x1 uid, 0x2 token, 0x4 passwordCrc; a set bit means the field is written even if its value
     * is 0.
     */
    private int bitField0_;
    private int uid_;
    private int token_;
    private int passwordCrc_;

    /**
     * Each builder wraps the default instance until its first setter call copies it.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;
        size = 0;
        // An int32 field costs its tag byte plus a varint: uid 150 takes 1 + 2 = 3 bytes.
        if ((bitField0_ & 0x1) != 0) size += CodedOutputStream.computeInt32Size(1, uid_);
        if ((bitField0_ & 0x2) != 0) size += CodedOutputStream.computeInt32Size(2, token_);
        // A negative int, meaning any value with the top bit set, is sign-extended to a 10-byte
        // varint, so this field then costs 11 bytes.
        if ((bitField0_ & 0x4) != 0) size += CodedOutputStream.computeInt32Size(3, passwordCrc_);
        // Unknown fields kept from a parse are counted, so re-serializing keeps them.
        size += unknownFields.getSerializedSize();
        return memoizedSerializedSize = size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((bitField0_ & 0x1) != 0) output.writeInt32(1, uid_);
        if ((bitField0_ & 0x2) != 0) output.writeInt32(2, token_);
        if ((bitField0_ & 0x4) != 0) output.writeInt32(3, passwordCrc_);
        // Must write exactly the fields getSerializedSize counts, or the cached size would not
        // match the output.
        unknownFields.writeTo(output);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ModifyPasswordRequest();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            // No repeated or map fields, so there is nothing to freeze.
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                ModifyPasswordRequest other = (ModifyPasswordRequest) arg1;
                uid_ = visitor.visitInt((bitField0_ & 0x1) != 0, uid_,
                        (other.bitField0_ & 0x1) != 0, other.uid_);
                token_ = visitor.visitInt((bitField0_ & 0x2) != 0, token_,
                        (other.bitField0_ & 0x2) != 0, other.token_);
                passwordCrc_ = visitor.visitInt((bitField0_ & 0x4) != 0, passwordCrc_,
                        (other.bitField0_ & 0x4) != 0, other.passwordCrc_);
                // Presence is unioned only when merging; other visitors leave the bits unchanged.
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
                        // Tags are (field << 3) | wire type: 8, 16 and 24 are fields 1, 2 and 3 as
                        // varints; 0 means the input ended.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default:
                                // Unrecognized tags are stored as unknown fields; false stops
                                // parsing.
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            case 8:
                                bitField0_ |= 0x1;
                                uid_ = input.readInt32();
                                break;
                            case 16:
                                bitField0_ |= 0x2;
                                token_ = input.readInt32();
                                break;
                            case 24:
                                bitField0_ |= 0x4;
                                // Each read overwrites an earlier value, so a repeated tag keeps
                                // the last one.
                                passwordCrc_ = input.readInt32();
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    // Plain I/O errors also become InvalidProtocolBufferException, so callers see
                    // one kind of failure.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // falls through: merging returns the default instance
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (ModifyPasswordRequest.class) {
                        if (PARSER == null) {
                            // Created once under the class lock; PARSER being volatile makes the
                            // outer unlocked check valid.
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
        }
        throw new UnsupportedOperationException();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<ModifyPasswordRequest, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setUid(int value) {
            copyOnWrite();
            instance.bitField0_ |= 0x1;
            instance.uid_ = value;
            return this;
        }

        public Builder setToken(int value) {
            copyOnWrite();
            instance.bitField0_ |= 0x2;
            instance.token_ = value;
            return this;
        }

        public Builder setPasswordCrc(int value) {
            // Copy before write, so a message built earlier from this builder keeps its old
            // values.
            copyOnWrite();
            instance.bitField0_ |= 0x4;
            instance.passwordCrc_ = value;
            return this;
        }
    }
}
