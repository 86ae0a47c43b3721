/*
 * Passes Glide's setup hooks to an app module created once in the constructor. Options, component
 * registration and the manifest-parsing flag go through unchanged. Request-manager creation goes
 * to the app's own factory.
 */
package com.bumptech.glide;

import android.content.Context;

import com.brasatec.screencap.app.MyAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Written as Glide 4.9.0's annotation processor writes it: Glide finds this class by name and hands
 * every call to the app's module.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl() {
        appGlideModule = new MyAppGlideModule();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // No module is excluded; the returned set is empty and cannot be modified.
        return Collections.emptySet();
    }

    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        // A new factory on each call; it holds no state, so any instance serves.
        return new GeneratedRequestManagerFactory();
    }
}
