/*
 * An AppCompatImageView subclass with no added behaviour; one constructor serves creation in code,
 * the other inflation from layout XML.
 */
package com.ralreza.library.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class HLImageView extends AppCompatImageView {

    public HLImageView(Context context) {
        super(context);
    }

    public HLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
