/*
 * A GridLayout subclass with no added behaviour, built through the two-argument layout-inflation
 * constructor.
 */
package com.ralreza.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

public class HLGridLayout extends GridLayout {

    public HLGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
