package com.ralreza.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Image requests: fetches a bitmap through Picasso and hands it to a callback on the main thread.
 */
public class NetModel {
    private final Context mContext;
    // Picasso keeps only weak references to its targets.
    private final Set<Target> mTargets = new HashSet<>();

    public NetModel(Context context) {
        mContext = context.getApplicationContext();
    }

    public interface ImageCallback {
        void onImageLoaded(Bitmap bitmap, Exception e);
    }

    public interface BitmapCallback {
        void onLoaded(Bitmap bitmap, Exception e);
    }

    public void loadImage(String url, final ImageCallback callback) {
        loadBitmap(url, new BitmapCallback() {
            @Override
            public void onLoaded(Bitmap bitmap, Exception e) {
                callback.onImageLoaded(bitmap, e);
            }
        });
    }

    public void loadBitmap(final String url, final BitmapCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onLoaded(null, new IOException("no image url"));
            return;
        }
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                mTargets.remove(this);
                callback.onLoaded(bitmap, null);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                mTargets.remove(this);
                callback.onLoaded(null, new IOException("cannot load image " + url));
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        mTargets.add(target);
        Picasso.with(mContext).load(url).into(target);
    }
}
