package com.ralreza.prototype.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The loading indicator shown over a page while it loads or waits for an answer.
 */
public class LoadingHUD extends FrameLayout {

    public LoadingHUD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
