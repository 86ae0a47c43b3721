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
 * A plan in the /getPurchaseData reply (EventLog field 3), proto2: 1 price (cents,
 * required), 2 originalPrice (cents), 3 period (text).
 */
public final class PurchaseItem extends
        GeneratedMessageLite<PurchaseItem, PurchaseItem.Builder> implements
        MessageLiteOrBuilder {
    private static final PurchaseItem DEFAULT_INSTANCE;
    private static volatile Parser<PurchaseItem> PARSER;

    static {
        DEFAULT_INSTANCE = new PurchaseItem();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private int bitField0_;
    private int price_;
    private int originalPrice_;
    private ByteString period_ = ByteString.EMPTY;
    private byte memoizedIsInitialized = -1;

    public int getPrice() {
        return price_;
    }

    public int getOriginalPrice() {
        return originalPrice_;
    }

    public ByteString getPeriod() {
        return period_;
    }

    public static Parser<PurchaseItem> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;
        size = 0;
        if ((bitField0_ & 0x1) != 0) size += CodedOutputStream.computeInt32Size(1, price_);
        if ((bitField0_ & 0x2) != 0) size += CodedOutputStream.computeInt32Size(2, originalPrice_);
        if ((bitField0_ & 0x4) != 0) size += CodedOutputStream.computeBytesSize(3, period_);
        size += unknownFields.getSerializedSize();
        return memoizedSerializedSize = size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((bitField0_ & 0x1) != 0) output.writeInt32(1, price_);
        if ((bitField0_ & 0x2) != 0) output.writeInt32(2, originalPrice_);
        if ((bitField0_ & 0x4) != 0) output.writeBytes(3, period_);
        unknownFields.writeTo(output);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PurchaseItem();
            case IS_INITIALIZED: {
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized == 1) return DEFAULT_INSTANCE;
                if (isInitialized == 0) return null;

                boolean shouldMemoize = (Boolean) arg0;
                if (!((bitField0_ & 0x1) != 0)) {
                    if (shouldMemoize) {
                        memoizedIsInitialized = 0;
                    }
                    return null;
                }
                if (shouldMemoize) memoizedIsInitialized = 1;
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                PurchaseItem other = (PurchaseItem) arg1;
                price_ = visitor.visitInt((bitField0_ & 0x1) != 0, price_,
                        (other.bitField0_ & 0x1) != 0, other.price_);
                originalPrice_ = visitor.visitInt((bitField0_ & 0x2) != 0, originalPrice_,
                        (other.bitField0_ & 0x2) != 0, other.originalPrice_);
                period_ = visitor.visitByteString((bitField0_ & 0x4) != 0, period_,
                        (other.bitField0_ & 0x4) != 0, other.period_);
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
                            case 8:
                                bitField0_ |= 0x1;
                                price_ = input.readInt32();
                                break;
                            case 16:
                                bitField0_ |= 0x2;
                                originalPrice_ = input.readInt32();
                                break;
                            case 26:
                                bitField0_ |= 0x4;
                                period_ = input.readBytes();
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
                    synchronized (PurchaseItem.class) {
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
            GeneratedMessageLite.Builder<PurchaseItem, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
