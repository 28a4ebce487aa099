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
 * own. Provider field names do not follow their types, so go by the type to see which field gets
 * which value.
 */
public final class HongBaoListFragment_MembersInjector implements MembersInjector<HongBaoListFragment> {
  private final Provider<ActivityController> uiProvider;

  private final Provider<HLRouter> baseFragmentProvider;

  private final Provider<ConfigManager> baseActivityProvider;

  private final Provider<CacheManager> baseDialogProvider;

  private final Provider<NetModel> netModelProvider;

  private final Provider<EventBus> dataCtrlerProvider;

  private final Provider<HongBaoListContact.Presenter> readCtrlerProvider;

  public HongBaoListFragment_MembersInjector(
      Provider<ActivityController> uiProvider,
      Provider<HLRouter> baseFragmentProvider,
      Provider<ConfigManager> baseActivityProvider,
      Provider<CacheManager> baseDialogProvider,
      Provider<NetModel> netModelProvider,
      Provider<EventBus> dataCtrlerProvider,
      Provider<HongBaoListContact.Presenter> readCtrlerProvider) {
    this.uiProvider = uiProvider;
    this.baseFragmentProvider = baseFragmentProvider;
    this.baseActivityProvider = baseActivityProvider;
    this.baseDialogProvider = baseDialogProvider;
    this.netModelProvider = netModelProvider;
    this.dataCtrlerProvider = dataCtrlerProvider;
    this.readCtrlerProvider = readCtrlerProvider;
  }

  public static MembersInjector<HongBaoListFragment> create(
      Provider<ActivityController> uiProvider,
      Provider<HLRouter> baseFragmentProvider,
      Provider<ConfigManager> baseActivityProvider,
      Provider<CacheManager> baseDialogProvider,
      Provider<NetModel> netModelProvider,
      Provider<EventBus> dataCtrlerProvider,
      Provider<HongBaoListContact.Presenter> readCtrlerProvider) {
    return new HongBaoListFragment_MembersInjector(uiProvider, baseFragmentProvider, baseActivityProvider, baseDialogProvider, netModelProvider, dataCtrlerProvider, readCtrlerProvider);
  }

  @Override
  public void injectMembers(HongBaoListFragment instance) {
    injectFields(instance);
  }

  /**
   * Each get() is a separate provider call. The HLRouter and CacheManager values can therefore
   * reach the fragment as two objects, unless their provider hands out a shared one.
   */
  public void injectFields(HongBaoListFragment instance) {
    BaseFragmentInjector.injectActivityController(instance, uiProvider.get());
    BaseFragmentInjector.injectRouter(instance, baseFragmentProvider.get());
    BaseFragmentInjector.injectConfigManager(instance, baseActivityProvider.get());
    BaseFragmentInjector.injectCacheManager(instance, baseDialogProvider.get());
    BaseFragmentInjector.injectNetModel(instance, netModelProvider.get());
    injectDataCtrler(instance, dataCtrlerProvider.get());
    HongBaoListFragment_MembersInjector.injectReadCtrler(instance, readCtrlerProvider.get());
    // This is the second request to the HLRouter provider. The first one filled the base class
    // field.
    HongBaoListFragment_MembersInjector.injectRouter(instance, baseFragmentProvider.get());
    // msgBus is typed CacheManager. It is filled from the same provider as the base cache manager
    // field.
    HongBaoListFragment_MembersInjector.injectMsgBus(instance, baseDialogProvider.get());
  }

  /**
   * Public and static, so the field can be set without an instance of this injector.
   */
  public static void injectDataCtrler(HongBaoListFragment instance, EventBus dataCtrler) {
    instance.dataCtrler = dataCtrler;
  }

  public static void injectReadCtrler(HongBaoListFragment instance,
      HongBaoListContact.Presenter readCtrler) {
    instance.readCtrler = readCtrler;
  }

  public static void injectRouter(HongBaoListFragment instance, HLRouter router) {
    instance.router = router;
  }

  public static void injectMsgBus(HongBaoListFragment instance, CacheManager msgBus) {
    instance.msgBus = msgBus;
  }
}
