/*
 * Decodes the bind reply. parseFrom reads the bytes through the library, which calls dynamicMethod
 * to make a mutable instance and run its MERGE_FROM_STREAM loop. That loop fills code, nickname
 * and photo and sets one presence bit per field found. The getters then return the values, or 0
 * and empty bytes for fields absent from the input. The Builder adds no setters of its own.
 */
package com.capture.app.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * /bindWx reply (proto2): 1 code (9 = bound to another account), 2 nickname, 3 photo.
 */
public final class BindWxResponse extends
        GeneratedMessageLite<BindWxResponse, BindWxResponse.Builder> implements
        MessageLiteOrBuilder {
    /**
     * Frozen empty instance shared by parseFrom, the parser and the Builder.
     */
    private static final BindWxResponse DEFAULT_INSTANCE;
    private static volatile Parser<BindWxResponse> PARSER;

    static {
        DEFAULT_INSTANCE = new BindWxResponse();
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Bit 0x1 code, 0x2 nickname, 0x4 photo; a bit is set only when that field was read or merged.
     */
    private int bitField0_;
    private int code_;
    private ByteString nickname_ = ByteString.EMPTY;
    private long photo_;

    /**
     * Returns 0 when the reply held no code; the presence bit is not exposed, so a missing code
     * and a sent 0 look the same.
     */
    public int getCode() {
        return code_;
    }

    public ByteString getNickname() {
        return nickname_;
    }

    public long getPhoto() {
        return photo_;
    }

    /**
     * Throws InvalidProtocolBufferException on malformed bytes; an empty array gives a message
     * with every field at its default.
     */
    public static BindWxResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 means no size has been computed yet; later calls reuse the cached value.
        if (size != -1) return size;
        size = 0;
        if ((bitField0_ & 0x1) != 0) size += CodedOutputStream.computeInt32Size(1, code_);
        if ((bitField0_ & 0x2) != 0) size += CodedOutputStream.computeBytesSize(2, nickname_);
        // photo is an int64 varint at 7 bits per byte, so a value of 300 needs 2 bytes plus the
        // tag byte, 3 in all.
        if ((bitField0_ & 0x4) != 0) size += CodedOutputStream.computeInt64Size(3, photo_);
        size += unknownFields.getSerializedSize();
        return memoizedSerializedSize = size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((bitField0_ & 0x1) != 0) output.writeInt32(1, code_);
        if ((bitField0_ & 0x2) != 0) output.writeBytes(2, nickname_);
        // Fields go out in field-number order, then the unknown fields, matching the sizes summed
        // above.
        if ((bitField0_ & 0x4) != 0) output.writeInt64(3, photo_);
        unknownFields.writeTo(output);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new BindWxResponse();
            // Non-null means initialized; nothing here is required.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                BindWxResponse other = (BindWxResponse) arg1;
                code_ = visitor.visitInt((bitField0_ & 0x1) != 0, code_,
                        (other.bitField0_ & 0x1) != 0, other.code_);
                nickname_ = visitor.visitByteString((bitField0_ & 0x2) != 0, nickname_,
                        (other.bitField0_ & 0x2) != 0, other.nickname_);
                photo_ = visitor.visitLong((bitField0_ & 0x4) != 0, photo_,
                        (other.bitField0_ & 0x4) != 0, other.photo_);
                // Merging ORs in the other message's bits, so a field present on either side stays
                // present.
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
                        // Tag 8 is field 1 as a varint, 18 is field 2 length-delimited and 24 is
                        // field 3 varint; other tags go to parseUnknownField, and 0 ends the
                        // input.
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
                            case 18:
                                bitField0_ |= 0x2;
                                nickname_ = input.readBytes();
                                break;
                            case 24:
                                bitField0_ |= 0x4;
                                photo_ = input.readInt64();
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The half-read message travels in the exception, wrapped because this method
                    // declares no checked exceptions.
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
                // Double-checked locking on the class builds the parser once; the volatile field
                // makes the outer check see a finished object.
                if (PARSER == null) {
                    synchronized (BindWxResponse.class) {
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
            GeneratedMessageLite.Builder<BindWxResponse, Builder> implements
            MessageLiteOrBuilder {
        /**
         * Starts from the default instance; the library copies it before any change.
         */
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
