package com.ralreza.library.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads remote images into image views through Picasso.
 */
public class ImageLoader {

    public static void load(ImageView view, String url) {
        Picasso.with(view.getContext()).load(TextUtils.isEmpty(url) ? null : url).into(view);
    }

    public static void loadIcon(ImageView view, String url) {
        load(view, url);
    }

    public static void loadAvatar(ImageView view, String url) {
        load(view, url);
    }

    public static void loadImage(ImageView view, String url) {
        load(view, url);
    }
}
