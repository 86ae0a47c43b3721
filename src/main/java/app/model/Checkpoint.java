package app.model;

import java.io.IOException;

import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.I1I11lI11llI;
import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lI1IIIlll1I1;
import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lII1I1IIl1I;
import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lIl1I11lIIl11;
import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l1ll1IIII;

public final class Checkpoint extends
        lIl1I11lIIl11<Checkpoint, Checkpoint.Builder> implements
        l1ll1IIII {
    public static final Checkpoint DEFAULT_INSTANCE;
    /**
     * volatile is what makes the double-checked locking in case 7 sound: a thread that sees PARSER
     * as non-null also sees it fully built.
     */
    public static volatile lI1IIIlll1I1<Checkpoint> PARSER;

    static {
        DEFAULT_INSTANCE = new Checkpoint();
        DEFAULT_INSTANCE.II111III111I();
    }

    public int bitField0_;
    public int value_;
    public long position_;
    /**
     * Cached result of the initialization check: -1 until computed, 0 when a
     * required field is missing, 1 when initialized.
     */
    public byte memoizedIsInitialized = (byte) -1;

    public boolean hasValues() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    // Dispatches on the ordinal of the requested operation.
    @Override
    public final Object I1I11lI11llI(lIl1I11lIIl11.lI1lII11I11 method, Object arg0,
                                                 Object arg1) {
        switch (method.ordinal()) {
            case 0: {
                // The check is cached only when arg0 is true, and arg0 must be a non-null Boolean
                // or unboxing throws. A non-null return means initialized and null means not.
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == 0) {
                    return null;
                }

                boolean shouldMemoize = (Boolean) arg0;
                // Only value_ is required. A message without position_ still counts as
                // initialized.
                if (!hasValues()) {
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
                return null;
            }
            case 4: {
                return new Checkpoint();
            }
            case 5: {
                return new Builder();
            }
            case 1: {
                lIl1I11lIIl11.l1Il1llllIl visitor = (lIl1I11lIIl11.l1Il1llllIl) arg0;
                Checkpoint other = (Checkpoint) arg1;
                value_ = visitor.l1llI1lIll1(hasValues(), value_,
                        other.hasValues(), other.value_);
                position_ = visitor.lII11I11((bitField0_ & 0x00000002) == 0x00000002, position_,
                        (other.bitField0_ & 0x00000002) == 0x00000002, other.position_);
                // Presence bits are merged only for this one visitor. For any other visitor,
                // bitField0_ keeps its own bits while the values still go through the visitor.
                if (visitor == lIl1I11lIIl11.I1l1IIlIII1Il.l11lIIll111II) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case 2: {
                I1I11lI11llI input = (I1I11lI11llI) arg0;
                l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l1Il1llllIl extensionRegistry = (l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l1Il1llllIl) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.lI1lII11I11();
                        // Tag 0 ends the input. An unrecognized tag goes to lII1I1IIl1I, and
                        // parsing stops only if that returns false, so unknown fields do not abort
                        // the parse.
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                if (!lII1I1IIl1I(tag, input)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {
                                bitField0_ |= 0x00000001;
                                value_ = input.l1llI1lIll1();
                                break;
                            }
                            case 16: {
                                bitField0_ |= 0x00000002;
                                position_ = input.I1I11lI11llI();
                                break;
                            }
                        }
                    } catch (lII1I1IIl1I e) {
                        e.l1I1lIlllIll1(this);
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        // The IOException is rebuilt as the same type as the first catch, so
                        // callers unwrapping the RuntimeException see one cause type either way.
                        lII1I1IIl1I ex = new lII1I1IIl1I(
                                e.getMessage());
                        ex.l1I1lIlllIll1(this);
                        throw new RuntimeException(ex);
                    }
                }
            }
            // falls through: merging returns the default instance
            case 6: {
                return DEFAULT_INSTANCE;
            }
            case 7: {
                if (PARSER == null) {
                    synchronized (Checkpoint.class) {
                        if (PARSER == null) {
                            PARSER = new lIl1I11lIIl11.l1I1lIlllIll1_2<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public int l11lIIll111II() {
        // l1IIIlI111lIl caches the size, with -1 meaning not yet computed. Once it is cached,
        // later field changes are not reflected.
        int size = l1IIIlI111lIl;
        if (size != -1) return size;

        size = 0;
        // These presence tests must match the ones in l1IIIlI111lIl(output) so the size equals the
        // bytes written. l1I1lIlllIll1_4 is counted last because it is written last.
        if ((bitField0_ & 0x00000001) == 0x00000001) {
            size += l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.I1l1IIlIII1Il.lII11I11(1, value_);
        }
        if ((bitField0_ & 0x00000002) == 0x00000002) {
            size += l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.I1l1IIlIII1Il.I1I11lI11llI(2, position_);
        }
        size += l1I1lIlllIll1_4.l11lIIll111II();
        return l1IIIlI111lIl = size;
    }

    @Override
    public void l1IIIlI111lIl(l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.I1l1IIlIII1Il output)
            throws l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.I1l1IIlIII1Il.l1I1lIlllIll1_2, lII1I1IIl1I {
        if ((bitField0_ & 0x00000001) == 0x00000001) {
            output.llIIlll1llI1l(1, value_);
        }
        if ((bitField0_ & 0x00000002) == 0x00000002) {
            output.ll1llIlIII(2, position_);
        }
        l1I1lIlllIll1_4.l1IIIlI111lIl(output);
    }

    public static final class Builder extends
            lIl1I11lIIl11.IIlIIIII1_2<Checkpoint, Builder> implements
            l1ll1IIII {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
