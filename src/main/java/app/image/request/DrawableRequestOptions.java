/*
 * RequestOptions subclass that re-declares Glide's fluent setters to return
 * DrawableRequestOptions, so call chains keep the narrow type. Each override delegates to
 * RequestOptions and casts the result. The casts rely on the parent methods returning this
 * instance or a clone of it, and cloning here goes through Object.clone, which keeps the runtime
 * class.
 */
package app.image.request;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class DrawableRequestOptions extends RequestOptions implements Cloneable {

    public DrawableRequestOptions() {
    }

    @Override
    public DrawableRequestOptions lock() {
        // After lock, Glide rejects further in-place changes on this instance; clone gives a
        // mutable copy.
        return (DrawableRequestOptions) super.lock();
    }

    @Override
    public DrawableRequestOptions centerCrop() {
        return (DrawableRequestOptions) super.centerCrop();
    }

    @Override
    public DrawableRequestOptions optionalCenterInside() {
        return (DrawableRequestOptions) super.optionalCenterInside();
    }

    @Override
    public DrawableRequestOptions skipMemoryCache(boolean skip) {
        // Passing true makes loads with these options bypass the memory cache.
        return (DrawableRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    public DrawableRequestOptions clone() {
        // super.clone copies through Object.clone, so the copy keeps this runtime class and the
        // cast succeeds; the other overrides depend on this whenever Glide clones before changing.
        return (DrawableRequestOptions) super.clone();
    }

    @Override
    public DrawableRequestOptions apply(BaseRequestOptions<?> other) {
        // apply copies only the options marked as set in other onto this instance; applyOptions
        // reaches the same super.apply.
        return (DrawableRequestOptions) super.apply(other);
    }

    @Override
    public DrawableRequestOptions decode(Class<?> resourceClass) {
        // decode records the resource class the decoder must produce.
        return (DrawableRequestOptions) super.decode(resourceClass);
    }

    @Override
    public DrawableRequestOptions optionalCenterCrop() {
        return (DrawableRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public DrawableRequestOptions override(int width, int height) {
        // override sets the target size in pixels used instead of the view's measured size.
        return (DrawableRequestOptions) super.override(width, height);
    }

    @Override
    public DrawableRequestOptions signature(Key signature) {
        // signature adds a Key to the cache key, so a new key forces a fresh load instead of a
        // cache hit.
        return (DrawableRequestOptions) super.signature(signature);
    }

    @Override
    public DrawableRequestOptions downsample(DownsampleStrategy strategy) {
        // downsample chooses how decoded bitmaps are scaled down toward the requested size.
        return (DrawableRequestOptions) super.downsample(strategy);
    }

    @Override
    public DrawableRequestOptions useAnimationPool(boolean flag) {
        return (DrawableRequestOptions) super.useAnimationPool(flag);
    }

    /**
     * Typed entry point to the same merge as apply. DrawableRequestManager uses it to copy
     * options of another type into a fresh instance.
     */
    public DrawableRequestOptions applyOptions(BaseRequestOptions<?> other) {
        return (DrawableRequestOptions) super.apply(other);
    }

    @Override
    public DrawableRequestOptions optionalFitCenter() {
        return (DrawableRequestOptions) super.optionalFitCenter();
    }

    @Override
    public DrawableRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        // Selects which of the source data and the transformed result are kept in the disk cache.
        return (DrawableRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public DrawableRequestOptions placeholder(Drawable drawable) {
        // The drawable is shown while the load is still in progress.
        return (DrawableRequestOptions) super.placeholder(drawable);
    }

    @Override
    public <Y> DrawableRequestOptions set(Option<Y> option, Y value) {
        // Stores a typed Option value; Y ties the value's type to that of the option.
        return (DrawableRequestOptions) super.set(option, value);
    }

    @Override
    public DrawableRequestOptions transform(Transformation<Bitmap> transformation) {
        // transform is the general form behind centerCrop; unlike the optional variants it
        // requires the transformation to apply to the resource.
        return (DrawableRequestOptions) super.transform(transformation);
    }

    @Override
    public DrawableRequestOptions priority(Priority priority) {
        return (DrawableRequestOptions) super.priority(priority);
    }

}
