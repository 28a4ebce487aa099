package com.ralreza.jsbridge.bridge;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Tells the bridge when a page starts and finishes loading, so that it (re)installs its script
 * and sends the messages that waited for it.
 */
public class BridgeWebViewClient extends WebViewClient {

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (view instanceof BridgeWebViewX5) {
            ((BridgeWebViewX5) view).onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (view instanceof BridgeWebViewX5) {
            ((BridgeWebViewX5) view).onPageFinished();
        }
    }
}
