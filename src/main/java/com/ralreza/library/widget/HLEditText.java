/*
 * An AppCompatEditText subclass with no added behaviour, built only through the layout-inflation
 * constructor.
 */
package com.ralreza.library.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The app's text input.
 */
public class HLEditText extends AppCompatEditText {

    public HLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
