package com.bumptech.glide;

import android.content.Context;

import app.image.request.DrawableRequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * Written as Glide 4.9.0's annotation processor writes it: makes Glide.with hand out the app's
 * request classes.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    @Override
    public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        return new DrawableRequestManager(glide, lifecycle, treeNode, context);
    }
}
