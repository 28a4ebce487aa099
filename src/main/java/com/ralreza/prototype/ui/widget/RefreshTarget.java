package com.ralreza.prototype.ui.widget;

import android.graphics.drawable.Animatable;

/**
 * A page that refreshes its content on request; the animatable runs while it refreshes.
 */
public interface RefreshTarget {

    void startRefresh(Animatable animatable);
}
