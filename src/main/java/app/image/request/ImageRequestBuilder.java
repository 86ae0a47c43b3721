package app.image.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.I1I11lI11llI;
import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.II111III111I;
import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.l1I1lIlllIll1_2;
import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.l1Il1llllIl;
import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.lI1IIIlll1I1.l11lIIll111II_2;
import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.lI1IIIlll1I1.l1llI1lIll1_2;
import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.lI1IIIlll1I1.lII11I11_2;
import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.lI1lII11I11;
import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.llIIlll1llI1l.l1lIlI1II111;
import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.llIIlll1llI1l.lI1IIIlll1I1;
import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.llIIlll1llI1l.lII1I1IIl1I;

/**
 * Request builder whose chained calls return this type.
 *
 * @param <TranscodeType>
 */
public class ImageRequestBuilder<TranscodeType> extends lI1lII11I11<TranscodeType> implements Cloneable {

    /**
     * All four arguments are passed to the superclass unchanged.
     */
    public ImageRequestBuilder(l1I1lIlllIll1_2 glide, l1Il1llllIl requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Each override casts the result back to this class so chained calls keep this type. A cast
     * succeeds only when the superclass returns an instance of this class.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> ll1llIlIIl(lII11I11_2<TranscodeType> value) {
        return (ImageRequestBuilder<TranscodeType>) super.ll1llIlIIl(value);
    }

    @Override
    public lI1lII11I11<TranscodeType> I1IllI1I1l11I(Integer integer) {
        return (ImageRequestBuilder<TranscodeType>) super.I1IllI1I1l11I(integer);
    }

    @Override
    public l11lIIll111II_2 I1l1IIlIII1Il() {
        // This sets the field directly and returns this without calling the superclass method.
        IlI1llll1IIl = true;
        return this;
    }

    @Override
    public l11lIIll111II_2 II111III111I() {
        return (ImageRequestBuilder<TranscodeType>) super.II111III111I();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public l11lIIll111II_2 IlIl111IIIIl1(boolean b) {
        return (ImageRequestBuilder<TranscodeType>) super.IlIl111IIIIl1(b);
    }

    @Override
    public lI1lII11I11<TranscodeType> Ill1I1lIII11(Object o) {
        // This delegates to I1IIIIIl11l1 rather than to the superclass method of the same name.
        // llII1IIllIIIl does the same with a String.
        return (ImageRequestBuilder<TranscodeType>) I1IIIIIl11l1(o);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> IllI1l1II1lI1(II111III111I<?, ? super TranscodeType> value) {
        return (ImageRequestBuilder<TranscodeType>) super.IllI1l1II1lI1(value);
    }

    @Override
    public l11lIIll111II_2 l11lIIll111II(l11lIIll111II_2 requestBuilder) {
        // This forwards to super.lI1Il1IIll1l1_3, the same call that lI1Il1IIll1l1_3 makes.
        return (ImageRequestBuilder<TranscodeType>) super.lI1Il1IIll1l1_3(requestBuilder);
    }

    @Override
    public l11lIIll111II_2 l1I1lIlllIll1_5() {
        // This returns a copy made by clone(), not this instance.
        return clone();
    }

    @Override
    public l11lIIll111II_2 l1IIIlI111lIl(Class type) {
        return (ImageRequestBuilder<TranscodeType>) super.l1IIIlI111lIl(type);
    }

    @Override
    public l11lIIll111II_2 l1Il1llllIl() {
        return (ImageRequestBuilder<TranscodeType>) super.l1Il1llllIl();
    }

    @Override
    public l11lIIll111II_2 l1lIlI1II111(int i, int i1) {
        return (ImageRequestBuilder<TranscodeType>) super.l1lIlI1II111(i, i1);
    }

    @Override
    public l11lIIll111II_2 l1ll1IIII(l1lIlI1II111 value) {
        return (ImageRequestBuilder<TranscodeType>) super.l1ll1IIII(value);
    }

    /**
     * Disables animations for all images loaded into this builder.
     */
    public ImageRequestBuilder<TranscodeType> disableAnimation() {
        // This is a named form of lIl1l1l1I1 with the value fixed to Boolean.TRUE.
        return (ImageRequestBuilder<TranscodeType>) lIl1l1l1I1(l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.llIIlll1llI1l.lI11lIIlllll1.I1I11lI11llI.lI1lII11I11.IIlIIIII1, Boolean.TRUE);
    }

    @Override
    public l11lIIll111II_2 l1llI1lIll1(l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.llIIlll1llI1l.lI11lIIlllll1.l1I1lIlllIll1.l1lIlI1II111 value) {
        return (ImageRequestBuilder<TranscodeType>) super.l1llI1lIll1(value);
    }

    @Override
    public l11lIIll111II_2 lI1IIIlll1I1(boolean b) {
        return (ImageRequestBuilder<TranscodeType>) super.lI1IIIlll1I1(b);
    }

    @Override
    public lI1lII11I11<TranscodeType> lI1Il1IIll1l1_3(l11lIIll111II_2 requestBuilder) {
        return (ImageRequestBuilder<TranscodeType>) super.lI1Il1IIll1l1_3(requestBuilder);
    }

    @Override
    public l11lIIll111II_2 lI1lII11I11() {
        return (ImageRequestBuilder<TranscodeType>) super.lI1lII11I11();
    }

    @Override
    public l11lIIll111II_2 lII11I11(l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.llIIlll1llI1l.IlI1llll1IIl.II111III111I value) {
        return (ImageRequestBuilder<TranscodeType>) super.lII11I11(value);
    }

    @Override
    public lI1lII11I11<TranscodeType> lIIIIl1I1l1(lII11I11_2<TranscodeType> value) {
        return (ImageRequestBuilder<TranscodeType>) super.lIIIIl1I1l1(value);
    }

    /**
     * Automatically transitions from the placeholder to the loaded image, or from the failure
     * drawable to the loaded image if no placeholder is set.
     */
    public ImageRequestBuilder<TranscodeType> setTransitionEnabled(boolean enabled) {
        // This shares behaviour with lI1IIIlll1I1, because both forward to the same superclass
        // method.
        return (ImageRequestBuilder<TranscodeType>) super.lI1IIIlll1I1(enabled);
    }

    @Override
    public l11lIIll111II_2 lIl1l1l1I1(lII1I1IIl1I option, Object value) {
        return (ImageRequestBuilder<TranscodeType>) super.lIl1l1l1I1(option, value);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> lII1I1IIl1I(Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.lII1I1IIl1I(drawable);
    }

    /**
     * Sets the resize dimensions to be applied to the loaded resource.
     *
     * @param width  the width in pixels to be used for the resize dimensions.
     * @param height the height in pixels to be used for the resize dimensions.
     */
    public ImageRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        // This shares behaviour with l1lIlI1II111, because both forward to the same superclass
        // method.
        return (ImageRequestBuilder<TranscodeType>) super.l1lIlI1II111(width, height);
    }

    @Override
    public lI1lII11I11<TranscodeType> ll1IllI11111I(Bitmap bitmap) {
        // The bitmap is set through I1IIIIIl11l1 first, then lI1Il1IIll1l1_3 is applied to that
        // result.
        return (ImageRequestBuilder<TranscodeType>) I1IIIIIl11l1(bitmap).lI1Il1IIll1l1_3(l1llI1lIll1_2.lIIIIl1I1l1(l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.llIIlll1llI1l.IlI1llll1IIl.II111III111I.l11lIIll111II));
    }

    @Override
    public l11lIIll111II_2 llI11Il111l1(lI1IIIlll1I1 value) {
        // This always passes true as the second argument to IlI1llll1IIl.
        return (ImageRequestBuilder<TranscodeType>) IlI1llll1IIl(value, true);
    }

    @Override
    public lI1lII11I11<TranscodeType> llII1IIllIIIl(String s) {
        return (ImageRequestBuilder<TranscodeType>) I1IIIIIl11l1(s);
    }

    @Override
    public l11lIIll111II_2 llIIlll1llI1l(I1I11lI11llI value) {
        return (ImageRequestBuilder<TranscodeType>) super.llIIlll1llI1l(value);
    }
}
