/*
 * Holds a protobuf-lite message with an int32 id (field 1) that must be present, an int64
 * timestamp (field 2), a repeated list of PurchaseItem messages (field 3) and a bytes level (field
 * 4). The scalar and bytes fields record presence in bitField0_ bits 0x1, 0x2 and 0x4; the list
 * has no bit, and an empty list is simply not written. Parsing enters through parseFrom and
 * reaches the stream loop in dynamicMethod, which appends each embedded item read with
 * PurchaseItem's parser. getSerializedSize and writeTo emit the fields in number order, each item
 * prefixed by its length. The initialization check requires id_ and also asks every item, so one
 * incomplete item fails the whole log.
 */
package app.model;

import java.io.IOException;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.util.List;

public final class EventLog extends
        GeneratedMessageLite<EventLog, EventLog.Builder> implements
        MessageLiteOrBuilder {
    /**
     * Shared empty message, frozen at class load. It serves as the initialization check's success
     * marker and as the starting point for the Builder and the parser.
     */
    public static final EventLog DEFAULT_INSTANCE;
    /**
     * Built on first request in case 7; volatile so that reading it as non-null without the lock
     * is enough.
     */
    public static volatile Parser<EventLog> PARSER;

    static {
        DEFAULT_INSTANCE = new EventLog();
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Presence bits: 0x1 for id_, 0x2 for timestamp_, 0x4 for level_. A field whose bit is clear
     * is skipped on output.
     */
    public int bitField0_;
    public int id_;
    public long timestamp_;
    /**
     * items_ starts as the shared empty list, the same object in every instance,
     * so case 26 replaces it before adding anything.
     */
    public Internal.ProtobufList<PurchaseItem> items_ = emptyProtobufList();
    /**
     * Starts empty. Each read of field 4 replaces it instead of appending, so only the last
     * occurrence is kept.
     */
    public ByteString level_ = ByteString.EMPTY;
    /**
     * Cached result of the initialization check: -1 until computed, 0 when a
     * required field or item is missing, 1 when initialized.
     */
    public byte memoizedIsInitialized = (byte) -1;

    public boolean hasId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public int getId() {
        return id_;
    }

    public long getTimestamp() {
        return timestamp_;
    }

    /**
     * Returns the live list itself, which becomes unmodifiable once the message is frozen by case
     * 3.
     */
    public List<PurchaseItem> getItemsList() {
        return items_;
    }

    public ByteString getLevel() {
        return level_;
    }

    public static EventLog parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    // Dispatches on the ordinal of the requested operation.
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0,
                                                 Object arg1) {
        switch (method.ordinal()) {
            case 0: {
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == 0) {
                    return null;
                }

                boolean shouldMemoize = (Boolean) arg0;
                if (!hasId()) {
                    if (shouldMemoize) {
                        memoizedIsInitialized = 0;
                    }
                    return null;
                }
                // An empty list passes. Items are checked in order, and the first one that is not
                // initialized ends the check with null.
                for (int i = 0; i < items_.size(); i++) {
                    if (!items_.get(i).isInitialized()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                }
                if (shouldMemoize) {
                    memoizedIsInitialized = 1;
                }
                return DEFAULT_INSTANCE;
            }
            case 3: {
                // After the list is frozen, a later parse into this message has to copy it first
                // (see case 26).
                items_.makeImmutable();
                return null;
            }
            case 4: {
                // A fresh instance with no bits set and the shared empty list.
                return new EventLog();
            }
            case 5: {
                return new Builder();
            }
            case 1: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                EventLog other = (EventLog) arg1;
                id_ = visitor.visitInt(hasId(), id_,
                        other.hasId(), other.id_);
                timestamp_ = visitor.visitLong((bitField0_ & 0x00000002) == 0x00000002, timestamp_,
                        (other.bitField0_ & 0x00000002) == 0x00000002, other.timestamp_);
                // During a merge, other's items are appended after this message's own. For
                // example, [a] merged with [b, c] gives [a, b, c].
                items_ = visitor.visitList(items_, other.items_);
                // level_ is taken from other only when other's bit 0x4 is set; otherwise this
                // message keeps its own value.
                level_ = visitor.visitByteString((bitField0_ & 0x00000004) == 0x00000004, level_,
                        (other.bitField0_ & 0x00000004) == 0x00000004, other.level_);
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    // Bits are united only for a merge; the list needs no bit because it carries
                    // its own contents.
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case 2: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Tags 8 and 16 are varint fields 1 and 2. Tags 26 and 34 are
                        // length-delimited fields 3 and 4 (3 or 4 shifted left by three, plus wire
                        // type 2). A repeated scalar tag keeps the last value, while each tag 26
                        // adds another item.
                        int tag = input.readTag();
                        // Tag 0 ends the input. An unknown tag stops parsing only when parseUnknownField
                        // returns false for it.
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {
                                bitField0_ |= 0x00000001;
                                id_ = input.readInt32();
                                break;
                            }
                            case 16: {
                                bitField0_ |= 0x00000002;
                                timestamp_ = input.readInt64();
                                break;
                            }
                            case 26: {
                                // A list that is not modifiable (the shared empty one, or one
                                // made immutable) is swapped for a mutable copy first.
                                if (!items_.isModifiable()) {
                                    items_ = mutableCopy(items_);
                                }
                                // Each item is read with PurchaseItem's own parser and receives
                                // this message's extensionRegistry.
                                items_.add(input.readMessage(PurchaseItem.parser(), extensionRegistry));
                                break;
                            }
                            case 34: {
                                bitField0_ |= 0x00000004;
                                // Reads a length prefix and then that many bytes. A zero-length
                                // value still sets bit 0x4, so it is written back out.
                                level_ = input.readBytes();
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partial message travels with the exception. Wrapping it in
                        // RuntimeException lets it leave dynamicMethod, which declares no checked
                        // exceptions.
                        e.setUnfinishedMessage(this);
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        // I/O failures are converted so callers deal with one exception type that
                        // holds the partial message.
                        InvalidProtocolBufferException ex = new InvalidProtocolBufferException(
                                e.getMessage());
                        ex.setUnfinishedMessage(this);
                        throw new RuntimeException(ex);
                    }
                }
            }
            // falls through: merging returns the default instance
            case 6: {
                return DEFAULT_INSTANCE;
            }
            case 7: {
                // Double-checked creation: the inner test keeps two racing threads from each
                // building a parser.
                if (PARSER == null) {
                    synchronized (EventLog.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSerializedSize() {
        // The size is cached in memoizedSerializedSize, with -1 meaning not computed. Field changes made
        // after caching are not reflected.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // These presence tests and the item loop must mirror writeTo(output) so the size
        // equals the bytes written.
        if ((bitField0_ & 0x00000001) == 0x00000001) {
            // For example, id_ = 5 costs 2 bytes (tag and a 1-byte varint); a negative id_ is
            // sign-extended and costs 11.
            size += CodedOutputStream.computeInt32Size(1, id_);
        }
        if ((bitField0_ & 0x00000002) == 0x00000002) {
            size += CodedOutputStream.computeInt64Size(2, timestamp_);
        }
        // Each item costs its tag (1 byte for field 3), a varint length and its own bytes. A
        // 5-byte item adds 1 + 1 + 5 = 7; a 200-byte item needs a 2-byte length and adds 203.
        for (int i = 0; i < items_.size(); i++) {
            PurchaseItem item = items_.get(i);
            int tagSize = CodedOutputStream.computeTagSize(3);
            // Each item caches its own size, so writeMessage later writes the same length prefix
            // that is counted here.
            int itemSize = item.getSerializedSize();
            size += CodedOutputStream.computeUInt32SizeNoTag(itemSize) + itemSize
                    + tagSize;
        }
        if ((bitField0_ & 0x00000004) == 0x00000004) {
            // For example, a 3-byte level_ adds 1 tag byte, a 1-byte length and 3 data bytes, 5 in
            // all.
            size += CodedOutputStream.computeBytesSize(4, level_);
        }
        size += unknownFields.getSerializedSize();
        return memoizedSerializedSize = size;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if ((bitField0_ & 0x00000001) == 0x00000001) {
            output.writeInt32(1, id_);
        }
        if ((bitField0_ & 0x00000002) == 0x00000002) {
            output.writeInt64(2, timestamp_);
        }
        for (int i = 0; i < items_.size(); i++) {
            // Each call writes tag 3, the item's length and its bytes, in list order, just as the
            // size loop counts them.
            output.writeMessage(3, items_.get(i));
        }
        if ((bitField0_ & 0x00000004) == 0x00000004) {
            output.writeBytes(4, level_);
        }
        // Unknown fields go last, after field 4, in step with the last addition in
        // getSerializedSize.
        unknownFields.writeTo(output);
    }

    /**
     * The constructor is private, so builders come from dynamicMethod case 5 and start from
     * DEFAULT_INSTANCE.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<EventLog, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
