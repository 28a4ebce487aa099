/*
 * Fills every injectable field of an ArticleDetailFragmentX across its class chain from seventeen
 * providers. injectMembers writes the base-fragment fields through BaseFragmentInjector, then the
 * HybridFragmentX fields through that class's injector's static setters. Last come the four fields
 * declared on ArticleDetailFragmentX itself, set through the setters below. Several providers feed
 * fields at more than one level, and their combined names list those fields. For example, the
 * cache provider supplies the base field, mHLCache and mHlCache.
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
import com.ralreza.prototype.ui.component.OperatePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArticleDetailFragmentX_MembersInjector implements MembersInjector
    <ArticleDetailFragmentX> {
  /**
   * Provider field names follow the fields they fill, not the types they supply. mMsgBusProvider
   * yields an ArticlePresenter, mLHandlerProvider an EventBus, mOAuthCtrlerProvider a
   * LoginPresenter, mSocialCtrlerProvider a CommentPresenter and mUserInfoCtrlerProvider an
   * ArticleSharePresenter.
   */
  private final Provider<ActivityController> activityCtrlerAndMActivityCtrlerProvider;

  private final Provider<HLRouter> mHLRouterAndRouterProvider;

  private final Provider<ConfigManager> configAndMHLConfigProvider;

  private final Provider<CacheManager> cacheAndMHLCacheAndMHlCacheProvider;

  /**
   * Two different NetModel classes are in play. This one, from com.ralreza.library.util, goes to
   * the base fragment; mNetModelProvider supplies the imported com.ralreza.prototype.net.NetModel
   * for the hybrid field.
   */
  private final Provider<com.ralreza.library.util.NetModel> netModelProvider;

  private final Provider<ArticlePresenter> mMsgBusProvider;

  private final Provider<EventBus> mLHandlerProvider;

  private final Provider<ActivityStack> mActivityStackProvider;

  private final Provider<LoginPresenter> mOAuthCtrlerProvider;

  private final Provider<CommentController> mCommentCtrlerProvider;

  private final Provider<NetModel> mNetModelProvider;

  private final Provider<CommentPresenter> mSocialCtrlerProvider;

  private final Provider<ArticleSharePresenter> mUserInfoCtrlerProvider;

  private final Provider<MineController> mMineCtrlerProvider;

  private final Provider<ActionManager> mActionManagerProvider;

  private final Provider<ArticleDetailPresenter> detailCtrlerAndMArticleDetailCtrlerProvider;

  private final Provider<OperatePresenter> mOperateCtrlerProvider;

  /**
   * All seventeen parameter types are distinct, including the two NetModel classes from different
   * packages, so passing providers in the wrong order fails to compile. No provider is checked for
   * null.
   */
  public ArticleDetailFragmentX_MembersInjector(Provider<ActivityController> activityCtrlerAndMActivityCtrlerProvider, Provider<HLRouter> mHLRouterAndRouterProvider, Provider<ConfigManager> configAndMHLConfigProvider, Provider<CacheManager> cacheAndMHLCacheAndMHlCacheProvider, Provider<com.ralreza.library.util.NetModel> netModelProvider, Provider<ArticlePresenter> mMsgBusProvider, Provider<EventBus> mLHandlerProvider, Provider<ActivityStack> mActivityStackProvider, Provider<LoginPresenter> mOAuthCtrlerProvider, Provider<CommentController> mCommentCtrlerProvider, Provider<NetModel> mNetModelProvider, Provider<CommentPresenter> mSocialCtrlerProvider, Provider<ArticleSharePresenter> mUserInfoCtrlerProvider, Provider<MineController> mMineCtrlerProvider, Provider<ActionManager> mActionManagerProvider, Provider<ArticleDetailPresenter> detailCtrlerAndMArticleDetailCtrlerProvider, Provider<OperatePresenter> mOperateCtrlerProvider) {
    this.activityCtrlerAndMActivityCtrlerProvider = activityCtrlerAndMActivityCtrlerProvider;
    this.mHLRouterAndRouterProvider = mHLRouterAndRouterProvider;
    this.configAndMHLConfigProvider = configAndMHLConfigProvider;
    this.cacheAndMHLCacheAndMHlCacheProvider = cacheAndMHLCacheAndMHlCacheProvider;
    this.netModelProvider = netModelProvider;
    this.mMsgBusProvider = mMsgBusProvider;
    this.mLHandlerProvider = mLHandlerProvider;
    this.mActivityStackProvider = mActivityStackProvider;
    this.mOAuthCtrlerProvider = mOAuthCtrlerProvider;
    this.mCommentCtrlerProvider = mCommentCtrlerProvider;
    this.mNetModelProvider = mNetModelProvider;
    this.mSocialCtrlerProvider = mSocialCtrlerProvider;
    this.mUserInfoCtrlerProvider = mUserInfoCtrlerProvider;
    this.mMineCtrlerProvider = mMineCtrlerProvider;
    this.mActionManagerProvider = mActionManagerProvider;
    this.detailCtrlerAndMArticleDetailCtrlerProvider = detailCtrlerAndMArticleDetailCtrlerProvider;
    this.mOperateCtrlerProvider = mOperateCtrlerProvider;
  }

  /**
   * Takes the same parameters, in the same order, as the constructor and returns a new injector.
   */
  public static MembersInjector<ArticleDetailFragmentX> create(Provider<ActivityController> activityCtrlerAndMActivityCtrlerProvider, Provider<HLRouter> mHLRouterAndRouterProvider, Provider<ConfigManager> configAndMHLConfigProvider, Provider<CacheManager> cacheAndMHLCacheAndMHlCacheProvider, Provider<com.ralreza.library.util.NetModel> netModelProvider, Provider<ArticlePresenter> mMsgBusProvider, Provider<EventBus> mLHandlerProvider, Provider<ActivityStack> mActivityStackProvider, Provider<LoginPresenter> mOAuthCtrlerProvider, Provider<CommentController> mCommentCtrlerProvider, Provider<NetModel> mNetModelProvider, Provider<CommentPresenter> mSocialCtrlerProvider, Provider<ArticleSharePresenter> mUserInfoCtrlerProvider, Provider<MineController> mMineCtrlerProvider, Provider<ActionManager> mActionManagerProvider, Provider<ArticleDetailPresenter> detailCtrlerAndMArticleDetailCtrlerProvider, Provider<OperatePresenter> mOperateCtrlerProvider) {
    return new ArticleDetailFragmentX_MembersInjector(activityCtrlerAndMActivityCtrlerProvider, mHLRouterAndRouterProvider, configAndMHLConfigProvider, cacheAndMHLCacheAndMHlCacheProvider, netModelProvider, mMsgBusProvider, mLHandlerProvider, mActivityStackProvider, mOAuthCtrlerProvider, mCommentCtrlerProvider, mNetModelProvider, mSocialCtrlerProvider, mUserInfoCtrlerProvider, mMineCtrlerProvider, mActionManagerProvider, detailCtrlerAndMArticleDetailCtrlerProvider, mOperateCtrlerProvider);
  }

  @Override
  public void injectMembers(ArticleDetailFragmentX instance) {
    // The five base-fragment fields are written first. The hybrid and own setters below therefore
    // run on an instance whose inherited fields are already set.
    com.ralreza.prototype.ui.base.BaseFragmentInjector.injectActivityController(instance, activityCtrlerAndMActivityCtrlerProvider.get());
    com.ralreza.prototype.ui.base.BaseFragmentInjector.injectRouter(instance, mHLRouterAndRouterProvider.get());
    com.ralreza.prototype.ui.base.BaseFragmentInjector.injectConfigManager(instance, configAndMHLConfigProvider.get());
    com.ralreza.prototype.ui.base.BaseFragmentInjector.injectCacheManager(instance, cacheAndMHLCacheAndMHlCacheProvider.get());
    com.ralreza.prototype.ui.base.BaseFragmentInjector.injectNetModel(instance, netModelProvider.get());
    // Fourteen HybridFragmentX fields follow. Three of these calls read providers already read
    // above: cache, router and activity controller. Each get() can hand the base field and the
    // hybrid field different objects unless the binding returns a shared instance.
    HybridFragmentX_MembersInjector.injectMHLCache(instance, cacheAndMHLCacheAndMHlCacheProvider.get());
    HybridFragmentX_MembersInjector.injectMHLRouter(instance, mHLRouterAndRouterProvider.get());
    HybridFragmentX_MembersInjector.injectMMsgBus(instance, mMsgBusProvider.get());
    HybridFragmentX_MembersInjector.injectMLHandler(instance, mLHandlerProvider.get());
    HybridFragmentX_MembersInjector.injectMActivityStack(instance, mActivityStackProvider.get());
    HybridFragmentX_MembersInjector.injectMOAuthCtrler(instance, mOAuthCtrlerProvider.get());
    HybridFragmentX_MembersInjector.injectMActivityCtrler(instance, activityCtrlerAndMActivityCtrlerProvider.get());
    HybridFragmentX_MembersInjector.injectMCommentCtrler(instance, mCommentCtrlerProvider.get());
    HybridFragmentX_MembersInjector.injectMNetModel(instance, mNetModelProvider.get());
    HybridFragmentX_MembersInjector.injectMSocialCtrler(instance, mSocialCtrlerProvider.get());
    HybridFragmentX_MembersInjector.injectMUserInfoCtrler(instance, mUserInfoCtrlerProvider.get());
    HybridFragmentX_MembersInjector.injectMMineCtrler(instance, mMineCtrlerProvider.get());
    HybridFragmentX_MembersInjector.injectMActionManager(instance, mActionManagerProvider.get());
    // The detail presenter is read here for detailCtrler and again below for mArticleDetailCtrler.
    // In all, seventeen providers are queried twenty-three times per injection, the cache provider
    // three times.
    HybridFragmentX_MembersInjector.injectDetailCtrler(instance, detailCtrlerAndMArticleDetailCtrlerProvider.get());
    // The four fields declared on ArticleDetailFragmentX are set last, after every inherited
    // field.
    injectMOperateCtrler(instance, mOperateCtrlerProvider.get());
    injectMArticleDetailCtrler(instance, detailCtrlerAndMArticleDetailCtrlerProvider.get());
    injectMHLConfig(instance, configAndMHLConfigProvider.get());
    injectMHlCache(instance, cacheAndMHLCacheAndMHlCacheProvider.get());
  }

  /**
   * Each setter writes one field directly and reads nothing else. Being public and static, a
   * setter can set a single dependency without going through injectMembers.
   */
  public static void injectMOperateCtrler(ArticleDetailFragmentX instance,
      OperatePresenter mOperateCtrler) {
    instance.mOperateCtrler = mOperateCtrler;
  }

  public static void injectMArticleDetailCtrler(ArticleDetailFragmentX instance,
      ArticleDetailPresenter mArticleDetailCtrler) {
    instance.mArticleDetailCtrler = mArticleDetailCtrler;
  }

  public static void injectMHLConfig(ArticleDetailFragmentX instance, ConfigManager mHLConfig) {
    instance.mHLConfig = mHLConfig;
  }

  /**
   * mHlCache differs from the inherited mHLCache only in letter case. Both are filled from the
   * same cache provider, through separate get() calls.
   */
  public static void injectMHlCache(ArticleDetailFragmentX instance, CacheManager mHlCache) {
    instance.mHlCache = mHlCache;
  }
}
