/*
 * Runs a tabbed article screen whose channel source, normal or video, comes from the fragment
 * arguments. onViewCreated wires a ViewPager to a NavigationLayout, attaches the presenter and
 * channel manager, and calls loadData. The channel manager answers through onGetCates, which
 * splits channels into video and non-video lists. Only the non-video list reaches the pager and
 * tabs, through updateChannelTabs, which also fills a location subtitle and scrolls to the
 * remembered category. Failed loads show a reload view or a network error layout that retries
 * loadData. Tab clicks load a channel tag image that fills an action area with an icon, badge and
 * tip, and EventBus events refresh that badge.
 */
package com.ralreza.prototype.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.library.util.ImageLoader;
import com.ralreza.library.util.Logger;
import com.ralreza.library.util.NetModel;
import com.ralreza.library.util.ToastUtils;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.prototype.base.ArticlePresenter;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.data.proto.ArticleProtos.Cate;
import com.ralreza.prototype.data.proto.ArticleProtos.Cate.Source;
import com.ralreza.prototype.data.proto.GlobalProto.AppConfig;
import com.ralreza.prototype.data.proto.GlobalProto.DynamicData;
import com.ralreza.prototype.data.proto.GlobalProto.LinkInfo;
import com.ralreza.prototype.data.proto.GlobalProto.LocationInfo;
import com.ralreza.prototype.data.proto.RouteProto.Route;
import com.ralreza.prototype.data.proto.UserProtos.User;
import com.ralreza.prototype.event.UserInfoMapper;
import com.ralreza.prototype.error.ApiException;
import com.ralreza.prototype.error.ErrorReporter;
import com.ralreza.prototype.ui.base.BaseFragment;
import com.ralreza.prototype.ui.component.ChannelManager;
import com.ralreza.prototype.ui.view.ArticleCateView;
import com.ralreza.prototype.ui.dialog.ArticleChannelsDialog;
import com.ralreza.prototype.ui.hybrid.HybridFragmentX;
import com.ralreza.prototype.ui.widget.LoadingLayout;
import com.ralreza.prototype.ui.widget.NavigationLayout;
import com.ralreza.prototype.ui.widget.NetworkErrorLayout;
import com.ralreza.prototype.ui.widget.RefreshTarget;
import com.ralreza.youqukx.R;

import dagger.android.support.AndroidSupportInjection;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯
 */
public class ArticleFragment extends BaseFragment implements ArticleCateView, RefreshTarget {

    /**
     * Holds the protobuf number of the Cate.Source, written only by createFragment and read back
     * in onCreate.
     */
    private static final String ARG_TYPE = "arg_type";

    /**
     * Each field below is assigned by ArticleFragment_ViewBinding and set back to null in its
     * unbind, so these views are only usable while bound.
     */
    @BindView(R.id.action_bar)
    ConstraintLayout actionBar;

    @BindView(R.id.id1)
    LinearLayout linearLayout;

    @BindView(R.id.tabs)
    NavigationLayout tabLayout;

    @BindView(R.id.pager)
    ViewPager viewPager;

    @BindView(R.id.toggle)
    View toggleView;

    /**
     * Inflated at most once, by the first timeout or API failure in onGetCates; after that the
     * inflated view is kept in reloadView.
     */
    @BindView(R.id.reload)
    ViewStub reloadStub;

    /**
     * Inflated lazily by showNetworkError on the first host or connection failure.
     */
    @BindView(R.id.network_error)
    ViewStub networkErrorStub;

    @BindView(R.id.loading_layout)
    LoadingLayout loadingView;

    /**
     * Tip for the channel tag at tab position 0; tapping it hides it through onClick.
     */
    @BindView(R.id.first_chl_tip)
    HLTextView firstChlTipView;

    /**
     * Gets its badge style in onViewCreated; a tap clears the unread flag and navigates to the
     * route stored in AppConfig.
     */
    @BindView(R.id.icon)
    HLTextView iconView;

    @Inject
    ImageLoader imageLoader;
    /**
     * Loads channel tag icons as bitmaps for the tab click handler, with the result delivered to
     * WidgetImageCallback.
     */
    @Inject
    NetModel imageRequester;

    @Inject
    ArticlePresenter articlePresenter;
    @Inject
    ChannelManager channelManager;
    @Inject
    HLRouter router;

    @Inject
    CacheManager cacheManager;
    @Inject
    ConfigManager configManager;

    private final String logTag = ArticleFragment.class.getSimpleName();

