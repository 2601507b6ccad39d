package com.tencent.smtt.sdk;

import android.content.Context;

/** Stand-in for Tencent X5's WebView (com.tencent.smtt.sdk.WebView): the platform android.webkit.WebView. */
public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }
}
