/*
 * Shows one article in a hybrid web view fragment, adding a native share bar, an optional native
 * video player and timers that report reading to presenters. newInstance packs the article as
 * protobuf bytes plus a JSON hybrid config. onCreate parses the article back and sets the read
 * delay. onViewCreated builds the views, attaches the presenters and asks for article info, and
 * the info response then loads the page URL. While resumed, handler messages post a read action
 * and a browse record once the remaining read time runs out, and page scripts can start a
 * repeating tick that polls their own progress and submit functions.
 */
package com.ralreza.prototype.ui.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import butterknife.BindView;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.jsbridge.HLBridgeWebView;
import com.ralreza.jsbridge.bridge.BridgeHandler;
import com.ralreza.jsbridge.bridge.BridgeWebViewClient;
import com.ralreza.jsbridge.bridge.BridgeWebViewX5;
import com.ralreza.jsbridge.bridge.CallBackFunction;
import com.ralreza.library.util.ColorUtils;
import com.ralreza.library.util.Logger;
import com.ralreza.library.util.ToastUtils;
import com.ralreza.library.widget.ArticleCountDownView;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.data.proto.ArticleProtos.Article;
import com.ralreza.prototype.data.proto.ArticleProtos.BaijiahaoInfo;
import com.ralreza.prototype.data.proto.ArticleProtos.BottomBar;
import com.ralreza.prototype.data.proto.ArticleProtos.ReadAction;
import com.ralreza.prototype.data.proto.ArticleProtos.PostReadAction;
import com.ralreza.prototype.data.proto.ArticleProtos.ReadActionResult;
import com.ralreza.prototype.data.proto.CommentProto;
import com.ralreza.prototype.data.proto.GlobalProto.AppConfig;
import com.ralreza.prototype.data.proto.ShareProtos;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.ui.component.ArticleDetailPresenter;
import com.ralreza.prototype.ui.component.OperatePresenter;
import com.ralreza.prototype.ui.view.ArticleDetailView;
import com.ralreza.prototype.ui.contract.OperateView;
import com.ralreza.prototype.ui.dialog.PopupDialog;
import com.ralreza.prototype.ui.hybrid.handler.PlayerVideoHandler;
import com.ralreza.prototype.ui.hybrid.handler.StartProgressHandler;
import com.ralreza.prototype.ui.widget.HLVideoView;
import com.ralreza.prototype.error.ErrorReporter;
import com.ralreza.youqukx.R;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ArticleDetailFragmentX extends HybridFragmentX implements EventBus.Lifecycle,
        ArticleDetailView, OperateView {
    /**
     * Bundle key under which newInstance stores the article as protobuf bytes and onCreate parses
     * them back.
     */
    private static final String ARG_ARTICLE = "arg_article";

    private final String TAG = ArticleDetailFragmentX.class.getSimpleName();
    /**
     * Preferences key, in a file named by TAG, holding the time the user last tapped continue on
     * the video player.
     */
    private final String NOWIFI_REMAIN = "nowifi_remain";

    /**
     * Message codes sent to mLHandler and dispatched in handleMessage; POST_ACTION and POST_BROWSE
     * are scheduled with the same remaining delay, while COUNT_DOWN_ON_EVENT reschedules itself at
     * the page's interval.
     */
    private final int POST_ACTION = 1;
    private final int POST_BROWSE = 2;
    private final int COUNT_DOWN_ON_EVENT = 4;

    @Inject
    ArticleDetailPresenter mArticleDetailCtrler;
    @Inject
    OperatePresenter mOperateCtrler;
    @Inject
    ConfigManager mHLConfig;
    @Inject
    CacheManager mHlCache;

    /* 埋点 */
    long pageFinishTime;

    private Article mArticleProto;
    @BindView(R.id.count_view)
    ArticleCountDownView mCountDownView;
    @BindView(R.id.bridge)
    HLBridgeWebView mBridgeView;
    @BindView(R.id.video_view)
    ViewStub mVideoStub;
    @BindView(R.id.welfare)
    ViewStub mWelfareStub;
    @BindView(R.id.bottom_bar)
    ViewStub mBottomBarStub;
    private View mWelfareView;
    private HLTextView mWelfareNumView;
    private HLTextView mWelfareTipView;
    private HLTextView mWelfareUnitView;
    private ViewGroup mBottomToolbar;

    /* 文章 */
    static final PostReadAction.Builder postReadActionBuilder = PostReadAction.newBuilder();
    /**
     * Created in onCreate only when the article parses, and reused for every read post on this
     * page; handleMessage skips the post while it is null.
     */
    ReadAction.Builder builder;
    /**
     * Milliseconds of read time still owed before the read action posts. onPause subtracts each
     * resumed stretch, so after the posts fire it drops to zero or below and onResume stops
     * scheduling them.
     */
    private long mCountDown;
    /**
     * Time the current resumed stretch began, which onPause measures against.
     */
    private long mStartTimePoint;
    /**
     * Set when a login prompt is due while video plays; onConfigurationChanged shows the prompt on
     * return to portrait.
     */
    private boolean mShowLoginPopupDialog;
    private HLVideoView mVideoView;
    ArticleDetailWebViewClient webViewClient;

    /**
     * JS function the count-down view calls when tapped.
     */
    private String mOnClickName;
    /**
     * Tick interval in ms for COUNT_DOWN_ON_EVENT; -1 after the page removes its timer.
     */
    private int mJsOnInterval;
    /**
     * Maps the keys progress, submit and finishSubmit to names of page JS functions; null means no
     * page timer is running.
     */
    private JSONObject mJsOnObject;
    /**
     * URL kept by onStartLoading until the info response loads it.
     */
    private String mStartLoadUrl;
    /**
     * Page script for sharing: it returns window.$matcher() when the page defines it, otherwise
     * the title, cover image and brief from the script tag that assigns window.APP_STATE, parsed
     * as JSON after its first 17 characters, or an object with err when neither is there.
     */
    private final String SHARE = "(function(){" +
            "if (window.$matcher) return window.$matcher();" +
            "let scriptList=document.getElementsByTagName('script');" +
            "for(let i=0;i<scriptList.length;++i){" +
            "let script=scriptList[i];" +
            "if(script.firstChild&&/window.APP_STATE/.test(script.firstChild.nodeValue)){" +
            "let state=JSON.parse(script.firstChild.nodeValue.substring(17));" +
            "return{title:state.title,imageUrl:state.coverImg,brief:state.brief}}}" +
            "return{err:'no ready'}})();";

    public ArticleDetailFragmentX() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mArticleProto stays null, so onViewCreated sets nothing up and
        // onResume finishes the page.
        Bundle data = getArguments();
        if (data == null) {
            return;
        }
        try {
            // Reads back the ByteString that newInstance stored under ARG_ARTICLE.
            mArticleProto = Article.parseFrom((ByteString) data.getSerializable(ARG_ARTICLE));
            /* 埋点 */
            builder = ReadAction.newBuilder();
            builder.setArticleId(mArticleProto.getId());
            /* 阅读中 */
            mPushReadTimeDelay = Math.max(mArticleProto.getReadSeconds(), 10) * 1000/* s to ms */;
            mCountDown = mPushReadTimeDelay;
        } catch (InvalidProtocolBufferException e) {
            // A corrupt article closes the page before any view is built.
            finish();
        }
    }

    public static ArticleDetailFragmentX newInstance(Article articleProto) {
        Bundle data = new Bundle();
        JSONObject params;
        try {
            // Hybrid settings ride in the article URL's URL_PARAMS query parameter; a missing,
            // undecodable or non-JSON value falls back to an empty object.
            Uri uri = Uri.parse(articleProto.getUrl());
            String encodedParam = uri.getQueryParameter(URL_PARAMS);
            params = new JSONObject(decodeParams(encodedParam));
        } catch (Exception e) {
            params = new JSONObject();
        }
        try {
            // Defaults fill only keys the URL did not set, so URL values win.
            if (!params.has("backButtonImage")) {
                params.put("backButtonImage", "nav_back");
            }
            if (!params.has("backButtonTitle")) {
                params.put("backButtonTitle", "返回");
            }
            if (!params.has("closeButtonImage")) {
                params.put("closeButtonImage", "icon_close");
            }
            if (!params.has("useWebTitle")) {
                params.put("useWebTitle", false);
            }
            // Video articles always hide the nav bar, even when the URL says otherwise.
            if (articleProto.getType() == Article.Type.video) {
                params.put("hideNavBar", true);
            }
            // If any put fails, no hybrid config is stored at all.
            data.putString(ARG_HYBRID_CONFIG, params.toString());
        } catch (JSONException ignore) {
        }
        data.putBoolean(ARG_DEBUG, false);
        // Stored as a serializable ByteString; onCreate casts it back before parsing.
        data.putSerializable(ARG_ARTICLE, articleProto.toByteString());
        data.putString(ARG_PRELOAD_IMG, "loading_article");
        ArticleDetailFragmentX fragment = new ArticleDetailFragmentX();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article_detail;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No parsed article means no bar, video or presenters; onResume then finishes.
        if (mArticleProto == null) {
            return;
        }
        mBridgeView.getContainer().setCornerRadius(getResources().getDimensionPixelSize(R.dimen.dimen16dp));
        if (!mArticleProto.getHideBottomBar()) {
            // Only style0 and style1 inflate a bar; any other style leaves mBottomToolbar null, so
            // no share buttons are wired and later bar updates are skipped.
            switch (mArticleProto.getBottomBarStyle().getNumber()) {
                case Article.BottomBarStyle.style0_VALUE:
                    mBottomBarStub.setLayoutResource(R.layout.layout_article_detail_bottom_bar);
                    mBottomToolbar = (ViewGroup) mBottomBarStub.inflate();
                    break;
                case Article.BottomBarStyle.style1_VALUE:
                    mBottomBarStub.setLayoutResource(R.layout.layout_fragment_article_detail_bottom_bar1);
                    mBottomToolbar = (ViewGroup) mBottomBarStub.inflate();
                    break;
            }
            if (mBottomToolbar != null) {
                mBottomToolbar.findViewById(R.id.share_weixin).setOnClickListener(mOnClickListener);
                mBottomToolbar.findViewById(R.id.share_friends).setOnClickListener(mOnClickListener);
                BottomBar bottomBar = null;
                // The article's own bar wins, then the cached app config's; with neither, the
                // inflated bar is hidden.
                if (mArticleProto.hasBottomBar()) {
                    bottomBar = mArticleProto.getBottomBar();
                } else {
                    AppConfig config = mHLCache.getAppConfig();
                    if (config != null && config.hasBottomBar()) {
                        bottomBar = config.getBottomBar();
                    }
                }
                if (bottomBar != null) {
                    updateBottomToolbar(bottomBar);
                } else {
                    mBottomToolbar.setVisibility(View.GONE);
                }
            }
        }
        mBridgeView.setOnScrollChangedListener(new ScrollListener());
        // Video articles inflate the native player over the page and wire its back, share and
        // continue buttons to the shared click listener.
        if (mArticleProto.getType() == Article.Type.video) {
            mVideoView = (HLVideoView) mVideoStub.inflate();
            mVideoView.findViewById(R.id.video_back).setOnClickListener(mOnClickListener);
            mVideoView.findViewById(R.id.share_friends).setOnClickListener(mOnClickListener);
            mVideoView.findViewById(R.id.share_weixin).setOnClickListener(mOnClickListener);
            mVideoView.findViewById(R.id.share_qq).setOnClickListener(mOnClickListener);
            mVideoView.findViewById(R.id.continue_btn).setOnClickListener(mOnClickListener);
            /* 更换错误提示 */
            mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer player, int what, int extra) {
                    ToastUtils.showShort(getContext(), "视频无法播放");
                    // Returning true marks the error handled once the toast is shown.
                    return true;
                }
            });
            /* 关联web页面 */
            mVideoView.setBridgeView(mBridgeView);
            // Links the player to the page so page calls and the player can reach each other.
            mVideoView.setVideoUrl(mArticleProto.getVideoUrl());
            long currentTimeMillis = System.currentTimeMillis();
            SharedPreferences preferences = mVideoView.getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
            // Days are whole UTC epoch days: if the last continue tap fell on an earlier day (0
            // when never tapped), the difference is above 0 and PlayerVideoHandler gets true; a
            // tap earlier the same day gives 0 and false.
            long lastPlayTime = preferences.getLong(NOWIFI_REMAIN, 0);
            /* 今天还未选择继续播放时提示非wifi */
            mBridgeView.registerHandler("playVideo", new PlayerVideoHandler(mVideoView, mArticleProto,
                    (currentTimeMillis / DateUtils.DAY_IN_MILLIS - lastPlayTime / DateUtils.DAY_IN_MILLIS) > 0));
        }
        // Touch events on the page go through WebViewTouchListener, which is given this fragment.
        mBridgeView.getWebView().setOnTouchListener(new WebViewTouchListener(this));
        // Presenters attach before loading starts, so their callbacks can reach this view;
        // onDestroyView detaches them all.
        mActivityCtrler.attachView(this);
        mSocialCtrler.attachView(this);
        mOperateCtrler.attachView(this);
        mLHandler.register(this);
        mArticleDetailCtrler.attachView(this);
        /* 开始加载页面 */
        onStartLoading(mArticleProto.getUrl());
    }

    private void updateBottomToolbar(BottomBar bottomBar) {
        HLTextView text = mBottomToolbar.findViewById(R.id.text);
        // Bar text and tips are HTML and rendered as styled text.
        text.setText(Html.fromHtml(bottomBar.getText()));
        HLTextView tips = mBottomToolbar.findViewById(R.id.tips);
        tips.setText(Html.fromHtml(bottomBar.getTips()));
        String colorStr = bottomBar.getColor();
        // An empty color keeps the layout's own colors; the icon backgrounds must be
        // GradientDrawables for the tint casts to work.
        if (!TextUtils.isEmpty(colorStr)) {
            int color = ColorUtils.parseColor(colorStr);
            mBottomToolbar.setBackgroundColor(color);
            ((GradientDrawable) mBottomToolbar.findViewById(R.id.icon_wx).getBackground()).setColor(color);
            mBottomToolbar.findViewById(R.id.title_wx).setBackgroundColor(color);
            ((GradientDrawable) mBottomToolbar.findViewById(R.id.icon_tl).getBackground()).setColor(color);
            mBottomToolbar.findViewById(R.id.title_tl).setBackgroundColor(color);
        }
        // Makes the bar visible again in case it was hidden for lack of bar data.
        mBottomToolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        // The video player gets the first chance to consume back, then the page's history; false
        // lets the caller close the page.
        boolean backed = false;
        if (mVideoView != null && mVideoView.onBackPressed()) {
            backed = true;
        }
        if (!backed && mBridgeView.getWebView().canGoBack()) {
            mBridgeView.getWebView().goBack();
            backed = true;
        }
        return backed;
    }

    @Override
    public void onDestroyView() {
        // Pending messages are removed before the presenters detach, so no timer fires into a
        // torn-down view.
        removeDelayMessage();
        mLHandler.unregister();
        mSocialCtrler.detachView();
        mActivityCtrler.detachView();
        mArticleDetailCtrler.detachView();
        mOperateCtrler.detachView();
        if (mVideoView != null) {
            mVideoView.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers both missing arguments and a corrupt article.
        if (mArticleProto == null) {
            finish();
            return;
        }
        // Restarts video only when the player says it should resume.
        if (mVideoView != null && mVideoView.shouldResume()) {
            mVideoView.start();
        }
        // Re-arms the posts with only the time left; e.g. a 25000 ms delay paused after 10000 ms
        // is rescheduled at 15000 ms.
        if (mCountDown > 0) {
            mStartTimePoint = System.currentTimeMillis();
            mLHandler.sendEmptyMessageDelayed(POST_ACTION, mCountDown);
            mLHandler.sendEmptyMessageDelayed(POST_BROWSE, mCountDown);
        }
        // Restarts the page tick chain that onPause stopped, unless the page removed its timer.
        if (mJsOnObject != null && mJsOnInterval > 0) {
            mLHandler.sendEmptyMessageDelayed(COUNT_DOWN_ON_EVENT, mJsOnInterval);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Counts the just-ended stretch against the read time; removeDelayMessage then stops
        // everything until the next resume.
        mCountDown -= (currentTimeMillis - mStartTimePoint);
        removeDelayMessage();
    }

    @Override
    public BridgeWebViewClient getWebViewClient() {
        // A new client is built per call and kept, because onGetBaijiahaoInfoResponse sets the
        // injection script on it; that response needs this method to have run first.
        webViewClient = new ArticleDetailWebViewClient(this);
        return webViewClient;
    }

    private void removeDelayMessage() {
        // Clears all three message kinds, used on pause and view destruction.
        mLHandler.removeMessages(COUNT_DOWN_ON_EVENT);
        mLHandler.removeMessages(POST_ACTION);
        mLHandler.removeMessages(POST_BROWSE);
    }

    @Override
    protected void registerHandler() {
        super.registerHandler();
        // Page-facing hooks: one starts the progress timer through StartProgressHandler, the other
        // stops it.
        mBridgeView.registerHandler("startArticleProgressTimer", new StartProgressHandler(this));
        mBridgeView.registerHandler("removeArticleProgressTimer", new BridgeHandler() {
            @Override
            public void onHandler(String data, CallBackFunction callBackFunction) {
                // Clearing the events object also stops handleMessage from rescheduling and
                // onResume from restarting the tick; the JS callback is not answered.
                mLHandler.removeMessages(COUNT_DOWN_ON_EVENT);
                mJsOnInterval = -1;
                mJsOnObject = null;
            }
        });
    }

    /**
     * 显示定时器
     *
     * @param interval    回调间隔(ms)
     * @param onClickName 点击时调用的js函数名
     * @param events      js事件函数名
     */
    public void startProgressTimer(int interval, String onClickName, JSONObject events) {
        // These values are read by handleMessage for each tick and by onResume to restart it.
        mJsOnInterval = interval;
        mOnClickName = onClickName;
        mJsOnObject = events;
        mCountDownView.setVisibility(View.VISIBLE);
        mCountDownView.setOnClickListener(mOnClickListener);
        // The first tick runs at once, and each tick then schedules the next; a running timer's
        // next tick is dropped, so one chain runs.
        mLHandler.removeMessages(COUNT_DOWN_ON_EVENT);
        mLHandler.send(COUNT_DOWN_ON_EVENT, null);
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are dropped whenever checkClickTimeFlag returns true.
            if (checkClickTimeFlag()) {
                return;
            }
            switch (v.getId()) {
                case R.id.continue_btn:
                    // Saving now makes pages opened later the same UTC day pass false to
                    // PlayerVideoHandler.
                    v.getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE)
                            .edit().putLong(NOWIFI_REMAIN, System.currentTimeMillis()).apply();
                    mVideoView.start();
                    break;
                case R.id.count_view:
                    // Calls the page's click function with no arguments.
                    if (mBridgeView != null && !TextUtils.isEmpty(mOnClickName)) {
                        mBridgeView.evaluateJavascript(mOnClickName + "()", null);
                    }
                    break;
                case R.id.share_weixin:
                    // Baijiahao articles share data scraped from the page; other articles ask the
                    // social presenter by share type and id.
                    if (mArticleProto.getType() == Article.Type.baijiahao) {
                        shareBaijiahao(mBridgeView, ShareProtos.Channel.wechat);
                    } else {
                        getShareInfo(mArticleProto.getShareType(), mArticleProto.getId(), ShareProtos.Channel.wechat);
                    }
                    break;
                case R.id.share_friends:
                    if (mArticleProto.getType() == Article.Type.baijiahao) {
                        shareBaijiahao(mBridgeView, ShareProtos.Channel.timeline);
                    } else {
                        getShareInfo(mArticleProto.getShareType(), mArticleProto.getId(), ShareProtos.Channel.timeline);
                    }
                    break;
                // The QQ button exists only on the video player and always uses the presenter
                // path.
                case R.id.share_qq:
                    getShareInfo(mArticleProto.getShareType(), mArticleProto.getId(), ShareProtos.Channel.qq);
                    break;
                case R.id.video_back:
                    // Forwards to the activity's back handling, which goes through onBackPressed
                    // above.
                    Activity activity = getMainActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                    break;
            }
        }
    };

    protected void getShareInfo(int type, int id, ShareProtos.Channel channel) {
        mSocialCtrler.share(type, id, channel);
    }

    @Override
    public void onCommentResult(CommentProto.Comment result, Exception exception) {
        super.onCommentResult(result, exception);
        // A successful comment reloads the article detail through the presenter.
        if (result != null) {
            mArticleDetailCtrler.loadArticleDetail(mArticleProto.getId());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Runs only when a video player exists and the new orientation is portrait; any
            // exception here is swallowed.
            if (mVideoView != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mVideoView.onPortrait();
                // Shows the login prompt that onReadArticle put off while video was playing.
                if (mShowLoginPopupDialog) {
                    showLoginPopupDialog();
                }
            }
        } catch (Exception ignore) {
        }
    }

    private void showLoginPopupDialog() {
        // Cleared first, so one deferred request shows the prompt once.
        mShowLoginPopupDialog = false;
        PopupDialog.show(getChildFragmentManager(), R.drawable.popup_login, 0, false, false,
                new PopupDialog.Listener() {
                    @Override
                    public void onConfirm(PopupDialog dialog) {
                        dialog.dismiss();
                        mHLRouter.openLogin(getActivity());
                    }

                    @Override
                    public void onDismiss(PopupDialog dialog) {
                    }

                    @Override
                    public void onCancel(PopupDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    void onStartLoading(String url) {
        // The HUD stays until onGetBaijiahaoInfoResponse hides it, on success or failure.
        showHUD();
        /* 开始加载页面 */
        mStartLoadUrl = url;
        // The page itself loads only from onGetBaijiahaoInfoResponse, which uses the URL saved
        // here.
        mArticleDetailCtrler.openArticle(mArticleProto.getSource(), mArticleProto.getId(), url);
    }

    @Override
    public void onGetArticleDetailResponse(Article model, Exception exception) {
    }

    @Override
    public void onGetBaijiahaoInfoResponse(BaijiahaoInfo model, Exception exception) {
        if (model != null) {
            // a hidden bar or one of no known style has no toolbar to update
            if (model.hasBottomBar() && mBottomToolbar != null) {
                updateBottomToolbar(model.getBottomBar());
            }
            if (mArticleProto.getType() == Article.Type.baijiahao) {
                // Injection script comes from the response, else from the cached app config; it is
                // set on the client before loadUrl so it is in place for this load.
                String js = model.getInjection();
                if (TextUtils.isEmpty(js)) {
                    AppConfig appConfig = mHlCache.getAppConfig();
                    if (appConfig != null) {
                        js = appConfig.getBaijiahaoInjection();
                    }
                }
                if (!TextUtils.isEmpty(js)) {
                    webViewClient.setInjection(js);
                }
            }
            // Loads the page only on a good response; on failure the page stays empty and only the
            // error is reported.
            if (!TextUtils.isEmpty(mStartLoadUrl)) {
                mBridgeView.loadUrl(mStartLoadUrl);
            }
        } else if (exception != null) {
            ErrorReporter.report(getContext(), exception);
        }
        // A null model with a null exception still hides the HUD but loads nothing.
        hideHUD();
    }

    @Override
    public void onFavoriteResult(Article article, boolean favor, Exception exception) {
    }

    @Override
    public void onCleanBrowse(Exception exception) {
    }

    @Override
    public void onCollectId(Set<Integer> set) {
    }

    @Override
    public void onReadArticle(int result, ReadActionResult model) {
        // Presenter results can arrive after the view is gone.
        if (isDestroyView()) {
            return;
        }
        // The award view is inflated once and reused; an inflate failure leaves the fields null
        // and every later call returns early.
        if (mWelfareView == null) {
            try {
                mWelfareStub.setLayoutResource(R.layout.layout_reading_article_welfare);
                mWelfareView = mWelfareStub.inflate();
                mWelfareView.setVisibility(View.GONE);
                mWelfareNumView = mWelfareView.findViewById(R.id.num);
                mWelfareUnitView = mWelfareView.findViewById(R.id.unit);
                mWelfareTipView = mWelfareView.findViewById(R.id.tips);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mWelfareView == null || mWelfareTipView == null || mWelfareUnitView == null || mWelfareNumView == null) {
            return;
        }

        // Result 1 is an award and needs a non-null model; -1 re-arms the read timer; -10 asks for
        // login; other codes only reach the page callback below.
        if (result == 1) {
            ReadActionResult.AwardType awardType = model.getAwardType();
            if (awardType == ReadActionResult.AwardType.GOLD) {
                mWelfareUnitView.setText(getText(R.string.fragment_article_login_header_unit_gold));
                mWelfareNumView.setText(String.valueOf(model.getGold()));
                // Gold shows the whole count in the smaller of the two sizes.
                mWelfareNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.activity_main_read_article_text_size3));
            } else if (awardType == ReadActionResult.AwardType.MONEY) {
                mWelfareUnitView.setText(getText(R.string.fragment_article_login_header_unit_money));
                // Money arrives in hundredths; e.g. 250 becomes 2.5 in the award format.
                mWelfareNumView.setText(getString(R.string.fragment_user_login_header_award_format,
                        ((float) model.getMoney()) / 100));
                mWelfareNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.activity_main_read_article_text_size4));
            }
            String tip = model.getTip();
            // With no server tip, the tip shows read count against the maximum; a maximum of 0
            // falls back to the app config's value.
            if (TextUtils.isEmpty(tip)) {
                int postCount = model.getMaxReadCount();
                if (postCount == 0) {
                    AppConfig appConfig = mHLCache.getAppConfig();
                    if (appConfig != null) {
                        postCount = appConfig.getMaxReadCount();
                    }
                }
                tip = getString(R.string.fragment_user_login_header_tip_format, model.getReadCount(),
                        postCount);
            }
            mWelfareTipView.setText(tip);
            mWelfareView.setVisibility(View.VISIBLE);
            // The award view hides itself 2400 ms later if it still exists.
            mWelfareView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mWelfareView != null) {
                        mWelfareView.setVisibility(View.GONE);
                    }
                }
            }, 2400);
        } else if (result == -1) {
            // Starts a full new read stretch, rescheduling only the read post and not the browse
            // record.
            mCountDown = mPushReadTimeDelay;
            mStartTimePoint = System.currentTimeMillis();
            mLHandler.sendEmptyMessageDelayed(POST_ACTION, mCountDown);
        } else if (result == -10) {
            // While video plays, the prompt waits for a return to portrait.
            if (mVideoView != null && mVideoView.isPlaying()) {
                mShowLoginPopupDialog = true;
            } else {
                showLoginPopupDialog();
            }
        }
        // Tells the page of every result when it supplied a finishSubmit function.
        if (mBridgeView != null && mJsOnObject != null && mJsOnObject.has("finishSubmit")) {
            try {
                // Extra is "none" when there is no model.
                String extra = "none";
                if (model != null) {
                    extra = model.getExtra();
                }
                // Extra is quoted as a JS string; result 1 with extra abc calls finishSubmit(1,
                // "abc");.
                mBridgeView.evaluateJavascript(mJsOnObject.getString("finishSubmit") + "(" + result + ", "
                        + JSONObject.quote(extra) + ");", null);
            } catch (JSONException ignore) {
            }
        }
    }

    private void shareBaijiahao(HLBridgeWebView bridgeView, ShareProtos.Channel channel) {
        // The null check uses the parameter, but the script runs on the field; both are the same
        // view at the call sites.
        if (bridgeView == null) {
            return;
        }
        mBridgeView.evaluateJavascript(SHARE, new ValueCallback() {
            @Override
            public void onReceiveValue(Object o) {
                try {
                    // The script returns an object, read here as JSON text; a missing object or an
                    // err key ends in the failure toast.
                    JSONObject object = new JSONObject((String) o);
                    if (object.has("err")) {
                        throw new Exception(object.getString("err"));
                    }
                    ShareProtos.Share.Content.Builder builder = ShareProtos.Share.Content.newBuilder();
                    // The share link is the page's current URL, not the article URL.
                    builder.setUrl(bridgeView.getWebView().getUrl());
                    if (object.has("title")) {
                        builder.setTitle(object.getString("title"));
                    }
                    if (object.has("imageUrl")) {
                        builder.setImageUrl(object.getString("imageUrl"));
                    }
                    if (object.has("brief")) {
                        builder.setBrief(object.getString("brief"));
                    }
                    AppConfig appConfig = mHlCache.getAppConfig();
                    // Sharing needs the cached app config's share settings; without it the thrown
                    // exception also ends in the failure toast.
                    if (appConfig == null) {
                        throw new Exception(object.getString("err"));
                    }
                    mSocialCtrler.share(builder.build(), appConfig.getShareConfig(), channel);
                } catch (Exception e) {
                    // Every failure along the way ends in this one toast.
                    ToastUtils.showLong(getContext(), "分享失败");
                }
            }
        });
    }

    /**
     * 定时器
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case POST_ACTION: { /* 阅读中，奖励 */
                // Without a parsed article there is nothing to post.
                if (builder == null) {
                    return;
                }
                // Times are epoch seconds truncated to int; pageFinishTime is in ms and set
                // outside this class.
                builder.setStartTime((int) (pageFinishTime / 1000));
                builder.setEndTime((int) (System.currentTimeMillis() / 1000));
                builder.setType(ReadAction.Type.default_);
                // the builder lives as long as the page: an earlier post's touches go
                builder.clearTouches();
                // Each post carries only the touches gathered since the previous post, then the
                // list is emptied.
                if (touches != null && touches.size() > 0) {
                    builder.addAllTouches(touches);
                    touches.clear();
                }
                mArticleDetailCtrler.readArticle(builder.build());
                break;
            }
            case POST_BROWSE: { /* 浏览记录 */
                // Fires together with the first read post; a re-armed read timer does not repeat
                // it.
                mOperateCtrler.recordBrowse(mArticleProto);
                break;
            }
            case COUNT_DOWN_ON_EVENT: {
                // Runs only while the page timer exists; removing it ends the chain because no
                // next tick is scheduled.
                if (mJsOnObject != null && mBridgeView != null) {
                    try {
                        if (mJsOnObject.has("progress")) {
                            mBridgeView.evaluateJavascript(mJsOnObject.getString("progress") + "();", new ValueCallback() {
                                @Override
                                public void onReceiveValue(Object o) {
                                    try {
                                        // The page's progress function must return a number;
                                        // anything else is ignored and the view keeps its last
                                        // value.
                                        float progress = Float.parseFloat((String) o);
                                        Logger.debug(TAG, "process: " + progress);
                                        mCountDownView.setProgress(progress);
                                    } catch (Exception ex) {

                                    }
                                }
                            });
                        }
                        if (mJsOnObject.has("submit")) {
                            mBridgeView.evaluateJavascript(mJsOnObject.getString("submit") + "();", new ValueCallback() {
                                @Override
                                public void onReceiveValue(Object o) {
                                    // An empty or null result means nothing to submit on this
                                    // tick.
                                    if (!TextUtils.isEmpty((String) o) && !"null".equalsIgnoreCase((String) o)) {
                                        postReadActionBuilder.setArticleId(mArticleProto.getId());
                                        // The page returns Base64 text, decoded to bytes for the
                                        // post.
                                        postReadActionBuilder.setData(ByteString.copyFrom(Base64.decode((String) o, Base64.DEFAULT)));
                                        mArticleDetailCtrler.postReadArticle(postReadActionBuilder.build());
                                    } else {
                                        return;
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Each tick schedules the next after the page's interval, even if a script
                    // call above failed.
                    mLHandler.sendEmptyMessageDelayed(COUNT_DOWN_ON_EVENT, mJsOnInterval);
                }
                break;
            }
        }
    }

    private final class ScrollListener implements BridgeWebViewX5.OnScrollChangedListener {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Scroll events can still arrive after the view is destroyed.
            if (isDestroyView() || mBridgeView == null) {
                return;
            }
            // Passes the vertical offset to the page's scroll hook when it exists; t of 120 runs
            // $app.on.scroll(120).
            mBridgeView.evaluateJavascript("if($app.on.scroll) $app.on.scroll(" + t + ");", null);
        }
    }

    /**
     * Fallback read delay; onCreate replaces it whenever the article parses.
     */
    private long mPushReadTimeDelay = 6000L/* ms */;

    /**
     * Touch records gathered for the next read post; handleMessage sends and clears them.
     */
    List<ReadAction.Touch> touches = new ArrayList<>();
}
