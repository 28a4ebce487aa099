package com.ralreza.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView that can draw a badge dot at its top-right corner (see {@link #getHelper()}).
 */
public class HLTextView extends AppCompatTextView {

    private final BadgeHelper helper = new BadgeHelper();

    public HLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgeHelper getHelper() {
        return helper;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        helper.draw(canvas);
    }

    /**
     * The badge: a filled dot of radius {@code size} px, its centre at the top-right corner moved
     * by {@code offset} radii (x to the right, y downwards). Settings take effect on {@link #apply()}.
     */
    public final class BadgeHelper {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean enabled;
        private int size;
        private float offsetX;
        private float offsetY;

        public BadgeHelper setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public BadgeHelper setColor(int color) {
            paint.setColor(color);
            return this;
        }

        public BadgeHelper setSize(int size) {
            this.size = size;
            return this;
        }

        public BadgeHelper setOffset(float x, float y) {
            offsetX = x;
            offsetY = y;
            return this;
        }

        public void apply() {
            invalidate();
        }

        private void draw(Canvas canvas) {
            if (!enabled || size <= 0) {
                return;
            }
            float cx = getWidth() - size + offsetX * size;
            float cy = size + offsetY * size;
            canvas.drawCircle(cx, cy, size, paint);
        }
    }
}
