/*
 * Shows or removes the notice by visibility; hide uses GONE, so the hidden notice takes no space
 * in the layout, and show makes it visible again.
 */
package com.ralreza.prototype.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Full-page "no network" notice (layout_network_error); a click on it retries.
 */
public class NetworkErrorLayout extends LinearLayout {

    public NetworkErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
