/*
 * Hosts a bridged web page inside a fragment and connects it to native features. newInstance packs
 * the URL, a JSON page config and an optional cover image into the arguments, and onViewCreated
 * reads them back to configure the bridge view, its clients, a delegate for page-level actions and
 * a set of named JS handlers before loading the URL. Native work requested by the page (comments,
 * lauds, account binding, sharing, image picking) runs through injected presenters, which report
 * back through the view interfaces below; those results go to the page through stored JS
 * callbacks. Bus events reach the page only under the notification names it has registered.
 * Presenters are attached in onViewCreated and detached in onDestroyView.
 */
package com.ralreza.prototype.ui.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.ralreza.jsbridge.BridgeDelegate;
import com.ralreza.jsbridge.HLBridgeWebView;
import com.ralreza.jsbridge.bridge.BridgeWebViewClient;
import com.ralreza.jsbridge.bridge.CallBackFunction;
import com.ralreza.library.app.ActivityStack;
import com.ralreza.library.util.AppUtils;
import com.ralreza.library.util.ImageLoader;
import com.ralreza.library.util.ToastUtils;
import com.ralreza.library.widget.HLEditText;
import com.ralreza.prototype.base.ActionManager;
import com.ralreza.prototype.base.ArticlePresenter;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.data.proto.GlobalProto.AppConfig;
import com.ralreza.prototype.data.proto.UserProtos.AuthLoginRequest;
import com.ralreza.prototype.data.proto.CommentProto.Comment;
import com.ralreza.prototype.data.proto.RouteProto.Route;
import com.ralreza.prototype.data.proto.ShareProtos.ShareBarInfo;
import com.ralreza.prototype.data.proto.ShareProtos.ShareData;
import com.ralreza.prototype.error.ErrorReporter;
import com.ralreza.prototype.event.JSEvent;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.event.UserInfoMapper;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.ui.activity.MainActivity;
import com.ralreza.prototype.ui.activity.PreviewActivity;
import com.ralreza.prototype.ui.base.BaseFragment;
import com.ralreza.prototype.ui.component.ActivityController;
import com.ralreza.prototype.ui.component.ArticleDetailPresenter;
import com.ralreza.prototype.ui.component.ArticleSharePresenter;
import com.ralreza.prototype.ui.component.CommentController;
import com.ralreza.prototype.ui.component.CommentPresenter;
import com.ralreza.prototype.ui.component.LoginPresenter;
import com.ralreza.prototype.ui.component.MineController;
import com.ralreza.prototype.ui.dialog.ActionSheet;
import com.ralreza.prototype.ui.fragment.mine.MineFragment;
import com.ralreza.prototype.ui.hybrid.handler.ActionHandler;
import com.ralreza.prototype.ui.hybrid.handler.BindAuthInfoHandler;
import com.ralreza.prototype.ui.hybrid.handler.CallNotificationHandler;
import com.ralreza.prototype.ui.hybrid.handler.ChooseImageHelper;
import com.ralreza.prototype.ui.hybrid.handler.CommentHandler;
import com.ralreza.prototype.ui.hybrid.handler.LaudCommentHandler;
import com.ralreza.prototype.ui.hybrid.handler.OpenShareBarHandler;
import com.ralreza.prototype.ui.hybrid.handler.RefreshUserHandler;
import com.ralreza.prototype.ui.hybrid.handler.RegisterNotificationHandler;
import com.ralreza.prototype.ui.hybrid.handler.RequestHandler;
import com.ralreza.prototype.ui.hybrid.handler.RouterHandler;
import com.ralreza.prototype.ui.hybrid.handler.ShareHandler;
import com.ralreza.prototype.ui.view.ArticleReadView;
import com.ralreza.prototype.ui.view.CommentView;
import com.ralreza.prototype.ui.view.SocialView;
import com.ralreza.prototype.ui.view.ThirdPartyAuthView;
import com.ralreza.prototype.ui.view.UserInfoView;
import com.ralreza.prototype.ui.widget.RefreshTarget;
import com.ralreza.prototype.ui.widget.share.ShareToolBar;
import com.ralreza.prototype.util.InterceptTouchListener;
import com.ralreza.prototype.util.PicassoImageEngine;
import com.ralreza.prototype.util.ShareHelper;
import com.ralreza.youqukx.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the view interfaces so that the presenters attached in onViewCreated deliver their
 * results to this fragment, which relays them to the page or the user.
 */
