package app.image.request;

import android.graphics.drawable.Drawable;

import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.I1I11lI11llI;
import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.lI1IIIlll1I1.l11lIIll111II_2;
import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.lI1IIIlll1I1.l1llI1lIll1_2;
import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.llIIlll1llI1l.IlI1llll1IIl.II111III111I;
import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.llIIlll1llI1l.l1lIlI1II111;
import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.llIIlll1llI1l.lI1IIIlll1I1;
import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.llIIlll1llI1l.lII1I1IIl1I;

/**
 * Options subclass whose overrides re-cast each inherited builder result to
 * DrawableRequestOptions, so chained calls keep this type. A cast throws ClassCastException if the
 * base ever returns an instance of another type.
 */
public final class DrawableRequestOptions extends l1llI1lIll1_2 implements Cloneable {

    public DrawableRequestOptions() {
    }

    /**
     * Sets the IlI1llll1IIl flag on this instance and returns it without calling the base
     * implementation.
     */
    @Override
    public l11lIIll111II_2 I1l1IIlIII1Il() {
        IlI1llll1IIl = true;
        return this;
    }

    @Override
    public l11lIIll111II_2 II111III111I() {
        return (DrawableRequestOptions) super.II111III111I();
    }

    @Override
    public l11lIIll111II_2 IIlIIIII1() {
        return (DrawableRequestOptions) super.IIlIIIII1();
    }

    @Override
    public l11lIIll111II_2 IlIl111IIIIl1(boolean use) {
        return (DrawableRequestOptions) super.IlIl111IIIIl1(use);
    }

    @Override
    public Object clone() {
        return (DrawableRequestOptions) super.l1I1lIlllIll1_5();
    }

    @Override
    public l11lIIll111II_2 l11lIIll111II(l11lIIll111II_2 other) {
        return (DrawableRequestOptions) super.l11lIIll111II(other);
    }

    @Override
    public l11lIIll111II_2 l1I1lIlllIll1_5() {
        return (DrawableRequestOptions) super.l1I1lIlllIll1_5();
    }

    @Override
    public l11lIIll111II_2 l1IIIlI111lIl(Class aClass) {
        return (DrawableRequestOptions) super.l1IIIlI111lIl(aClass);
    }

    @Override
    public l11lIIll111II_2 l1Il1llllIl() {
        return (DrawableRequestOptions) super.l1Il1llllIl();
    }

    @Override
    public l11lIIll111II_2 l1lIlI1II111(int width, int height) {
        return (DrawableRequestOptions) super.l1lIlI1II111(width, height);
    }

    @Override
    public l11lIIll111II_2 l1ll1IIII(l1lIlI1II111 strategy) {
        return (DrawableRequestOptions) super.l1ll1IIII(strategy);
    }

    @Override
    public l11lIIll111II_2 l1llI1lIll1(l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.llIIlll1llI1l.lI11lIIlllll1.l1I1lIlllIll1.l1lIlI1II111 strategy) {
        return (DrawableRequestOptions) super.l1llI1lIll1(strategy);
    }

    @Override
    public l11lIIll111II_2 lI1IIIlll1I1(boolean b) {
        return (DrawableRequestOptions) super.lI1IIIlll1I1(b);
    }

    /**
     * Typed entry point to the same merge as l11lIIll111II. DrawableRequestManager uses it to copy
     * options of another type into a fresh instance.
     */
    public DrawableRequestOptions applyOptions(l11lIIll111II_2<?> other) {
        return (DrawableRequestOptions) super.l11lIIll111II(other);
    }

    @Override
    public l11lIIll111II_2 lI1lII11I11() {
        return (DrawableRequestOptions) super.lI1lII11I11();
    }

    @Override
    public l11lIIll111II_2 lII11I11(II111III111I priority) {
        return (DrawableRequestOptions) super.lII11I11(priority);
    }

    @Override
    public l11lIIll111II_2 lII1I1IIl1I(Drawable drawable) {
        return (DrawableRequestOptions) super.lII1I1IIl1I(drawable);
    }

    @Override
    public l11lIIll111II_2 lIl1l1l1I1(lII1I1IIl1I option, Object value) {
        return (DrawableRequestOptions) super.lIl1l1l1I1(option, value);
    }

    @Override
    public l11lIIll111II_2 llI11Il111l1(lI1IIIlll1I1 transformation) {
        return (DrawableRequestOptions) IlI1llll1IIl(transformation, true);
    }

    @Override
    public l11lIIll111II_2 llIIlll1llI1l(I1I11lI11llI transformation) {
        return (DrawableRequestOptions) super.llIIlll1llI1l(transformation);
    }

}
