/*
 * Extends the hybrid web view client for article pages with timing rules. onPageStarted records
 * the start time on this client, and onPageFinished records the finish time on the fragment.
 * setTouchDown marks a user touch, and doUpdateVisitedHistory turns it into one onStartLoading
 * call if the history changes within two seconds. Once the superclass declines a URL,
 * shouldOverrideUrlLoading finishes the activity on a redirect within a second of page start.
 * Otherwise it sends http URLs that contain a configured host to the router.
 */
package com.ralreza.prototype.ui.hybrid;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ralreza.prototype.data.proto.GlobalProto;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailWebViewClient extends HybridWebViewClientX {

    private ArticleDetailFragmentX fragmentX;

    private long mTouchDownMillis;

    private boolean mTouchDownAction;

    private List<String> hookUrlList;

    /**
     * Zero until the first onPageStarted, which makes the one-second redirect check fail, since
     * the current time minus 0 is far above 1000.
     */
    private long startMillis;

    ArticleDetailWebViewClient(ArticleDetailFragmentX fragmentX) {
        super(fragmentX);
        this.fragmentX = fragmentX;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        startMillis = System.currentTimeMillis();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        fragmentX.pageFinishTime = System.currentTimeMillis();
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // A match consumes the flag, so one touch yields at most one onStartLoading. For a touch
        // at t, an update at t+1500 fires; one at t+2500 does not, and the flag stays set until
        // the next setTouchDown.
        if (mTouchDownAction && (System.currentTimeMillis() - mTouchDownMillis) < 2000) {
            mTouchDownAction = false;
            fragmentX.onStartLoading(url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Anything the superclass handles is returned as handled before any rule here applies.
        boolean result = super.shouldOverrideUrlLoading(view, url);
        if (result) {
            return true;
        }
        try {
            // A redirect right after the page started loading closes the page
            if ((System.currentTimeMillis() - startMillis) < 1000) {
                // For a page started at t, a call at t+800 finishes the hosting activity and
                // reports the URL as handled. A call at t+1200 falls through to the host check.
                fragmentX.getMainActivity().finish();
                result = true;
            }

            if (!result && !TextUtils.isEmpty(url) && url.startsWith("http")) {
                // The list is built once, on the first http or https URL that reaches this point,
                // and reused for the client's lifetime. Hosts from the app config win; the two
                // fixed hosts are used only when the config is null or lists none.
                if (null == hookUrlList) {
                    hookUrlList = new ArrayList<>();
                    GlobalProto.AppConfig config = mCache.getAppConfig();
                    if (null != config && config.getHookUrlsCount() > 0) {
                        List<String> urlList = config.getHookUrlsList();
                        hookUrlList.addAll(urlList);
                    } else {
                        hookUrlList.add("cpro.baidu.com");
                        hookUrlList.add("service.epro.sogou.com");
                    }
                }

                // URLs matching a hooked host are opened through the router
                for (String host : hookUrlList) {
                    // Matching is a plain substring test, so a host anywhere in the URL, including
                    // its path or query, counts. Empty entries are skipped because every URL
                    // contains the empty string.
                    if (!TextUtils.isEmpty(host) && url.contains(host)) {
                        fragmentX.mHLRouter.openUrl(view.getContext(), url);
                        return true;
                    }
                }
            }
        } catch (Exception e) {}
        // An exception inside the try skips the remaining steps and returns result as it stood. So
        // if finish() throws, the method still returns false.
        return result;
    }

    /**
     * Records the time and sets the flag, which re-opens the two-second window checked in
     * doUpdateVisitedHistory.
     */
    void setTouchDown() {
        mTouchDownMillis = System.currentTimeMillis();
        mTouchDownAction = true;
    }
}
