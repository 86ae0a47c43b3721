/*
 * Encodes and decodes a protobuf-lite message with two int32 fields (uid, token) and two bytes
 * fields (nickname_, picture_), recording which ones are set in bitField. Builders change a
 * copy-on-write instance through the setters, and the protobuf runtime drives the rest through
 * dynamicMethod: the required-field check, merging, parsing, and creating instances, builders and
 * the parser. getSerializedSize and writeTo walk the same set bits in field order, so only fields
 * that were set or parsed reach the wire. A message passes the required-field check only when both
 * uid and token are set.
 */
package app.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class PositionMessage
        extends GeneratedMessageLite<PositionMessage, PositionMessage.Builder>
        implements MessageLiteOrBuilder {
    /**
     * Bit 0x1 marks uid as set, 0x2 token, 0x4 nickname_ and 0x8 picture_.
     */
    public int bitField;
    /**
     * Field 1, encoded as a varint int32, so a negative value takes 10 bytes on the wire.
     */
    public int uid;
    public int token;
    /**
     * Field 3, length-delimited; merge and serialization test bit 0x4 directly to see whether it
     * is set.
     */
    public ByteString nickname_;
    public ByteString picture_;
    /**
     * Cache for the required-field check: -1 not computed yet, 0 failed, 1 passed; case 0 of
     * dynamicMethod reads and fills it.
     */
    public byte memoizedIsInitialized = -1;

    public PositionMessage() {
        ByteString byteString =
                ByteString.EMPTY;
        // nickname_ and picture_ start as the shared EMPTY value, so they are never null even
        // while their bits are clear.
        nickname_ = byteString;
        picture_ = byteString;
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
            PositionMessage, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setUid(int value) {
            // copyOnWrite runs before every write so that a message already built from this
            // builder is not changed by later setters.
            copyOnWrite();
            instance.bitField |= 0x00000001;
            instance.uid = value;
            return this;
        }

        public Builder setToken(int value) {
            copyOnWrite();
            instance.bitField |= 0x00000002;
            instance.token = value;
            return this;
        }

        public Builder setNickname(ByteString value) {
            copyOnWrite();
            instance.bitField |= 0x00000004;
            // Setting a value always marks bit 0x4, even for an empty ByteString, which is then
            // still written: field 3 with length 0 costs 2 bytes, tag 26 and length 0.
            instance.nickname_ = value;
            return this;
        }

        public Builder setPicture(ByteString value) {
            copyOnWrite();
            instance.bitField |= 0x00000008;
            instance.picture_ = value;
            return this;
        }
    }

    public static Builder newBuilder() {
        // Starts from the immutable default, so a fresh builder has every presence bit clear.
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        // The ordinal of the runtime's MethodToInvoke picks the case; an ordinal with no case
        // falls through to the exception at the end.
        switch (method.ordinal()) {
            // initialization check
            case 0: {
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized == 1) return DEFAULT_INSTANCE;
                if (isInitialized == 0) return null;

                // uid and token are required. Null means a field is missing, and a
                // non-null DEFAULT_INSTANCE means the check passed.
                if (!hasUid()) {
                    // arg0 says whether to cache the result; when it is false,
                    // memoizedIsInitialized stays as it was.
                    if (((Boolean) arg0)) {
                        memoizedIsInitialized = 0;
                    }
                    return null;
                }
                if (!hasToken()) {
                    if (((Boolean) arg0)) {
                        memoizedIsInitialized = 0;
                    }
                    return null;
                }
                if (((Boolean) arg0)) {
                    memoizedIsInitialized = 1;
                }
                return DEFAULT_INSTANCE;
            }

            // merge from another message
            case 1: {
                GeneratedMessageLite.Visitor visitor =
                        (GeneratedMessageLite.Visitor) arg0;
                PositionMessage other = (PositionMessage) arg1;
                // visitInt gets both has-bits and both values and returns the one to keep; with
                // the merge visitor, the other message's value wins when it has the field set.
                uid = visitor.visitInt(hasUid(), uid,
                        other.hasUid(), other.uid);
                token = visitor.visitInt(hasToken(), token,
                        other.hasToken(), other.token);
                nickname_ = visitor.visitByteString(((bitField & 0x00000004) == 0x00000004),
                        nickname_,
                        ((other.bitField & 0x00000004) == 0x00000004),
                        other.nickname_);
                picture_ = visitor.visitByteString(((bitField & 0x00000008) == 0x00000008),
                        picture_,
                        ((other.bitField & 0x00000008) == 0x00000008),
                        other.picture_);
                // Only the merge visitor copies presence bits; any other visitor leaves bitField
                // as it was.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    bitField |= other.bitField;
                }
                return this;
            }

            // parse from input
            case 2: {
                CodedInputStream input =
                        (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                        (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // Tag 0 ends the loop. Unknown tags go to parseUnknownField, and reading stops
                        // when it returns false.
                        int tag = input.readTag();
                        // A tag is the field number shifted left 3 plus the wire type: 8 is field
                        // 1 varint, 16 is field 2 varint, 26 is (3<<3)|2 for length-delimited
                        // field 3, and 34 is field 4.
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // The default label comes before the field cases, but Java matches
                            // cases by value, so tags 8, 16, 26 and 34 still reach their own
                            // branches.
                            default: {
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {
                                // Each field sets its presence bit as it is read; a repeated tag
                                // overwrites the earlier value.
                                bitField |= 0x00000001;
                                uid = input.readInt32();
                                break;
                            }
                            case 16: {
                                bitField |= 0x00000002;
                                token = input.readInt32();
                                break;
                            }
                            case 26: {
                                bitField |= 0x00000004;
                                nickname_ = input.readBytes();
                                break;
                            }
                            case 34: {
                                bitField |= 0x00000008;
                                picture_ = input.readBytes();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The partly filled message is attached before wrapping, so a caller can
                    // inspect what was read up to the error.
                    e.setUnfinishedMessage(this);
                    throw new RuntimeException(e);
                } catch (IOException e) {
                    // Other I/O failures become an InvalidProtocolBufferException with the same
                    // message and are wrapped the same way.
                    InvalidProtocolBufferException exception =
                            new InvalidProtocolBufferException(e.getMessage());
                    exception.setUnfinishedMessage(this);
                    throw new RuntimeException(exception);
                }
                // Parsing fills this instance in place; the value returned is the default
                // instance, not the parsed message.
                return DEFAULT_INSTANCE;
            }

            case 3: {
                return null;
            }

            case 4: {
                // A new mutable instance with no bits set and both byte fields empty.
                return new PositionMessage();
            }

            case 5: {
                return new Builder();
            }

            case 6: {
                return DEFAULT_INSTANCE;
            }

            // lazily created parser
            case 7: {
                // Double-checked locking: PARSER is volatile, so a thread that sees it non-null
                // also sees the finished parser, and the lock lets only one thread create it.
                if (PARSER == null) {
                    synchronized (PositionMessage.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                    DEFAULT_INSTANCE);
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
        // The size is cached in memoizedSerializedSize, where -1 means it has not been computed yet.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        // This must match the write method: the same bits and field numbers, plus the
        // unknownFields share.
        if ((bitField & 0x00000001) == 0x00000001) {
            // For example, uid = 5 takes 1 tag byte plus 1 varint byte, 2 in all, and uid = -1
            // takes 1 + 10 = 11.
            size += CodedOutputStream.computeInt32Size(1, uid);
        }
        if ((bitField & 0x00000002) == 0x00000002) {
            size += CodedOutputStream.computeInt32Size(2, token);
        }
        if ((bitField & 0x00000004) == 0x00000004) {
            size += CodedOutputStream.computeBytesSize(3, nickname_);
        }
        if ((bitField & 0x00000008) == 0x00000008) {
            size += CodedOutputStream.computeBytesSize(4, picture_);
        }
        size += unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields are written in field-number order and only when their bit is set, so a cleared
        // field costs no bytes.
        if ((bitField & 0x00000001) == 0x00000001) {
            output.writeInt32(1, uid);
        }
        if ((bitField & 0x00000002) == 0x00000002) {
            output.writeInt32(2, token);
        }
        if ((bitField & 0x00000004) == 0x00000004) {
            output.writeBytes(3, nickname_);
        }
        if ((bitField & 0x00000008) == 0x00000008) {
            output.writeBytes(4, picture_);
        }
        // Unknown fields kept by parseUnknownField are written last, after the known fields.
        unknownFields.writeTo(output);
    }

    public boolean hasUid() {
        return (bitField & 0x00000001) == 0x00000001;
    }

    public boolean hasToken() {
        return (bitField & 0x00000002) == 0x00000002;
    }

    public static final PositionMessage DEFAULT_INSTANCE;

    static {
        // Builder and several cases hand out this instance. makeImmutable runs on it once here.
        DEFAULT_INSTANCE = new PositionMessage();
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Created on the first request through case 7 of dynamicMethod and null until then.
     */
    public static volatile Parser<PositionMessage> PARSER;
}
