package com.ralreza.prototype.ui.hybrid;

import android.view.MotionEvent;
import android.view.View;

import com.ralreza.prototype.data.proto.ArticleProtos.ReadAction;

/**
 * Each finger down on the article page is kept for the next reward post and opens the web view
 * client's two-second window for a user navigation.
 */
class WebViewTouchListener implements View.OnTouchListener {
    private final ArticleDetailFragmentX fragmentX;

    WebViewTouchListener(ArticleDetailFragmentX fragmentX) {
        this.fragmentX = fragmentX;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            fragmentX.touches.add(ReadAction.Touch.newBuilder().setX(event.getX()).setY(event.getY())
                    .setTime((int) (System.currentTimeMillis() / 1000)).build());
            if (fragmentX.webViewClient != null) {
                fragmentX.webViewClient.setTouchDown();
            }
        }
        return false;
    }
}
