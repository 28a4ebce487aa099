/*
 * Resolves seventeen providers into a ReadDetailFragment's fields on each injectMembers call. The
 * base and HybridFragmentX setters are static methods on other classes, so this class owns only
 * the four setters for the fragment's own fields. Several providers feed more than one layer.
 * Router and cache manager are each requested three times, and event bus and activity controller
 * twice, so unscoped providers may hand each layer a different instance. Two NetModel types
 * appear, one from the library and one from the app.
 */
package com.ralreza.prototype.readdetail;

import com.ralreza.library.app.ActivityStack;
import com.ralreza.library.util.NetModel;
import com.ralreza.prototype.base.ActionManager;
import com.ralreza.prototype.base.ArticlePresenter;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.ui.base.BaseFragmentInjector;
import com.ralreza.prototype.ui.component.ActivityController;
import com.ralreza.prototype.ui.component.ArticleDetailPresenter;
import com.ralreza.prototype.ui.component.ArticleSharePresenter;
import com.ralreza.prototype.ui.component.CommentController;
import com.ralreza.prototype.ui.component.CommentPresenter;
import com.ralreza.prototype.ui.component.LoginPresenter;
import com.ralreza.prototype.ui.component.MineController;
import com.ralreza.prototype.ui.hybrid.HybridFragmentX_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills three layers in order: base fragment fields, then HybridFragmentX fields, then
 * ReadDetailFragment's own.
 */
public final class ReadDetailFragment_MembersInjector implements MembersInjector<ReadDetailFragment> {
  private final Provider<ActivityController> activityControllerProvider;

  private final Provider<HLRouter> routerProvider;

  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  /**
   * Library NetModel, given only to the base fragment layer.
   */
  private final Provider<NetModel> netModelProvider;

  private final Provider<ArticlePresenter> articlePresenterProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<ActivityStack> activityStackProvider;

  private final Provider<LoginPresenter> loginPresenterProvider;

  private final Provider<CommentController> commentControllerProvider;

  /**
   * App NetModel, named by its full package because it shares a simple name with the library
   * NetModel above. It goes only to the HybridFragmentX layer.
   */
  private final Provider<com.ralreza.prototype.net.NetModel> appNetModelProvider;

  private final Provider<CommentPresenter> commentPresenterProvider;

  private final Provider<ArticleSharePresenter> articleSharePresenterProvider;

  private final Provider<MineController> mineControllerProvider;

  private final Provider<ActionManager> actionManagerProvider;

  private final Provider<ArticleDetailPresenter> articleDetailPresenterProvider;

  private final Provider<ReadDetailContact.Presenter> readPresenterProvider;

  /**
   * Every provider type is distinct, including the two NetModel types, so arguments passed in the
   * wrong position fail to compile.
   */
  public ReadDetailFragment_MembersInjector(
      Provider<ActivityController> activityControllerProvider,
      Provider<HLRouter> routerProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<NetModel> netModelProvider,
      Provider<ArticlePresenter> articlePresenterProvider,
      Provider<EventBus> eventBusProvider,
      Provider<ActivityStack> activityStackProvider,
      Provider<LoginPresenter> loginPresenterProvider,
      Provider<CommentController> commentControllerProvider,
      Provider<com.ralreza.prototype.net.NetModel> appNetModelProvider,
      Provider<CommentPresenter> commentPresenterProvider,
      Provider<ArticleSharePresenter> articleSharePresenterProvider,
      Provider<MineController> mineControllerProvider,
      Provider<ActionManager> actionManagerProvider,
      Provider<ArticleDetailPresenter> articleDetailPresenterProvider,
      Provider<ReadDetailContact.Presenter> readPresenterProvider) {
    this.activityControllerProvider = activityControllerProvider;
    this.routerProvider = routerProvider;
    this.configManagerProvider = configManagerProvider;
    this.cacheManagerProvider = cacheManagerProvider;
    this.netModelProvider = netModelProvider;
    this.articlePresenterProvider = articlePresenterProvider;
    this.eventBusProvider = eventBusProvider;
    this.activityStackProvider = activityStackProvider;
    this.loginPresenterProvider = loginPresenterProvider;
    this.commentControllerProvider = commentControllerProvider;
    this.appNetModelProvider = appNetModelProvider;
    this.commentPresenterProvider = commentPresenterProvider;
    this.articleSharePresenterProvider = articleSharePresenterProvider;
    this.mineControllerProvider = mineControllerProvider;
    this.actionManagerProvider = actionManagerProvider;
    this.articleDetailPresenterProvider = articleDetailPresenterProvider;
    this.readPresenterProvider = readPresenterProvider;
  }

