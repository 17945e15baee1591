/*
 * WebView that installs a default WebViewClient at construction, so followed links load inside
 * this view. load passes straight to loadUrl.
 */
package com.brinolix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在本View里打开网页（链接跳转也不离开）
 */
public class CommonWebView extends WebView {

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient());
    }

    public void load(String url) {
        loadUrl(url);
    }
}
