package com.ralreza.library.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads remote images into image views through Picasso; the name of one of the app's drawables
 * shows that drawable.
 */
public class ImageLoader {

    public static void load(ImageView view, String url) {
        Context context = view.getContext();
        int drawable = TextUtils.isEmpty(url) ? 0 : context.getResources().getIdentifier(url, "drawable", context.getPackageName());
        if (drawable != 0) {
            view.setImageResource(drawable);
            return;
        }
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
