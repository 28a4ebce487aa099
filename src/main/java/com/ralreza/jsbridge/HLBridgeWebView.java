package com.ralreza.jsbridge;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.ralreza.jsbridge.bridge.BridgeHandler;
import com.ralreza.jsbridge.bridge.BridgeWebViewClient;
import com.ralreza.jsbridge.bridge.BridgeWebViewX5;
import com.ralreza.jsbridge.bridge.CallBackFunction;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

/**
 * A web page with its bridge to the app: the X5 web view in a container, an optional cover view
 * shown until the page has loaded, the page config, the handlers the page may call and the
 * calls the app makes to the page.
 */
public class HLBridgeWebView extends FrameLayout {
    private final Container mContainer;
    private final BridgeWebViewX5 mWebView;
    private View mCoverView;
    private BridgeWebViewClient mWebViewClient;
    private LoadingListener mLoadingListener;

    public HLBridgeWebView(Context context) {
        this(context, null);
    }

    public HLBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new Container(context);
        mWebView = new BridgeWebViewX5(context);
        mContainer.addView(mWebView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mWebView.setLoadingListener(new LoadingListener() {
            @Override
            public void onLoadingChanged(boolean show) {
                if (!show && mCoverView != null) {
                    mCoverView.setVisibility(View.GONE);
                }
                if (mLoadingListener != null) {
                    mLoadingListener.onLoadingChanged(show);
                }
            }
        });
    }

    public BridgeWebViewX5 getWebView() {
        return mWebView;
    }

    public Container getContainer() {
        return mContainer;
    }

    // Applies the settings and the bridge; call after the clients are set.
    public void setup() {
        if (mWebViewClient == null) {
            setWebViewClient(new BridgeWebViewClient());
        }
        mWebView.setup();
    }

    public void setConfig(String config) {
        mWebView.setConfig(config);
    }

    public void setDebug(boolean debug) {
        mWebView.setDebug(debug);
    }

    public void setWebViewClient(BridgeWebViewClient client) {
        mWebViewClient = client;
        mWebView.setWebViewClient(client);
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebView.setWebChromeClient(client);
    }

    public void setBridgeDelegate(BridgeDelegate delegate) {
        mWebView.setBridgeDelegate(delegate);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setOnScrollChangedListener(BridgeWebViewX5.OnScrollChangedListener listener) {
        mWebView.setOnScrollChangedListener(listener);
    }

    // Shown over the page until it has finished loading.
    public void setCoverView(View cover) {
        if (mCoverView != null) {
            removeView(mCoverView);
        }
        mCoverView = cover;
        addView(cover, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setScrollBarVisible(boolean visible) {
        mWebView.getView().setVerticalScrollBarEnabled(visible);
        mWebView.getView().setHorizontalScrollBarEnabled(visible);
    }

    // Lets pages loaded from files reach other origins.
    public void enableCrossDomain() {
        mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        mWebView.registerHandler(name, handler);
    }

    public void callHandler(String name, String data, CallBackFunction callback) {
        mWebView.callHandler(name, data, callback);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        mWebView.evaluateJavascript(script, callback);
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void reload() {
        mWebView.reload();
    }

    public void destroy() {
        mContainer.removeView(mWebView);
        mWebView.destroy();
    }

    /**
     * Holds the web view; clips it to rounded corners when asked.
     */
    public static class Container extends FrameLayout {
        private float mCornerRadius;

        public Container(Context context) {
            super(context);
        }

        public void setCornerRadius(float radius) {
            mCornerRadius = radius;
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mCornerRadius);
                }
            });
            setClipToOutline(radius > 0);
        }
    }
}
