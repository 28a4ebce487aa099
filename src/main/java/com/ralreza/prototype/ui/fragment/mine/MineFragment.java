/*
 * Builds the "mine" profile page: the user header with a blurred avatar backdrop, the invite code,
 * earnings and balance figures, a grid of shortcuts and a list of rows whose content the server
 * configures. Cached values from CacheManager paint the page right away in onViewCreated and
 * onResume. MineController, CommentPresenter and ArticlePresenter are attached as views, and their
 * results come back through the on* callbacks, which repaint parts of the page. EventBus events
 * repaint it as well. Clicks become HLRouter calls, using RouteTarget, Article or BannerItem
 * values that were stored as view tags when rows were bound.
 */
package com.ralreza.prototype.ui.fragment.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.library.storage.PreferenceStore;
import com.ralreza.library.util.ClipboardUtils;
import com.ralreza.library.util.ImageLoader;
import com.ralreza.library.util.NetModel;
import com.ralreza.library.util.ToastUtils;
import com.ralreza.library.widget.CompatibleScrollview;
import com.ralreza.library.widget.HLButton;
import com.ralreza.library.widget.HLCircleImageView;
import com.ralreza.library.widget.HLGridLayout;
import com.ralreza.library.widget.HLImageView;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.prototype.base.ArticlePresenter;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.data.proto.GlobalProto.AppConfig;
import com.ralreza.prototype.data.proto.GlobalProto.AppUrls;
import com.ralreza.prototype.data.proto.GlobalProto.DynamicData;
import com.ralreza.prototype.data.proto.ArticleProtos.Article;
import com.ralreza.prototype.data.proto.ArticleProtos.ArticleViewStyle;
import com.ralreza.prototype.data.proto.FirstCashProto.FirstCashActResponse;
import com.ralreza.prototype.data.proto.RouteProto;
import com.ralreza.prototype.data.proto.ShareProtos.ShareBarInfo;
import com.ralreza.prototype.data.proto.ShareProtos.Channel;
import com.ralreza.prototype.data.proto.ShareProtos.ShareData;
import com.ralreza.prototype.data.proto.UserConfigProto;
import com.ralreza.prototype.data.proto.UserProtos;
import com.ralreza.prototype.download.DownloadCallback;
import com.ralreza.prototype.error.ErrorReporter;
import com.ralreza.prototype.event.UserInfoMapper;
import com.ralreza.prototype.util.ShareHelper;
import com.ralreza.prototype.ui.adapter.BaseRecyclerAdapter;
import com.ralreza.prototype.ui.adapter.holder.BindableViewHolder;
import com.ralreza.prototype.ui.base.BaseFragment;
import com.ralreza.prototype.ui.component.CommentPresenter;
import com.ralreza.prototype.ui.component.MineController;
import com.ralreza.prototype.ui.view.FirstCashView;
import com.ralreza.prototype.ui.view.SocialView;
import com.ralreza.prototype.ui.widget.HLFirstCashLayout;
import com.ralreza.prototype.ui.widget.HeaderMovingListener;
import com.ralreza.prototype.ui.widget.share.ShareToolBar;
import com.ralreza.youqukx.R;
import com.liulishuo.filedownloader.FileDownloader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import jp.wasabeef.blurry.Blurry;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import dagger.android.support.AndroidSupportInjection;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements FirstCashView and SocialView so the attached controllers can call back into it.
 * getMainActivity, showHUD and hideHUD are inherited helpers, and every HUD shown before a share
 * request is hidden in onOpenShareBar or onShare.
 */
public class MineFragment extends BaseFragment implements FirstCashView, SocialView {

    /**
     * Passed to ErrorReporter.report as the source tag for each error raised by a callback.
     */
    private static final String TAG = MineFragment.class.getSimpleName();

