/*
 * Holds a protobuf-lite message with an int32 field 1 (code_) that must be present and an optional
 * int64 field 2 (photo_), recording which of them were set as bits of bitField0_. Parsing enters
 * through parseFrom and reaches the stream loop in dynamicMethod, which stores each field and sets
 * its presence bit as tags arrive. getSerializedSize and writeTo then emit only the fields whose
 * bit is set, in field-number order, followed by unknown fields. dynamicMethod also answers the
 * initialization check, merges through a visitor, creates instances and builders, and hands out a
 * shared parser built on first use.
 */
package app.model;

import java.io.IOException;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Checkpoint extends
        GeneratedMessageLite<Checkpoint, Checkpoint.Builder> implements
        MessageLiteOrBuilder {
    /**
     * Shared empty message, frozen at class load. The initialization check returns it as its
     * non-null success marker, and the Builder and parser start from it.
     */
    public static final Checkpoint DEFAULT_INSTANCE;
    /**
     * Built on the first request in case 7; volatile so a thread that reads it as non-null outside
     * the lock sees a fully built parser.
     */
    public static volatile Parser<Checkpoint> PARSER;

    static {
        DEFAULT_INSTANCE = new Checkpoint();
        // Runs once at class load, before any other code can reach DEFAULT_INSTANCE.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Presence bits: 0x1 is set once code_ is read or merged, 0x2 for photo_. A field whose bit is
     * clear is skipped on output even if its value is nonzero, and a stored zero with its bit set
     * is still written.
     */
    public int bitField0_;
    public int code_;
    public long photo_;
    /**
     * Cached result of the initialization check: -1 until computed, 0 when a
     * required field is missing, 1 when initialized.
     */
    public byte memoizedIsInitialized = -1;

    public boolean hasCode() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public int getCode() {
        return code_;
    }

    /**
     * Returns 0 when photo_ was never set; test bit 0x2 of bitField0_ to tell an absent value from
     * a stored zero.
     */
    public long getPhoto() {
        return photo_;
    }

    public static Checkpoint parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    // Dispatches on the ordinal of the requested operation.
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0,
                                                 Object arg1) {
        // Ordinals 0 through 7 each have a case; any other ordinal reaches the
        // UnsupportedOperationException at the end.
        switch (method.ordinal()) {
            case 0: {
                // A cached 1 or 0 answers at once; only -1 goes on to the real test.
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == 0) {
                    return null;
                }

                // arg0 decides whether the outcome is stored; without memoizing, every call tests
                // again.
                boolean shouldMemoize = (Boolean) arg0;
                // Only code_ is required. A message without photo_ still counts as
                // initialized.
                if (!hasCode()) {
                    if (shouldMemoize) {
                        memoizedIsInitialized = 0;
                    }
                    return null;
                }
                if (shouldMemoize) {
                    memoizedIsInitialized = 1;
                }
                return DEFAULT_INSTANCE;
            }
            case 3: {
                // Freezing needs no extra step because this message has no list fields.
                return null;
            }
            case 4: {
                // A fresh instance with every presence bit clear, used as the target of parsing
                // and building.
                return new Checkpoint();
            }
            case 5: {
                return new Builder();
            }
            case 1: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Checkpoint other = (Checkpoint) arg1;
                // During a merge, other.code_ replaces code_ only when other has it set. For
                // example, merging {code 3} with {code 7, photo 9} gives code 7 and photo 9.
                code_ = visitor.visitInt(hasCode(), code_,
                        other.hasCode(), other.code_);
                photo_ = visitor.visitLong((bitField0_ & 0x00000002) == 0x00000002, photo_,
                        (other.bitField0_ & 0x00000002) == 0x00000002, other.photo_);
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    // Bits are united only for a merge, so fields taken from other are written out
                    // later; other visitors leave bitField0_ unchanged.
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
                        // A tag is the field number shifted left by three plus the wire type: 8 is
                        // field 1 and 16 is field 2, both varints. A repeated tag overwrites the
                        // earlier value, so the last occurrence wins.
                        int tag = input.readTag();
                        // Tag 0 ends the input. An unrecognized tag goes to parseUnknownField, and
                        // parsing stops only if that returns false, so unknown fields do not abort
                        // the parse.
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
                                code_ = input.readInt32();
                                break;
                            }
                            case 16: {
                                bitField0_ |= 0x00000002;
                                photo_ = input.readInt64();
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly filled message is attached so that anything read before the
                        // failure can be recovered. Wrapping the exception in RuntimeException
                        // lets it leave dynamicMethod, which declares no checked exceptions.
                        e.setUnfinishedMessage(this);
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        // Plain I/O failures become InvalidProtocolBufferException, so callers see
                        // one exception type that carries the partial message.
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
                // The unlocked test avoids locking after the first call; the locked test keeps two
                // racing threads from each building a parser.
                if (PARSER == null) {
                    synchronized (Checkpoint.class) {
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
        // memoizedSerializedSize caches the size, with -1 meaning not yet computed. Once it is cached,
        // later field changes are not reflected.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // These presence tests must match the ones in writeTo(output) so the size equals the
        // bytes written. unknownFields is counted last because it is written last.
        if ((bitField0_ & 0x00000001) == 0x00000001) {
            // For example, code_ = 5 costs 1 tag byte plus 1 varint byte, 2 in all. A negative
            // code_ is sign-extended to a 10-byte varint, 11 in all.
            size += CodedOutputStream.computeInt32Size(1, code_);
        }
        if ((bitField0_ & 0x00000002) == 0x00000002) {
            // For example, photo_ = 300 needs a 2-byte varint plus 1 tag byte, 3 in all.
            size += CodedOutputStream.computeInt64Size(2, photo_);
        }
        size += unknownFields.getSerializedSize();
        return memoizedSerializedSize = size;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if ((bitField0_ & 0x00000001) == 0x00000001) {
            // Fields are written in the order field 1, field 2, then unknown fields, the same
            // order the size computation counts them.
            output.writeInt32(1, code_);
        }
        if ((bitField0_ & 0x00000002) == 0x00000002) {
            output.writeInt64(2, photo_);
        }
        unknownFields.writeTo(output);
    }

    /**
     * The constructor is private, so builders come from dynamicMethod case 5 and start from
     * DEFAULT_INSTANCE.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<Checkpoint, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
