/*
 * Sets every injectable field of a MineFragment from the nine providers handed to the constructor
 * or to create(). A caller gets the injector from create() and then calls injectMembers for each
 * fragment instance. injectMembers delegates to injectFields, which fills the five base-fragment
 * fields through BaseFragmentInjector and then the fragment's own eight fields through the static
 * setters below. The injector keeps only its providers and holds no per-fragment state, so one
 * instance can serve many fragments.
 */
package com.ralreza.prototype.ui.fragment.mine;

import com.ralreza.library.storage.PreferenceStore;
import com.ralreza.library.util.NetModel;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.base.ArticlePresenter;
import com.ralreza.prototype.ui.component.ActivityController;
import com.ralreza.prototype.ui.component.CommentPresenter;
import com.ralreza.prototype.ui.component.MineController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MineFragment_MembersInjector implements MembersInjector
    <MineFragment> {
  /**
   * Each provider is final and kept for the injector's lifetime. get() is called only inside
   * injectFields, so nothing is resolved when the injector is built.
   */
  private final Provider<ActivityController> activityCtrlerProvider;

  private final Provider<HLRouter> hlRouterProvider;

  private final Provider<ConfigManager> configProvider;

  private final Provider<CacheManager> cacheProvider;

  private final Provider<NetModel> netModelProvider;

  private final Provider<MineController> mineCtrlerProvider;

  private final Provider<ArticlePresenter> articlePresenterProvider;

  private final Provider<PreferenceStore> preferenceStoreProvider;

  private final Provider<CommentPresenter> commentPresenterProvider;

  /**
   * Stores the providers in parameter order without checking them. A null provider only fails
   * later, with a NullPointerException when injectFields calls get() on it.
   */
  public MineFragment_MembersInjector(Provider<ActivityController> activityCtrlerProvider, Provider<HLRouter> hlRouterProvider, Provider<ConfigManager> configProvider, Provider<CacheManager> cacheProvider, Provider<NetModel> netModelProvider, Provider<MineController> mineCtrlerProvider, Provider<ArticlePresenter> articlePresenterProvider, Provider<PreferenceStore> preferenceStoreProvider, Provider<CommentPresenter> commentPresenterProvider) {
    this.activityCtrlerProvider = activityCtrlerProvider;
    this.hlRouterProvider = hlRouterProvider;
    this.configProvider = configProvider;
    this.cacheProvider = cacheProvider;
    this.netModelProvider = netModelProvider;
    this.mineCtrlerProvider = mineCtrlerProvider;
    this.articlePresenterProvider = articlePresenterProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.commentPresenterProvider = commentPresenterProvider;
  }

  /**
   * Takes the same nine parameters, in the same order, as the constructor. All nine parameter
   * types are distinct, so passing two providers in swapped positions fails to compile.
   */
  public static MembersInjector<MineFragment> create(Provider<ActivityController> activityCtrlerProvider, Provider<HLRouter> hlRouterProvider, Provider<ConfigManager> configProvider, Provider<CacheManager> cacheProvider, Provider<NetModel> netModelProvider, Provider<MineController> mineCtrlerProvider, Provider<ArticlePresenter> articlePresenterProvider, Provider<PreferenceStore> preferenceStoreProvider, Provider<CommentPresenter> commentPresenterProvider) {
    return new MineFragment_MembersInjector(activityCtrlerProvider, hlRouterProvider, configProvider, cacheProvider, netModelProvider, mineCtrlerProvider, articlePresenterProvider, preferenceStoreProvider, commentPresenterProvider);
  }

  /**
   * The MembersInjector entry point only forwards to injectFields. injectFields is public, so
   * callers can also invoke it directly.
   */
  @Override
  public void injectMembers(MineFragment instance) {
    injectFields(instance);
  }

  /**
   * Superclass fields are set first, through BaseFragmentInjector, then MineFragment's own fields.
   * Four providers (cache, router, config, image NetModel) are read twice, once per class.
   * Provider.get() may return a new instance on each call unless the binding is scoped, so the
   * base and subclass fields need not hold the same object.
   */
  public void injectFields(MineFragment instance) {
    // If any provider's get() throws, the fields set before that call stay set and the rest stay
    // unassigned, leaving the fragment partly injected.
    com.ralreza.prototype.ui.base.BaseFragmentInjector.injectActivityController(instance, activityCtrlerProvider.get());
    com.ralreza.prototype.ui.base.BaseFragmentInjector.injectRouter(instance, hlRouterProvider.get());
    com.ralreza.prototype.ui.base.BaseFragmentInjector.injectConfigManager(instance, configProvider.get());
    com.ralreza.prototype.ui.base.BaseFragmentInjector.injectCacheManager(instance, cacheProvider.get());
    com.ralreza.prototype.ui.base.BaseFragmentInjector.injectNetModel(instance, netModelProvider.get());
    // From here on the fragment's own fields are written, in an order that differs from the
    // constructor's parameter order. Each setter writes exactly one distinct field and reads
    // nothing else.
    injectCacheManager(instance, cacheProvider.get());
    injectHLRouter(instance, hlRouterProvider.get());
    injectMineController(instance, mineCtrlerProvider.get());
    injectPreferenceStore(instance, preferenceStoreProvider.get());
    injectConfigManager(instance, configProvider.get());
    injectNetModel(instance, netModelProvider.get());
    injectArticlePresenter(instance, articlePresenterProvider.get());
    injectCommentPresenter(instance, commentPresenterProvider.get());
  }

  /**
   * Each static setter assigns one field directly, which needs that field to be visible from this
   * package. Being public, a setter can also set a single dependency without running the whole
   * injection.
   */
  public static void injectCacheManager(MineFragment instance, CacheManager cacheManager) {
    instance.cacheManager = cacheManager;
  }

  public static void injectHLRouter(MineFragment instance, HLRouter hlRouter) {
    instance.hlRouter = hlRouter;
  }

  public static void injectMineController(MineFragment instance, MineController mineController) {
    instance.mineController = mineController;
  }

  public static void injectPreferenceStore(MineFragment instance, PreferenceStore preferenceStore) {
    instance.preferenceStore = preferenceStore;
  }

  public static void injectConfigManager(MineFragment instance, ConfigManager configManager) {
    instance.configManager = configManager;
  }

  public static void injectNetModel(MineFragment instance, NetModel netModel) {
    instance.netModel = netModel;
  }

  public static void injectArticlePresenter(MineFragment instance, ArticlePresenter articlePresenter) {
    instance.articlePresenter = articlePresenter;
  }

  public static void injectCommentPresenter(MineFragment instance, CommentPresenter commentPresenter) {
    instance.commentPresenter = commentPresenter;
  }
}
