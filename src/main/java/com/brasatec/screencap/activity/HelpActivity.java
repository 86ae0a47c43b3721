/*
 * Shows a web page inside the app under a title; both arrive as the "url" and "title" extras and
 * are kept in the saved state, so a recreated activity reloads the same page. Followed links open
 * in the same WebView. setLoading(true) is called before loading and setLoading(false) when a page
 * finishes.
 */
package com.brasatec.screencap.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brasatec.screencap.R;
import com.brasatec.screencap.widget.MyWebView;

public class HelpActivity extends BaseActivity {
    public String title;
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // 返回
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            url = extras.getString("url");
            title = extras.getString("title");
        } else {
            url = savedInstanceState.getString("url");
            title = savedInstanceState.getString("title");
        }

        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText(title);

        MyWebView webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Caching is off, so each visit fetches the page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setLoading(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps followed links inside this
                // WebView instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
        setLoading(true);
        webView.loadUrl(url);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored so onCreate can restore them when savedInstanceState is not null.
        outState.putString("url", url);
        outState.putString("title", title);

        super.onSaveInstanceState(outState);
    }
}