  /**
   * Forwards its arguments unchanged, in the constructor's order.
   */
  public static MembersInjector<ReadDetailFragment> create(
      Provider<ActivityController> activityControllerProvider,
      Provider<HLRouter> routerProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<NetModel> netModelProvider,
      Provider<ArticlePresenter> articlePresenterProvider,
      Provider<EventBus> eventBusProvider,
      Provider<ActivityStack> activityStackProvider,
      Provider<LoginPresenter> loginPresenterProvider,
      Provider<CommentController> commentControllerProvider,
      Provider<com.ralreza.prototype.net.NetModel> appNetModelProvider,
      Provider<CommentPresenter> commentPresenterProvider,
      Provider<ArticleSharePresenter> articleSharePresenterProvider,
      Provider<MineController> mineControllerProvider,
      Provider<ActionManager> actionManagerProvider,
      Provider<ArticleDetailPresenter> articleDetailPresenterProvider,
      Provider<ReadDetailContact.Presenter> readPresenterProvider) {
    return new ReadDetailFragment_MembersInjector(activityControllerProvider, routerProvider, configManagerProvider, cacheManagerProvider, netModelProvider, articlePresenterProvider, eventBusProvider, activityStackProvider, loginPresenterProvider, commentControllerProvider, appNetModelProvider, commentPresenterProvider, articleSharePresenterProvider, mineControllerProvider, actionManagerProvider, articleDetailPresenterProvider, readPresenterProvider);
  }

  @Override
  public void injectMembers(ReadDetailFragment instance) {
    // Runs the full three-layer sequence through injectFields.
    injectFields(instance);
  }

  /**
   * Each get() happens at its point of use. A provider that throws stops injection midway: earlier
   * layers stay filled and the rest stay unset.
   */
  public void injectFields(ReadDetailFragment instance) {
    BaseFragmentInjector.injectActivityController(instance, activityControllerProvider.get());
    BaseFragmentInjector.injectRouter(instance, routerProvider.get());
    BaseFragmentInjector.injectConfigManager(instance, configManagerProvider.get());
    BaseFragmentInjector.injectCacheManager(instance, cacheManagerProvider.get());
    BaseFragmentInjector.injectNetModel(instance, netModelProvider.get());
    // The HybridFragmentX layer takes the cache manager and router again from the same providers
    // the base layer used.
    HybridFragmentX_MembersInjector.injectMHLCache(instance, cacheManagerProvider.get());
    HybridFragmentX_MembersInjector.injectMHLRouter(instance, routerProvider.get());
    // Pairings here follow parameter types. injectMMsgBus receives the article presenter,
    // injectMLHandler the event bus, injectMSocialCtrler the comment presenter and
    // injectMUserInfoCtrler the article share presenter.
    HybridFragmentX_MembersInjector.injectMMsgBus(instance, articlePresenterProvider.get());
    HybridFragmentX_MembersInjector.injectMLHandler(instance, eventBusProvider.get());
    HybridFragmentX_MembersInjector.injectMActivityStack(instance, activityStackProvider.get());
    HybridFragmentX_MembersInjector.injectMOAuthCtrler(instance, loginPresenterProvider.get());
    // activityControllerProvider is asked a second time, this time for the HybridFragmentX layer.
    HybridFragmentX_MembersInjector.injectMActivityCtrler(instance, activityControllerProvider.get());
    HybridFragmentX_MembersInjector.injectMCommentCtrler(instance, commentControllerProvider.get());
    // Receives the app NetModel, not the library one given to the base layer at step five.
    HybridFragmentX_MembersInjector.injectMNetModel(instance, appNetModelProvider.get());
    HybridFragmentX_MembersInjector.injectMSocialCtrler(instance, commentPresenterProvider.get());
    HybridFragmentX_MembersInjector.injectMUserInfoCtrler(instance, articleSharePresenterProvider.get());
    HybridFragmentX_MembersInjector.injectMMineCtrler(instance, mineControllerProvider.get());
    HybridFragmentX_MembersInjector.injectMActionManager(instance, actionManagerProvider.get());
    HybridFragmentX_MembersInjector.injectDetailCtrler(instance, articleDetailPresenterProvider.get());
    // The fragment's own fields are set last. Its eventBus comes from the same provider that fed
    // mLHandler above.
    injectReadCtrler(instance, readPresenterProvider.get());
    injectEventBus(instance, eventBusProvider.get());
    injectRouter(instance, routerProvider.get());
    injectCacheManager(instance, cacheManagerProvider.get());
  }

  /**
   * Static, so a field can be set without an injector instance. Each setter assigns directly with
   * no null check.
   */
  public static void injectReadCtrler(ReadDetailFragment instance, ReadDetailContact.Presenter readCtrler) {
    instance.readCtrler = readCtrler;
  }

  public static void injectEventBus(ReadDetailFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectRouter(ReadDetailFragment instance, HLRouter router) {
    instance.router = router;
  }

  public static void injectCacheManager(ReadDetailFragment instance, CacheManager cacheManager) {
    instance.cacheManager = cacheManager;
  }
}
