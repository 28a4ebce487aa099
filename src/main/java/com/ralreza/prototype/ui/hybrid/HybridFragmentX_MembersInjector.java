/*
 * Fills a HybridFragmentX's injected fields from sixteen javax.inject providers. The constructor
 * and create only store the providers, and no instance is requested until injectMembers runs.
 * injectMembers sets the five base-fragment fields through BaseFragmentInjector first, then the
 * fragment's own fourteen fields through the static setters below. Each assignment makes its own
 * get() call on a provider. The setters write the fragment's fields directly, so those fields must
 * stay visible to this package.
 */
package com.ralreza.prototype.ui.hybrid;

import com.ralreza.library.app.ActivityStack;
import com.ralreza.prototype.base.ActionManager;
import com.ralreza.prototype.base.ArticlePresenter;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.ui.component.ActivityController;
import com.ralreza.prototype.ui.component.ArticleDetailPresenter;
import com.ralreza.prototype.ui.component.ArticleSharePresenter;
import com.ralreza.prototype.ui.component.CommentController;
import com.ralreza.prototype.ui.component.CommentPresenter;
import com.ralreza.prototype.ui.component.LoginPresenter;
import com.ralreza.prototype.ui.component.MineController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HybridFragmentX_MembersInjector implements MembersInjector<HybridFragmentX> {
  /**
   * Each provider is only asked for an instance inside injectMembers, once per field it feeds.
   */
  private final Provider<ActionManager> mActionManagerProvider;

  private final Provider<HLRouter> mHLRouterProvider;

  private final Provider<EventBus> mLHandlerProvider;

  private final Provider<CacheManager> mHLCacheProvider;

  private final Provider<ArticlePresenter> mMsgBusProvider;

  private final Provider<NetModel> mNetModelProvider;

  private final Provider<ActivityController> mActivityCtrlerProvider;

  private final Provider<CommentController> mCommentCtrlerProvider;

  private final Provider<CommentPresenter> mSocialCtrlerProvider;

  private final Provider<ArticleSharePresenter> mUserInfoCtrlerProvider;

  private final Provider<LoginPresenter> mOAuthCtrlerProvider;

  private final Provider<ArticleDetailPresenter> detailCtrlerProvider;

  private final Provider<MineController> mMineCtrlerProvider;

  private final Provider<ActivityStack> mActivityStackProvider;

  /**
   * ConfigManager and the library NetModel feed only base-fragment fields, so neither has a setter
   * in this class.
   */
  private final Provider<ConfigManager> configManagerProvider;

  /**
   * This is com.ralreza.library.util.NetModel, which goes to the base fragment. mNetModelProvider
   * gives the app's com.ralreza.prototype.net.NetModel, which goes to the fragment's own
   * mNetModel, so the two must not be swapped.
   */
  private final Provider<com.ralreza.library.util.NetModel> netModelProvider;

  /**
   * Only stores the sixteen providers; nothing is fetched here, so a provider that would fail is
   * not noticed until injection.
   */
  public HybridFragmentX_MembersInjector(Provider<ActionManager> mActionManagerProvider, Provider<HLRouter> mHLRouterProvider, Provider<EventBus> mLHandlerProvider, Provider<CacheManager> mHLCacheProvider, Provider<ArticlePresenter> mMsgBusProvider, Provider<NetModel> mNetModelProvider, Provider<ActivityController> mActivityCtrlerProvider, Provider<CommentController> mCommentCtrlerProvider, Provider<CommentPresenter> mSocialCtrlerProvider, Provider<ArticleSharePresenter> mUserInfoCtrlerProvider, Provider<LoginPresenter> mOAuthCtrlerProvider, Provider<ArticleDetailPresenter> detailCtrlerProvider, Provider<MineController> mMineCtrlerProvider, Provider<ActivityStack> mActivityStackProvider, Provider<ConfigManager> configManagerProvider, Provider<com.ralreza.library.util.NetModel> netModelProvider) {
    this.mActionManagerProvider = mActionManagerProvider;
    this.mHLRouterProvider = mHLRouterProvider;
    this.mLHandlerProvider = mLHandlerProvider;
    this.mHLCacheProvider = mHLCacheProvider;
    this.mMsgBusProvider = mMsgBusProvider;
    this.mNetModelProvider = mNetModelProvider;
    this.mActivityCtrlerProvider = mActivityCtrlerProvider;
    this.mCommentCtrlerProvider = mCommentCtrlerProvider;
    this.mSocialCtrlerProvider = mSocialCtrlerProvider;
    this.mUserInfoCtrlerProvider = mUserInfoCtrlerProvider;
    this.mOAuthCtrlerProvider = mOAuthCtrlerProvider;
    this.detailCtrlerProvider = detailCtrlerProvider;
    this.mMineCtrlerProvider = mMineCtrlerProvider;
    this.mActivityStackProvider = mActivityStackProvider;
    this.configManagerProvider = configManagerProvider;
    this.netModelProvider = netModelProvider;
  }

  /**
   * Static factory that returns a new injector over the given providers, passed in the same order
   * as the constructor's parameters.
   */
  public static MembersInjector<HybridFragmentX> create(Provider<ActionManager> mActionManagerProvider, Provider<HLRouter> mHLRouterProvider, Provider<EventBus> mLHandlerProvider, Provider<CacheManager> mHLCacheProvider, Provider<ArticlePresenter> mMsgBusProvider, Provider<NetModel> mNetModelProvider, Provider<ActivityController> mActivityCtrlerProvider, Provider<CommentController> mCommentCtrlerProvider, Provider<CommentPresenter> mSocialCtrlerProvider, Provider<ArticleSharePresenter> mUserInfoCtrlerProvider, Provider<LoginPresenter> mOAuthCtrlerProvider, Provider<ArticleDetailPresenter> detailCtrlerProvider, Provider<MineController> mMineCtrlerProvider, Provider<ActivityStack> mActivityStackProvider, Provider<ConfigManager> configManagerProvider, Provider<com.ralreza.library.util.NetModel> netModelProvider) {
    return new HybridFragmentX_MembersInjector(mActionManagerProvider, mHLRouterProvider, mLHandlerProvider, mHLCacheProvider, mMsgBusProvider, mNetModelProvider, mActivityCtrlerProvider, mCommentCtrlerProvider, mSocialCtrlerProvider, mUserInfoCtrlerProvider, mOAuthCtrlerProvider, detailCtrlerProvider, mMineCtrlerProvider, mActivityStackProvider, configManagerProvider, netModelProvider);
  }

  @Override
  public void injectMembers(HybridFragmentX instance) {
    // The base-fragment fields are set before the fragment's own. The router, cache and
    // activity-controller providers are each asked twice, once for the base field and once for the
    // fragment's field. Under javax.inject, both fields hold one shared object only if that
    // provider returns the same instance on every get().
    com.ralreza.prototype.ui.base.BaseFragmentInjector.injectActivityController(instance, mActivityCtrlerProvider.get());
    com.ralreza.prototype.ui.base.BaseFragmentInjector.injectRouter(instance, mHLRouterProvider.get());
    com.ralreza.prototype.ui.base.BaseFragmentInjector.injectConfigManager(instance, configManagerProvider.get());
    com.ralreza.prototype.ui.base.BaseFragmentInjector.injectCacheManager(instance, mHLCacheProvider.get());
    com.ralreza.prototype.ui.base.BaseFragmentInjector.injectNetModel(instance, netModelProvider.get());
    // The fragment's own fields follow in the same order in which the provider fields are
    // declared.
    injectMActionManager(instance, mActionManagerProvider.get());
    injectMHLRouter(instance, mHLRouterProvider.get());
    injectMLHandler(instance, mLHandlerProvider.get());
    injectMHLCache(instance, mHLCacheProvider.get());
    injectMMsgBus(instance, mMsgBusProvider.get());
    // mNetModel takes the app's net NetModel, not the library one handed to the base fragment
    // above.
    injectMNetModel(instance, mNetModelProvider.get());
    injectMActivityCtrler(instance, mActivityCtrlerProvider.get());
    injectMCommentCtrler(instance, mCommentCtrlerProvider.get());
    injectMSocialCtrler(instance, mSocialCtrlerProvider.get());
    injectMUserInfoCtrler(instance, mUserInfoCtrlerProvider.get());
    injectMOAuthCtrler(instance, mOAuthCtrlerProvider.get());
    injectDetailCtrler(instance, detailCtrlerProvider.get());
    injectMMineCtrler(instance, mMineCtrlerProvider.get());
    injectMActivityStack(instance, mActivityStackProvider.get());
  }

  /**
   * Each static setter below assigns exactly one field and does nothing else. Whatever the
   * provider returned, null included, is stored as given.
   */
  public static void injectMActionManager(HybridFragmentX instance, ActionManager mActionManager) {
    instance.mActionManager = mActionManager;
  }

  public static void injectMHLRouter(HybridFragmentX instance, HLRouter mHLRouter) {
    instance.mHLRouter = mHLRouter;
  }

  public static void injectMLHandler(HybridFragmentX instance, EventBus mLHandler) {
    instance.mLHandler = mLHandler;
  }

  public static void injectMHLCache(HybridFragmentX instance, CacheManager mHLCache) {
    instance.mHLCache = mHLCache;
  }

  public static void injectMMsgBus(HybridFragmentX instance, ArticlePresenter mMsgBus) {
    instance.mMsgBus = mMsgBus;
  }

  public static void injectMNetModel(HybridFragmentX instance, NetModel mNetModel) {
    instance.mNetModel = mNetModel;
  }

  public static void injectMActivityCtrler(HybridFragmentX instance,
      ActivityController mActivityCtrler) {
    instance.mActivityCtrler = mActivityCtrler;
  }

  public static void injectMCommentCtrler(HybridFragmentX instance,
      CommentController mCommentCtrler) {
    instance.mCommentCtrler = mCommentCtrler;
  }

  public static void injectMSocialCtrler(HybridFragmentX instance, CommentPresenter mSocialCtrler) {
    instance.mSocialCtrler = mSocialCtrler;
  }

  public static void injectMUserInfoCtrler(HybridFragmentX instance,
      ArticleSharePresenter mUserInfoCtrler) {
    instance.mUserInfoCtrler = mUserInfoCtrler;
  }

  public static void injectMOAuthCtrler(HybridFragmentX instance, LoginPresenter mOAuthCtrler) {
    instance.mOAuthCtrler = mOAuthCtrler;
  }

  public static void injectDetailCtrler(HybridFragmentX instance,
      ArticleDetailPresenter detailCtrler) {
    instance.detailCtrler = detailCtrler;
  }

  public static void injectMMineCtrler(HybridFragmentX instance, MineController mMineCtrler) {
    instance.mMineCtrler = mMineCtrler;
  }

  public static void injectMActivityStack(HybridFragmentX instance, ActivityStack mActivityStack) {
    instance.mActivityStack = mActivityStack;
  }
}
