package com.ralreza.jsbridge;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * An activity showing one web page over the others. It opens the URL of its EXTRA_URL extra,
 * with the page config of EXTRA_CONFIG; subclasses register the page's handlers.
 */
public abstract class LayerActivity extends Activity {
    public static final String EXTRA_URL = "arg_url";
    public static final String EXTRA_CONFIG = "arg_config";

    protected HLBridgeWebView mBridgeView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBridgeView = new HLBridgeWebView(this);
        setContentView(mBridgeView);
        String config = getIntent().getStringExtra(EXTRA_CONFIG);
        mBridgeView.setConfig(config != null ? config : "{}");
        mBridgeView.setDebug(isDebug());
        mBridgeView.setBridgeDelegate(new BridgeDelegate() {
            @Override
            public boolean onBack() {
                onBackPressed();
                return true;
            }

            @Override
            public void onClose() {
                finish();
            }
        });
        registerHandler(mBridgeView);
        mBridgeView.setup();
        mBridgeView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        if (mBridgeView.getWebView().canGoBack()) {
            mBridgeView.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mBridgeView.destroy();
        super.onDestroy();
    }

    protected abstract void registerHandler(HLBridgeWebView bridgeWebView);

    protected boolean isDebug() {
        return false;
    }
}
