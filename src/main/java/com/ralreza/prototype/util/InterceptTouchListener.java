package com.ralreza.prototype.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the touches on a view that sits inside a scrolling parent: the parent does not take them.
 */
public class InterceptTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP
                && event.getAction() != MotionEvent.ACTION_CANCEL);
        return false;
    }
}
