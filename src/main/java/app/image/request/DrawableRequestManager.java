package app.image.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.l1I1lIlllIll1_2;
import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.l1Il1llllIl;
import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.lI1IIIlll1I1.l1llI1lIll1_2;
import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.lI1lII11I11;
import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.ll1llIlIII.lIl1I11lIIl11;
import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.ll1llIlIII.lIl1l1l1I1;

/**
 * Manager whose request builders are always ImageRequestBuilder instances, so the casts in the
 * load methods hold.
 */
public class DrawableRequestManager extends l1Il1llllIl {

    public DrawableRequestManager(
            l1I1lIlllIll1_2 glide,
            lIl1I11lIIl11 lifecycle,
            lIl1l1l1I1 treeNode,
            Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    public ImageRequestBuilder<Drawable> loadDrawable(String fileName) {
        return (ImageRequestBuilder) lII1I1IIl1I().llII1IIllIIIl(fileName);
    }

    public ImageRequestBuilder<Drawable> loadBitmap(Bitmap bitmap) {
        return (ImageRequestBuilder) lII1I1IIl1I().ll1IllI11111I(bitmap);
    }

    @Override
    public lI1lII11I11 l1lIlI1II111() {
        return (ImageRequestBuilder) lIl1I11lIIl11(Bitmap.class).lI1Il1IIll1l1_3(l1Il1llllIl.lIl1I11lIIl11);
    }

    @Override
    public void l1ll1IIII(l1llI1lIll1_2 requestOptions) {
        l1llI1lIll1_2 drawableOptions;
        if (requestOptions instanceof DrawableRequestOptions) {
            drawableOptions = requestOptions;
        } else {
            drawableOptions = new DrawableRequestOptions().applyOptions(requestOptions);
        }
        super.l1ll1IIII(drawableOptions);
    }

    @Override
    public lI1lII11I11 lII1I1IIl1I() {
        return (ImageRequestBuilder) super.lII1I1IIl1I();
    }

    @Override
    public lI1lII11I11 lIl1I11lIIl11(Class resourceClass) {
        return new ImageRequestBuilder<>(IIlIIIII1_4, this, resourceClass, l1I1lIlllIll1_4);
    }

}
