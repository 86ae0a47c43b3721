/*
 * Extends Glide's RequestBuilder so that every chained option call returns ImageRequestBuilder
 * instead of the base type, letting a chain keep using the added methods after any superclass
 * option. Each override passes its argument unchanged to the superclass method of the same name
 * and casts the returned builder back to this class; the class keeps no state of its own. The
 * casts hold as long as the superclass returns this builder or a clone of it. Three added methods
 * are aliases that forward to set, useAnimationPool and override.
 */
package app.image.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Request builder whose chained calls return this type.
 *
 * @param <TranscodeType>
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Takes the same four arguments as the superclass constructor and adds nothing, so a builder
     * of this type starts in the same state a plain RequestBuilder would.
     */
    public ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> value) {
        // Generic casts are unchecked, so at run time only the raw class ImageRequestBuilder is
        // tested; the TranscodeType argument is not verified by the cast.
        return (ImageRequestBuilder<TranscodeType>) super.listener(value);
    }

    /**
     * Java chooses among the four load overloads by the argument's static type, so an int resource
     * id boxes to Integer and lands here rather than in load(Object), because Integer is the more
     * specific match.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> lock() {
        return (ImageRequestBuilder<TranscodeType>) super.lock();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> centerCrop() {
        return (ImageRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        // Object.clone keeps the runtime class, and this class declares Cloneable, so the copy of
        // an ImageRequestBuilder is itself one and this cast succeeds; the copy lets a chain
        // branch without changing the builder it came from.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return (ImageRequestBuilder<TranscodeType>) super.skipMemoryCache(skip);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Object model) {
        // Reached for any model whose static type matches none of the Integer, Bitmap or String
        // overloads, including a String or Bitmap held in a variable typed as Object.
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> value) {
        return (ImageRequestBuilder<TranscodeType>) super.transition(value);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> decode(Class<?> type) {
        return (ImageRequestBuilder<TranscodeType>) super.decode(type);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (ImageRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    /**
     * overrideSize forwards to the same superclass method, so both names set identical resize
     * dimensions and a call through either reaches the same code.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> override(int width, int height) {
        return (ImageRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> signature(Key value) {
        return (ImageRequestBuilder<TranscodeType>) super.signature(value);
    }

    /**
     * Disables animations for all images loaded into this builder.
     */
    public ImageRequestBuilder<TranscodeType> disableAnimation() {
        // This is a named form of set with the value fixed to Boolean.TRUE.
        return (ImageRequestBuilder<TranscodeType>) set(GifOptions.DISABLE_ANIMATION, Boolean.TRUE);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> downsample(DownsampleStrategy value) {
        return (ImageRequestBuilder<TranscodeType>) super.downsample(value);
    }

    /**
     * setTransitionEnabled forwards to the same superclass method, so both names change the same
     * setting and the later call in a chain decides its final value.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
        return (ImageRequestBuilder<TranscodeType>) super.useAnimationPool(flag);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        return (ImageRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> optionalFitCenter() {
        return (ImageRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy value) {
        return (ImageRequestBuilder<TranscodeType>) super.diskCacheStrategy(value);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> value) {
        return (ImageRequestBuilder<TranscodeType>) super.addListener(value);
    }

    /**
     * Automatically transitions from the placeholder to the loaded image, or from the failure
     * drawable to the loaded image if no placeholder is set.
     */
    public ImageRequestBuilder<TranscodeType> setTransitionEnabled(boolean enabled) {
        // This shares behaviour with useAnimationPool, because both forward to the same superclass
        // method.
        return (ImageRequestBuilder<TranscodeType>) super.useAnimationPool(enabled);
    }

    /**
     * The shared Y ties each option to a value of its own type, as disableAnimation uses it with
     * GifOptions.DISABLE_ANIMATION and Boolean.TRUE; that method's result passes through this
     * override, so it is cast once here and again in disableAnimation.
     */
    @Override
    public <Y> ImageRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (ImageRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    /**
     * Sets the resize dimensions to be applied to the loaded resource.
     *
     * @param width  the width in pixels to be used for the resize dimensions.
     * @param height the height in pixels to be used for the resize dimensions.
     */
    public ImageRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        // This shares behaviour with override, because both forward to the same superclass
        // method.
        return (ImageRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Bitmap bitmap) {
        return (ImageRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> transform(Transformation<Bitmap> value) {
        return (ImageRequestBuilder<TranscodeType>) super.transform(value);
    }

    /**
     * A String model is handed to the superclass as it is, with no parsing or checks in this
     * class.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> load(String string) {
        return (ImageRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> priority(Priority value) {
        return (ImageRequestBuilder<TranscodeType>) super.priority(value);
    }
}
