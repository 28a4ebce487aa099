/*
 * Plays one video URL with the platform MediaPlayer onto a TextureView surface and switches the
 * page between portrait and full screen. start creates the player lazily and reuses it on later
 * calls; because the surface may arrive before or after the player, both start and the surface
 * callback attach it. pause records whether the video was playing for shouldResume, and release
 * frees the player so the next start builds a new one. onBackPressed, onConfigurationChanged and
 * onPortrait together move between landscape with the web page hidden and portrait with it shown.
 */
package com.ralreza.prototype.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.ralreza.jsbridge.HLBridgeWebView;
import com.ralreza.youqukx.R;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The video of a video article, played on a TextureView. Playback errors go to an ijkplayer
 * error listener, with a null player since playback runs on the platform MediaPlayer. In
 * landscape the video takes the screen and the article page below it is hidden.
 */
public class HLVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private MediaPlayer player;
    private Surface surface;
    private String videoUrl;
    private HLBridgeWebView bridgeView;
    private IMediaPlayer.OnErrorListener errorListener;
    /* playing when paused, so resumed on return */
    private boolean resume;

    public HLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The TextureView exists only after inflation, so the surface listener is registered here;
        // R.id.video_surface must be among the inflated children.
        super.onFinishInflate();
        ((TextureView) findViewById(R.id.video_surface)).setSurfaceTextureListener(this);
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setBridgeView(HLBridgeWebView bridgeView) {
        this.bridgeView = bridgeView;
    }

    public void setVideoUrl(String url) {
        videoUrl = url;
    }

    /**
     * Shows the mobile-network notice with its continue button instead of playing.
     */
    public void showNoWifiTip() {
        findViewById(R.id.video_no_wifi).setVisibility(VISIBLE);
    }

    public void start() {
        // Clears both overlays, so a first start and a replay after completion go through the same
        // path.
        findViewById(R.id.video_no_wifi).setVisibility(GONE);
        findViewById(R.id.video_end).setVisibility(GONE);
        // An explicit start clears the pending resume flag.
        resume = false;
        // An existing player is only resumed, not re-prepared, so a new videoUrl takes effect only
        // after release.
        if (player != null) {
            player.start();
            return;
        }
        player = new MediaPlayer();
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Errors go to the ijkplayer listener with a null player; with no listener false
                // is returned, which the platform treats as unhandled and follows with
                // onCompletion.
                return errorListener != null && errorListener.onError(null, what, extra);
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback begins as soon as asynchronous preparation finishes.
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                findViewById(R.id.video_end).setVisibility(VISIBLE);
            }
        });
        // If the texture is not ready yet, onSurfaceTextureAvailable attaches the surface later.
        if (surface != null) {
            player.setSurface(surface);
        }
        try {
            player.setDataSource(videoUrl);
            // prepareAsync returns at once; the prepared listener above starts playback.
            player.prepareAsync();
        } catch (IOException e) {
            if (errorListener != null) {
                // A data source failure is reported as MEDIA_ERROR_UNKNOWN with extra 0.
                errorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void pause() {
        // Read before pausing, since isPlaying turns false afterwards; pausing a video that is
        // already paused sets resume to false.
        resume = isPlaying();
        if (player != null) {
            player.pause();
        }
    }

    public boolean shouldResume() {
        return resume;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void release() {
        if (player != null) {
            // Clearing the field makes the next start build and prepare a fresh player.
            player.release();
            player = null;
        }
    }

    /**
     * Back from full screen goes to portrait first.
     */
    public boolean onBackPressed() {
        // Back is consumed only in landscape with an Activity context, returning true so the
        // caller stops; otherwise false lets normal back handling run.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }

    /**
     * Back in portrait the article page shows again.
     */
    public void onPortrait() {
        if (bridgeView != null) {
            bridgeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape hides the page here; showing it again is left to onPortrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && bridgeView != null) {
            bridgeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Each new texture gets a new Surface that replaces the stored one and is attached to a
        // player that already exists.
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        surface = null;
        // Returning true lets the TextureView release the texture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
