/*
 * Decodes the server's reply to an update check from protobuf wire bytes and exposes its seventeen
 * optional proto2 fields through plain getters. parseFrom hands the bytes to the protobuf-lite
 * base class, which creates an instance through dynamicMethod and fills it in the
 * MERGE_FROM_STREAM loop, setting a presence bit in bitField0_ for each field it reads.
 * getSerializedSize and writeTo reverse the process for fields whose bit is set, and VISIT
 * supports merging and comparison. Builder has no setters, so field values reach an instance
 * through parsing or merging.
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
 * /getLastUpdate2 reply (proto2): 1 code, 2 exitRequired, 3 serverTime, 4 showAd, 5 status
 * (0 ok, 1/2 log in again by phone/WeChat, 3 blocked), 6 vipDisabled, 7 vipExpire (s), 8 mobile,
 * 9 nickname, 10 photo (avatar version), 11 versionName (latest), 12 releaseNote ("|" = new line),
 * 13 forceUpdate, 14 updateType, 15 tipId, 16 tipMessage, 17 notice.
 */
public final class UpdateResponse extends
        GeneratedMessageLite<UpdateResponse, UpdateResponse.Builder> implements
        MessageLiteOrBuilder {
    /**
     * Frozen empty reply used as the parse template and returned by stream merging; its getters
     * give 0, false or empty bytes.
     */
    private static final UpdateResponse DEFAULT_INSTANCE;
    /**
     * Created lazily in GET_PARSER; volatile so the double-checked lock publishes it across
     * threads.
     */
    private static volatile Parser<UpdateResponse> PARSER;

    static {
        DEFAULT_INSTANCE = new UpdateResponse();
        // Frozen before use so parsing and builders work on copies of the shared template.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Presence bits: field n uses 1 << (n - 1), from 0x1 for code to 0x10000 for notice, field 17.
     */
    private int bitField0_;
    private int code_;
    private boolean exitRequired_;
    private long serverTime_;
    private int showAd_;
    /**
     * Stored as the raw int32 read from the wire; no value is checked here, so any number the
     * reply carries is kept.
     */
    private int status_;
    private boolean vipDisabled_;
    private long vipExpire_;
    private ByteString mobile_ = ByteString.EMPTY;
    private ByteString nickname_ = ByteString.EMPTY;
    private long photo_;
    private ByteString versionName_ = ByteString.EMPTY;
    /**
     * Raw bytes exactly as received; no splitting or text decoding is done here.
     */
    private ByteString releaseNote_ = ByteString.EMPTY;
    private boolean forceUpdate_;
    private int updateType_;
    private int tipId_;
    private ByteString tipMessage_ = ByteString.EMPTY;
    private ByteString notice_ = ByteString.EMPTY;

    /**
     * Getters return the stored value without consulting bitField0_, so a field missing from the
     * reply reads as its default: 0, false or an empty ByteString.
     */
    public int getCode() {
        return code_;
    }

    public boolean getExitRequired() {
        return exitRequired_;
    }

    public long getServerTime() {
        return serverTime_;
    }

    public int getShowAd() {
        return showAd_;
    }

    /**
     * An absent status reads as 0, the same as an explicit 0; the two cannot be told apart through
     * these getters.
     */
    public int getStatus() {
        return status_;
    }

    public boolean getVipDisabled() {
        return vipDisabled_;
    }

    /**
     * Returns the raw 64-bit value; a reply without field 7 gives 0.
     */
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

    public ByteString getVersionName() {
        return versionName_;
    }

    public ByteString getReleaseNote() {
        return releaseNote_;
    }

    /**
     * false both when the reply carries false and when field 13 is absent.
     */
    public boolean getForceUpdate() {
        return forceUpdate_;
    }

    public int getUpdateType() {
        return updateType_;
    }

    public int getTipId() {
        return tipId_;
    }

    public ByteString getTipMessage() {
        return tipMessage_;
    }

    public ByteString getNotice() {
        return notice_;
    }

    /**
     * Parses a complete serialized reply; malformed bytes throw InvalidProtocolBufferException,
     * while an empty array yields a reply with no fields set.
     */
    public static UpdateResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 means not yet computed; later calls reuse the cached total.
        if (size != -1) return size;
        size = 0;
        if ((bitField0_ & 0x1) != 0) size += CodedOutputStream.computeInt32Size(1, code_);
        if ((bitField0_ & 0x2) != 0) size += CodedOutputStream.computeBoolSize(2, exitRequired_);
        if ((bitField0_ & 0x4) != 0) size += CodedOutputStream.computeInt64Size(3, serverTime_);
        if ((bitField0_ & 0x8) != 0) size += CodedOutputStream.computeInt32Size(4, showAd_);
        if ((bitField0_ & 0x10) != 0) size += CodedOutputStream.computeInt32Size(5, status_);
        if ((bitField0_ & 0x20) != 0) size += CodedOutputStream.computeBoolSize(6, vipDisabled_);
        if ((bitField0_ & 0x40) != 0) size += CodedOutputStream.computeInt64Size(7, vipExpire_);
        if ((bitField0_ & 0x80) != 0) size += CodedOutputStream.computeBytesSize(8, mobile_);
        if ((bitField0_ & 0x100) != 0) size += CodedOutputStream.computeBytesSize(9, nickname_);
        if ((bitField0_ & 0x200) != 0) size += CodedOutputStream.computeInt64Size(10, photo_);
        if ((bitField0_ & 0x400) != 0) size += CodedOutputStream.computeBytesSize(11, versionName_);
        // Length-delimited field: a 30-byte note costs 1 tag byte, 1 length byte and 30 data
        // bytes, 32 in all.
        if ((bitField0_ & 0x800) != 0) size += CodedOutputStream.computeBytesSize(12, releaseNote_);
        if ((bitField0_ & 0x1000) != 0) size += CodedOutputStream.computeBoolSize(13, forceUpdate_);
        if ((bitField0_ & 0x2000) != 0) size += CodedOutputStream.computeInt32Size(14, updateType_);
        if ((bitField0_ & 0x4000) != 0) size += CodedOutputStream.computeInt32Size(15, tipId_);
        // From field 16 on the tag needs two bytes, since (16 << 3) | 2 = 130 > 127, so a 5-byte
        // tipMessage costs 2 + 1 + 5 = 8 bytes.
        if ((bitField0_ & 0x8000) != 0) size += CodedOutputStream.computeBytesSize(16, tipMessage_);
        if ((bitField0_ & 0x10000) != 0) size += CodedOutputStream.computeBytesSize(17, notice_);
        // Unknown fields kept by the parse loop are counted so re-serializing keeps them.
        size += unknownFields.getSerializedSize();
        return memoizedSerializedSize = size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Writes the same fields, in the same order and under the same bits, that
        // getSerializedSize counts; the two must change together.
        if ((bitField0_ & 0x1) != 0) output.writeInt32(1, code_);
        if ((bitField0_ & 0x2) != 0) output.writeBool(2, exitRequired_);
        if ((bitField0_ & 0x4) != 0) output.writeInt64(3, serverTime_);
        if ((bitField0_ & 0x8) != 0) output.writeInt32(4, showAd_);
        if ((bitField0_ & 0x10) != 0) output.writeInt32(5, status_);
        if ((bitField0_ & 0x20) != 0) output.writeBool(6, vipDisabled_);
        if ((bitField0_ & 0x40) != 0) output.writeInt64(7, vipExpire_);
        if ((bitField0_ & 0x80) != 0) output.writeBytes(8, mobile_);
        if ((bitField0_ & 0x100) != 0) output.writeBytes(9, nickname_);
        if ((bitField0_ & 0x200) != 0) output.writeInt64(10, photo_);
        if ((bitField0_ & 0x400) != 0) output.writeBytes(11, versionName_);
        if ((bitField0_ & 0x800) != 0) output.writeBytes(12, releaseNote_);
        if ((bitField0_ & 0x1000) != 0) output.writeBool(13, forceUpdate_);
        if ((bitField0_ & 0x2000) != 0) output.writeInt32(14, updateType_);
        if ((bitField0_ & 0x4000) != 0) output.writeInt32(15, tipId_);
        if ((bitField0_ & 0x8000) != 0) output.writeBytes(16, tipMessage_);
        if ((bitField0_ & 0x10000) != 0) output.writeBytes(17, notice_);
        unknownFields.writeTo(output);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new UpdateResponse();
            case IS_INITIALIZED:
                // A non-null result reports the message complete; no field is required.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Nothing to freeze: fields are primitives or immutable ByteStrings.
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                // For merging or comparing, each field call receives both presence bits and values
                // and returns the value kept here; a merge takes the other message's value
                // wherever that message has the field set.
                Visitor visitor = (Visitor) arg0;
                UpdateResponse other = (UpdateResponse) arg1;
                code_ = visitor.visitInt((bitField0_ & 0x1) != 0, code_,
                        (other.bitField0_ & 0x1) != 0, other.code_);
                exitRequired_ = visitor.visitBoolean((bitField0_ & 0x2) != 0, exitRequired_,
                        (other.bitField0_ & 0x2) != 0, other.exitRequired_);
                serverTime_ = visitor.visitLong((bitField0_ & 0x4) != 0, serverTime_,
                        (other.bitField0_ & 0x4) != 0, other.serverTime_);
                showAd_ = visitor.visitInt((bitField0_ & 0x8) != 0, showAd_,
                        (other.bitField0_ & 0x8) != 0, other.showAd_);
                status_ = visitor.visitInt((bitField0_ & 0x10) != 0, status_,
                        (other.bitField0_ & 0x10) != 0, other.status_);
                vipDisabled_ = visitor.visitBoolean((bitField0_ & 0x20) != 0, vipDisabled_,
                        (other.bitField0_ & 0x20) != 0, other.vipDisabled_);
                vipExpire_ = visitor.visitLong((bitField0_ & 0x40) != 0, vipExpire_,
                        (other.bitField0_ & 0x40) != 0, other.vipExpire_);
                mobile_ = visitor.visitByteString((bitField0_ & 0x80) != 0, mobile_,
                        (other.bitField0_ & 0x80) != 0, other.mobile_);
                nickname_ = visitor.visitByteString((bitField0_ & 0x100) != 0, nickname_,
                        (other.bitField0_ & 0x100) != 0, other.nickname_);
                photo_ = visitor.visitLong((bitField0_ & 0x200) != 0, photo_,
                        (other.bitField0_ & 0x200) != 0, other.photo_);
                versionName_ = visitor.visitByteString((bitField0_ & 0x400) != 0, versionName_,
                        (other.bitField0_ & 0x400) != 0, other.versionName_);
                releaseNote_ = visitor.visitByteString((bitField0_ & 0x800) != 0, releaseNote_,
                        (other.bitField0_ & 0x800) != 0, other.releaseNote_);
                forceUpdate_ = visitor.visitBoolean((bitField0_ & 0x1000) != 0, forceUpdate_,
                        (other.bitField0_ & 0x1000) != 0, other.forceUpdate_);
                updateType_ = visitor.visitInt((bitField0_ & 0x2000) != 0, updateType_,
                        (other.bitField0_ & 0x2000) != 0, other.updateType_);
                tipId_ = visitor.visitInt((bitField0_ & 0x4000) != 0, tipId_,
                        (other.bitField0_ & 0x4000) != 0, other.tipId_);
                tipMessage_ = visitor.visitByteString((bitField0_ & 0x8000) != 0, tipMessage_,
                        (other.bitField0_ & 0x8000) != 0, other.tipMessage_);
                notice_ = visitor.visitByteString((bitField0_ & 0x10000) != 0, notice_,
                        (other.bitField0_ & 0x10000) != 0, other.notice_);
                // Only a merge alters presence: 0x10 here merged with 0x401 from the other message
                // gives 0x411.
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
                        // Tag = (field << 3) | wire type; 0 means the input has ended.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default:
                                // Tags with no case below are stored in unknownFields; a false
                                // return, as for an end-group tag, stops reading.
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            // 8, 16, 24 and so on up to 56 are fields 1 to 7 as varints, each tag
                            // being field << 3.
                            case 8:
                                bitField0_ |= 0x1;
                                code_ = input.readInt32();
                                break;
                            case 16:
                                bitField0_ |= 0x2;
                                exitRequired_ = input.readBool();
                                break;
                            case 24:
                                bitField0_ |= 0x4;
                                serverTime_ = input.readInt64();
                                break;
                            case 32:
                                bitField0_ |= 0x8;
                                showAd_ = input.readInt32();
                                break;
                            case 40:
                                bitField0_ |= 0x10;
                                status_ = input.readInt32();
                                break;
                            case 48:
                                bitField0_ |= 0x20;
                                vipDisabled_ = input.readBool();
                                break;
                            case 56:
                                bitField0_ |= 0x40;
                                vipExpire_ = input.readInt64();
                                break;
                            // 66 = (8 << 3) | 2: field 8 as length-delimited bytes; 74, 90 and 98
                            // are fields 9, 11 and 12 the same way.
                            case 66:
                                bitField0_ |= 0x80;
                                mobile_ = input.readBytes();
                                break;
                            case 74:
                                bitField0_ |= 0x100;
                                nickname_ = input.readBytes();
                                break;
                            // 80 = (10 << 3) | 0: field 10 as a 64-bit varint.
                            case 80:
                                bitField0_ |= 0x200;
                                photo_ = input.readInt64();
                                break;
                            case 90:
                                bitField0_ |= 0x400;
                                versionName_ = input.readBytes();
                                break;
                            case 98:
                                bitField0_ |= 0x800;
                                releaseNote_ = input.readBytes();
                                break;
                            case 104:
                                bitField0_ |= 0x1000;
                                forceUpdate_ = input.readBool();
                                break;
                            case 112:
                                bitField0_ |= 0x2000;
                                updateType_ = input.readInt32();
                                break;
                            case 120:
                                bitField0_ |= 0x4000;
                                tipId_ = input.readInt32();
                                break;
                            // 130 = (16 << 3) | 2 and 138 = (17 << 3) | 2; readTag decodes these
                            // two-byte tags into one int.
                            case 130:
                                bitField0_ |= 0x8000;
                                tipMessage_ = input.readBytes();
                                break;
                            case 138:
                                bitField0_ |= 0x10000;
                                notice_ = input.readBytes();
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Wraps the checked exception so it can leave dynamicMethod, attaching the
                    // fields read so far through setUnfinishedMessage.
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
                // Double-checked locking: the first test skips the lock once a parser exists, the
                // second keeps racing threads from creating two.
                if (PARSER == null) {
                    synchronized (UpdateResponse.class) {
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
            GeneratedMessageLite.Builder<UpdateResponse, Builder> implements
            MessageLiteOrBuilder {
        /**
         * Private: instances come from toBuilder via NEW_BUILDER and start from the shared
         * template.
         */
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
