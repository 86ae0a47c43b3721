package app.model;

import java.io.IOException;

import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.I1I11lI11llI;
import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lI1IIIlll1I1;
import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lII1I1IIl1I;
import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lIl1I11lIIl11;
import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lIl1l1l1I1;
import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l1lIlI1II111;
import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l1llI1lIll1_2;
import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l1ll1IIII;
import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.llI11Il111l1;

public final class EventLog extends
        lIl1I11lIIl11<EventLog, EventLog.Builder> implements
        l1ll1IIII {
    public static final EventLog DEFAULT_INSTANCE;
    /**
     * volatile lets the double-checked locking in case 7 hand out PARSER only once it is fully
     * built.
     */
    public static volatile lI1IIIlll1I1<EventLog> PARSER;

    static {
        DEFAULT_INSTANCE = new EventLog();
        DEFAULT_INSTANCE.II111III111I();
    }

    public int bitField0_;
    public int id_;
    public long timestamp_;
    /**
     * items_ starts as the static llI11Il111l1.l1IIIlI111lIl, the same object in every instance,
     * so case 26 replaces it before adding anything.
     */
    public l1lIlI1II111.l11lIIll111II_2<PurchaseItem> items_ = (l1lIlI1II111.l11lIIll111II_2<PurchaseItem>) (l1lIlI1II111.l11lIIll111II_2) llI11Il111l1.l1IIIlI111lIl;
    public l1llI1lIll1_2 level_ = l1llI1lIll1_2.IIlIIIII1;
    /**
     * Cached result of the initialization check: -1 until computed, 0 when a
     * required field or item is missing, 1 when initialized.
     */
    public byte memoizedIsInitialized = (byte) -1;

    public boolean hasId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    // Dispatches on the ordinal of the requested operation.
    @Override
    public final Object I1I11lI11llI(lIl1I11lIIl11.lI1lII11I11 method, Object arg0,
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
                // id_ is the only required field of this message, but every item must also pass
                // its own check.
                if (!hasId()) {
                    if (shouldMemoize) {
                        memoizedIsInitialized = 0;
                    }
                    return null;
                }
                // The first item that fails ends the check with null. An empty items_ passes.
                for (int i = 0; i < ((llI11Il111l1) items_).size(); i++) {
                    if (!((PurchaseItem) ((llI11Il111l1) items_).get(i)).l1Il1llllIl()) {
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
                ((l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l1I1lIlllIll1_2) items_).IIlIIIII1 = false;
                return null;
            }
            case 4: {
                return new EventLog();
            }
            case 5: {
                return new Builder();
            }
            case 1: {
                lIl1I11lIIl11.l1Il1llllIl visitor = (lIl1I11lIIl11.l1Il1llllIl) arg0;
                EventLog other = (EventLog) arg1;
                id_ = visitor.l1llI1lIll1(hasId(), id_,
                        other.hasId(), other.id_);
                timestamp_ = visitor.lII11I11((bitField0_ & 0x00000002) == 0x00000002, timestamp_,
                        (other.bitField0_ & 0x00000002) == 0x00000002, other.timestamp_);
                // items_ has no presence bit, so the visitor combines the two lists directly.
                // level_ is tracked by bit 0x4.
                items_ = visitor.l11lIIll111II(items_, other.items_);
                level_ = visitor.l1IIIlI111lIl((bitField0_ & 0x00000004) == 0x00000004, level_,
                        (other.bitField0_ & 0x00000004) == 0x00000004, other.level_);
                // Presence bits are merged only for this one visitor. Other visitors leave
                // bitField0_ as it was.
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
                        // Tag 0 ends the input. An unknown tag stops parsing only when lII1I1IIl1I
                        // returns false for it.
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
                                id_ = input.l1llI1lIll1();
                                break;
                            }
                            case 16: {
                                bitField0_ |= 0x00000002;
                                timestamp_ = input.I1I11lI11llI();
                                break;
                            }
                            case 26: {
                                // When the flag is false, the list is swapped for the one returned
                                // with more room: 10 when empty, otherwise double the size. For
                                // example, 10 grows to 20 and 20 grows to 40.
                                if (!((l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l1I1lIlllIll1_2) items_).IIlIIIII1) {
                                    llI11Il111l1 current = (llI11Il111l1) items_;
                                    int size = current.size();
                                    items_ =
                                            current.IIlIIIII1(size == 0 ? 10 : size * 2);
                                }
                                // Each item is read with PurchaseItem's own parser, fetched
                                // through its default instance, and receives this message's
                                // extensionRegistry.
                                lIl1l1l1I1 item = input.lII11I11(
                                        (lI1IIIlll1I1) PurchaseItem.DEFAULT_INSTANCE.I1I11lI11llI(
                                                lIl1I11lIIl11.lI1lII11I11.GET_PARSER, null, null), extensionRegistry);
                                ((l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l1I1lIlllIll1_2) items_).add(item);
                                break;
                            }
                            case 34: {
                                bitField0_ |= 0x00000004;
                                level_ = input.l1IIIlI111lIl();
                                break;
                            }
                        }
                    } catch (lII1I1IIl1I e) {
                        e.l1I1lIlllIll1(this);
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        // The IOException is rebuilt as the same type as the first catch, so the
                        // RuntimeException always carries one cause type.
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
                    synchronized (EventLog.class) {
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
        // The size is cached in l1IIIlI111lIl, with -1 meaning not computed. Field changes made
        // after caching are not reflected.
        int size = l1IIIlI111lIl;
        if (size != -1) return size;

        size = 0;
        // These presence tests and the item loop must mirror l1IIIlI111lIl(output) so the size
        // equals the bytes written.
        if ((bitField0_ & 0x00000001) == 0x00000001) {
            size += l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.I1l1IIlIII1Il.lII11I11(1, id_);
        }
        if ((bitField0_ & 0x00000002) == 0x00000002) {
            size += l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.I1l1IIlIII1Il.I1I11lI11llI(2, timestamp_);
        }
        // Each item costs its field-3 tag, a length prefix sized from itemSize, and itemSize
        // itself.
        for (int i = 0; i < ((llI11Il111l1) items_).size(); i++) {
            lIl1l1l1I1 item = (lIl1l1l1I1) ((llI11Il111l1) items_).get(i);
            int tagSize = l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.I1l1IIlIII1Il.l1IIIlI111lIl(3);
            int itemSize = item.l11lIIll111II();
            size += l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.I1l1IIlIII1Il.l1llI1lIll1(itemSize) + itemSize
                    + tagSize;
        }
        if ((bitField0_ & 0x00000004) == 0x00000004) {
            size += l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.I1l1IIlIII1Il.l1I1lIlllIll1(4, level_);
        }
        size += l1I1lIlllIll1_4.l11lIIll111II();
        return l1IIIlI111lIl = size;
    }

    @Override
    public void l1IIIlI111lIl(l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.I1l1IIlIII1Il output)
            throws l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.I1l1IIlIII1Il.l1I1lIlllIll1_2, lII1I1IIl1I {
        if ((bitField0_ & 0x00000001) == 0x00000001) {
            output.llIIlll1llI1l(1, id_);
        }
        if ((bitField0_ & 0x00000002) == 0x00000002) {
            output.ll1llIlIII(2, timestamp_);
        }
        // Items are written in list order, after field 2 and before field 4, the same order the
        // size counts them.
        for (int i = 0; i < ((llI11Il111l1) items_).size(); i++) {
            output.l1lIlI1II111(3, (lIl1l1l1I1) ((llI11Il111l1) items_).get(i));
        }
        if ((bitField0_ & 0x00000004) == 0x00000004) {
            output.lI1lII11I11(4, level_);
        }
        l1I1lIlllIll1_4.l1IIIlI111lIl(output);
    }

    public static final class Builder extends
            lIl1I11lIIl11.IIlIIIII1_2<EventLog, Builder> implements
            l1ll1IIII {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
