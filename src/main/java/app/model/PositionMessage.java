package app.model;

import java.io.IOException;

/**
 * Presence of each field is tracked in bitField. Only set fields are sized, written and merged.
 */
public final class PositionMessage
        extends l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lIl1I11lIIl11<PositionMessage, PositionMessage.Builder>
        implements l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l1ll1IIII {
    /**
     * Bit 0x1 marks positionX as set, 0x2 positionY, 0x4 content_ and 0x8 extra_.
     */
    public int bitField;
    public int positionX;
    public int positionY;
    public l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l1llI1lIll1_2 content_;
    public l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l1llI1lIll1_2 extra_;
    /**
     * -1 means not yet checked, 1 means both required fields were present, 0 means one was
     * missing. Case 0 stores a result here only when its first argument is true.
     */
    public byte memoizedIsInitialized = -1;

    public PositionMessage() {
        l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l1llI1lIll1_2 byteString =
                l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l1llI1lIll1_2.IIlIIIII1;
        // content_ and extra_ start as the shared IIlIIIII1 value, so they are never null even
        // while their bits are clear.
        content_ = byteString;
        extra_ = byteString;
    }

    public static final class Builder extends
            l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lIl1I11lIIl11.IIlIIIII1_2<
            PositionMessage, Builder> implements l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l1ll1IIII {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    public final Object I1I11lI11llI(
            l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lIl1I11lIIl11.lI1lII11I11 method,
            Object arg0, Object arg1) {
        // Ordinals with no case below reach the UnsupportedOperationException at the end.
        switch (method.ordinal()) {
            // initialization check
            case 0: {
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized == 1) return DEFAULT_INSTANCE;
                if (isInitialized == 0) return null;

                // positionX and positionY are required. Null means a field is missing, and a
                // non-null DEFAULT_INSTANCE means the check passed.
                if (!hasPositionX()) {
                    if (((Boolean) arg0)) {
                        memoizedIsInitialized = 0;
                    }
                    return null;
                }
                if (!hasPositionY()) {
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
                l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lIl1I11lIIl11.l1Il1llllIl visitor =
                        (l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lIl1I11lIIl11.l1Il1llllIl) arg0;
                PositionMessage other = (PositionMessage) arg1;
                positionX = visitor.l1llI1lIll1(hasPositionX(), positionX,
                        other.hasPositionX(), other.positionX);
                positionY = visitor.l1llI1lIll1(hasPositionY(), positionY,
                        other.hasPositionY(), other.positionY);
                content_ = visitor.l1IIIlI111lIl(((bitField & 0x00000004) == 0x00000004),
                        content_,
                        ((other.bitField & 0x00000004) == 0x00000004),
                        other.content_);
                extra_ = visitor.l1IIIlI111lIl(((bitField & 0x00000008) == 0x00000008),
                        extra_,
                        ((other.bitField & 0x00000008) == 0x00000008),
                        other.extra_);
                // Bits from other are added only for this one visitor. With any other visitor,
                // bitField stays unchanged even when values were taken from other.
                if (visitor == l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lIl1I11lIIl11.I1l1IIlIII1Il.l11lIIll111II) {
                    bitField |= other.bitField;
                }
                return this;
            }

            // parse from input
            case 2: {
                l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.I1I11lI11llI input =
                        (l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.I1I11lI11llI) arg0;
                l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l1Il1llllIl extensionRegistry =
                        (l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l1Il1llllIl) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // Tag 0 ends the loop. Unknown tags go to lII1I1IIl1I, and reading stops
                        // when it returns false.
                        int tag = input.lI1lII11I11();
                        // Label order does not matter because every case ends with break. A
                        // repeated tag overwrites the earlier value.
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
                            // Tags 8, 16, 26 and 34 fill the fields that are written under numbers
                            // 1 to 4, so both sides must change together.
                            case 8: {
                                bitField |= 0x00000001;
                                positionX = input.l1llI1lIll1();
                                break;
                            }
                            case 16: {
                                bitField |= 0x00000002;
                                positionY = input.l1llI1lIll1();
                                break;
                            }
                            case 26: {
                                bitField |= 0x00000004;
                                content_ = input.l1IIIlI111lIl();
                                break;
                            }
                            case 34: {
                                bitField |= 0x00000008;
                                extra_ = input.l1IIIlI111lIl();
                                break;
                            }
                        }
                    }
                } catch (l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lII1I1IIl1I e) {
                    // The partly filled message is handed to the exception before it is wrapped.
                    e.l1I1lIlllIll1(this);
                    throw new RuntimeException(e);
                } catch (IOException e) {
                    // An I/O failure becomes the same exception type, keeping only its message
                    // text.
                    l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lII1I1IIl1I exception =
                            new l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lII1I1IIl1I(e.getMessage());
                    exception.l1I1lIlllIll1(this);
                    throw new RuntimeException(exception);
                }
                // Parsed values live in this, not in the returned DEFAULT_INSTANCE.
                return DEFAULT_INSTANCE;
            }

            case 3: {
                return null;
            }

            case 4: {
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
                // The second check inside the lock, together with volatile PARSER, ensures only
                // one parser is ever created.
                if (PARSER == null) {
                    synchronized (PositionMessage.class) {
                        if (PARSER == null) {
                            PARSER = new l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lIl1I11lIIl11.l1I1lIlllIll1_2<>(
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
    public int l11lIIll111II() {
        // The size is cached in l1IIIlI111lIl, where -1 means it has not been computed yet.
        int size = this.l1IIIlI111lIl;
        if (size != -1) {
            return size;
        }
        size = 0;
        // This must match the write method: the same bits and field numbers, plus the
        // l1I1lIlllIll1_4 share.
        if ((bitField & 0x00000001) == 0x00000001) {
            size += l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.I1l1IIlIII1Il.lII11I11(1, positionX);
        }
        if ((bitField & 0x00000002) == 0x00000002) {
            size += l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.I1l1IIlIII1Il.lII11I11(2, positionY);
        }
        if ((bitField & 0x00000004) == 0x00000004) {
            size += l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.I1l1IIlIII1Il.l1I1lIlllIll1(3, content_);
        }
        if ((bitField & 0x00000008) == 0x00000008) {
            size += l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.I1l1IIlIII1Il.l1I1lIlllIll1(4, extra_);
        }
        size += l1I1lIlllIll1_4.l11lIIll111II();
        this.l1IIIlI111lIl = size;
        return size;
    }

    @Override
    public void l1IIIlI111lIl(l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.I1l1IIlIII1Il output)
            throws l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.I1l1IIlIII1Il.l1I1lIlllIll1_2,
            l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lII1I1IIl1I {
        // Fields are written in order 1 to 4, each only when its bit is set. A zero value with its
        // bit set is still written.
        if ((bitField & 0x00000001) == 0x00000001) {
            output.llIIlll1llI1l(1, positionX);
        }
        if ((bitField & 0x00000002) == 0x00000002) {
            output.llIIlll1llI1l(2, positionY);
        }
        if ((bitField & 0x00000004) == 0x00000004) {
            output.lI1lII11I11(3, content_);
        }
        if ((bitField & 0x00000008) == 0x00000008) {
            output.lI1lII11I11(4, extra_);
        }
        l1I1lIlllIll1_4.l1IIIlI111lIl(output);
    }

    public boolean hasPositionX() {
        return (bitField & 0x00000001) == 0x00000001;
    }

    public boolean hasPositionY() {
        return (bitField & 0x00000002) == 0x00000002;
    }

    public static final PositionMessage DEFAULT_INSTANCE;

    static {
        // Builder and several cases hand out this instance. II111III111I runs on it once here.
        DEFAULT_INSTANCE = new PositionMessage();
        DEFAULT_INSTANCE.II111III111I();
    }

    public static volatile l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lI1IIIlll1I1<PositionMessage> PARSER;
}
