/*
 * Encodes a three-field proto2 request: a byte-string code, a 64-bit timestamp and a byte-string
 * device id. A caller gets a Builder from newBuilder, calls the setters, and builds an immutable
 * message. Each setter marks a bit in bitField0_, and getSerializedSize and writeTo emit only the
 * marked fields, followed by any unknown fields kept from a parse. dynamicMethod is the one hook
 * the protobuf lite runtime calls to create instances and builders, merge, parse a stream and
 * fetch the shared parser.
 */
package app.capture.core.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * /wxlogin request (proto2): 1 code (WeChat auth code), 2 timestamp, 3 deviceId.
 */
public final class ApiRequest extends
        GeneratedMessageLite<ApiRequest, ApiRequest.Builder> implements
        MessageLiteOrBuilder {
    /**
     * Frozen empty message that newBuilder, the Builder constructor and the lazily created parser
     * all start from. The static block makes it immutable before anything can use it.
     */
    private static final ApiRequest DEFAULT_INSTANCE;
    /**
     * Filled in lazily by GET_PARSER. It is volatile so the double-checked locking there hands
     * other threads a fully constructed parser.
     */
    private static volatile Parser<ApiRequest> PARSER;

    static {
        DEFAULT_INSTANCE = new ApiRequest();
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Presence bits: 0x1 code, 0x2 timestamp, 0x4 deviceId. A set bit means the field is written
     * even when its value is zero or empty. For example, setTimestamp(0) still costs 2 bytes on
     * the wire: tag 16 plus a one-byte zero.
     */
    private int bitField0_;
    private ByteString code_ = ByteString.EMPTY;
    private long timestamp_;
    private ByteString deviceId_ = ByteString.EMPTY;

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize stays -1 until the first call and then caches the total. The
        // cache stays valid because setters copy the message before changing it.
        int size = memoizedSerializedSize;
        if (size != -1) return size;
        size = 0;
        // Counts the tag, the length prefix and the bytes. A 32-byte code costs 1 + 1 + 32 = 34
        // bytes.
        if ((bitField0_ & 0x1) != 0) size += CodedOutputStream.computeBytesSize(1, code_);
        if ((bitField0_ & 0x2) != 0) size += CodedOutputStream.computeInt64Size(2, timestamp_);
        if ((bitField0_ & 0x4) != 0) size += CodedOutputStream.computeBytesSize(3, deviceId_);
        // Unknown fields gathered during parsing are counted here and written back by writeTo, so
        // they survive a parse-and-write round trip.
        size += unknownFields.getSerializedSize();
        return memoizedSerializedSize = size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Must test exactly the same bits as getSerializedSize, because output buffers are sized
        // from that method's result.
        if ((bitField0_ & 0x1) != 0) output.writeBytes(1, code_);
        if ((bitField0_ & 0x2) != 0) output.writeInt64(2, timestamp_);
        if ((bitField0_ & 0x4) != 0) output.writeBytes(3, deviceId_);
        unknownFields.writeTo(output);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ApiRequest();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                // With the merge visitor, each visit call keeps this message's value unless other
                // has the field set, and then other's value wins. Only the merge visitor ORs
                // other's presence bits in. With any other visitor the bits stay as they were.
                Visitor visitor = (Visitor) arg0;
                ApiRequest other = (ApiRequest) arg1;
                code_ = visitor.visitByteString((bitField0_ & 0x1) != 0, code_,
                        (other.bitField0_ & 0x1) != 0, other.code_);
                timestamp_ = visitor.visitLong((bitField0_ & 0x2) != 0, timestamp_,
                        (other.bitField0_ & 0x2) != 0, other.timestamp_);
                deviceId_ = visitor.visitByteString((bitField0_ & 0x4) != 0, deviceId_,
                        (other.bitField0_ & 0x4) != 0, other.deviceId_);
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
                        // A tag is (field number << 3) | wire type. 10 is field 1
                        // length-delimited, 16 is field 2 varint, 26 is field 3 length-delimited,
                        // and 0 means end of input. A field that appears twice keeps its later
                        // value.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default:
                                // parseUnknownField keeps an unrecognised field in unknownFields.
                                // It returns false only on an end-group tag, which ends this
                                // message.
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            case 10:
                                bitField0_ |= 0x1;
                                code_ = input.readBytes();
                                break;
                            case 16:
                                bitField0_ |= 0x2;
                                timestamp_ = input.readInt64();
                                break;
                            case 26:
                                bitField0_ |= 0x4;
                                deviceId_ = input.readBytes();
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Attaching the partly filled message lets whoever catches the error see what
                    // was read before it. Plain IOExceptions are wrapped the same way below.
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
                // The first unsynchronised check skips the lock once the parser exists. The second
                // check, under the lock, stops two threads from both creating one.
                if (PARSER == null) {
                    synchronized (ApiRequest.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
        }
        // Reached only for a MethodToInvoke value that none of the cases above handles.
        throw new UnsupportedOperationException();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<ApiRequest, Builder> implements
            MessageLiteOrBuilder {
        /**
         * Private, so builders come only from newBuilder or the runtime's NEW_BUILDER request.
         * Each starts from the empty default instance.
         */
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setCode(ByteString value) {
            // copyOnWrite copies the wrapped message before the first change after a build, so a
            // message already returned by build is not altered. Every setter calls it before
            // touching instance.
            copyOnWrite();
            instance.bitField0_ |= 0x1;
            instance.code_ = value;
            return this;
        }

        public Builder setTimestamp(long value) {
            copyOnWrite();
            instance.bitField0_ |= 0x2;
            instance.timestamp_ = value;
            return this;
        }

        public Builder setDeviceId(ByteString value) {
            copyOnWrite();
            instance.bitField0_ |= 0x4;
            instance.deviceId_ = value;
            return this;
        }
    }
}
