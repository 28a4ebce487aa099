package com.ralreza.prototype.hongbaolist;

import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.ui.component.CommentPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the four fields of ResultDialog directly. Unlike the fragment injectors, it runs no base
 * class injection first.
 */
public final class ResultDialog_MembersInjector implements MembersInjector<ResultDialog> {
  private final Provider<CommentPresenter> dialogCtrlerProvider;

  private final Provider<EventBus> dataCtrlerProvider;

  private final Provider<CacheManager> msgBusProvider;

  private final Provider<HLRouter> routerProvider;

  public ResultDialog_MembersInjector(
      Provider<CommentPresenter> dialogCtrlerProvider,
      Provider<EventBus> dataCtrlerProvider,
      Provider<CacheManager> msgBusProvider,
      Provider<HLRouter> routerProvider) {
    this.dialogCtrlerProvider = dialogCtrlerProvider;
    this.dataCtrlerProvider = dataCtrlerProvider;
    this.msgBusProvider = msgBusProvider;
    this.routerProvider = routerProvider;
  }

  /**
   * The parameter names differ from the constructor's, but arguments are passed by position. Every
   * provider type differs, so swapping a pair fails to compile.
   */
  public static MembersInjector<ResultDialog> create(
      Provider<CommentPresenter> dialogCtrler,
      Provider<EventBus> dataProvider,
      Provider<CacheManager> msgBusProvider,
      Provider<HLRouter> routerProvider) {
    return new ResultDialog_MembersInjector(dialogCtrler, dataProvider, msgBusProvider, routerProvider);
  }

  @Override
  public void injectMembers(ResultDialog instance) {
    injectFields(instance);
  }

  /**
   * There is one get() per field. A field left out here stays null after injection.
   */
  public void injectFields(ResultDialog instance) {
    ResultDialog_MembersInjector.injectDialogCtrler(instance, dialogCtrlerProvider.get());
    ResultDialog_MembersInjector.injectDataCtrler(instance, dataCtrlerProvider.get());
    ResultDialog_MembersInjector.injectMsgBus(instance, msgBusProvider.get());
    ResultDialog_MembersInjector.injectRouter(instance, routerProvider.get());
  }

  public static void injectDialogCtrler(ResultDialog instance, CommentPresenter dialogCtrler) {
    instance.dialogCtrler = dialogCtrler;
  }

  public static void injectDataCtrler(ResultDialog instance, EventBus dataCtrler) {
    instance.dataCtrler = dataCtrler;
  }

  public static void injectMsgBus(ResultDialog instance, CacheManager msgBus) {
    instance.msgBus = msgBus;
  }

  public static void injectRouter(ResultDialog instance, HLRouter router) {
    instance.router = router;
  }
}
