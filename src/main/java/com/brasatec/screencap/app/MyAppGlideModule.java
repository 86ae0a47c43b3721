/*
 * Configures Glide for the app by turning off manifest module parsing and keeping the disk image
 * cache in the app's internal cache directory under "imgcache".
 */
package com.brasatec.screencap.app;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

public final class MyAppGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 1024 * 1024 * 1024 = 1,073,741,824 bytes (1 GiB), which still fits in an int.
        int diskCacheSizeBytes = 1024 * 1024 * 1024;
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "imgcache", diskCacheSizeBytes));
    }
}
