/*
 * A vertically centered container that inflates the loading layout into itself and is shown or
 * hidden by toggling its visibility.
 */
package com.ralreza.prototype.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralreza.youqukx.R;

/**
 * Full-page progress indicator.
 */
public class LoadingLayout extends LinearLayout {

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The inflated layout is attached to this view at construction, so each instance carries
        // its own indicator.
        LayoutInflater.from(context).inflate(R.layout.layout_loading, this);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
