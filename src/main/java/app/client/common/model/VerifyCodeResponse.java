package app.client.common.model;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * /getVerifyCode reply (proto2): 1 code, 2 seconds (countdown).
 */
public final class VerifyCodeResponse extends
        GeneratedMessageLite<VerifyCodeResponse, VerifyCodeResponse.Builder> implements
        MessageLiteOrBuilder {
    private static final VerifyCodeResponse DEFAULT_INSTANCE;
    private static volatile Parser<VerifyCodeResponse> PARSER;

    static {
        DEFAULT_INSTANCE = new VerifyCodeResponse();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private int bitField0_;
    private int code_;
    private int seconds_;

    public int getCode() {
        return code_;
    }

    public int getSeconds() {
        return seconds_;
    }

    public static VerifyCodeResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;
        size = 0;
        if ((bitField0_ & 0x1) != 0) size += CodedOutputStream.computeInt32Size(1, code_);
        if ((bitField0_ & 0x2) != 0) size += CodedOutputStream.computeInt32Size(2, seconds_);
        size += unknownFields.getSerializedSize();
        return memoizedSerializedSize = size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((bitField0_ & 0x1) != 0) output.writeInt32(1, code_);
        if ((bitField0_ & 0x2) != 0) output.writeInt32(2, seconds_);
        unknownFields.writeTo(output);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new VerifyCodeResponse();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                VerifyCodeResponse other = (VerifyCodeResponse) arg1;
                code_ = visitor.visitInt((bitField0_ & 0x1) != 0, code_,
                        (other.bitField0_ & 0x1) != 0, other.code_);
                seconds_ = visitor.visitInt((bitField0_ & 0x2) != 0, seconds_,
                        (other.bitField0_ & 0x2) != 0, other.seconds_);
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
                                code_ = input.readInt32();
                                break;
                            case 16:
                                bitField0_ |= 0x2;
                                seconds_ = input.readInt32();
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
                    synchronized (VerifyCodeResponse.class) {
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
            GeneratedMessageLite.Builder<VerifyCodeResponse, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
