/*
 * Glide RequestManager whose builders come out as ImageRequestBuilder and whose options passed
 * through setRequestOptions are converted to DrawableRequestOptions. The inherited asDrawable and
 * asBitmap build through as, which here creates an ImageRequestBuilder, so the narrowing casts in
 * those overrides hold.
 */
package app.image.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class DrawableRequestManager extends RequestManager {

    public DrawableRequestManager(
            Glide glide,
            Lifecycle lifecycle,
            RequestManagerTreeNode treeNode,
            Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    public ImageRequestBuilder<Drawable> loadDrawable(String fileName) {
        // loadDrawable and loadBitmap are typed shortcuts for asDrawable().load(...) with a file
        // name string or an in-memory Bitmap.
        return (ImageRequestBuilder<Drawable>) asDrawable().load(fileName);
    }

    public ImageRequestBuilder<Drawable> loadBitmap(Bitmap bitmap) {
        return (ImageRequestBuilder<Drawable>) asDrawable().load(bitmap);
    }

    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public void setRequestOptions(RequestOptions requestOptions) {
        RequestOptions drawableOptions;
        // Options already of the subclass pass through unchanged; any other RequestOptions is
        // merged into a fresh DrawableRequestOptions via applyOptions, so super always receives
        // the subclass type.
        if (requestOptions instanceof DrawableRequestOptions) {
            drawableOptions = requestOptions;
        } else {
            drawableOptions = new DrawableRequestOptions().applyOptions(requestOptions);
        }
        super.setRequestOptions(drawableOptions);
    }

    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Uses the glide and context fields inherited from RequestManager; every resource type,
        // Drawable and Bitmap included, gets an ImageRequestBuilder here.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

}
