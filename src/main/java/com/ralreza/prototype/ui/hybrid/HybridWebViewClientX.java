package com.ralreza.prototype.ui.hybrid;

import android.text.TextUtils;

import com.ralreza.jsbridge.HLBridgeWebView;
import com.ralreza.jsbridge.bridge.BridgeWebViewClient;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.HLRouter;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * The hybrid pages' web client: adds the injected script to each loaded page, opens links of
 * other schemes through the router and, on the main screen's pages, opens followed links in a
 * new web layer.
 */
public class HybridWebViewClientX extends BridgeWebViewClient {
    protected CacheManager mCache;
    private HLRouter mRouter;
    private boolean mIsMain;
    private String mInjection;

    public HybridWebViewClientX(HybridFragmentX fragment, boolean isMain) {
        mCache = fragment.mHLCache;
        mRouter = fragment.mHLRouter;
        mIsMain = isMain;
    }

    HybridWebViewClientX(HybridFragmentX fragment) {
        this(fragment, false);
    }

    public HybridWebViewClientX(HLBridgeWebView bridgeView, CacheManager cache, HLRouter router) {
        mCache = cache;
        mRouter = router;
    }

    // The URL of a script added to every page this client loads.
    public void setInjection(String js) {
        mInjection = js;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!TextUtils.isEmpty(mInjection)) {
            view.evaluateJavascript("(function(){var s=document.createElement('script');s.src="
                    + JSONObject.quote(mInjection) + ";document.body.appendChild(s);})();", null);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mRouter == null || TextUtils.isEmpty(url)) {
            return false;
        }
        if (!url.startsWith("http")) {
            mRouter.open(view.getContext(), url);
            return true;
        }
        if (mIsMain) {
            mRouter.openUrl(view.getContext(), url);
            return true;
        }
        return false;
    }

    public void onDestroy() {
        mRouter = null;
    }
}
