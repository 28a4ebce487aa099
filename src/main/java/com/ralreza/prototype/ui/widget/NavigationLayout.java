/*
 * Builds one tab per channel in a horizontal strip and keeps the selected tab in step with a
 * ViewPager. init must run before setChannels, since it creates the strip that setChannels fills,
 * and setItemLayout must be set for the tabs to inflate. Tab clicks move the pager and notify the
 * listener when the channel has a tag, while page changes recolor the tabs and scroll the selected
 * one toward the center.
 */
package com.ralreza.prototype.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreza.prototype.data.proto.ArticleProtos.Cate;
import com.ralreza.youqukx.R;

import java.util.List;

/**
 * Scrollable channel tabs bound to a ViewPager. Each tab is inflated from the item layout, whose
 * R.id.title shows the channel's subtitle (when set) or title.
 */
public class NavigationLayout extends HorizontalScrollView {

    public interface ItemClickListener {
        void onItemClick(View view, Cate.ChannelTag channelTag, int position);
    }

    private int itemLayout;
    private LinearLayout strip;
    private ViewPager viewPager;
    /**
     * Only chooses the unselected text color: video channels use their own color.
     */
    private Cate.Source channelType = Cate.Source.normal;
    private ItemClickListener itemClickListener;
    /**
     * Kept so a tab click can look up its channel by position.
     */
    private List<Cate> channels;

    public NavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemLayout(int layoutRes) {
        itemLayout = layoutRes;
    }

    public void init() {
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(getContext());
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setupWithViewPager(ViewPager viewPager) {
        // Selection follows every page change, whether it comes from swiping or from a tab click.
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
            }
        });
    }

    public void setChannelType(Cate.Source channelType) {
        this.channelType = channelType;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setChannels(List<Cate> channels) {
        this.channels = channels;
        strip.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0, size = channels.size(); i < size; i++) {
            Cate channel = channels.get(i);
            // Inflated with the strip as parent for its layout params but not attached, since
            // addView below attaches it.
            View item = inflater.inflate(itemLayout, strip, false);
            TextView title = item.findViewById(R.id.title);
            title.setText(TextUtils.isEmpty(channel.getSubtitle()) ? channel.getTitle() : channel.getSubtitle());
            // Copied into a final local so each click handler keeps its own index.
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(v, position);
                }
            });
            strip.addView(item);
        }
        // Without a pager the first tab starts selected.
        updateSelection(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    private void onTabClick(View item, int position) {
        if (viewPager != null) {
            // Smooth page switch; the pager's page-change listener then updates the selection.
            viewPager.setCurrentItem(position, true);
        }
        Cate channel = channels.get(position);
        // A channel without a tag still moves the pager but does not notify the listener.
        if (itemClickListener != null && channel.hasTag()) {
            itemClickListener.onItemClick(item, channel.getTag(), position);
        }
    }

    private void updateSelection(int position) {
        // Colors are looked up on each call, so a later setChannelType takes effect at the next
        // update.
        int normal = ContextCompat.getColor(getContext(), channelType == Cate.Source.video ? R.color.tabTextVideo : R.color.tabText);
        int selected = ContextCompat.getColor(getContext(), R.color.tabTextSelected);
        for (int i = 0, count = strip.getChildCount(); i < count; i++) {
            View item = strip.getChildAt(i);
            item.setSelected(i == position);
            ((TextView) item.findViewById(R.id.title)).setTextColor(i == position ? selected : normal);
        }
        // Guards against an empty strip or a pager position past the last tab, for example
        // position 0 with no channels.
        if (position < strip.getChildCount()) {
            View item = strip.getChildAt(position);
            // Centers the tab in the view: a tab at left 500 with width 100 in a 400-wide view
            // scrolls to 500 - 150 = 350; negative targets are clamped to the start.
            smoothScrollTo(item.getLeft() - (getWidth() - item.getWidth()) / 2, 0);
        }
    }
}
