/*
 * Holds the four optional proto2 fields of a purchase-data request and converts them to and from
 * protobuf wire bytes through the protobuf-lite base class. Callers fill it through Builder, whose
 * setters set a presence bit in bitField0_ with each value. getSerializedSize and writeTo emit
 * only fields whose bit is set. dynamicMethod answers the base class's requests for new instances,
 * builders, merging, stream parsing and the parser. All instances start from the frozen
 * DEFAULT_INSTANCE, so the static block must finish before any builder or parser is used.
 */
package app.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * /getPurchaseData request (proto2): 1 uid, 2 token, 3 versionName, 4 installTime (ms).
 */
public final class PurchaseRequest extends
        GeneratedMessageLite<PurchaseRequest, PurchaseRequest.Builder> implements
        MessageLiteOrBuilder {
    /**
     * Frozen empty message: newBuilder copies it, stream merging returns it, and the shared parser
     * is built around it.
     */
    private static final PurchaseRequest DEFAULT_INSTANCE;
    /**
     * Created on the first GET_PARSER request; volatile so the double-checked lock below publishes
     * a fully built parser to other threads.
     */
    private static volatile Parser<PurchaseRequest> PARSER;

    static {
        DEFAULT_INSTANCE = new PurchaseRequest();
        // Frozen before any builder can see it, so builders clone it instead of changing the
        // shared template.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Presence bits, one per field: 0x1 uid, 0x2 token, 0x4 versionName, 0x8 installTime. A set
     * bit, not a non-zero value, decides whether a field is written, so an explicit 0 is still
     * sent.
     */
    private int bitField0_;
    private int uid_;
    private int token_;
    private ByteString versionName_ = ByteString.EMPTY;
    private long installTime_;

    /**
     * Returns a new Builder seeded from the empty template via NEW_BUILDER; each call starts with
     * no fields set.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // memoizedSerializedSize starts at -1; once computed the size is cached, which relies on
        // the message not changing after it is built.
        if (size != -1) return size;
        size = 0;
        // Tag plus varint: uid 300 costs 1 tag byte and 2 value bytes, 3 in all; a negative int32
        // is sign-extended to a 10-byte varint.
        if ((bitField0_ & 0x1) != 0) size += CodedOutputStream.computeInt32Size(1, uid_);
        if ((bitField0_ & 0x2) != 0) size += CodedOutputStream.computeInt32Size(2, token_);
        if ((bitField0_ & 0x4) != 0) size += CodedOutputStream.computeBytesSize(3, versionName_);
        // A millisecond count such as 1,000,000,000,000 fits in 40 bits, so it takes 6 varint
        // bytes plus 1 tag byte.
        if ((bitField0_ & 0x8) != 0) size += CodedOutputStream.computeInt64Size(4, installTime_);
        // Fields read from input that have no case in the parse loop are kept in unknownFields and
        // counted here, so they survive a parse-then-write round trip.
        size += unknownFields.getSerializedSize();
        return memoizedSerializedSize = size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Writes exactly the fields counted in getSerializedSize, in ascending field order; a new
        // field must be added to both methods or the sized output will not match.
        if ((bitField0_ & 0x1) != 0) output.writeInt32(1, uid_);
        if ((bitField0_ & 0x2) != 0) output.writeInt32(2, token_);
        if ((bitField0_ & 0x4) != 0) output.writeBytes(3, versionName_);
        if ((bitField0_ & 0x8) != 0) output.writeInt64(4, installTime_);
        unknownFields.writeTo(output);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PurchaseRequest();
            case IS_INITIALIZED:
                // Returning a non-null value reports the message as complete; no field is required
                // or checked.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Nothing to freeze: every field is a primitive or an immutable ByteString.
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                // Used for merging and comparison: for each field the visitor gets both presence
                // bits and both values, and returns the value to keep.
                Visitor visitor = (Visitor) arg0;
                PurchaseRequest other = (PurchaseRequest) arg1;
                uid_ = visitor.visitInt((bitField0_ & 0x1) != 0, uid_,
                        (other.bitField0_ & 0x1) != 0, other.uid_);
                token_ = visitor.visitInt((bitField0_ & 0x2) != 0, token_,
                        (other.bitField0_ & 0x2) != 0, other.token_);
                versionName_ = visitor.visitByteString((bitField0_ & 0x4) != 0, versionName_,
                        (other.bitField0_ & 0x4) != 0, other.versionName_);
                installTime_ = visitor.visitLong((bitField0_ & 0x8) != 0, installTime_,
                        (other.bitField0_ & 0x8) != 0, other.installTime_);
                // Only a merge changes presence: the result has a field set if either side had it,
                // e.g. 0x1 | 0x8 gives 0x9. Other visitors leave bitField0_ alone.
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
                        // Each tag packs field number and wire type as (field << 3) | type;
                        // readTag returns 0 at end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default:
                                // Unrecognised tags are stored in unknownFields; a false result,
                                // as on an end-group tag, stops reading.
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            // 8 = field 1 with wire type 0 (varint); 16 below is field 2 and 32 is
                            // field 4 the same way.
                            case 8:
                                bitField0_ |= 0x1;
                                uid_ = input.readInt32();
                                break;
                            case 16:
                                bitField0_ |= 0x2;
                                token_ = input.readInt32();
                                break;
                            // 26 = (3 << 3) | 2: field 3 as a length-delimited byte string.
                            case 26:
                                bitField0_ |= 0x4;
                                versionName_ = input.readBytes();
                                break;
                            case 32:
                                bitField0_ |= 0x8;
                                installTime_ = input.readInt64();
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The checked exception is wrapped so it can leave dynamicMethod;
                    // setUnfinishedMessage attaches the fields decoded before the failure.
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
                // Double-checked locking: the unsynchronized test skips the lock once the parser
                // exists, the second test stops two racing threads from each creating one.
                if (PARSER == null) {
                    synchronized (PurchaseRequest.class) {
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
            GeneratedMessageLite.Builder<PurchaseRequest, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setUid(int value) {
            // Clones the message under construction when needed, so messages already handed out
            // are not altered; every setter starts this way.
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

        /**
         * Stores the ByteString as given and marks field 3 present, even if the bytes are empty.
         */
        public Builder setVersionName(ByteString value) {
            copyOnWrite();
            instance.bitField0_ |= 0x4;
            instance.versionName_ = value;
            return this;
        }

        public Builder setInstallTime(long value) {
            copyOnWrite();
            instance.bitField0_ |= 0x8;
            instance.installTime_ = value;
            return this;
        }
    }
}
