package com.brasatec.screencap.app;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;
import l1I1lIlllIll1.l1IIIlI111lIl.l11lIIll111II.llIIlll1llI1l.IlI1llll1IIl.ll11lI1I1ll1.l1llI1lIll1_2;

public final class MyAppGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        // Skips Glide's scan of the manifest for module declarations; options come only from this
        // class.
        return false;
    }
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 1024 * 1024 * 1024 = 1,073,741,824 bytes, which still fits in an int.
        int diskCacheSizeBytes = 1024 * 1024 * 1024;
        builder.diskCacheFactory = new l1llI1lIll1_2(context, "imgcache", diskCacheSizeBytes);
    }
}