    /**
     * Decoded from the arguments in onCreate; it hides the toggle and action bar for video and is
     * passed to the channel manager, the tabs, the saved channel order and each ChannelFragment.
     */
    private Source channelType;
    /**
     * Null until onViewCreated, which is why startRefresh and onBackPressed check it first.
     */
    private ArticlePagerAdapter pagerAdapter;
    private View reloadView;
    /**
     * Category id picked in the channels dialog; selectCate looks for it again each time the tabs
     * are rebuilt.
     */
    private String selectedCate;
    private NetworkErrorLayout networkErrorLayout;

    /**
     * Both lists stay null until the first successful onGetCates, and the toggle click does
     * nothing until then; the dialog may replace them with the lists it returns.
     */
    private List<Cate> normalChannels;
    private List<Cate> videoChannels;

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so every @Inject field is set before onCreate and
        // onViewCreated use them.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments Bundle written by createFragment; a fragment built any other way has
        // no arguments and fails here.
        channelType = Source.forNumber(getArguments().getInt(ARG_TYPE));
    }

    @Override
    protected boolean canSwipeBack() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article;
    }

    /**
     * Forwards the refresh to the page currently shown when it is a RefreshTarget; it does nothing
     * before the adapter exists or before any page has become primary.
     */
    @Override
    public void startRefresh(Animatable animatable) {
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getCurrentFragment();
            if (fragment instanceof RefreshTarget) {
                ((RefreshTarget) fragment).startRefresh(animatable);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Reports the back press as handled only when the current page is a BaseFragment that
        // handles it itself; otherwise it returns false.
        Fragment fragment = pagerAdapter == null ? null : pagerAdapter.getCurrentFragment();
        return fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // One dp converted to whole pixels, for example 3 px on a screen with density 3, and used
        // as the badge size.
        int textSize1dp = getResources().getDimensionPixelSize(R.dimen.dimen1dp);
        iconView.getHelper().setEnabled(true)
                .setColor(ActivityCompat.getColor(view.getContext(), R.color.badgeColor)).setSize(textSize1dp)
                .setOffset(1.0F, -1.0F).apply();

        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        pagerAdapter = new ArticlePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setItemLayout(R.layout.layout_article_cate_item);
        tabLayout.init();
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setChannelType(channelType);
        // Each tab click starts a new image load for that tab's channel tag; the callback
        // remembers the item view and position so the bitmap is applied to the tab that was
        // tapped.
        tabLayout.setItemClickListener(new NavigationLayout.ItemClickListener() {
            @Override
            public void onItemClick(View view, Cate.ChannelTag channelTag, int position) {
                WidgetImageCallback widgetImageCallback = new WidgetImageCallback(view, channelTag, position);
                imageRequester.loadImage(channelTag.getIcon(), widgetImageCallback);
            }
        });

        // Video screens hide the channel toggle and the action bar.
        if (channelType == Source.video) {
            toggleView.setVisibility(View.GONE);
            actionBar.setVisibility(View.GONE);
        }

        // Presenter and channel manager are attached before loadData so the onGetCates
        // result has a view to reach.
        articlePresenter.attachView(this);
        channelManager.attachView(this);

        loadData();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the attach calls in onViewCreated and runs before super tears the view down.
        channelManager.detachView();
        articlePresenter.detachView(this);
        super.onDestroyView();
    }

    /**
     * One handler serves the three bound views; the binding class wraps it in a debouncing
     * listener.
     */
    @OnClick({R.id.toggle, R.id.first_chl_tip, R.id.icon})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toggle:
                AppCompatActivity activity = ((AppCompatActivity) getActivity());
                if (activity == null) {
                    return;
                }
                // The dialog needs both lists, so taps before the first successful load are
                // ignored.
                if (normalChannels == null || videoChannels == null) {
                    return;
                }
                ArticleChannelsDialog dialog = ArticleChannelsDialog.newInstance(normalChannels, videoChannels);
                // onChannelsChanged adopts the dialog's lists and saves only the normal channel
                // ids, in their new order, under the current channelType, then rebuilds the tabs;
                // onCateSelected stores the id and scrolls to it.
                dialog.setListener(new ArticleChannelsDialog.ChannelSelectListener() {
                    @Override
                    public void onChannelsChanged(List<Cate> normalChannels, List<Cate> videoChannels) {
                        ArticleFragment.this.normalChannels = normalChannels;
                        ArticleFragment.this.videoChannels = videoChannels;
                        List<String> channelIds = new ArrayList<>();
                        for (Cate channel : ArticleFragment.this.normalChannels) {
                            channelIds.add(channel.getId());
                        }
                        channelManager.saveCates(channelType, channelIds);
                        updateChannelTabs();
                    }

                    @Override
                    public void onCateSelected(String cate) {
                        selectedCate = cate;
                        selectCate();
                    }
                });
                dialog.show(getChildFragmentManager(), ArticleChannelsDialog.class.getSimpleName());
                break;
            case R.id.icon: {
                // When the cached dynamic data is marked unread, the flag is cleared in the cache
                // and through the presenter before navigating.
                DynamicData dynamicData = cacheManager.getDynamicData();
                if (dynamicData != null && dynamicData.getUnread()) {
                    // Protobuf messages are immutable, so a copy with unread set to false is built
                    // and saved.
                    DynamicData newDynamicData = dynamicData.toBuilder().setUnread(false).build();
                    cacheManager.saveDynamicData(newDynamicData);
                    articlePresenter.saveDynamicData(newDynamicData);
                }
                AppConfig appConfig = cacheManager.getAppConfig();
                try {
                    // The config's route bytes are parsed as a LinkInfo; the catch covers bytes
                    // that do not parse and a null config from the cache, and in both cases
                    // nothing is navigated.
                    LinkInfo linkInfo = LinkInfo.parseFrom(appConfig.getRouteBytes());
                    router.navigate(getMainActivity(), linkInfo.getRoute());
                } catch (InvalidProtocolBufferException | NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.first_chl_tip:
                firstChlTipView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void showNetworkError() {
        if (networkErrorLayout == null) {
            // A ViewStub can be inflated only once, so the inflated layout is kept and later
            // failures just show it again.
            networkErrorLayout = ((NetworkErrorLayout) networkErrorStub.inflate());
            networkErrorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((NetworkErrorLayout) v).hide();
                    loadData();
                }
            });
        }
        networkErrorLayout.show();
    }

    /**
     * Called by onViewCreated and by both retry views; the answer arrives later in onGetCates.
     */
    public void loadData() {
        loadingView.show();
        channelManager.getCates(channelType);
    }

    @Override
    public void onGetCates(List<Cate> channels, Exception e) {
        // A null context means the fragment has been detached, so the late result is dropped.
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (e != null) {
            // Timeouts and API errors show a toast and a reload view, unknown-host and connect
            // errors show the network error layout, and any other error is only reported, with no
            // retry view.
            if (e instanceof SocketTimeoutException || e instanceof ApiException) {
                ToastUtils.show(context, e.getLocalizedMessage());
                loadingView.hide();
                // The first failure inflates the stub and sets a click that hides it and reloads;
                // later failures make the same view visible again.
                if (reloadView == null) {
                    reloadView = reloadStub.inflate();
                    reloadView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            loadData();
                        }
                    });
                } else {
                    reloadView.setVisibility(View.VISIBLE);
                }
            } else if (e instanceof UnknownHostException) {
                showNetworkError();
            } else if (e instanceof ConnectException) {
                showNetworkError();
            } else {
                ErrorReporter.report(context, e, logTag);
            }
        } else {
            // The lists are reused and cleared so each load replaces the old contents; channels
            // are split by getIsVideo and keep the order they arrived in.
            if (videoChannels == null) {
                videoChannels = new ArrayList<>();
            } else {
                videoChannels.clear();
            }
            if (normalChannels == null) {
                normalChannels = new ArrayList<>();
            } else {
                normalChannels.clear();
            }
            for (Cate channel : channels) {
                if (channel.getIsVideo()) {
                    videoChannels.add(channel);
                } else {
                    normalChannels.add(channel);
                }
            }

            // Only normalChannels becomes tabs; videoChannels is kept just for the dialog.
            updateChannelTabs();
        }
        // Hides the loading view after success and after every error branch.
        loadingView.hide();
    }

    /**
     * Requires normalChannels to be non-null; both callers run only after a load or dialog has
     * filled it.
     */
    private void updateChannelTabs() {
        if (getContext() == null) {
            return;
        }
        // 更新城市
        for (int i = 0, size = normalChannels.size(); i < size; i++) {
            // A channel with id "loc" is rebuilt with the saved location name as its subtitle and
            // put back at the same index, so the list size and loop bounds do not change; for ids
            // [a, loc, b] and location X, index 1 becomes loc with subtitle X.
            Cate channel = normalChannels.get(i);
            if ("loc".equals(channel.getId())) {
                LocationInfo location = configManager.getLocation();
                if (location != null) {
                    Cate newChannel = channel.toBuilder().setSubtitle(location.getName()).build();
                    normalChannels.remove(i);
                    normalChannels.add(i, newChannel);
                }
            }
        }

        // Adapter and tabs get the same list instance; the adapter's POSITION_NONE makes every
        // page be recreated.
        pagerAdapter.setChannels(normalChannels);
        tabLayout.setChannels(normalChannels);
        // Runs after the pages are set so the index it scrolls to exists.
        selectCate();
    }

    /**
     * Stays null until a badge-flagged channel tag image loads; the most recent such load replaces
     * it.
     */
    @Nullable
    private HLTextView badgeView;

    /**
     * Shows the AppConfig badge count, minus the dynamic data count when dynamic data and a cached
     * user both exist; a count of 10 with 3 seen shows 7, and without a user it shows 10. A null
     * config or missing badge view changes nothing.
     */
    private void updateBadge(AppConfig appConfig, DynamicData dynamicData) {
        if (appConfig != null && badgeView != null) {
            User user = cacheManager.getUser();
            if (dynamicData != null && user != null) {
                badgeView.setText(String.valueOf(appConfig.getBadgeCount() - dynamicData.getCount()));
            } else {
                badgeView.setText(String.valueOf(appConfig.getBadgeCount()));
            }
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Smoothly scrolls to the first normal channel whose id equals selectedCate; for selectedCate
     * b in [a, b, c] it selects item 1. An empty or unmatched id, or a destroyed view, leaves the
     * pager unchanged.
     */
    private void selectCate() {
        if (isDestroyView() || tabLayout == null) {
            return;
        }

        if (!TextUtils.isEmpty(selectedCate)) {
            for (int i = 0, size = normalChannels.size(); i < size; i++) {
                Cate channel = normalChannels.get(i);
                if (channel.getId().equals(selectedCate)) {
                    viewPager.setCurrentItem(i, true);
                    return;
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so the badge can be updated directly with the new data and the
     * cached config.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicDataUpdate(DynamicData dynamicData) {
        updateBadge(cacheManager.getAppConfig(), dynamicData);
    }

    /**
     * For event type 5 the badge is recomputed without dynamic data, which shows the full
     * AppConfig count; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserInfoMapper event) {
        switch (event.getType()) {
            case 5:
                updateBadge(cacheManager.getAppConfig(), null);
                break;
            default:
                break;
        }
    }

    public static ArticleFragment newInstance(Route route) {
        return createFragment(route, Source.normal);
    }

    public static ArticleFragment newVideoInstance(Route route) {
        return createFragment(route, Source.video);
    }

    /**
     * The route is stored as protobuf bytes only when it is non-null; the source is stored as its
     * protobuf number and decoded again in onCreate.
     */
    private static ArticleFragment createFragment(Route route, Source channelType) {
        Bundle arguments = new Bundle();
        if (route != null) {
            arguments.putSerializable("arg_route", route.toByteArray());
        }
        arguments.putInt(ARG_TYPE, channelType.getNumber());
        ArticleFragment fragment = new ArticleFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Carries the tapped tab's item view, channel tag and position across the asynchronous image
     * load.
     */
    private final class WidgetImageCallback implements NetModel.ImageCallback {

        private final View itemView;
        private final Cate.ChannelTag channel;
        private final int channelIndex;

        private WidgetImageCallback(View itemView, Cate.ChannelTag channel, int channelIndex) {
            this.itemView = itemView;
            this.channel = channel;
            this.channelIndex = channelIndex;
        }

        @Override
        public void onImageLoaded(Bitmap bitmap, Exception e) {
            // The image may arrive after the view is gone, and a null bitmap means the load
            // failed; either way nothing is shown.
            if (isDestroyView()) {
                return;
            }
            if (itemView == null) {
                return;
            }
            if (bitmap == null) {
                return;
            }
            Logger.debug(logTag, "onLoadMore widget image success");

            // Reveals the action area inside the tab item and puts the loaded bitmap on its icon.
            ViewGroup actLayout = itemView.findViewById(R.id.act_layout);
            actLayout.setVisibility(View.VISIBLE);
            AppCompatImageView icon = actLayout.findViewById(android.R.id.icon);
            icon.setImageBitmap(bitmap);

            // 文字提醒
            String title = channel.getName();
            // Only tags flagged with a badge take over badgeView and fill it from the cached
            // config and dynamic data.
            if (channel.getBadge()) {
                badgeView = actLayout.findViewById(R.id.num);
                AppConfig appConfig = cacheManager.getAppConfig();
                DynamicData dynamicData = cacheManager.getDynamicData();
                updateBadge(appConfig, dynamicData);
            }

            // 设置链接
            icon.setTag(R.id.first_chl_tip, channelIndex);
            // The keyed tag keeps the tab position and the plain tag keeps the ChannelTag;
            // ChannelClickListener reads both back from the clicked icon.
            icon.setTag(channel);
            icon.setOnClickListener(new ChannelClickListener());

            // With a title, position 0 uses the fixed tip view and any other position gets a
            // floating tip below the icon.
            if (!TextUtils.isEmpty(title) && firstChlTipView != null) {
                if (((int) icon.getTag(R.id.first_chl_tip)) == 0) {
                    firstChlTipView.setText(title);
                    addCancelableTip(firstChlTipView);
                } else {
                    showTip(icon, title, Gravity.BOTTOM, true);
                }
            }
        }
    }

    /**
     * A tag without a title navigates straight to its route; a tag with a title shows its tip
     * again instead of navigating.
     */
    private class ChannelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Cate.ChannelTag channel = ((Cate.ChannelTag) v.getTag());
            if (channel == null) {
                return;
            }
            String title = channel.getName();
            if (TextUtils.isEmpty(title)) {
                router.navigate(getActivity(), channel.getRoute());
            } else {
                if (((int) v.getTag(R.id.first_chl_tip)) == 0) {
                    firstChlTipView.setText(title);
                    firstChlTipView.setVisibility(View.VISIBLE);
                    int[] loc = new int[2];
                    v.getLocationOnScreen(loc);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) firstChlTipView.getLayoutParams();
                    // Centres the tip under the icon: left margin = icon screen x + half its width
                    // − a fixed offset; an icon at x 600 px, 80 px wide, with a 30 px offset gives
                    // 600 + 40 − 30 = 610, and the right margin mirrors it.
                    params.leftMargin = loc[0] + (v.getWidth() / 2) - getResources().getDimensionPixelSize(R.dimen.fragment_article_first_chl_tip_margin_left_fit);
                    params.rightMargin = params.leftMargin;
                    // Start and end margins exist from API 17, so they are set there as well and
                    // match the left margin in either layout direction.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        params.setMarginStart(params.leftMargin);
                        params.setMarginEnd(params.leftMargin);
                    }
                    firstChlTipView.setLayoutParams(params);
                    addCancelableTip(firstChlTipView);
                } else {
                    showTip(v, title, Gravity.BOTTOM, true);
                }
            }
        }
    }

    /**
     * Pages come from the normal channel list it is given and are rebuilt each time that list
     * changes.
     */
    private class ArticlePagerAdapter extends FragmentStatePagerAdapter {

        private List<Cate> channels;
        private Fragment currentFragment;

        private ArticlePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Keeps the given list itself rather than a copy, then asks the pager to rebuild its
         * pages.
         */
        public void setChannels(List<Cate> channels) {
            this.channels = channels;
            notifyDataSetChanged();
        }

        private Fragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public Fragment getItem(int position) {
            // A channel with script becomes a HybridFragmentX whose JSON holds the category id
            // and, when present, the app-level script, for example {"cate":"a","js":"x"};
            // otherwise a ChannelFragment is made for the channel and source.
            Cate channel = channels.get(position);
            String js = channel.getJs();
            if (!TextUtils.isEmpty(js)) {
                JSONObject object = new JSONObject();
                try {
                    object.put("cate", channel.getId());
                    AppConfig appConfig = cacheManager.getAppConfig();
                    if (appConfig != null) {
                        String appJs = appConfig.getJs();
                        if (!TextUtils.isEmpty(appJs)) {
                            object.put("js", appJs);
                        }
                    }
                } catch (JSONException ignored) {
                }
                return HybridFragmentX.newInstance(null, js, object.toString(), "loading_article");
            }
            return ChannelFragment.newInstance(channel, channelType);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page now shown, which startRefresh and onBackPressed read.
            super.setPrimaryItem(container, position, object);
            currentFragment = ((Fragment) object);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            Cate channel = channels.get(position);
            return channel.getTitle();
        }

        @Override
        public int getCount() {
            // Zero pages until setChannels has been called.
            return channels == null ? 0 : channels.size();
        }

        /**
         * Reporting every page as gone makes notifyDataSetChanged destroy and recreate them all,
         * so a reordered channel list never keeps pages at stale positions.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            // 刷新
            return POSITION_NONE;
        }
    }
}
