// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which no package registry serves:
// pulling the content down (when it is scrolled to its top) opens a header band; released past the
// header it refreshes until finishRefresh(). setEnableLoadMore(boolean) enables load-more, which this
// stand-in does not have; setOnMultiPurposeListener(listener) follows the header's moves.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;

    private final RefreshHeader header;
    private final int headerHeight;
    private final int extendHeight;
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private OnMultiPurposeListener multiPurposeListener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private int offset;
    private ValueAnimator settling;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        extendHeight = (int) (90 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new RefreshHeader(context);
        header.setVisibility(INVISIBLE);
        // Added first, so the content (the child inflated after it) is drawn over it.
        addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, headerHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
    }

    public void setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
        settle(0);
    }

    private View content() {
        View child = getChildAt(getChildCount() - 1);
        return child == header ? null : child;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (!isEnabled() || refreshing || content == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getY() - downY > touchSlop && !content.canScrollVertically(-1)) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: follow it from here.
                return isEnabled() && !refreshing && content() != null;
            case MotionEvent.ACTION_MOVE:
                if (dragging || ev.getY() - downY > touchSlop) {
                    dragging = true;
                    int pulled = (int) ((ev.getY() - downY) * DRAG_RATE);
                    move(Math.max(0, Math.min(pulled, headerHeight + extendHeight)), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset >= headerHeight) {
                        refreshing = true;
                        settle(headerHeight);
                        // With no refresh listener set, this stub stays refreshing until
                        // finishRefresh() is called, unlike the library's layout, which ends such
                        // a refresh by itself after a delay.
                        if (refreshListener != null) {
                            refreshListener.onRefresh(this);
                        }
                    } else {
                        settle(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void move(int newOffset, boolean isDragging) {
        offset = newOffset;
        content().setTranslationY(offset);
        header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        if (multiPurposeListener != null) {
            multiPurposeListener.onHeaderMoving(header, isDragging, offset / (float) headerHeight, offset, headerHeight, extendHeight);
        }
    }

    private void settle(int target) {
        if (settling != null) {
            settling.cancel();
        }
        if (offset == target) {
            return;
        }
        settling = ValueAnimator.ofInt(offset, target);
        settling.setDuration(250);
        settling.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                move((Integer) animation.getAnimatedValue(), false);
            }
        });
        settling.start();
    }
}
