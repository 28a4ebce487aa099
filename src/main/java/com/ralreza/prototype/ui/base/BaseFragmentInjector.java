/*
 * Gives each of BaseFragment's five injected fields its own static setter, which assigns the field
 * directly, so a subclass's members injector can fill the base fields before its own.
 */
package com.ralreza.prototype.ui.base;

import com.ralreza.library.util.NetModel;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.ui.component.ActivityController;

/**
 * Sets BaseFragment's injected fields; the subclasses' injectors call it first.
 */
public final class BaseFragmentInjector {
  /**
   * The setters assign the fields directly, so BaseFragment's fields cannot be private. Each
   * setter stores the given object as is, null included.
   */
  public static void injectActivityController(BaseFragment instance,
      ActivityController activityController) {
    instance.activityController = activityController;
  }

  public static void injectRouter(BaseFragment instance, HLRouter router) {
    instance.router = router;
  }

  public static void injectConfigManager(BaseFragment instance, ConfigManager configManager) {
    instance.configManager = configManager;
  }

  public static void injectCacheManager(BaseFragment instance, CacheManager cacheManager) {
    instance.cacheManager = cacheManager;
  }

  public static void injectNetModel(BaseFragment instance, NetModel netModel) {
    instance.netModel = netModel;
  }
}
