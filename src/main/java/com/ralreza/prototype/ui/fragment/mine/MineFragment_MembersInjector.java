package com.ralreza.prototype.ui.fragment.mine;

import com.ralreza.library.handler.LHandler;
import com.ralreza.library.image.ImageLoader;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.base.ArticlePresenter;
import com.ralreza.prototype.ui.component.ActivityController;
import com.ralreza.prototype.ui.component.CommentPresenter;
import com.ralreza.prototype.ui.component.MineController;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills MineFragment's injected fields from the providers it holds. It keeps no other state.
 */
public final class MineFragment_MembersInjector implements MembersInjector
    <MineFragment> {
  private final Provider<ActivityController> activityCtrlerProvider;

  private final Provider<HLRouter> hlRouterProvider;

  private final Provider<ConfigManager> configProvider;

  private final Provider<CacheManager> cacheProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<MineController> mineCtrlerProvider;

  private final Provider<ArticlePresenter> msgBusProvider;

  private final Provider<LHandler> lHandlerProvider;

  private final Provider<CommentPresenter> socialCtrlerProvider;

  public MineFragment_MembersInjector(Provider<ActivityController> activityCtrlerProvider, Provider<HLRouter> hlRouterProvider, Provider<ConfigManager> configProvider, Provider<CacheManager> cacheProvider, Provider<ImageLoader> imageLoaderProvider, Provider<MineController> mineCtrlerProvider, Provider<ArticlePresenter> msgBusProvider, Provider<LHandler> lHandlerProvider, Provider<CommentPresenter> socialCtrlerProvider) {
    this.activityCtrlerProvider = activityCtrlerProvider;
    this.hlRouterProvider = hlRouterProvider;
    this.configProvider = configProvider;
    this.cacheProvider = cacheProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.mineCtrlerProvider = mineCtrlerProvider;
    this.msgBusProvider = msgBusProvider;
    this.lHandlerProvider = lHandlerProvider;
    this.socialCtrlerProvider = socialCtrlerProvider;
  }

  public static MembersInjector<MineFragment> create(Provider<ActivityController> activityCtrlerProvider, Provider<HLRouter> hlRouterProvider, Provider<ConfigManager> configProvider, Provider<CacheManager> cacheProvider, Provider<ImageLoader> imageLoaderProvider, Provider<MineController> mineCtrlerProvider, Provider<ArticlePresenter> msgBusProvider, Provider<LHandler> lHandlerProvider, Provider<CommentPresenter> socialCtrlerProvider) {
    return new MineFragment_MembersInjector(activityCtrlerProvider, hlRouterProvider, configProvider, cacheProvider, imageLoaderProvider, mineCtrlerProvider, msgBusProvider, lHandlerProvider, socialCtrlerProvider);
  }

  @Override
  public void injectMembers(MineFragment instance) {
    injectFields(instance);
  }

  /**
   * Superclass fields are set first, through BaseFragmentInjector, then MineFragment's own fields.
   * Four providers (cache, router, config, image loader) are read twice, once per class.
   * Provider.get() may return a new instance on each call unless the binding is scoped, so the
   * base and subclass fields need not hold the same object.
   */
  public void injectFields(MineFragment instance) {
    com.ralreza.prototype.ui.base.BaseFragmentInjector.injectActivityCtrler(instance, activityCtrlerProvider.get());
    com.ralreza.prototype.ui.base.BaseFragmentInjector.injectHLRouter(instance, hlRouterProvider.get());
    com.ralreza.prototype.ui.base.BaseFragmentInjector.injectHLConfig(instance, configProvider.get());
    com.ralreza.prototype.ui.base.BaseFragmentInjector.injectHLCache(instance, cacheProvider.get());
    com.ralreza.prototype.ui.base.BaseFragmentInjector.injectImageLoader(instance, imageLoaderProvider.get());
    injectHLCache(instance, cacheProvider.get());
    injectHLRouter(instance, hlRouterProvider.get());
    injectMineCtrler(instance, mineCtrlerProvider.get());
    injectMsgBus(instance, msgBusProvider.get());
    injectHLConfig(instance, configProvider.get());
    injectImageLoader(instance, imageLoaderProvider.get());
    injectLHandler(instance, lHandlerProvider.get());
    injectSocialCtrler(instance, socialCtrlerProvider.get());
  }

  /**
   * A static setter that assigns the field directly, with no null check. It can be called without
   * an injector instance or provider.
   */
  public static void injectHLCache(MineFragment instance, CacheManager hlCache) {
    instance.hlCache = hlCache;
  }

  public static void injectHLRouter(MineFragment instance, HLRouter hlRouter) {
    instance.hlRouter = hlRouter;
  }

  public static void injectMineCtrler(MineFragment instance, MineController mineCtrler) {
    instance.mineCtrler = mineCtrler;
  }

  public static void injectMsgBus(MineFragment instance, ArticlePresenter msgBus) {
    instance.msgBus = msgBus;
  }

  public static void injectHLConfig(MineFragment instance, ConfigManager hlConfig) {
    instance.hlConfig = hlConfig;
  }

  public static void injectImageLoader(MineFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectLHandler(MineFragment instance, LHandler lHandler) {
    instance.lHandler = lHandler;
  }

  public static void injectSocialCtrler(MineFragment instance, CommentPresenter socialCtrler) {
    instance.socialCtrler = socialCtrler;
  }
}
