package com.ralreza.prototype.di;

import android.content.Context;

import com.ralreza.library.app.ActivityStack;
import com.ralreza.library.cache.KeyValueStore;
import com.ralreza.prototype.base.ActionManager;
import com.ralreza.prototype.base.ArticlePresenter;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.ui.component.ActivityController;
import com.ralreza.prototype.ui.component.ArticleDetailPresenter;
import com.ralreza.prototype.ui.component.ArticleSharePresenter;
import com.ralreza.prototype.ui.component.CommentController;
import com.ralreza.prototype.ui.component.CommentPresenter;
import com.ralreza.prototype.ui.component.LoginPresenter;
import com.ralreza.prototype.ui.component.MineController;
import com.ralreza.prototype.ui.login.ArticleDetailPresenterImpl;
import com.ralreza.prototype.ui.login.ArticleReadPresenterImpl;
import com.ralreza.prototype.ui.login.ArticleSharePresenterImpl;
import com.ralreza.prototype.ui.login.CommentControllerImpl;
import com.ralreza.prototype.ui.login.CommentPresenterImpl;
import com.ralreza.prototype.ui.login.FirstCashPresenter;
import com.ralreza.prototype.ui.login.LoginPresenterImpl;

import dagger.android.AndroidInjector;

import javax.inject.Provider;

/**
 * The object graph, written by hand as Dagger would generate it: app-wide singletons, a new
 * EventBus and a new presenter for each consumer, and inject() that runs the checked-in
 * *_MembersInjector of the instance's class.
 */
public final class AppComponent implements AndroidInjector<Object> {
    private final Context context;

    public final CacheManager cacheManager;
    public final ConfigManager configManager;
    public final ArticlePresenter articlePresenter;
    public final HLRouter router;
    public final NetModel netModel;
    public final com.ralreza.library.util.NetModel imageNetModel;
    public final ActivityStack activityStack;
    public final ActionManager actionManager;

    private final Provider<CacheManager> cacheManagerProvider;
    private final Provider<ConfigManager> configManagerProvider;
    private final Provider<ArticlePresenter> articlePresenterProvider;
    private final Provider<HLRouter> routerProvider;
    private final Provider<NetModel> netModelProvider;
    private final Provider<com.ralreza.library.util.NetModel> imageNetModelProvider;
    private final Provider<ActivityStack> activityStackProvider;
    private final Provider<ActionManager> actionManagerProvider;

    public AppComponent(Context context) {
        this.context = context.getApplicationContext();
        cacheManager = new CacheManager(this.context);
        configManager = new ConfigManager(this.context);
        articlePresenter = new ArticlePresenter();
        router = new HLRouter();
        netModel = new NetModel();
        imageNetModel = new com.ralreza.library.util.NetModel(this.context);
        activityStack = new ActivityStack();
        actionManager = new ActionManager(this.context);
        cacheManagerProvider = () -> cacheManager;
        configManagerProvider = () -> configManager;
        articlePresenterProvider = () -> articlePresenter;
        routerProvider = () -> router;
        netModelProvider = () -> netModel;
        imageNetModelProvider = () -> imageNetModel;
        activityStackProvider = () -> activityStack;
        actionManagerProvider = () -> actionManager;
    }

    public EventBus eventBus() {
        return new EventBus();
    }

    public ActivityController activityController() {
        return new ArticleReadPresenterImpl(netModel, eventBus(), cacheManager, articlePresenter);
    }

    public ArticleDetailPresenter articleDetailPresenter() {
        return new ArticleDetailPresenterImpl(netModel, eventBus(), cacheManager, articlePresenter);
    }

    public MineController mineController() {
        return new FirstCashPresenter(netModel, articlePresenter, eventBus(), cacheManager, new KeyValueStore(context));
    }

    public CommentPresenter commentPresenter() {
        return new CommentPresenterImpl(netModel, eventBus());
    }

    public CommentController commentController() {
        return new CommentControllerImpl(netModel, eventBus());
    }

    public LoginPresenter loginPresenter() {
        return new LoginPresenterImpl();
    }

    public ArticleSharePresenter articleSharePresenter() {
        return new ArticleSharePresenterImpl(netModel, eventBus(), cacheManager, articlePresenter);
    }

    @Override
    public void inject(Object instance) {
        throw new IllegalArgumentException("No injector for " + instance.getClass().getName());
    }
}
