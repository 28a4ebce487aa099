/*
 * Stops and clears the host fragment's refresh animation once the web view reports full progress;
 * the fragment holds that animation in a field this client reads and writes directly.
 */
package com.ralreza.prototype.ui.hybrid;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Stops the page's pull-to-refresh animation once the reloaded page is complete.
 */
public class HybridChromeClient extends WebChromeClient {
    private final HybridFragmentX mFragment;

    public HybridChromeClient(HybridFragmentX fragment) {
        mFragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        if (progress == 100 && mFragment.mRefreshAnim != null) {
            mFragment.mRefreshAnim.stop();
            // Clearing the field makes later reports of 100 skip the stop call.
            mFragment.mRefreshAnim = null;
        }
    }
}
