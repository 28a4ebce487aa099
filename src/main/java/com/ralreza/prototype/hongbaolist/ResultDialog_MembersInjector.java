/*
 * Fills four fields of a ResultDialog from providers kept since construction: a comment presenter,
 * an event bus, a cache manager and a router. injectMembers hands off to injectFields, which asks
 * each provider once per call and passes the result to a matching static setter. No base-class
 * setters run first, unlike the fragment injectors in this package.
 */
package com.ralreza.prototype.hongbaolist;

import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.ui.component.CommentPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResultDialog_MembersInjector implements MembersInjector<ResultDialog> {
  /**
   * Providers are resolved on every injection rather than at construction, so one injector can
   * serve many dialogs.
   */
  private final Provider<CommentPresenter> commentPresenterProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<HLRouter> routerProvider;

  public ResultDialog_MembersInjector(
      Provider<CommentPresenter> commentPresenterProvider,
      Provider<EventBus> eventBusProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<HLRouter> routerProvider) {
    this.commentPresenterProvider = commentPresenterProvider;
    this.eventBusProvider = eventBusProvider;
    this.cacheManagerProvider = cacheManagerProvider;
    this.routerProvider = routerProvider;
  }

  /**
   * Arguments are passed by position. Every provider type differs, so swapping a pair fails to
   * compile.
   */
  public static MembersInjector<ResultDialog> create(
      Provider<CommentPresenter> commentPresenterProvider,
      Provider<EventBus> eventBusProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<HLRouter> routerProvider) {
    return new ResultDialog_MembersInjector(commentPresenterProvider, eventBusProvider, cacheManagerProvider, routerProvider);
  }

  @Override
  public void injectMembers(ResultDialog instance) {
    injectFields(instance);
  }

  /**
   * Sets each field once per call, in declaration order. No value depends on another, so the order
   * does not change the result. A provider that throws leaves the later fields unset.
   */
  public void injectFields(ResultDialog instance) {
    ResultDialog_MembersInjector.injectCommentPresenter(instance, commentPresenterProvider.get());
    ResultDialog_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    ResultDialog_MembersInjector.injectCacheManager(instance, cacheManagerProvider.get());
    ResultDialog_MembersInjector.injectRouter(instance, routerProvider.get());
  }

  /**
   * The static setters assign the field directly, storing any value, null included, as given.
   */
  public static void injectCommentPresenter(ResultDialog instance, CommentPresenter commentPresenter) {
    instance.commentPresenter = commentPresenter;
  }

  public static void injectEventBus(ResultDialog instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectCacheManager(ResultDialog instance, CacheManager cacheManager) {
    instance.cacheManager = cacheManager;
  }

  public static void injectRouter(ResultDialog instance, HLRouter router) {
    instance.router = router;
  }
}
