/*
 * Carries the nine optional proto2 fields of an update-check request and turns them into protobuf
 * wire bytes, or back, through the protobuf-lite base class. A caller fills it field by field with
 * Builder, whose setters record a presence bit in bitField0_ with each value. getSerializedSize
 * and writeTo emit only fields whose bit is set. dynamicMethod answers the base class's requests
 * for new instances, builders, merging, stream parsing and the parser. Every instance starts from
 * the frozen DEFAULT_INSTANCE, which the static block creates before any builder or parser can
 * reach it.
 */
package app.net;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * /getLastUpdate2 request (proto2): 1 deviceInfo, 2 channel ("<channel>_<versionName>"),
 * 3 tipFlag (no check yet today), 4 installTime (ms), 5 signatureHash, 6 needCheck (first check in
 * this process), 7 uid, 8 token, 9 vipValid.
 */
public final class UpdateRequest extends
        GeneratedMessageLite<UpdateRequest, UpdateRequest.Builder> implements
        MessageLiteOrBuilder {
    /**
     * Shared, frozen template with no fields set: newBuilder copies it, stream merging returns it
     * and the parser is built around it.
     */
    private static final UpdateRequest DEFAULT_INSTANCE;
    /**
     * Built lazily by GET_PARSER; volatile makes the double-checked lock publish it safely across
     * threads.
     */
    private static volatile Parser<UpdateRequest> PARSER;

    static {
        DEFAULT_INSTANCE = new UpdateRequest();
        // Freezing the template first means builders clone it on their first write rather than
        // changing the shared copy.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Presence bits, field n at 1 << (n - 1): deviceInfo is 0x1, and vipValid, field 9, is 0x100.
     * Only the low nine bits are used.
     */
    private int bitField0_;
    private ByteString deviceInfo_ = ByteString.EMPTY;
    private ByteString channel_ = ByteString.EMPTY;
    /**
     * Boolean flags are sent whenever their presence bit is set, so an explicit false still costs
     * 2 bytes on the wire.
     */
    private boolean tipFlag_;
    private long installTime_;
    private int signatureHash_;
    private boolean needCheck_;
    private int uid_;
    private int token_;
    private boolean vipValid_;

    /**
     * Each call returns a new Builder with no fields set.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 means not yet computed; the cached total is reused on later calls, which assumes the
        // message no longer changes.
        if (size != -1) return size;
        size = 0;
        // Length-delimited: tag byte, length varint, then the bytes; a 20-byte deviceInfo costs 1
        // + 1 + 20 = 22 bytes.
        if ((bitField0_ & 0x1) != 0) size += CodedOutputStream.computeBytesSize(1, deviceInfo_);
        if ((bitField0_ & 0x2) != 0) size += CodedOutputStream.computeBytesSize(2, channel_);
        // A bool costs 2 bytes here: 1 tag byte and 1 value byte, for true or false alike.
        if ((bitField0_ & 0x4) != 0) size += CodedOutputStream.computeBoolSize(3, tipFlag_);
        if ((bitField0_ & 0x8) != 0) size += CodedOutputStream.computeInt64Size(4, installTime_);
        // signatureHash is an int32 varint, so a negative hash is sign-extended and takes 10 value
        // bytes plus the tag, 11 in all.
        if ((bitField0_ & 0x10) != 0) size += CodedOutputStream.computeInt32Size(5, signatureHash_);
        if ((bitField0_ & 0x20) != 0) size += CodedOutputStream.computeBoolSize(6, needCheck_);
        if ((bitField0_ & 0x40) != 0) size += CodedOutputStream.computeInt32Size(7, uid_);
        if ((bitField0_ & 0x80) != 0) size += CodedOutputStream.computeInt32Size(8, token_);
        // Field 9 uses the ninth bit, 0x100; each mask and field number pair must stay the same in
        // every method.
        if ((bitField0_ & 0x100) != 0) size += CodedOutputStream.computeBoolSize(9, vipValid_);
        // Unknown fields kept from parsing are counted, matching what writeTo appends.
        size += unknownFields.getSerializedSize();
        return memoizedSerializedSize = size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Field order and conditions mirror getSerializedSize exactly; toByteArray sizes its
        // buffer from that total, so the two must agree.
        if ((bitField0_ & 0x1) != 0) output.writeBytes(1, deviceInfo_);
        if ((bitField0_ & 0x2) != 0) output.writeBytes(2, channel_);
        if ((bitField0_ & 0x4) != 0) output.writeBool(3, tipFlag_);
        if ((bitField0_ & 0x8) != 0) output.writeInt64(4, installTime_);
        if ((bitField0_ & 0x10) != 0) output.writeInt32(5, signatureHash_);
        if ((bitField0_ & 0x20) != 0) output.writeBool(6, needCheck_);
        if ((bitField0_ & 0x40) != 0) output.writeInt32(7, uid_);
        if ((bitField0_ & 0x80) != 0) output.writeInt32(8, token_);
        if ((bitField0_ & 0x100) != 0) output.writeBool(9, vipValid_);
        unknownFields.writeTo(output);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new UpdateRequest();
            case IS_INITIALIZED:
                // A non-null result marks the message complete; none of the nine fields is
                // required.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Nothing to freeze: all fields are primitives or immutable ByteStrings.
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                // Visitors merge or compare two messages field by field; each call gets both
                // presence bits and both values and returns the value this message keeps.
                Visitor visitor = (Visitor) arg0;
                UpdateRequest other = (UpdateRequest) arg1;
                deviceInfo_ = visitor.visitByteString((bitField0_ & 0x1) != 0, deviceInfo_,
                        (other.bitField0_ & 0x1) != 0, other.deviceInfo_);
                channel_ = visitor.visitByteString((bitField0_ & 0x2) != 0, channel_,
                        (other.bitField0_ & 0x2) != 0, other.channel_);
                tipFlag_ = visitor.visitBoolean((bitField0_ & 0x4) != 0, tipFlag_,
                        (other.bitField0_ & 0x4) != 0, other.tipFlag_);
                installTime_ = visitor.visitLong((bitField0_ & 0x8) != 0, installTime_,
                        (other.bitField0_ & 0x8) != 0, other.installTime_);
                signatureHash_ = visitor.visitInt((bitField0_ & 0x10) != 0, signatureHash_,
                        (other.bitField0_ & 0x10) != 0, other.signatureHash_);
                needCheck_ = visitor.visitBoolean((bitField0_ & 0x20) != 0, needCheck_,
                        (other.bitField0_ & 0x20) != 0, other.needCheck_);
                uid_ = visitor.visitInt((bitField0_ & 0x40) != 0, uid_,
                        (other.bitField0_ & 0x40) != 0, other.uid_);
                token_ = visitor.visitInt((bitField0_ & 0x80) != 0, token_,
                        (other.bitField0_ & 0x80) != 0, other.token_);
                vipValid_ = visitor.visitBoolean((bitField0_ & 0x100) != 0, vipValid_,
                        (other.bitField0_ & 0x100) != 0, other.vipValid_);
                // Presence changes only on merge: bits 0x3 here merged with 0x140 from the other
                // message give 0x143. Equality and other visitors leave bitField0_ untouched.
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
                        // Tags are (field << 3) | wire type; 0 marks the end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default:
                                // Unknown tags are stored in unknownFields; a false return, as for
                                // an end-group tag, ends the loop.
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            // 10 = (1 << 3) | 2, field 1 as length-delimited bytes; 18 is field 2
                            // the same way.
                            case 10:
                                bitField0_ |= 0x1;
                                deviceInfo_ = input.readBytes();
                                break;
                            case 18:
                                bitField0_ |= 0x2;
                                channel_ = input.readBytes();
                                break;
                            // 24 = (3 << 3) | 0, field 3 as a varint bool; 48 and 72 below are
                            // fields 6 and 9 likewise.
                            case 24:
                                bitField0_ |= 0x4;
                                tipFlag_ = input.readBool();
                                break;
                            case 32:
                                bitField0_ |= 0x8;
                                installTime_ = input.readInt64();
                                break;
                            // 40 = field 5 read as int32, which keeps only the low 32 bits of a
                            // wider varint.
                            case 40:
                                bitField0_ |= 0x10;
                                signatureHash_ = input.readInt32();
                                break;
                            case 48:
                                bitField0_ |= 0x20;
                                needCheck_ = input.readBool();
                                break;
                            case 56:
                                bitField0_ |= 0x40;
                                uid_ = input.readInt32();
                                break;
                            case 64:
                                bitField0_ |= 0x80;
                                token_ = input.readInt32();
                                break;
                            case 72:
                                bitField0_ |= 0x100;
                                vipValid_ = input.readBool();
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Wraps the checked exception so it can leave dynamicMethod, with the fields
                    // decoded so far attached through setUnfinishedMessage.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    // Any other I/O failure is reported the same way, as an
                    // InvalidProtocolBufferException carrying the original message text.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // falls through: merging returns the default instance
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: the outer test avoids the lock after first use, the
                // inner one keeps two racing threads from each creating a parser.
                if (PARSER == null) {
                    synchronized (UpdateRequest.class) {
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
            GeneratedMessageLite.Builder<UpdateRequest, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setDeviceInfo(ByteString value) {
            // Every setter first calls copyOnWrite so the instance being built is a private copy,
            // then sets the presence bit and the value together.
            copyOnWrite();
            instance.bitField0_ |= 0x1;
            instance.deviceInfo_ = value;
            return this;
        }

        /**
         * channel is stored as raw bytes; building the combined text and encoding it is up to the
         * caller.
         */
        public Builder setChannel(ByteString value) {
            copyOnWrite();
            instance.bitField0_ |= 0x2;
            instance.channel_ = value;
            return this;
        }

        public Builder setTipFlag(boolean value) {
            copyOnWrite();
            instance.bitField0_ |= 0x4;
            instance.tipFlag_ = value;
            return this;
        }

        /**
         * installTime is a signed 64-bit varint; a millisecond count of 1,000,000,000,000 takes 6
         * value bytes.
         */
        public Builder setInstallTime(long value) {
            copyOnWrite();
            instance.bitField0_ |= 0x8;
            instance.installTime_ = value;
            return this;
        }

        public Builder setSignatureHash(int value) {
            copyOnWrite();
            instance.bitField0_ |= 0x10;
            instance.signatureHash_ = value;
            return this;
        }

        /**
         * Marks field 6 present even for false, so the encoded request carries an explicit false
         * rather than omitting the field.
         */
        public Builder setNeedCheck(boolean value) {
            copyOnWrite();
            instance.bitField0_ |= 0x20;
            instance.needCheck_ = value;
            return this;
        }

        public Builder setUid(int value) {
            copyOnWrite();
            instance.bitField0_ |= 0x40;
            instance.uid_ = value;
            return this;
        }

        public Builder setToken(int value) {
            copyOnWrite();
            instance.bitField0_ |= 0x80;
            instance.token_ = value;
            return this;
        }

        /**
         * Bit 0x100 must match the 0x100 tested in getSerializedSize, writeTo and the VISIT case.
         */
        public Builder setVipValid(boolean value) {
            copyOnWrite();
            instance.bitField0_ |= 0x100;
            instance.vipValid_ = value;
            return this;
        }
    }
}
