/*
 * Starts the article's HLVideoView, or shows its no-wifi tip instead when tipNoWifi is set and the
 * active network is not wifi. The flag is fixed at construction, so whoever builds the handler
 * decides whether the tip applies. The page's data is ignored, and the callback is never answered
 * on any path.
 */
package com.ralreza.prototype.ui.hybrid.handler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralreza.jsbridge.bridge.BridgeHandler;
import com.ralreza.jsbridge.bridge.CallBackFunction;
import com.ralreza.prototype.data.proto.ArticleProtos.Article;
import com.ralreza.prototype.ui.widget.HLVideoView;

/**
 * playVideo: plays the article's video. Off wifi, the first play of the day asks first.
 */
public class PlayerVideoHandler implements BridgeHandler {
    private final HLVideoView videoView;
    private final Article article;
    private final boolean tipNoWifi;

    public PlayerVideoHandler(HLVideoView videoView, Article article, boolean tipNoWifi) {
        this.videoView = videoView;
        this.article = article;
        this.tipNoWifi = tipNoWifi;
    }

    @Override
    public void onHandler(String data, CallBackFunction function) {
        // An article without a video URL has nothing to play.
        if (article.getVideoUrl().isEmpty()) {
            return;
        }
        if (tipNoWifi && !isWifi(videoView.getContext())) {
            videoView.showNoWifiTip();
        } else {
            videoView.start();
        }
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network counts as not wifi, so with the flag set an offline device gets the
        // tip.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
