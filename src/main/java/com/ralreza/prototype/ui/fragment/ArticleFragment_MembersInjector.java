/*
 * Fills an ArticleFragment's fields from eight javax.inject Providers. It sets the five fields
 * declared in BaseFragment through BaseFragmentInjector first, then the ArticleFragment fields.
 * Each Provider.get call asks the binding again, so whether two calls share one object depends on
 * how that binding is scoped.
 */
package com.ralreza.prototype.ui.fragment;

import com.ralreza.library.util.ImageLoader;
import com.ralreza.library.util.NetModel;
import com.ralreza.prototype.base.ArticlePresenter;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.ui.base.BaseFragmentInjector;
import com.ralreza.prototype.ui.component.ActivityController;
import com.ralreza.prototype.ui.component.ChannelManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArticleFragment_MembersInjector implements MembersInjector<ArticleFragment> {
    /**
     * One provider per field type. The router, config, cache and NetModel providers each serve
     * more than one field.
     */
    private final Provider<ActivityController> activityControllerProvider;
    private final Provider<HLRouter> routerProvider;
    private final Provider<ConfigManager> configManagerProvider;
    private final Provider<CacheManager> cacheManagerProvider;
    private final Provider<NetModel> netModelProvider;
    private final Provider<ImageLoader> imageLoaderProvider;
    private final Provider<ArticlePresenter> articlePresenterProvider;
    private final Provider<ChannelManager> channelManagerProvider;

    public ArticleFragment_MembersInjector(Provider<ActivityController> activityControllerProvider,
            Provider<HLRouter> routerProvider, Provider<ConfigManager> configManagerProvider,
            Provider<CacheManager> cacheManagerProvider, Provider<NetModel> netModelProvider,
            Provider<ImageLoader> imageLoaderProvider, Provider<ArticlePresenter> articlePresenterProvider,
            Provider<ChannelManager> channelManagerProvider) {
        this.activityControllerProvider = activityControllerProvider;
        this.routerProvider = routerProvider;
        this.configManagerProvider = configManagerProvider;
        this.cacheManagerProvider = cacheManagerProvider;
        this.netModelProvider = netModelProvider;
        this.imageLoaderProvider = imageLoaderProvider;
        this.articlePresenterProvider = articlePresenterProvider;
        this.channelManagerProvider = channelManagerProvider;
    }

    /**
     * Static factory that just forwards to the constructor, in the order the constructor expects.
     */
    public static MembersInjector<ArticleFragment> create(Provider<ActivityController> activityControllerProvider,
            Provider<HLRouter> routerProvider, Provider<ConfigManager> configManagerProvider,
            Provider<CacheManager> cacheManagerProvider, Provider<NetModel> netModelProvider,
            Provider<ImageLoader> imageLoaderProvider, Provider<ArticlePresenter> articlePresenterProvider,
            Provider<ChannelManager> channelManagerProvider) {
        return new ArticleFragment_MembersInjector(activityControllerProvider, routerProvider, configManagerProvider,
                cacheManagerProvider, netModelProvider, imageLoaderProvider, articlePresenterProvider,
                channelManagerProvider);
    }

    @Override
    public void injectMembers(ArticleFragment instance) {
        // These five calls fill the BaseFragment fields before any ArticleFragment field is set.
        BaseFragmentInjector.injectActivityController(instance, activityControllerProvider.get());
        BaseFragmentInjector.injectRouter(instance, routerProvider.get());
        BaseFragmentInjector.injectConfigManager(instance, configManagerProvider.get());
        BaseFragmentInjector.injectCacheManager(instance, cacheManagerProvider.get());
        BaseFragmentInjector.injectNetModel(instance, netModelProvider.get());
        injectImageLoader(instance, imageLoaderProvider.get());
        // netModelProvider is asked a second time, here for imageRequester. With an unscoped
        // binding, imageRequester and netModel may be different NetModel objects.
        injectImageRequester(instance, netModelProvider.get());
        injectArticlePresenter(instance, articlePresenterProvider.get());
        injectChannelManager(instance, channelManagerProvider.get());
        // These three write instance.router, cacheManager and configManager through the
        // ArticleFragment type. Java resolves such a name to a field declared in ArticleFragment
        // if one exists, and otherwise to the inherited BaseFragment field. Each call fetches its
        // provider again.
        injectRouter(instance, routerProvider.get());
        injectCacheManager(instance, cacheManagerProvider.get());
        injectConfigManager(instance, configManagerProvider.get());
    }

    /**
     * Each of these setters assigns the field directly, so the field cannot be private in
     * ArticleFragment or any superclass it resolves to.
     */
    public static void injectImageLoader(ArticleFragment instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }

    public static void injectImageRequester(ArticleFragment instance, NetModel imageRequester) {
        instance.imageRequester = imageRequester;
    }

    public static void injectArticlePresenter(ArticleFragment instance, ArticlePresenter articlePresenter) {
        instance.articlePresenter = articlePresenter;
    }

    public static void injectChannelManager(ArticleFragment instance, ChannelManager channelManager) {
        instance.channelManager = channelManager;
    }

    public static void injectRouter(ArticleFragment instance, HLRouter router) {
        instance.router = router;
    }

    public static void injectCacheManager(ArticleFragment instance, CacheManager cacheManager) {
        instance.cacheManager = cacheManager;
    }

    public static void injectConfigManager(ArticleFragment instance, ConfigManager configManager) {
        instance.configManager = configManager;
    }
}