public class HybridFragmentX extends BaseFragment implements
        CommentView,
        ThirdPartyAuthView,
        SocialView, UserInfoView, RefreshTarget, ArticleReadView {
    /**
     * Key for the page config JSON string, which newInstance writes and onViewCreated parses and
     * passes to the bridge view.
     */
    public static final String ARG_HYBRID_CONFIG = "arg_hybrid_config";

    /**
     * Key for the page URL; onViewCreated loads a page only when this key is present.
     */
    public static final String ARG_BASIC_URL = "arg_basic_url";

    /**
     * Key for an image URL drawn in a white cover view over the web content; no cover is made when
     * it is empty.
     */
    public static final String ARG_PRELOAD_IMG = "preloadImage";

    /**
     * Passed to ErrorReporter with every error this fragment reports.
     */
    private final String TAG = HybridFragmentX.class.getSimpleName();

    /**
     * Query parameter read by newInstance; its value is URL-safe Base64 JSON whose keys are merged
     * into the page config.
     */
    public static final String URL_PARAMS = "pppppppp";

    /**
     * Request code given to the image picker and matched in onActivityResult.
     */
    private final int REQUEST_SEL_IMAGE = 0x110;

    /**
     * newInstance stores false under this key for every instance.
     */
    public static final String ARG_DEBUG = "arg_debug";

    @BindView(R.id.bridge)
    HLBridgeWebView mBridgeView;

    // 注入JS的URL地址
    String mInjectJsUrl;

    // 文章栏目标识
    String articleCateIdentify;

    // 刷新动画
    Animatable mRefreshAnim;

    /**
     * Cached in onAttach; when null, onCreateView returns no view and onViewCreated finishes the
     * fragment.
     */
    private Bundle mArguments;

    @Inject
    ActionManager mActionManager;

    @Inject
    HLRouter mHLRouter;
    @Inject
    EventBus mLHandler;
    @Inject
    CacheManager mHLCache;
    @Inject
    ArticlePresenter mMsgBus;
    @Inject
    NetModel mNetModel;
    @Inject
    ActivityController mActivityCtrler;
    @Inject
    CommentController mCommentCtrler;
    @Inject
    CommentPresenter mSocialCtrler;
    @Inject
    ArticleSharePresenter mUserInfoCtrler;
    @Inject
    LoginPresenter mOAuthCtrler;
    @Inject
    ArticleDetailPresenter detailCtrler;
    @Inject
    MineController mMineCtrler;
    @Inject
    ActivityStack mActivityStack;

    /**
     * Callback of the pending bindAuthInfo request; onBindingCallback answers it once and clears
     * it, so a newer request replaces an older unanswered one.
     */
    private CallBackFunction mJSCallBackFunc;
    // the page's laud calls whose answers are still to come, oldest first
    private final Queue<CallBackFunction> mLaudCommentFunctions = new ArrayDeque<>();

    /**
     * Kept as a field so onDestroyView can call onDestroy on the same client the bridge view uses.
     */
    private HybridWebViewClientX mWebViewClient;
    /**
     * Exists only when a preload image was given; startRefresh shows it again on every reload.
     */
    AppCompatImageView mCoverView;

    /**
     * Created on the first image request and reused; it holds the page callback and size until the
     * picker result arrives.
     */
    private ChooseImageHelper mImageHelper;

    protected ShareToolBar mShareToolBar;
    private ActionSheet mActionSheet;

    private View mCommentLayout;
    private HLEditText mCommentView;
    private CommentHandler.CommentObject mCommentObject;
    // the ids of the latest showCommentLayout call, which the send button uses
    private int mCommentArticleId;
    private int mCommentReplyId;

    /**
     * Created in registerHandler and shared with RegisterNotificationHandler, which fills it with
     * the names the page subscribes to; onJSEvent and onUserEvent forward events only under these
     * names.
     */
    private Set<String> mNotificationSet;

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so the injected fields are set before any
        // base-class setup can reach them.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        mArguments = getArguments();
    }

    @Override
    protected boolean canSwipeBack() {
        // Swipe-back is turned off while this page is nested inside MineFragment.
        return !(getParentFragment() instanceof MineFragment);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (mArguments != null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            return null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (mArguments == null) {
            finish();
            return;
        }

        super.onViewCreated(view, savedInstanceState);
        String configJson = mArguments.getString(ARG_HYBRID_CONFIG);
        AppCompatActivity activity = getMainActivity();

        try {
            // A missing or malformed config makes this throw; the catch below leaves the fields
            // unset and passes the original string to the bridge view unchanged.
            JSONObject config = new JSONObject(configJson);

            if (config.has("js")) {
                mInjectJsUrl = config.getString("js");
            }

            if (config.has("cate")) {
                articleCateIdentify = config.getString("cate");
            }

            // Inside MainActivity the bridge's own nav bar is hidden; the JSON is re-serialized
            // with hideNavBar set to true.
            if (activity instanceof MainActivity) {
                configJson = config.put("hideNavBar", true).toString();
            }
        } catch (JSONException ignored) {
        }

        mBridgeView.setConfig(configJson);
        // getWebViewClient reads mInjectJsUrl, so this must run after the config has been parsed
        // above.
        mWebViewClient = (HybridWebViewClientX) getWebViewClient();
        mBridgeView.setWebViewClient(mWebViewClient);
        mBridgeView.setWebChromeClient(getWebChromeClient());
        mBridgeView.setBridgeDelegate(new BridgeActions());
        mBridgeView.setDebug(false);
        String image = mArguments.getString(ARG_PRELOAD_IMG);
        if (!TextUtils.isEmpty(image)) {
            mCoverView = new AppCompatImageView(view.getContext());
            mCoverView.setBackgroundColor(Color.WHITE);
            mCoverView.setScaleType(ImageView.ScaleType.MATRIX);
            mBridgeView.setCoverView(mCoverView);
            ImageLoader.load(mCoverView, image);
        }
        // Under MineFragment, touches on the web view go through InterceptTouchListener.
        if (getParentFragment() instanceof MineFragment)
            mBridgeView.getWebView().setOnTouchListener(new InterceptTouchListener());
        // Called once clients, delegate, debug flag and cover view are set, and before handlers
        // are registered and the page is loaded.
        mBridgeView.setup();

        registerHandler();

        mActivityCtrler.attachView(this);
        mCommentCtrler.attachView(this);
        mSocialCtrler.attachView(this);
        mUserInfoCtrler.attachView(this);
        mOAuthCtrler.attachView(this);
        // Registers this fragment with mMsgBus; onDestroyView unregisters it.
        mMsgBus.register(this);
        if (mArguments.containsKey(ARG_BASIC_URL)) {
            mBridgeView.loadUrl(mArguments.getString(ARG_BASIC_URL));
        }
    }

    @Override
    public void onDestroyView() {
        // Teardown mirrors onViewCreated: the web view is destroyed, pending laud callbacks are
        // dropped with their page, and every presenter lets go of this view.
        if (mBridgeView != null) {
            mBridgeView.destroy();
        }
        mShareToolBar = null;
        mLaudCommentFunctions.clear();
        mMsgBus.unregister(this);
        mCommentCtrler.detachView();
        mActivityCtrler.detachView();
        mUserInfoCtrler.detachView();
        mSocialCtrler.detachView();
        mOAuthCtrler.detachView();
        mWebViewClient.onDestroy();
        detailCtrler.detachView();

        // The refresh animation is stopped here so it does not keep running after the view is
        // gone.
        if (mRefreshAnim != null) {
            mRefreshAnim.stop();
            mRefreshAnim = null;
        }
        super.onDestroyView();
    }

    /**
     * Protected-style factory: a subclass can override it to supply a different chrome client.
     */
    public WebChromeClient getWebChromeClient() {
        return new HybridChromeClient(this);
    }

    public BridgeWebViewClient getWebViewClient() {
        // The second argument tells the client whether the page is hosted in MainActivity; the
        // injection URL is set only when the config supplied one.
        HybridWebViewClientX client = new HybridWebViewClientX(this, getActivity() instanceof MainActivity);
        if (!TextUtils.isEmpty(mInjectJsUrl)) {
            client.setInjection(mInjectJsUrl);
        }
        return client;
    }

    /**
     * Each name is a handler the page can call through the bridge. The notification set is
     * recreated here, so names registered earlier are forgotten when this runs again.
     */
    protected void registerHandler() {
        mBridgeView.registerHandler("route", new RouterHandler(getContext(), mHLRouter));
        mBridgeView.registerHandler("comment", new CommentHandler(this));
        mBridgeView.registerHandler("laudComment", new LaudCommentHandler(this));
        mBridgeView.registerHandler("startRequest", new RequestHandler(mNetModel));
        mBridgeView.registerHandler("openShareToolbar", new OpenShareBarHandler(mSocialCtrler));
        mBridgeView.registerHandler("share", new ShareHandler(this, mSocialCtrler));
        mBridgeView.registerHandler("bindAuthInfo", new BindAuthInfoHandler(this));
        mNotificationSet = new HashSet<>();
        mBridgeView.registerHandler("registerNotification", new RegisterNotificationHandler(mNotificationSet));
        mBridgeView.registerHandler("callNotification", new CallNotificationHandler(mMsgBus));
        mBridgeView.registerHandler("refreshUser", new RefreshUserHandler(mMineCtrler));
        mBridgeView.registerHandler("action", new ActionHandler(mActionManager));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed picker result with data is used, and only if an image request created
        // the helper; the selected URIs go to the helper, which answers the page.
        if (requestCode == REQUEST_SEL_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null && mImageHelper != null) {
                mImageHelper.onChooseImages(getContext(), Matisse.obtainResult(data));
            }
        }
    }

    /**
     * Forwards a bus event to the page under its notification name, if the page registered that
     * name. For name "x" with data "abc" the page gets callHandler("x", "{\"data\":\"abc\"}");
     * with empty data it gets "{}".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJSEvent(JSEvent event) {
        Bundle bundle = event.getData();
        if (bundle != null && mNotificationSet != null) {
            String notificationName = bundle.getString("notification_name");
            String data = bundle.getString("notification_data");
            if (mNotificationSet.contains(notificationName) && mBridgeView != null) {
                JSONObject object = new JSONObject();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        object.put("data", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mBridgeView.callHandler(notificationName, object.toString(), null);
            }
        }
    }

    /**
     * On a user change a page nested in MineFragment is reloaded entirely; any other page gets a
     * userNotification if it registered one. The cached user bytes are sent Base64-encoded with
     * DEFAULT flags; when there are none, putting null removes the key in org.json, so the page
     * receives "{}".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserInfoMapper event) {
        if (event.getType() == UserInfoMapper.TYPE_USER_CHANGED) {
            if (getParentFragment() instanceof MineFragment) {
                mBridgeView.reload();
            } else if (mNotificationSet.contains("userNotification")) {
                JSONObject object = new JSONObject();
                try {
                    byte[] bytes = mHLCache.getUserInfo();
                    if (bytes != null) {
                        object.put("user", Base64.encodeToString(bytes, Base64.DEFAULT));
                    } else {
                        object.put("user", null);
                    }
                } catch (Exception ignored) {
                }
                mBridgeView.callHandler("userNotification", object.toString(), null);
            }
        }
    }

    /**
     * Type 0x01 is the only type accepted; any other type throws JSONException back to the calling
     * handler. The callback is held until onBindingCallback.
     */
    public void bindAuthInfo(int type, CallBackFunction callBackFunc) throws JSONException {
        if (type == 0x01) {
            mOAuthCtrler.authorize(getMainActivity());
            mJSCallBackFunc = callBackFunc;
        } else {
            throw new JSONException("unknow auth type(:" + type + ")");
        }
    }

    /**
     * Callbacks are queued in call order, because onLaudCommentResult carries no comment id and
     * answers them first in, first out.
     */
    public void laudComment(int id, boolean laud, CallBackFunction callback) {
        mLaudCommentFunctions.add(callback);
        mCommentCtrler.laudComment(id, laud);
    }

    /**
     * Stores the target ids and the comment object on every call, so the send button always posts
     * for the latest request. The layout, its listeners and the action sheet are built only on the
     * first call and reused afterwards.
     */
    public void showCommentLayout(CommentHandler.CommentObject object, final int articleId, final int replyId) {
        mCommentObject = object;
        mCommentArticleId = articleId;
        mCommentReplyId = replyId;

        if (mCommentLayout == null) {
            mCommentLayout = LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_article_comment, (ViewGroup) getView(), false);
            mCommentView = mCommentLayout.findViewById(R.id.comment);
            // The hint comes from the cached app config when one exists; otherwise the layout's
            // own hint stays.
            AppConfig appConfig = mHLCache.getAppConfig();
            if (appConfig != null) {
                if (!TextUtils.isEmpty(appConfig.getCommentHint())) {
                    mCommentView.setHint(appConfig.getCommentHint());
                }
            }
            mCommentLayout.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msg = mCommentView.getText().toString();
                    // The text is cleared before posting so the next sheet opens empty.
                    mCommentView.setText(null);
                    // A positive reply id posts a reply and ignores the article: replyId 7 sends
                    // (0, 7, msg); replyId 0 with articleId 12 sends (12, 0, msg).
                    if (mCommentReplyId > 0) {
                        mCommentCtrler.publishComment(0, mCommentReplyId, msg);
                    } else {
                        mCommentCtrler.publishComment(mCommentArticleId, 0, msg);
                    }
                    mActionSheet.dismiss();
                }
            });
            mCommentLayout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActionSheet.dismiss();
                }
            });

            mActionSheet = ActionSheet.newInstance(mCommentLayout);
        }
        // The content is set again before each show, as the same layout instance is reused.
        mActionSheet.setContentView(mCommentLayout, true);
        mActionSheet.show(getChildFragmentManager());
    }

    @Override
    public void onCommentResult(Comment result, Exception e) {
        Context context = getContext();
        // A null context means the fragment is no longer attached, so a late result is dropped.
        if (context == null) {
            return;
        }

        if (e != null) {
            ErrorReporter.report(context, e, TAG);
        } else {
            // On success the page's pending comment is completed with the new comment and the
            // cached user info, then a toast is shown.
            if (mCommentObject != null) {
                mCommentObject.completed(result, mHLCache.getUserInfo());
            }
            ToastUtils.show(context, "\u8bc4\u8bba\u6210\u529f");
        }
    }

    /**
     * Handles page-level requests from the bridge (back, close, navigation, HUD, images) by
     * mapping them onto the host activity and app services.
     */
    private final class BridgeActions extends BridgeDelegate {
        @Override
        public boolean onBack() {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }

            // Always reports the back request as handled, whether or not an activity was present.
            return true;
        }

        @Override
        public void onClose() {
            // Close finishes the activity returned by getMainActivity, not only this fragment.
            Activity activity = getMainActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onPopBack(int delta) {
            if (mActivityStack != null) {
                // Pops delta activities off the shared activity stack.
                mActivityStack.popActivities(delta);
            }
        }

        @Override
        public void onRoute(String path, String params) {
            if (mHLRouter != null) {
                // Opens the path through the app router.
                mHLRouter.open(getContext(), path);
            }
        }

        @Override
        public void onShowHUD(boolean show) {
            if (show) {
                showHUD();
            } else {
                hideHUD();
            }
        }

        @Override
        public void onChooseImage(int maxCount, int avatarSize, CallBackFunction callback) {
            // Launches the picker for up to maxCount images; the result returns through
            // onActivityResult, by which time the helper below holds this request's callback and
            // size.
            Matisse.from(HybridFragmentX.this).choose(MimeType.ofImage())
                    .theme(R.style.ImagePicker)
                    .maxSelectable(maxCount)
                    .imageEngine(new PicassoImageEngine())
                    .forResult(REQUEST_SEL_IMAGE);
            // A later request reuses the helper and replaces its callback and size.
            if (mImageHelper == null) {
                mImageHelper = new ChooseImageHelper();
            }
            mImageHelper.setCallBackFunction(callback);
            mImageHelper.setImageSize(avatarSize);
        }

        @Override
        public void onPreviewImage(List<String> assets, int interval) {
            PreviewActivity.start(getContext(), assets, interval);
        }
    }

    /**
     * Answers the oldest waiting laud call with {"code", "message"}; with two lauds pending, the
     * first result goes to the first caller.
     */
    @Override
    public void onLaudCommentResult(int code, String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("message", message);
            // an answer names no comment: it goes to the oldest call still waiting
            mLaudCommentFunctions.poll().onCallBack(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startRefresh(Animatable anim) {
        // A refresh already in progress is ignored; otherwise the new animation starts, the page
        // reloads, and the cover view, if any, is shown again.
        if (mRefreshAnim != null && mRefreshAnim.isRunning()) {

        } else {
            mRefreshAnim = anim;
            mRefreshAnim.start();
            mBridgeView.reload();
            if (mCoverView != null) {
                mCoverView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Errors from extra auth steps are only reported to the user.
     */
    @Override
    public void onExtraAuthResult(Exception ex) {
        ErrorReporter.report(getContext(), ex, TAG);
    }

    /**
     * A successful login result is handed to mUserInfoCtrler.updateUserInfo; a null result without
     * an error does nothing.
     */
    @Override
    public void onOAuth(AuthLoginRequest result, Exception e) {
        if (e != null) {
            ErrorReporter.report(getContext(), e, TAG);
        } else if (result != null) {
            mUserInfoCtrler.updateUserInfo(result);
        }
    }

    @Override
    public void onException(Exception e) {
        ErrorReporter.report(getContext(), e, TAG);
    }

    /**
     * Shows a share toolbar only when the cached app config exists and enables sharing; each call
     * builds a new toolbar and replaces the field.
     */
    @Override
    public void onOpenShareBar(ShareBarInfo info, Exception e) {
        AppCompatActivity activity = getMainActivity();
        if (activity == null) {
            return;
        }

        if (e != null) {
            ErrorReporter.report(activity, e, TAG);
        } else {
            AppConfig appConfig = mHLCache.getAppConfig();
            if (appConfig != null && appConfig.getShareEnabled()) {
                mShareToolBar = new ShareToolBar(activity, info, appConfig.getShareConfig(), mHLRouter);
                mShareToolBar.show();
            }
        }
    }

    /**
     * Shares directly, using the same share-enabled check and the share config from the cached app
     * config.
     */
    @Override
    public void onShare(ShareData info, Exception e) {
        AppCompatActivity activity = getMainActivity();
        if (activity == null) {
            return;
        }

        if (e != null) {
            ErrorReporter.report(activity, e, TAG);
        } else {
            AppConfig appConfig = mHLCache.getAppConfig();
            if (appConfig != null && appConfig.getShareEnabled()) {
                ShareHelper helper = new ShareHelper(appConfig.getShareConfig());
                helper.share(getMainActivity(), ShareHelper.toShareInfo(info));
            }
        }
    }


    @Override
    public String getPackageExtraInfo() {
        return AppUtils.getPackageExtraInfo(getMainActivity());
    }

    /**
     * On success the stored bind callback gets {"code", "message"} once and is then cleared, and
     * msg is shown as a toast even when no callback was waiting. On error the callback stays
     * stored.
     */
    @Override
    public void onBindingCallback(int code, String msg, Exception e) {
        if (e != null) {
            ErrorReporter.report(getContext(), e, TAG);
        } else {
            if (mJSCallBackFunc != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("code", code);
                    object.put("message", msg);
                    mJSCallBackFunc.onCallBack(object.toString());
                    mJSCallBackFunc = null;
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            ToastUtils.show(getContext(), msg);
        }
    }

    /**
     * Tells the page it became visible; the check keeps pages that define no pageAppear hook from
     * failing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mBridgeView != null) {
            mBridgeView.evaluateJavascript("if($app.on.pageAppear) $app.on.pageAppear()", null);
        }
    }

    /**
     * Tells the page it is hidden, guarded the same way for pages without a pageDisappear hook.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mBridgeView != null) {
            mBridgeView.evaluateJavascript("if($app.on.pageDisappear) $app.on.pageDisappear()", null);
        }
    }

    /**
     * Steps back through the web history first; false lets the host handle back once there is
     * none.
     */
    @Override
    public boolean onBackPressed() {
        if (mBridgeView.getWebView().canGoBack()) {
            mBridgeView.getWebView().goBack();
            return true;
        }
        return false;
    }

    // 解码URL安全的Base64参数，补齐缺失的'='
    protected static String decodeParams(String paramStr) {
        // Null or empty input is returned as is. Otherwise '-' and '_' become '+' and '/', and '='
        // is added up to a multiple of four: a 10-character string has remainder 2 and gets "==",
        // an 11-character one gets "=". The decoded bytes become a String in the default charset.
        if (!TextUtils.isEmpty(paramStr)) {
            paramStr = paramStr.replace('-', '+').replace('_', '/');
            int pad = paramStr.length() % 4;
            if (pad > 0) {
                paramStr += "====".substring(pad);
            }
            paramStr = new String(Base64.decode(paramStr, Base64.DEFAULT));
        }
        return paramStr;
    }

    /**
     * Builds the arguments that onViewCreated reads. The route is stored as protobuf bytes under
     * "arg_route".
     */
    public static HybridFragmentX newInstance(Route route, String url, String configJson, String preloadImage) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_BASIC_URL, url);
        if (route != null) {
            arguments.putSerializable("arg_route", route.toByteArray());
        }

        JSONObject config = null;

        try {
            // configJson is the base; keys decoded from the URL parameter override it. With
            // configJson {"a":1,"b":2} and a URL config {"b":3}, the result is {"a":1,"b":3}.
            // Without configJson, the URL config is used alone, or an empty object.
            if (!TextUtils.isEmpty(configJson)) {
                config = new JSONObject(configJson);
            }

            // URL中携带的参数
            String params = Uri.parse(url).getQueryParameter(URL_PARAMS);
            if (config == null) {
                if (!TextUtils.isEmpty(params)) {
                    config = new JSONObject(decodeParams(params));
                } else {
                    config = new JSONObject();
                }
            } else {
                if (!TextUtils.isEmpty(params)) {
                    JSONObject urlConfig = new JSONObject(decodeParams(params));
                    Iterator<String> it = urlConfig.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        config.put(key, urlConfig.get(key));
                    }
                }
            }
        } catch (Exception ignored) {
            // a malformed config or URL parameter is left out; the config is stored all the same
            if (config == null) {
                config = new JSONObject();
            }
        }

        try {
            // Button images get defaults only when neither source set them.
            if (!config.has("backButtonImage")) {
                config.put("backButtonImage", "nav_back");
            }
            if (!config.has("closeButtonImage")) {
                config.put("closeButtonImage", "icon_close");
            }

            arguments.putString(ARG_HYBRID_CONFIG, config.toString());
        } catch (JSONException ignored) {
        }
        arguments.putString(ARG_PRELOAD_IMG, preloadImage);
        arguments.putBoolean(ARG_DEBUG, false);

        // Arguments are set before the fragment is attached, so onAttach finds them through
        // getArguments.
        HybridFragmentX fragment = new HybridFragmentX();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain the R.id.bridge view bound to mBridgeView.
        return R.layout.fragment_hybrid_x;
    }
}
