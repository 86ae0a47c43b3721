/*
 * A WebView whose every constructor passes its context through wrapContext before reaching the
 * superclass. Below Android 6 (API 23), that context is replaced by one derived from it with
 * createConfigurationContext; on newer releases it is passed through unchanged.
 */
package com.brasatec.screencap.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebView extends WebView {
    public MyWebView(Context context) {
        super(wrapContext(context));
    }

    public static Context wrapContext(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//Android 6 以下
            Configuration configuration = new Configuration();
            // The Configuration is freshly constructed and has no fields set, and the result is a
            // separate Context object from the one passed in.
            return context.createConfigurationContext(configuration);
        } else {
            return context;
        }
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapContext(context), attrs, defStyleAttr);
    }

    /**
     * View's four-argument constructor only exists from API 21, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr,
                     int defStyleRes) {
        super(wrapContext(context), attrs, defStyleAttr, defStyleRes);
    }
}