    /**
     * Holds the formatted invite-code string. The click handler copies the text from index 4 on,
     * so the string resource must place the code after a four-character prefix.
     */
    @BindView(R.id.invite_code)
    HLTextView inviteCodeView;
    @BindView(R.id.avatar_blur)
    HLImageView avatarBlurView;
    @BindView(R.id.avatar)
    HLCircleImageView avatarView;
    @BindView(R.id.nickname)
    HLTextView nickNameView;
    @BindView(R.id.day_income_money)
    HLTextView dayIncomeMoneyView;
    @BindView(R.id.day_income_gold)
    HLTextView dayIncomeGoldView;
    @BindView(R.id.invite_money)
    HLTextView inviteMoneyView;
    @BindView(R.id.invite_gold)
    HLTextView inviteGoldView;
    @BindView(R.id.balance)
    HLTextView balanceView;
    @BindView(R.id.gold)
    HLTextView goldView;
    /**
     * The notice button's click handler opens the notice URL and clears the unread flag that
     * drives noticeTipView.
     */
    @BindView(R.id.notice)
    View noticeBtnView;
    @BindView(R.id.notice_tip)
    View noticeTipView;
    @BindView(R.id.setting)
    View settingBtnView;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.grid)
    HLGridLayout gridLayout;

    @BindView(R.id.layout_income)
    LinearLayoutCompat incomeLayout;

    @Inject
    HLRouter hlRouter;

    @Inject
    NetModel netModel;

    @Inject
    ConfigManager configManager;

    @Inject
    MineController mineController;

    @Inject
    ArticlePresenter articlePresenter;

    @Inject
    CommentPresenter commentPresenter;

    @Inject
    CacheManager cacheManager;

    @Inject
    PreferenceStore preferenceStore;

    @BindView(R.id.to_login)
    HLButton toLoginView;
    @BindView(R.id.blur_layer)
    HLImageView blurLayerView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;

    /**
     * The last config accepted by showConfig. The invite-code click reads it for an optional
     * invite URL, and it stays null until a config arrives.
     */
    private UserConfigProto.UserConfigList userConfig;
    /**
     * Stays null until showConfig receives at least one config item, which is why showDynamicData
     * checks it before refreshing rows.
     */
    private MineAdapter adapter;
    /**
     * Preference key holding the time, in epoch milliseconds, of the last successful user fetch.
     * onBaseUser writes it and onResume reads it.
     */
    private final String lastFetchTimeKey = "last_time_fetch_user_info";

    /**
     * Ids of configured rows that show a dot in NormalViewHolder. showDynamicData replaces the
     * whole set only when the incoming id list is non-empty, so an empty list keeps the previous
     * dots.
     */
    private Set<String> shownDynamicIds = new HashSet<>();

    /**
     * Set when a wallet-affecting user event arrives while the fragment is hidden. onHiddenChanged
     * consumes it, so the wallet reloads once when the fragment becomes visible.
     */
    private boolean pendingRefresh;

    /**
     * Guide keys chosen by login state in canAutoRequestPageTips.
     */
    private static final String GUIDE_TAG_ME = "guide_tag_me";
    private static final String GUIDE_TAG_LOGIN = "guide_tag_login";

    /**
     * Decoded GIF banners keyed by image URL. GifDownloadCallback fills it, BannerHolder reuses
     * entries so the same URL is not downloaded twice, and onDestroyView stops every drawable in
     * it.
     */
    private Map<String, GifDrawable> gifDrawables = new HashMap<>();

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so the @Inject fields are set before any later
        // lifecycle callback reads them.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The result of a pull-to-refresh arrives in onBaseUser, which ends the refresh state.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout layout) {
                // 刷新
                mineController.fetchUserInfo();
            }
        });
        // The page is one profile screen with nothing to page in, so only pull-down refresh is
        // enabled.
        refreshLayout.setEnableLoadMore(false);
        // Fades the header controls while the refresh header is pulled. Alpha is 1 - min(percent,
        // 1): a pull at 0.5 gives alpha 0.5, and an overpull of 1.3 clamps to 0. The null checks
        // cover callbacks that arrive while the bound views are unset.
        refreshLayout.setOnMultiPurposeListener(new HeaderMovingListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                if (inviteCodeView != null) {
                    inviteCodeView.setAlpha(1 - Math.min(percent, 1f));
                }
                if (settingBtnView != null) {
                    settingBtnView.setAlpha(1 - Math.min(percent, 1f));
                }
                if (noticeBtnView != null) {
                    noticeBtnView.setAlpha(1 - Math.min(percent, 1f));
                }
                if (blurLayerView != null) {
                    blurLayerView.setAlpha(1 - Math.min(percent, 1f));
                }
            }
        });
        CompatibleScrollview scrollView = view.findViewById(R.id.scroll_view);
        // Moves the invite code, settings and notice buttons up by the scroll offset, so they
        // scroll with the content. At t = 120 each view sits at translationY -120. The blur layer
        // is not translated.
        scrollView.setOnScrollListener(new CompatibleScrollview.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (inviteCodeView != null) {
                    inviteCodeView.setTranslationY(-t);
                }
                if (settingBtnView != null) {
                    settingBtnView.setTranslationY(-t);
                }
                if (noticeBtnView != null) {
                    noticeBtnView.setTranslationY(-t);
                }
            }
        });
        // Once the notice URL is open, the cached DynamicData is rewritten with unread = false and
        // repainted, which hides the tip. A null cached DynamicData throws from toBuilder, and
        // that NullPointerException is caught after the URL has already opened.
        noticeBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig config = cacheManager.getAppConfig();
                if (config != null) {
                    try {
                        AppUrls appUrls = AppUrls.parseFrom(config.getUrlsData());
                        hlRouter.openUrl(MineFragment.this.getMainActivity(), appUrls.getNoticeUrl());
                        DynamicData dynamicData = cacheManager.getDynamicData().toBuilder().setUnread(false).build();
                        cacheManager.saveDynamicData(dynamicData);
                        showDynamicData(dynamicData);
                    } catch (InvalidProtocolBufferException | NullPointerException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        settingBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hlRouter.openSettings(MineFragment.this.getMainActivity());
            }
        });
        inviteCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // Copies the displayed text minus its first four characters. For example,
                // "Code123456" would copy "123456". The package name is used as the clip label.
                ClipboardUtils.copy(context, "com.ralreza.youqukx", inviteCodeView.getText().toString().substring(4));
                ToastUtils.show(context, context.getString(R.string.fragment_user_invite_code_copy_success));

                // Only configs that carry an invite URL open a page after the copy. Otherwise the
                // click just copies the code and shows a toast.
                if (userConfig != null && userConfig.hasInviteUrl()) {
                    hlRouter.openUrl(context, userConfig.getInviteUrl());
                }
            }
        });
        // Cached dynamic data and config are painted before the presenters attach, so the page
        // shows something offline. refreshConfig runs last, and its result comes back through
        // onUserConfig.
        showDynamicData(cacheManager.getDynamicData());
        showConfig(cacheManager.getUserConfigList());
        commentPresenter.attachView(this);
        mineController.attachView(this);
        articlePresenter.attachView(this);
        mineController.refreshConfig();
    }

    /**
     * A null argument is ignored. The tip uses INVISIBLE rather than GONE, so it keeps its layout
     * space when read.
     */
    private void showDynamicData(DynamicData dynamicData) {
        if (dynamicData == null) {
            return;
        }
        noticeTipView.setVisibility(dynamicData.getUnread() ? View.VISIBLE : View.INVISIBLE);
        if (dynamicData.getIdsCount() > 0) {
            shownDynamicIds.clear();
            shownDynamicIds.addAll(dynamicData.getIdsList());
            if (adapter != null) {
                adapter.refreshNormalItems();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cached user is painted on every resume. The default of 0 makes the first resume
        // after login always fetch. Otherwise a fetch happens only if more than 600000 ms (10
        // minutes) have passed, for example 700000 ms since the last success.
        UserProtos.User user = cacheManager.getUser();
        showUser(user);
        if (user != null) {
            // 如果用户已登录且距离上次获取用户信息时间超过十分钟，重新家在一次
            long lastFetchTime = preferenceStore.getLong(lastFetchTimeKey, 0L);
            if (System.currentTimeMillis() - lastFetchTime > 10 * 60 * 1000L) {
                mineController.fetchUserInfo();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads the wallet that a user event deferred while the fragment was hidden. Clearing
        // the flag first keeps it to one reload per deferral.
        if (!hidden && pendingRefresh) {
            pendingRefresh = false;
            mineController.reloadWallet();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        // Controllers are detached before the view goes away, so their late results are not
        // delivered to this view. The cached GIFs are stopped so they stop animating off screen.
        commentPresenter.detachView();
        mineController.detachView();
        articlePresenter.detachView(this);
        if (gifDrawables.size() > 0) {
            for (GifDrawable drawable : gifDrawables.values()) {
                drawable.stop();
            }
        }
        super.onDestroyView();
    }

    /**
     * ButterKnife routes these view ids here. The avatar opens the profile route with requireLogin
     * set. Balance and today's money open wallet tab 1, and gold and today's gold open tab 0.
     */
    @OnClick({R.id.avatar, R.id.to_login, R.id.day_income_money, R.id.invite, R.id.balance, R.id.gold, R.id.day_income_gold})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                RouteProto.RouteTarget routeTarget = RouteProto.RouteTarget.newBuilder()
                        .setType(RouteProto.TargetType.profile)
                        .setRequireLogin(true)
                        .build();
                hlRouter.open(getMainActivity(), routeTarget);
                break;
            case R.id.invite:
                AppConfig config = cacheManager.getAppConfig();
                if (config != null && config.getUrlsData() != null) {
                    try {
                        AppUrls appUrls = AppUrls.parseFrom(config.getUrlsData());
                        String inviteUrl = appUrls.getInviteUrl();
                        if (!TextUtils.isEmpty(inviteUrl)) {
                            // tab=1 is appended as a new or extra query parameter. "a/inv" becomes
                            // "a/inv?tab=1", and "a/inv?x=y" becomes "a/inv?x=y&tab=1". An empty
                            // invite URL opens nothing.
                            if (inviteUrl.contains("?")) {
                                hlRouter.openUrl(getContext(), inviteUrl + "&tab=1");
                            } else {
                                hlRouter.openUrl(getContext(), inviteUrl + "?tab=1");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case R.id.to_login:
                hlRouter.openLogin(getMainActivity());
                break;
            case R.id.balance:
            case R.id.day_income_money:
                hlRouter.openWallet(getMainActivity(), 1);
                break;
            case R.id.gold:
            case R.id.day_income_gold:
                hlRouter.openWallet(getMainActivity(), 0);
                break;
        }
    }

    /**
     * Rebuilds both configured sections from scratch. It returns early without a Context or a
     * config. Each call creates a new MineAdapter, and with zero config items the list is hidden
     * and the old adapter field is kept.
     */
    private void showConfig(UserConfigProto.UserConfigList userConfig) {
        Context ctx = getContext();
        if (ctx == null || userConfig == null) {
            return;
        }
        this.userConfig = userConfig;
        if (userConfig.getConfigsCount() > 0) {
            recyclerView.setVisibility(View.VISIBLE);

            adapter = new MineAdapter(userConfig.getConfigsList(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list's click dispatch. The two share buttons carry an Article tag and
                    // request a share on the matching channel. Any other view carries either a
                    // RouteTarget, which is routed, or an Article, which opens as serialized proto
                    // bytes.
                    switch (v.getId()) {
                        case R.id.share: {
                            Object data = v.getTag();
                            if (data instanceof Article) {
                                Article article = (Article) data;
                                commentPresenter.share(article.getTitle(), article.getId(), Channel.wechat);
                                showHUD();
                            }
                        }
                        break;
                        case R.id.share_timeline: {
                            Object data = v.getTag();
                            if (data instanceof Article) {
                                Article article = (Article) data;
                                commentPresenter.share(article.getTitle(), article.getId(), Channel.timeline);
                                showHUD();
                            }
                        }
                        break;
                        default: {
                            Object tag = v.getTag();
                            if (tag instanceof RouteProto.RouteTarget) {
                                hlRouter.open(getMainActivity(), ((RouteProto.RouteTarget) tag));
                            } else if (tag instanceof Article) {
                                Article article = (Article) tag;
                                hlRouter.openArticle(getMainActivity(), article.toByteString());
                            }
                        }
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        // removeAllViews comes first so repeated configs do not stack duplicate grid cells. Each
        // cell is tagged with its item's RouteTarget for ItemClickListener, and the tips badge is
        // shown only for non-empty tips.
        if (userConfig.getGridItemsCount() > 0) {
            gridLayout.removeAllViews();
            View.OnClickListener gridItemClickListener = new ItemClickListener();
            LayoutInflater inflater = LayoutInflater.from(ctx);
            for (UserConfigProto.GridItem item : userConfig.getGridItemsList()) {
                View view = inflater.inflate(R.layout.gridview_item_mine_header, gridLayout, false);
                view.setTag(item.getTarget());
                view.setOnClickListener(gridItemClickListener);
                HLImageView iconView = view.findViewById(R.id.icon);
                ImageLoader.loadIcon(iconView, item.getIconUrl());
                HLTextView titleView = view.findViewById(R.id.title);
                titleView.setText(item.getTitle());
                String tips = item.getTips();
                if (!TextUtils.isEmpty(tips)) {
                    HLTextView tipsView = view.findViewById(R.id.tips);
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setText(tips);
                }
                gridLayout.addView(view);
            }
            gridLayout.setVisibility(View.VISIBLE);
        } else {
            gridLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Paints the header for a signed-in user, or resets it to placeholders for null. Without a
     * Context it does nothing. Pull-to-refresh is enabled only when a user exists, since refresh
     * refetches that user.
     */
    private void showUser(@Nullable UserProtos.User user) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (user != null) {
            refreshLayout.setEnabled(true);
            toLoginView.setVisibility(View.GONE);
            nickNameView.setText(user.getNickname());
            // With no avatar URL, a gender of 2 picks the female icon and any other value picks
            // the male one. The blur layer is built from the same bundled drawable.
            if (TextUtils.isEmpty(user.getAvatar())) {
                if (2 == configManager.getGender()) {
                    avatarView.setImageResource(R.drawable.icon_female);
                    avatarBlurView.setImageResource(R.drawable.icon_female);
                    Blurry.with(blurLayerView.getContext()).from(
                            BitmapFactory.decodeResource(getResources(), R.drawable.icon_female))
                            .into(blurLayerView);
                } else {
                    avatarView.setImageResource(R.drawable.icon_male);
                    avatarBlurView.setImageResource(R.drawable.icon_male);
                    Blurry.with(blurLayerView.getContext()).from(
                            BitmapFactory.decodeResource(getResources(), R.drawable.icon_male))
                            .into(blurLayerView);
                }
            } else {
                ImageLoader.loadAvatar(avatarView, user.getAvatar());
                ImageLoader.loadAvatar(avatarBlurView, user.getAvatar());
                // The blur is applied asynchronously from the downloaded bitmap. The check covers
                // a bitmap that failed to load and a view that is gone by the time the callback
                // fires.
                netModel.loadBitmap(user.getAvatar(), new NetModel.BitmapCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap, Exception ex) {
                        if (blurLayerView != null && bitmap != null) {
                            Blurry.with(blurLayerView.getContext()).from(bitmap).into(blurLayerView);
                        }
                    }
                });
            }
            nickNameView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.VISIBLE);
            // Money amounts are integers divided by 100f before formatting, so 1234 is shown as
            // 12.34. Gold counts are formatted as raw integers.
            dayIncomeMoneyView.setText(getString(R.string.fragment_user_wallet_format1, user.getDayMoney() / 100f));
            dayIncomeGoldView.setText(getString(R.string.fragment_user_wallet_format2, user.getDayGold()));
            inviteMoneyView.setText(getString(R.string.fragment_user_wallet_format1, user.getInviteMoney() / 100f));
            inviteGoldView.setText(getString(R.string.fragment_user_wallet_format2, user.getInviteGold()));
            balanceView.setText(context.getString(R.string.fragment_user_wallet_format1, user.getBalance() / 100f));
            goldView.setText(context.getString(R.string.fragment_user_wallet_format2, user.getGold()));
            inviteCodeView.setVisibility(View.VISIBLE);
            inviteCodeView.setText(getString(R.string.fragment_user_invite_code, user.getInviteCode()));
        } else {
            refreshLayout.setEnabled(false);
            nickNameView.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
            toLoginView.setVisibility(View.VISIBLE);
            nickNameView.setText(null);
            dayIncomeMoneyView.setText(R.string.fragment_user_wallet_text1);
            dayIncomeGoldView.setText(R.string.fragment_user_wallet_text2);
            inviteMoneyView.setText(R.string.fragment_user_wallet_text1);
            inviteGoldView.setText(R.string.fragment_user_wallet_text2);
            balanceView.setText(R.string.fragment_user_wallet_text1);
            goldView.setText(R.string.fragment_user_wallet_text2);
            inviteCodeView.setText(null);
            inviteCodeView.setVisibility(View.GONE);
            // Both avatar images are cleared on logout, so the previous user's picture does not
            // remain.
            avatarBlurView.setImageBitmap(null);
            blurLayerView.setImageBitmap(null);
        }
    }

    /**
     * Runs on the main thread because it touches views. Type 3 refetches the user. Type 5
     * refreshes config and either reloads the wallet now or defers that through pendingRefresh
     * while hidden. TYPE_USER_CHANGED repaints the user and refreshes config. The branches are
     * checked in that order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserInfoMapper mapper) {
        int eventType = mapper.getType();
        if (3 == eventType) {
            showUser(cacheManager.getUser());
            mineController.fetchUserInfo();
        } else if (5 == eventType) {
            showUser(cacheManager.getUser());
            mineController.refreshConfig();
            if (isHidden()) {
                pendingRefresh = true;
            } else {
                mineController.reloadWallet();
            }
        } else if (UserInfoMapper.TYPE_USER_CHANGED == eventType) {
            showUser(cacheManager.getUser());
            mineController.refreshConfig();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicData(DynamicData dynamicData) {
        if (dynamicData != null) {
            showDynamicData(dynamicData);
        }
    }

    @Override
    protected boolean canAutoRequestPageTips() {
        UserProtos.User user = cacheManager.getUser();
        return (user == null && configManager.shouldShowGuide(GUIDE_TAG_LOGIN)) || (user != null && configManager.shouldShowGuide(GUIDE_TAG_ME));
    }

    /**
     * The refresh spinner is finished whether the fetch succeeded or failed. The timestamp is
     * stored only on success, so after a failure the next onResume fetches again.
     */
    @Override
    public void onBaseUser(UserProtos.User user, Exception error) {
        if (getContext() == null) {
            return;
        }
        refreshLayout.finishRefresh();
        if (error != null) {
            ErrorReporter.report(getContext(), error, TAG);
        } else {
            showUser(user);
            // 记录最后一次获取用户信息的时间
            preferenceStore.putLong(lastFetchTimeKey, System.currentTimeMillis());
        }
    }

    @Override
    public void onUserConfig(UserConfigProto.UserConfigList config, Exception error) {
        // A non-null config replaces both configured sections. Otherwise the error's message is
        // shown as an error toast.
        if (config != null) {
            showConfig(config);
        } else {
            ToastUtils.showError(getContext(), error.getLocalizedMessage());
        }
    }

    /**
     * Fills the first-cash panel from the activity response. The first result grows the container
     * from its 1-pixel placeholder height to WRAP_CONTENT. A ButtonState of normal makes the
     * button enabled and colored, and any other state makes it white and disabled.
     */
    @Override
    public void onCashResult(FirstCashActResponse act, Exception error) {
        if (getContext() == null) {
            return;
        }
        if (error != null) {
            ErrorReporter.report(getContext(), error, TAG);
        } else {
            if (firstCashContainer == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = firstCashContainer.getLayoutParams();
            if (layoutParams.height == 1) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                firstCashContainer.setLayoutParams(layoutParams);
            }
            cashTitleView.setText(act.getTitle());
            doCashView.setText(act.getButtonText());
            if (act.getButtonStatus() == FirstCashActResponse.ButtonState.normal) {
                doCashView.setTextColor(Color.parseColor("#FF6600"));
                doCashView.setEnabled(true);
            } else {
                doCashView.setTextColor(Color.WHITE);
                doCashView.setEnabled(false);
            }
            actInfoView.setText(act.getActInfo());
            stepLayout.setSteps(act.getStepsList());
        }
    }

    @Override
    public void onCashError(Exception error) {
        // A null error means the withdrawal went through. A toast confirms it and the wallet
        // figures are reloaded.
        if (error != null) {
            ErrorReporter.report(getContext(), error, TAG);
        } else {
            ToastUtils.show(getContext(), "提现成功");
            mineController.reloadWallet();
        }
    }

    /**
     * Shows the share toolbar only when the cached AppConfig enables sharing, then hides the HUD
     * that the share request showed.
     */
    @Override
    public void onOpenShareBar(ShareBarInfo shareBar, Exception error) {
        AppCompatActivity activity = getMainActivity();
        if (activity == null) {
            return;
        }
        if (error != null) {
            ErrorReporter.report(activity, error, TAG);
        } else {
            AppConfig appConfig = cacheManager.getAppConfig();
            if (appConfig != null && appConfig.getShareEnabled()) {
                new ShareToolBar(activity, shareBar, appConfig.getShareConfig(), hlRouter).show();
            }
        }
        hideHUD();
    }

    /**
     * Carries out a share through ShareHelper, again only when sharing is enabled in the cached
     * AppConfig.
     */
    @Override
    public void onShare(ShareData shareRequest, Exception error) {
        AppCompatActivity activity = getMainActivity();
        if (activity == null) {
            return;
        }
        if (error != null) {
            ErrorReporter.report(activity, error, TAG);
        } else {
            AppConfig appConfig = cacheManager.getAppConfig();
            if (appConfig != null && appConfig.getShareEnabled()) {
                new ShareHelper(appConfig.getShareConfig()).share(getMainActivity(), ShareHelper.toShareInfo(shareRequest));
            }
        }
        hideHUD();
    }

    /**
     * These point into the most recent first-cash container and stay null until
     * createFirstCashView has run. onCashResult checks firstCashContainer before using them.
     */
    HLTextView cashTitleView;
    HLFirstCashLayout stepLayout;
    ViewGroup firstCashContainer;
    HLButton doCashView;
    HLTextView actInfoView;

    /**
     * Builds the first-cash panel once and hands it to the adapter's first-cash holder. Its
     * listeners read the cached AppConfig at click time, not at build time.
     */
    private View createFirstCashView(LayoutInflater inflater, ViewGroup parent) {
        // The container is built again only when the old one still sits in a parent (a view made
        // again, or an old adapter's row). The fields above refer to the latest one.
        if (null != firstCashContainer && firstCashContainer.getParent() == null) {
            return firstCashContainer;
        }
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_mine_first_cash, parent, false);
        cashTitleView = view.findViewById(R.id.cash_title);
        // 步骤红包布局
        stepLayout = view.findViewById(R.id.step_layout);
        stepLayout.setOnStepClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each step view carries its Step under the first_cash_tag key. hongBao opens the
                // red-packet page, article and invite request shares with fixed ids and show the
                // HUD, and sign opens the sign URL.
                Object stepData = v.getTag(R.id.first_cash_tag);
                if (stepData instanceof FirstCashActResponse.Step) {
                    FirstCashActResponse.Step step = (FirstCashActResponse.Step) stepData;
                    // 根据不同类型做不同处理
                    switch (step.getType()) {
                        case hongBao:
                            hlRouter.openHongBao(getContext());
                            break;
                        case article:
                            commentPresenter.share(3300, 0, Channel.all);
                            showHUD();
                            break;
                        case sign:
                            AppConfig config = cacheManager.getAppConfig();
                            if (config != null) {
                                ByteString urlsData = config.getUrlsData();
                                // An absent or empty urls payload skips parsing, so sign does
                                // nothing when no URLs are cached.
                                if (urlsData != null && !urlsData.isEmpty()) {
                                    try {
                                        AppUrls appUrls = AppUrls.parseFrom(urlsData);
                                        hlRouter.openUrl(getContext(), appUrls.getSignUrl());
                                    } catch (InvalidProtocolBufferException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                        case invite:
                            commentPresenter.share(2049, 0, Channel.all);
                            showHUD();
                            break;
                    }
                }
            }
        });
        // 活动信息展示
        actInfoView = view.findViewById(R.id.act_info);
        // 查看规则
        View checkRuleView = view.findViewById(R.id.check_rule);
        checkRuleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig config = cacheManager.getAppConfig();
                if (config != null) {
                    ByteString urlsData = config.getUrlsData();
                    try {
                        AppUrls appUrls = AppUrls.parseFrom(urlsData);
                        hlRouter.openUrl(v.getContext(), appUrls.getRuleUrl());
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        doCashView = view.findViewById(R.id.do_cash);
        doCashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a withdrawal through MineController. The button's enabled state comes
                // from the last onCashResult.
                mineController.withdraw();
            }
        });

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A height of 1 keeps the first-cash row effectively invisible until onCashResult has data
        // to show. Inflating with a parent and attachToRoot false gives the view layout params, so
        // getLayoutParams is not null here.
        layoutParams.height = 1;
        view.setLayoutParams(layoutParams);
        // Saved so that a later createItemViewHolder can reuse this container once it has left its
        // parent.
        firstCashContainer = view;
        return view;
    }

    /**
     * Stores the route as serialized proto bytes under "arg_route". A byte array is Serializable,
     * and a null route leaves the bundle empty.
     */
    public static MineFragment newInstance(RouteProto.RouteTarget routeTarget) {
        Bundle args = new Bundle();
        if (routeTarget != null) {
            args.putSerializable("arg_route", routeTarget.toByteArray());
        }
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    protected boolean canSwipeBack() {
        // Swipe-back is turned off for this fragment.
        return false;
    }

    /**
     * Shared by all grid cells. Only RouteTarget tags are routed, and any other tag is ignored.
     */
    private class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof RouteProto.RouteTarget) {
                hlRouter.open(getMainActivity(), ((RouteProto.RouteTarget) tag));
            }
        }
    }

    /**
     * Banner roots are tagged with their BannerItem in BannerHolder.UpdateUI, and that item's
     * target is opened.
     */
    private final View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserConfigProto.ConfigItem.BannerItem banner = (UserConfigProto.ConfigItem.BannerItem) v.getTag();
            hlRouter.open(getMainActivity(), banner.getTarget());
        }
    };

    /**
     * One banner page holds an image view and a GIF view in a FrameLayout. UpdateUI makes exactly
     * one of them visible, depending on the URL.
     */
    private final class BannerHolder implements Holder<UserConfigProto.ConfigItem.BannerItem> {

        private HLImageView imageView;
        private GifImageView gifView;
        private FrameLayout root;

        @Override
        public View createView(Context context) {
            root = new FrameLayout(context);
            root.setOnClickListener(bannerClickListener);
            imageView = new HLImageView(context);
            imageView.setVisibility(View.GONE);
            root.addView(imageView);
            gifView = new GifImageView(context);
            gifView.setVisibility(View.GONE);
            root.addView(gifView);
            return root;
        }

        @Override
        public void UpdateUI(Context context, int position, UserConfigProto.ConfigItem.BannerItem data) {
            root.setTag(data);
            String url = data.getImageUrl();
            // The match is case-sensitive on ".gif". A cached drawable is reused at once.
            // Otherwise FileDownloader fetches the file and GifDownloadCallback fills the view
            // after the download completes.
            if (url.endsWith(".gif")) {
                GifDrawable gifDrawable = gifDrawables.get(url);
                if (gifDrawable != null) {
                    gifView.setImageDrawable(gifDrawable);
                } else {
                    FileDownloader.getImpl().create(url)
                            .setListener(new GifDownloadCallback(gifView, url)).start();
                }
                gifView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            } else {
                ImageLoader.loadImage(imageView, data.getImageUrl());
                gifView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Decodes a finished GIF download into a GifDrawable, caches it by URL, and starts it in the
     * view captured when the download began.
     */
    private final class GifDownloadCallback extends DownloadCallback {
        private final GifImageView imageView;

        private final String url;

        private GifDownloadCallback(GifImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        @Override
        protected void onCompleted(com.liulishuo.filedownloader.BaseDownloadTask task) {
            try {
                File file = new File(task.getTargetFilePath());
                // A missing file, or any decode failure, leaves the GIF view empty. Every
                // exception is swallowed, so a bad banner does not crash the list.
                if (file.exists()) {
                    GifDrawable drawable = new GifDrawable(file);
                    gifDrawables.put(url, drawable);
                    imageView.setImageDrawable(drawable);
                    drawable.start();
                }
            } catch (Exception ignore) {

            }
        }
    }

    /**
     * Base holder for configured rows. bind accepts only ConfigItem, and bindItem tags the row
     * with its Article when it has one, otherwise with its RouteTarget, for the list click
     * listener to dispatch.
     */
    private class BaseViewHolder extends BindableViewHolder {

        private BaseViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(Object data) {
            if (data instanceof UserConfigProto.ConfigItem) {
                bindItem(((UserConfigProto.ConfigItem) data));
            }
        }

        @CallSuper
        public void bindItem(UserConfigProto.ConfigItem item) {
            if (item.hasArticle()) {
                itemView.setTag(item.getArticle());
            } else {
                itemView.setTag(item.getTarget());
            }
        }

    }

    /**
     * Icon rows: icon URL, title and subtitle, with the click tag set by the base class.
     */
    private final class IconViewHolder extends BaseViewHolder {

        private final HLImageView iconView;
        private final HLTextView titleView;
        private final HLTextView subtitleView;

        private IconViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.icon);
            titleView = view.findViewById(R.id.title);
            subtitleView = view.findViewById(R.id.subtitle);
        }

        @Override
        public void bindItem(UserConfigProto.ConfigItem item) {
            super.bindItem(item);
            ImageLoader.loadIcon(iconView, item.getIcon());
            titleView.setText(item.getTitle());
            subtitleView.setText(item.getSubtitle());
        }
    }

    /**
     * Text rows with a right-hand tip that can show a user field, plus an optional color, an
     * unread dot and a divider.
     */
    private class NormalViewHolder extends BaseViewHolder {

        private final HLTextView titleView;
        private final HLTextView tipView;
        private final View dividerView;
        private final View dotView;

        private NormalViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            tipView = view.findViewById(R.id.tip);
            dividerView = view.findViewById(R.id.divider);
            dotView = view.findViewById(R.id.dot);
        }

        @Override
        public void bindItem(UserConfigProto.ConfigItem item) {
            super.bindItem(item);
            titleView.setText(item.getTitle());
            String subtitle = item.getSubtitle();

            // "#object.field#" placeholders are resolved against the cached user's proto field
            if (subtitle.matches("#\\w+\\.\\w+#")) {
                int count = 0;
                UserProtos.User user = cacheManager.getUser();
                if (user != null) {
                    try {
                        int dotIndex = subtitle.lastIndexOf('.');
                        String fieldName = subtitle.substring(dotIndex + 1, subtitle.length() - 1);
                        Field field = user.getClass().getDeclaredField(fieldName + "_");
                        field.setAccessible(true);
                        Object value = field.get(user);
                        tipView.setText(value instanceof ByteString ? ((ByteString) value).toStringUtf8() : value.toString());
                        count++;
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                if (count == 0) {
                    tipView.setText(null);
                }
            } else {
                tipView.setText(subtitle);
            }
            String rawColor = item.getColor();
            if (!TextUtils.isEmpty(rawColor)) {
                int colorLength = rawColor.length();
                String color = rawColor;
                // Short "#rgb" colors are widened by doubling each digit, because Color.parseColor
                // accepts only the long forms. "#f60" becomes "#ff6600". An unparsable color is
                // caught and leaves the current text color.
                if (colorLength == 4 && rawColor.charAt(0) == '#') {
                    // expand "#rgb" to "#rrggbb"
                    color = "#" + rawColor.charAt(1) + rawColor.charAt(1)
                            + rawColor.charAt(2) + rawColor.charAt(2)
                            + rawColor.charAt(3) + rawColor.charAt(3);
                }
                try {
                    tipView.setTextColor(Color.parseColor(color));
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            }
            // The dot shows when this item's id is among the ids last received through
            // showDynamicData.
            dotView.setVisibility(shownDynamicIds.contains(item.getId()) ? View.VISIBLE : View.GONE);
            dividerView.setVisibility(item.getShowDivider() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The row view itself is the ConvenientBanner. Each bind resets its pages with a BannerHolder
     * per item and the two-state indicator.
     */
    private final class BannerViewHolder extends BaseViewHolder {

        private final ConvenientBanner bannerView;

        private BannerViewHolder(View view) {
            super(view);
            bannerView = (ConvenientBanner) view;
        }

        @Override
        public void bindItem(UserConfigProto.ConfigItem item) {
            super.bindItem(item);
            bannerView.setPages(new CBViewHolderCreator() {
                @Override
                public BannerHolder createHolder() {
                    return new BannerHolder();
                }
            }, item.getBannersList())
                    .setPageIndicator(new int[]{R.drawable.fragment_mine_banner_indicator1, R.drawable.fragment_mine_banner_indicator2});
            // Auto-scrolling every 3000 ms starts only with more than one banner. A single banner
            // stays still.
            if (item.getBannersCount() > 1) {
                bannerView.startTurning(3000L);
            }
        }
    }

    /**
     * Used for both big-title and footer rows, which differ only in layout.
     */
    private class TitleViewHolder extends BaseViewHolder {

        private HLTextView titleView;

        private TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
        }

        @Override
        public void bindItem(UserConfigProto.ConfigItem item) {
            super.bindItem(item);
            titleView.setText(item.getTitle());
        }
    }

    /**
     * Maps config items to row kinds. articlex items fall through to BaseRecyclerAdapter's own
     * view types and holders, and the other kinds use the holders defined here.
     */
    private class MineAdapter extends BaseRecyclerAdapter {

        private final List<UserConfigProto.ConfigItem> items;

        /**
         * View types 89 to 95 are distinct, so each row kind reaches one branch of
         * createItemViewHolder. Any type the base returns outside this range goes to its own
         * creator.
         */
        private final int nonexType = 89;
        private final int normalType = 90;
        private final int iconType = 91;
        private final int imagesType = 92;
        private final int firstCashType = 93;
        private final int bigTitleType = 94;
        private final int footerType = 95;

        private final View.OnClickListener clickListener;

        private MineAdapter(List<UserConfigProto.ConfigItem> items, View.OnClickListener clickListener) {
            super(null, ArticleViewStyle.Style.normal, clickListener, null);
            this.clickListener = clickListener;
            this.items = items;
        }

        /**
         * Delegates to createItemViewHolder, so base article holders and local holders come from
         * one switch.
         */
        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return createItemViewHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((BindableViewHolder) viewHolder, position);
        }

        @Override
        public int getItemViewType(int position) {
            UserConfigProto.ConfigItem item = items.get(position);
            switch (item.getType()) {
                case articlex:
                    return super.getItemViewType(position);
                case iconx:
                    return iconType;
                case normalx:
                    return normalType;
                case imagesx:
                    return imagesType;
                case firstCash:
                    return firstCashType;
                case bigTitle:
                    return bigTitleType;
                case footer:
                    return footerType;
                default:
                    return nonexType;
            }
        }

        /**
         * The shared click listener goes on icon, normal, big-title and footer rows. Banner rows
         * handle clicks per page through bannerClickListener, and nonex and first-cash rows get no
         * row click.
         */
        @Override
        @NonNull
        public BindableViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
            BindableViewHolder holder;
            View view;
            switch (viewType) {
                case iconType:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_mine_iconx, parent, false);
                    view.setOnClickListener(clickListener);
                    holder = new IconViewHolder(view);
                    break;
                case normalType:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_mine_normalx, parent, false);
                    view.setOnClickListener(clickListener);
                    holder = new NormalViewHolder(view);
                    break;
                case imagesType:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_mine_imagesx, parent, false);
                    holder = new BannerViewHolder(view);
                    break;
                case firstCashType:
                    // The first-cash holder wraps the shared container instead of a freshly
                    // inflated view.
                    holder = new BaseViewHolder(createFirstCashView(LayoutInflater.from(parent.getContext()), parent));
                    break;
                case bigTitleType:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_mine_big_title, parent, false);
                    view.setOnClickListener(clickListener);
                    holder = new TitleViewHolder(view);
                    break;
                case footerType:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_mine_footer, parent, false);
                    view.setOnClickListener(clickListener);
                    holder = new TitleViewHolder(view);
                    break;
                case nonexType:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_mine_nonex, parent, false);
                    holder = new BaseViewHolder(view);
                    break;
                default:
                    holder = super.createItemViewHolder(parent, viewType);
            }
            return holder;
        }

        @Override
        public void bindItem(@NonNull BindableViewHolder holder, int position) {
            // Article rows are bound with the Article itself, which is what the base article
            // holders expect. Every other row gets the whole ConfigItem.
            UserConfigProto.ConfigItem item = items.get(position);
            if (item.getType() == UserConfigProto.ConfigItem.ConfigItemType.articlex) {
                holder.bind(item.getArticle());
            } else {
                holder.bind(item);
            }
        }

        @Override
        protected Article getArticle(int position) {
            return items.get(position).getArticle();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Rebinds only normalx rows so their dots follow the new id set. With items [iconx,
         * normalx, normalx], positions 1 and 2 are notified.
         */
        public void refreshNormalItems() {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (items.get(i).getType() == UserConfigProto.ConfigItem.ConfigItemType.normalx) {
                    notifyItemChanged(i);
                }
            }
        }

    }

}
