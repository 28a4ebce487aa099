/*
 * Fills a HongBaoListFragment's dependency fields from seven providers kept since construction.
 * injectMembers hands off to injectFields, which sets five fields through BaseFragmentInjector and
 * then four through this class's static setters. The router and cache manager providers are each
 * asked twice per injection, once for the base layer and once for the fragment's own fields. The
 * static setters can also be called alone to set a single field.
 */
package com.ralreza.prototype.hongbaolist;

import com.ralreza.library.util.NetModel;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.ui.base.BaseFragmentInjector;
import com.ralreza.prototype.ui.component.ActivityController;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the fields of HongBaoListFragment, first the ones its base fragment declares and then its
 * own.
 */
public final class HongBaoListFragment_MembersInjector implements MembersInjector<HongBaoListFragment> {
  /**
   * Providers are stored here and asked only when injecting, so one injector can fill any number
   * of fragment instances.
   */
  private final Provider<ActivityController> activityControllerProvider;

  private final Provider<HLRouter> routerProvider;

  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<NetModel> netModelProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<HongBaoListContact.Presenter> readCtrlerProvider;

  /**
   * Keeps the providers as given without resolving them. A provider that fails or returns null
   * only shows its effect during injection.
   */
  public HongBaoListFragment_MembersInjector(
      Provider<ActivityController> activityControllerProvider,
      Provider<HLRouter> routerProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<NetModel> netModelProvider,
      Provider<EventBus> eventBusProvider,
      Provider<HongBaoListContact.Presenter> readCtrlerProvider) {
    this.activityControllerProvider = activityControllerProvider;
    this.routerProvider = routerProvider;
    this.configManagerProvider = configManagerProvider;
    this.cacheManagerProvider = cacheManagerProvider;
    this.netModelProvider = netModelProvider;
    this.eventBusProvider = eventBusProvider;
    this.readCtrlerProvider = readCtrlerProvider;
  }

  /**
   * Takes the same arguments, in the same order, as the constructor and passes them straight
   * through.
   */
  public static MembersInjector<HongBaoListFragment> create(
      Provider<ActivityController> activityControllerProvider,
      Provider<HLRouter> routerProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<NetModel> netModelProvider,
      Provider<EventBus> eventBusProvider,
      Provider<HongBaoListContact.Presenter> readCtrlerProvider) {
    return new HongBaoListFragment_MembersInjector(activityControllerProvider, routerProvider, configManagerProvider, cacheManagerProvider, netModelProvider, eventBusProvider, readCtrlerProvider);
  }

  @Override
  public void injectMembers(HongBaoListFragment instance) {
    // Runs the full field sequence through injectFields.
    injectFields(instance);
  }

  /**
   * Each get() happens at the point of use. If a provider throws, injection stops midway: fields
   * set before it keep their values and later fields stay unset.
   */
  public void injectFields(HongBaoListFragment instance) {
    BaseFragmentInjector.injectActivityController(instance, activityControllerProvider.get());
    BaseFragmentInjector.injectRouter(instance, routerProvider.get());
    BaseFragmentInjector.injectConfigManager(instance, configManagerProvider.get());
    BaseFragmentInjector.injectCacheManager(instance, cacheManagerProvider.get());
    BaseFragmentInjector.injectNetModel(instance, netModelProvider.get());
    injectEventBus(instance, eventBusProvider.get());
    HongBaoListFragment_MembersInjector.injectReadCtrler(instance, readCtrlerProvider.get());
    // routerProvider.get() is called again rather than reusing the base-layer value, so an
    // unscoped provider can leave the two router fields with different instances.
    HongBaoListFragment_MembersInjector.injectRouter(instance, routerProvider.get());
    // cacheManager is filled from the same provider as the base cache manager field.
    HongBaoListFragment_MembersInjector.injectCacheManager(instance, cacheManagerProvider.get());
  }

  /**
   * Each static setter writes one field directly with no null check, so a null argument is stored
   * as is.
   */
  public static void injectEventBus(HongBaoListFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectReadCtrler(HongBaoListFragment instance,
      HongBaoListContact.Presenter readCtrler) {
    instance.readCtrler = readCtrler;
  }

  public static void injectRouter(HongBaoListFragment instance, HLRouter router) {
    instance.router = router;
  }

  public static void injectCacheManager(HongBaoListFragment instance, CacheManager cacheManager) {
    instance.cacheManager = cacheManager;
  }
}
