/*
 * Fills a ChannelFragment's fields from six javax.inject Providers. It sets BaseFragment's five
 * fields through BaseFragmentInjector first, then ChannelFragment's presenter and its own router.
 * Because ChannelFragment declares a router field that hides the base one, the router provider is
 * asked twice, once for each field. Whether both get the same HLRouter depends on how that binding
 * is scoped.
 */
package com.ralreza.prototype.ui.fragment;

import com.ralreza.library.util.NetModel;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.ui.base.BaseFragmentInjector;
import com.ralreza.prototype.ui.component.ActivityController;
import com.ralreza.prototype.ui.component.ArticleListPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChannelFragment_MembersInjector implements MembersInjector<ChannelFragment> {
    private final Provider<ActivityController> activityControllerProvider;
    private final Provider<HLRouter> routerProvider;
    private final Provider<ConfigManager> configManagerProvider;
    private final Provider<CacheManager> cacheManagerProvider;
    private final Provider<NetModel> netModelProvider;
    private final Provider<ArticleListPresenter> presenterProvider;

    public ChannelFragment_MembersInjector(Provider<ActivityController> activityControllerProvider,
            Provider<HLRouter> routerProvider, Provider<ConfigManager> configManagerProvider,
            Provider<CacheManager> cacheManagerProvider, Provider<NetModel> netModelProvider,
            Provider<ArticleListPresenter> presenterProvider) {
        // The providers are kept and only asked for values inside injectMembers.
        this.activityControllerProvider = activityControllerProvider;
        this.routerProvider = routerProvider;
        this.configManagerProvider = configManagerProvider;
        this.cacheManagerProvider = cacheManagerProvider;
        this.netModelProvider = netModelProvider;
        this.presenterProvider = presenterProvider;
    }

    /**
     * Static factory that just forwards to the constructor in the same parameter order.
     */
    public static MembersInjector<ChannelFragment> create(Provider<ActivityController> activityControllerProvider,
            Provider<HLRouter> routerProvider, Provider<ConfigManager> configManagerProvider,
            Provider<CacheManager> cacheManagerProvider, Provider<NetModel> netModelProvider,
            Provider<ArticleListPresenter> presenterProvider) {
        return new ChannelFragment_MembersInjector(activityControllerProvider, routerProvider, configManagerProvider,
                cacheManagerProvider, netModelProvider, presenterProvider);
    }

    @Override
    public void injectMembers(ChannelFragment instance) {
        // The base fields are set first, before ChannelFragment's own fields.
        BaseFragmentInjector.injectActivityController(instance, activityControllerProvider.get());
        BaseFragmentInjector.injectRouter(instance, routerProvider.get());
        BaseFragmentInjector.injectConfigManager(instance, configManagerProvider.get());
        BaseFragmentInjector.injectCacheManager(instance, cacheManagerProvider.get());
        BaseFragmentInjector.injectNetModel(instance, netModelProvider.get());
        injectPresenter(instance, presenterProvider.get());
        // This writes ChannelFragment.router, the field declared there. The call at 795 wrote
        // BaseFragment's hidden field of the same name.
        injectRouter(instance, routerProvider.get());
    }

    /**
     * These setters assign the package-private fields directly, so the fields must stay
     * non-private.
     */
    public static void injectPresenter(ChannelFragment instance, ArticleListPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectRouter(ChannelFragment instance, HLRouter router) {
        instance.router = router;
    }
}
