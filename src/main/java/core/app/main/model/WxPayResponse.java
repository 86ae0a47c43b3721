/*
 * Decodes the reply to a payment request. The reply carries a result code, an optional message,
 * the payment parameters in fields 3 to 9 and the order number used later for the status check.
 * Callers hand raw bytes to parseFrom, and the library then drives the MERGE_FROM_STREAM loop in
 * dynamicMethod, which fills the ten fields and records each one's presence in bitField0_. The
 * getters return the stored ByteString values as they are, and getSerializedSize and writeTo
 * re-encode only the fields whose bit is set.
 */
package core.app.main.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * /wxPay reply (proto2): 1 code (11 = show message), 2 message, then the WeChat PayReq fields
 * 3 appId, 4 partnerId, 5 prepayId, 6 packageValue, 7 nonceStr, 8 timeStamp, 9 sign, and 10 transactionId
 * (the order number /wxPayCheck takes).
 */
public final class WxPayResponse extends
        GeneratedMessageLite<WxPayResponse, WxPayResponse.Builder> implements
        MessageLiteOrBuilder {
    /**
     * Shared empty instance; its getters return 0 and ByteString.EMPTY.
     */
    private static final WxPayResponse DEFAULT_INSTANCE;
    private static volatile Parser<WxPayResponse> PARSER;

    static {
        DEFAULT_INSTANCE = new WxPayResponse();
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Bit n-1 marks field n: 0x1 for code, 0x2 for message, 0x4 for appId, up to 0x200 for
     * transactionId in field 10, so ten bits of the int are used.
     */
    private int bitField0_;
    private int code_;
    /**
     * Every text field is held as raw bytes and starts as ByteString.EMPTY, so an absent field
     * reads as empty rather than null; no character set is applied in this class.
     */
    private ByteString message_ = ByteString.EMPTY;
    private ByteString appId_ = ByteString.EMPTY;
    private ByteString partnerId_ = ByteString.EMPTY;
    private ByteString prepayId_ = ByteString.EMPTY;
    private ByteString packageValue_ = ByteString.EMPTY;
    private ByteString nonceStr_ = ByteString.EMPTY;
    private ByteString timeStamp_ = ByteString.EMPTY;
    private ByteString sign_ = ByteString.EMPTY;
    private ByteString transactionId_ = ByteString.EMPTY;

    /**
     * Returns 0 when the reply carried no code.
     */
    public int getCode() {
        return code_;
    }

    /**
     * Empty when absent; the caller chooses how to decode the bytes, for example with
     * toStringUtf8.
     */
    public ByteString getMessage() {
        return message_;
    }

    public ByteString getAppId() {
        return appId_;
    }

    public ByteString getPartnerId() {
        return partnerId_;
    }

    public ByteString getPrepayId() {
        return prepayId_;
    }

    public ByteString getPackageValue() {
        return packageValue_;
    }

    public ByteString getNonceStr() {
        return nonceStr_;
    }

    /**
     * The time stamp arrives as bytes rather than a number, so it is passed on exactly as encoded.
     */
    public ByteString getTimeStamp() {
        return timeStamp_;
    }

    public ByteString getSign() {
        return sign_;
    }

    /**
     * Empty when field 10 was missing; passing that to PayCheckRequest.setOrderNo still sets bit
     * 0x4 and sends field 3 with length 0.
     */
    public ByteString getTransactionId() {
        return transactionId_;
    }

    /**
     * Throws InvalidProtocolBufferException for malformed input; unknown field numbers do not fail
     * and are kept.
     */
    public static WxPayResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;
        size = 0;
        // Example: code 11 costs 2 bytes, tag 8 plus one varint byte.
        if ((bitField0_ & 0x1) != 0) size += CodedOutputStream.computeInt32Size(1, code_);
        // Each bytes field costs 1 tag byte, a varint length and the bytes: a 32-byte nonce costs
        // 34, and a 200-byte sign costs 1 + 2 + 200 = 203.
        if ((bitField0_ & 0x2) != 0) size += CodedOutputStream.computeBytesSize(2, message_);
        if ((bitField0_ & 0x4) != 0) size += CodedOutputStream.computeBytesSize(3, appId_);
        if ((bitField0_ & 0x8) != 0) size += CodedOutputStream.computeBytesSize(4, partnerId_);
        if ((bitField0_ & 0x10) != 0) size += CodedOutputStream.computeBytesSize(5, prepayId_);
        if ((bitField0_ & 0x20) != 0) size += CodedOutputStream.computeBytesSize(6, packageValue_);
        if ((bitField0_ & 0x40) != 0) size += CodedOutputStream.computeBytesSize(7, nonceStr_);
        if ((bitField0_ & 0x80) != 0) size += CodedOutputStream.computeBytesSize(8, timeStamp_);
        if ((bitField0_ & 0x100) != 0) size += CodedOutputStream.computeBytesSize(9, sign_);
        // Field 10's tag is 82, still below 128, so each of the ten tags fits in one byte.
        if ((bitField0_ & 0x200) != 0) size += CodedOutputStream.computeBytesSize(10, transactionId_);
        size += unknownFields.getSerializedSize();
        return memoizedSerializedSize = size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Writes in ascending field order, matching getSerializedSize, so the cached size equals
        // the bytes written.
        if ((bitField0_ & 0x1) != 0) output.writeInt32(1, code_);
        if ((bitField0_ & 0x2) != 0) output.writeBytes(2, message_);
        if ((bitField0_ & 0x4) != 0) output.writeBytes(3, appId_);
        if ((bitField0_ & 0x8) != 0) output.writeBytes(4, partnerId_);
        if ((bitField0_ & 0x10) != 0) output.writeBytes(5, prepayId_);
        if ((bitField0_ & 0x20) != 0) output.writeBytes(6, packageValue_);
        if ((bitField0_ & 0x40) != 0) output.writeBytes(7, nonceStr_);
        if ((bitField0_ & 0x80) != 0) output.writeBytes(8, timeStamp_);
        if ((bitField0_ & 0x100) != 0) output.writeBytes(9, sign_);
        if ((bitField0_ & 0x200) != 0) output.writeBytes(10, transactionId_);
        unknownFields.writeTo(output);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WxPayResponse();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                WxPayResponse other = (WxPayResponse) arg1;
                // There is one visit per field; under the merge visitor each field set in other
                // replaces this one's value, and fields unset in other leave this one's value
                // alone.
                code_ = visitor.visitInt((bitField0_ & 0x1) != 0, code_,
                        (other.bitField0_ & 0x1) != 0, other.code_);
                message_ = visitor.visitByteString((bitField0_ & 0x2) != 0, message_,
                        (other.bitField0_ & 0x2) != 0, other.message_);
                appId_ = visitor.visitByteString((bitField0_ & 0x4) != 0, appId_,
                        (other.bitField0_ & 0x4) != 0, other.appId_);
                partnerId_ = visitor.visitByteString((bitField0_ & 0x8) != 0, partnerId_,
                        (other.bitField0_ & 0x8) != 0, other.partnerId_);
                prepayId_ = visitor.visitByteString((bitField0_ & 0x10) != 0, prepayId_,
                        (other.bitField0_ & 0x10) != 0, other.prepayId_);
                packageValue_ = visitor.visitByteString((bitField0_ & 0x20) != 0, packageValue_,
                        (other.bitField0_ & 0x20) != 0, other.packageValue_);
                nonceStr_ = visitor.visitByteString((bitField0_ & 0x40) != 0, nonceStr_,
                        (other.bitField0_ & 0x40) != 0, other.nonceStr_);
                timeStamp_ = visitor.visitByteString((bitField0_ & 0x80) != 0, timeStamp_,
                        (other.bitField0_ & 0x80) != 0, other.timeStamp_);
                sign_ = visitor.visitByteString((bitField0_ & 0x100) != 0, sign_,
                        (other.bitField0_ & 0x100) != 0, other.sign_);
                transactionId_ = visitor.visitByteString((bitField0_ & 0x200) != 0, transactionId_,
                        (other.bitField0_ & 0x200) != 0, other.transactionId_);
                // Presence is ORed in only on merge, so merging a reply with just code (0x1) into
                // one with just message (0x2) leaves both bits, 0x3, set.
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
                        // Tags are field << 3 | 2 for the nine bytes fields, giving 18, 26, 34 and
                        // so on up to 82 for field 10, and 8 for the varint code; any other tag
                        // goes to default.
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default:
                                // Unknown fields are kept so re-encoding preserves fields this
                                // class does not know; a false result ends the loop, as a zero tag
                                // does.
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
                                // readBytes takes a varint length and then that many bytes; a
                                // length past the end of input raises
                                // InvalidProtocolBufferException, which is caught below.
                                message_ = input.readBytes();
                                break;
                            case 26:
                                bitField0_ |= 0x4;
                                appId_ = input.readBytes();
                                break;
                            case 34:
                                bitField0_ |= 0x8;
                                partnerId_ = input.readBytes();
                                break;
                            case 42:
                                bitField0_ |= 0x10;
                                prepayId_ = input.readBytes();
                                break;
                            case 50:
                                bitField0_ |= 0x20;
                                packageValue_ = input.readBytes();
                                break;
                            case 58:
                                bitField0_ |= 0x40;
                                nonceStr_ = input.readBytes();
                                break;
                            case 66:
                                bitField0_ |= 0x80;
                                timeStamp_ = input.readBytes();
                                break;
                            case 74:
                                bitField0_ |= 0x100;
                                sign_ = input.readBytes();
                                break;
                            case 82:
                                bitField0_ |= 0x200;
                                transactionId_ = input.readBytes();
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The exception carries this half-filled message, so fields decoded before the
                    // error can still be inspected.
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
                // The parser is created on first request under the class lock; volatile lets
                // readers outside the lock see it fully built.
                if (PARSER == null) {
                    synchronized (WxPayResponse.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Has no setters, so fields change only through parsing or merging.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<WxPayResponse, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
