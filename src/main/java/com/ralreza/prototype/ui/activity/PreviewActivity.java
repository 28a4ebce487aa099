/*
 * Shows the given image strings one per pager page, loading each into a new ImageView through
 * ImageLoader when the pager asks for that page. start packs the list and the interval into the
 * intent. onCreate reads them back and makes the pager the whole content. When the interval is
 * positive, onCreate also posts mTurn, which advances one page and re-posts itself every interval
 * until onDestroy removes it.
 */
package com.ralreza.prototype.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralreza.library.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows images one per page; with an interval (ms) above 0 it turns to the next page by itself.
 */
public class PreviewActivity extends Activity {
    private static final String EXTRA_ASSETS = "assets";
    private static final String EXTRA_INTERVAL = "interval";

    private ViewPager mPager;
    private int mInterval;

    public static void start(Context context, List<String> assets, int interval) {
        // Copied into an ArrayList because the string-list intent extra takes that type.
        Intent intent = new Intent(context, PreviewActivity.class)
                .putStringArrayListExtra(EXTRA_ASSETS, new ArrayList<>(assets))
                .putExtra(EXTRA_INTERVAL, interval);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            int count = mPager.getAdapter().getCount();
            // With no images there is nothing to turn to, but the runnable still re-posts below.
            if (count > 0) {
                // Wraps to the first page: with 3 images, page 2 goes to (2 + 1) % 3 = 0.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count);
            }
            // Re-posted after every turn, so the loop runs until onDestroy removes it.
            mPager.postDelayed(this, mInterval);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> assets = getIntent().getStringArrayListExtra(EXTRA_ASSETS);
        // A missing extra gives 0, which leaves auto-turning off.
        mInterval = getIntent().getIntExtra(EXTRA_INTERVAL, 0);
        mPager = new ViewPager(this);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return assets == null ? 0 : assets.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its own ImageView, as returned by instantiateItem.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                container.addView(image);
                ImageLoader.loadImage(image, assets.get(position));
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(mPager);
        if (mInterval > 0) {
            mPager.postDelayed(mTurn, mInterval);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending turn so the runnable stops with the activity.
        mPager.removeCallbacks(mTurn);
        super.onDestroy();
    }
}
