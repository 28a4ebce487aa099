/*
 * Builds one instance of each app-wide service in the constructor and wraps each in a Provider
 * that returns that instance, while the presenter and EventBus factory methods create a new object
 * on every call. inject() compares the instance's exact runtime class against a fixed list and
 * passes the matching *_MembersInjector a set of providers, mixing the shared ones with method
 * references to the factories so each injected presenter field gets its own object. HLDatabase is
 * the one member built lazily, on the first articleListPresenter() call, and is then reused.
 */
package com.ralreza.prototype.di;

import android.content.Context;

import com.ralreza.library.app.ActivityStack;
import com.ralreza.library.cache.KeyValueStore;
import com.ralreza.library.storage.PreferenceStore;
import com.ralreza.prototype.base.ActionManager;
import com.ralreza.prototype.base.ArticlePresenter;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.hongbaolist.HongBaoListContact;
import com.ralreza.prototype.hongbaolist.HongBaoListFragment;
import com.ralreza.prototype.hongbaolist.HongBaoListFragment_MembersInjector;
import com.ralreza.prototype.hongbaolist.HongBaoListPresenter;
import com.ralreza.prototype.hongbaolist.ResultDialog;
import com.ralreza.prototype.hongbaolist.ResultDialog_MembersInjector;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.readdetail.ReadDetailContact;
import com.ralreza.prototype.readdetail.ReadDetailFragment;
import com.ralreza.prototype.readdetail.ReadDetailFragment_MembersInjector;
import com.ralreza.prototype.readdetail.ReadDetailPresenter;
import com.ralreza.prototype.ui.component.ActivityController;
import com.ralreza.prototype.ui.component.ArticleDetailPresenter;
import com.ralreza.prototype.ui.component.ArticleSharePresenter;
import com.ralreza.prototype.ui.component.CommentController;
import com.ralreza.prototype.ui.component.CommentPresenter;
import com.ralreza.prototype.ui.component.LoginPresenter;
import com.ralreza.prototype.ui.component.MineController;
import com.ralreza.prototype.ui.component.OperatePresenter;
import com.ralreza.prototype.ui.hybrid.ArticleDetailFragmentX;
import com.ralreza.prototype.ui.hybrid.ArticleDetailFragmentX_MembersInjector;
import com.ralreza.prototype.ui.fragment.mine.MineFragment;
import com.ralreza.prototype.ui.fragment.mine.MineFragment_MembersInjector;
import com.ralreza.prototype.ui.hybrid.HLLayerActivity;
import com.ralreza.prototype.ui.hybrid.HLLayerActivity_MembersInjector;
import com.ralreza.prototype.ui.hybrid.HybridFragmentX;
import com.ralreza.prototype.ui.hybrid.HybridFragmentX_MembersInjector;
import com.ralreza.prototype.ui.login.ArticleDetailPresenterImpl;
import com.ralreza.prototype.ui.login.ArticleReadPresenterImpl;
import com.ralreza.prototype.ui.login.ArticleSharePresenterImpl;
import com.ralreza.prototype.ui.login.CommentControllerImpl;
import com.ralreza.prototype.ui.login.CommentPresenterImpl;
import com.ralreza.prototype.ui.login.FirstCashPresenter;
import com.ralreza.prototype.ui.login.LoginPresenterImpl;
import com.ralreza.prototype.ui.login.OperatePresenterImpl;

import com.ralreza.library.util.ImageLoader;
import com.ralreza.prototype.data.dao.HLDatabase;
import com.ralreza.prototype.ui.activity.MainActivity;
import com.ralreza.prototype.ui.activity.MainActivity_MembersInjector;
import com.ralreza.prototype.ui.component.ArticleListPresenter;
import com.ralreza.prototype.ui.component.ChannelManager;
import com.ralreza.prototype.ui.component.MainPresenterContract;
import com.ralreza.prototype.ui.fragment.ArticleFragment;
import com.ralreza.prototype.ui.fragment.ArticleFragment_MembersInjector;
import com.ralreza.prototype.ui.fragment.ChannelFragment;
import com.ralreza.prototype.ui.fragment.ChannelFragment_MembersInjector;
import com.ralreza.prototype.ui.login.ArticleCatePresenterImpl;
import com.ralreza.prototype.ui.login.ArticleListPresenterImpl;
import com.ralreza.prototype.ui.login.MainPresenter;

import dagger.android.AndroidInjector;

import javax.inject.Provider;

/**
 * The object graph, written by hand as Dagger would generate it: app-wide singletons, a new
 * EventBus and a new presenter for each consumer, and inject() that runs the checked-in
 * *_MembersInjector of the instance's class.
 */
public final class AppComponent implements AndroidInjector<Object> {
    /**
     * Application context, taken in the constructor, so the component never holds on to an
     * Activity passed in.
     */
    private final Context context;

    /**
     * App-wide singletons, built once in the constructor and exposed directly; each Provider below
     * returns these same objects.
     */
    public final CacheManager cacheManager;
    public final ConfigManager configManager;
    public final ArticlePresenter articlePresenter;
    public final HLRouter router;
    public final NetModel netModel;
    /**
     * Written with its full name because the simple name NetModel already refers to the prototype
     * class imported above.
     */
    public final com.ralreza.library.util.NetModel imageNetModel;
    public final ActivityStack activityStack;
    public final ActionManager actionManager;

    /**
     * Providers for the singletons, in the form the member injectors take as arguments.
     */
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
        // HLRouter receives cacheManager, so it must be built after it.
        router = new HLRouter(cacheManager);
        netModel = new NetModel();
        imageNetModel = new com.ralreza.library.util.NetModel(this.context);
        activityStack = new ActivityStack();
        actionManager = new ActionManager(this.context);
        // Each lambda returns the field's single instance, so every get() on these providers
        // yields the same object.
        cacheManagerProvider = () -> cacheManager;
        configManagerProvider = () -> configManager;
        articlePresenterProvider = () -> articlePresenter;
        routerProvider = () -> router;
        netModelProvider = () -> netModel;
        imageNetModelProvider = () -> imageNetModel;
        activityStackProvider = () -> activityStack;
        actionManagerProvider = () -> actionManager;
    }

    /**
     * A new EventBus on each call: each consumer gets its own main-thread handler with its own
     * single listener slot, so one presenter's register() cannot replace another's.
     */
    public EventBus eventBus() {
        return new EventBus();
    }

    /**
     * Returns a new ArticleReadPresenterImpl on each call, with its own EventBus but the shared
     * NetModel, CacheManager and ArticlePresenter.
     */
    public ActivityController activityController() {
        return new ArticleReadPresenterImpl(netModel, eventBus(), cacheManager, articlePresenter);
    }

    public ArticleDetailPresenter articleDetailPresenter() {
        return new ArticleDetailPresenterImpl(netModel, eventBus(), cacheManager, articlePresenter);
    }

    /**
     * Each controller gets a new KeyValueStore over the application context.
     */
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

    public MainPresenterContract mainPresenter() {
        return new MainPresenter(netModel, cacheManager, eventBus(), configManager, articlePresenter);
    }

    public ChannelManager channelManager() {
        return new ArticleCatePresenterImpl(netModel, eventBus(), cacheManager);
    }

    /**
     * Created by articleListPresenter() and then kept, so every list presenter shares one
     * SQLiteOpenHelper.
     */
    private HLDatabase database;

    public ArticleListPresenter articleListPresenter() {
        // Building the helper does not open the file; SQLiteOpenHelper opens or creates it on the
        // first getWritableDatabase() call.
        if (database == null) {
            database = new HLDatabase(context);
        }
        return new ArticleListPresenterImpl(netModel, eventBus(), database);
    }

    public OperatePresenter operatePresenter() {
        return new OperatePresenterImpl(netModel);
    }

    public ReadDetailContact.Presenter readDetailPresenter() {
        return new ReadDetailPresenter(netModel, eventBus());
    }

    public HongBaoListContact.Presenter hongBaoListPresenter() {
        return new HongBaoListPresenter(netModel, eventBus());
    }

    @Override
    public void inject(Object instance) {
        // Matching uses getClass() ==, not instanceof, so a subclass of a listed type falls
        // through to the exception at the end.
        if (instance.getClass() == ArticleDetailFragmentX.class) {
            // A method reference such as this::activityController acts as a Provider that builds a
            // new object on each get(), while the *Provider fields return the shared instances;
            // arguments are positional, so their order must match the create() signature of that
            // injector.
            ArticleDetailFragmentX_MembersInjector.create(this::activityController, routerProvider,
                    configManagerProvider, cacheManagerProvider, imageNetModelProvider, articlePresenterProvider,
                    this::eventBus, activityStackProvider, this::loginPresenter, this::commentController,
                    netModelProvider, this::commentPresenter, this::articleSharePresenter, this::mineController,
                    actionManagerProvider, this::articleDetailPresenter, this::operatePresenter)
                    .injectMembers((ArticleDetailFragmentX) instance);
            return;
        }
        if (instance.getClass() == MineFragment.class) {
            // PreferenceStore comes from a lambda, so each get() makes a new one over the
            // application context.
            MineFragment_MembersInjector.create(this::activityController, routerProvider, configManagerProvider,
                    cacheManagerProvider, imageNetModelProvider, this::mineController, articlePresenterProvider,
                    () -> new PreferenceStore(context), this::commentPresenter).injectMembers((MineFragment) instance);
            return;
        }
        if (instance.getClass() == MainActivity.class) {
            // MainActivity receives only a factory for new MainPresenter objects.
            MainActivity_MembersInjector.create(this::mainPresenter).injectMembers((MainActivity) instance);
            return;
        }
        if (instance.getClass() == ArticleFragment.class) {
            // ImageLoader::new serves as a Provider, giving a new ImageLoader on each get().
            ArticleFragment_MembersInjector.create(this::activityController,
                    routerProvider, configManagerProvider, cacheManagerProvider, imageNetModelProvider, ImageLoader::new,
                    articlePresenterProvider, this::channelManager).injectMembers((ArticleFragment) instance);
            return;
        }
        if (instance.getClass() == ChannelFragment.class) {
            // This is the one injector given articleListPresenter, and so the only path here that
            // creates HLDatabase.
            ChannelFragment_MembersInjector.create(this::activityController,
                    routerProvider, configManagerProvider, cacheManagerProvider, imageNetModelProvider,
                    this::articleListPresenter).injectMembers((ChannelFragment) instance);
            return;
        }
        if (instance.getClass() == HybridFragmentX.class) {
            // Same mix of shared providers and per-call factories as the other fragments, in this
            // injector's own argument order.
            HybridFragmentX_MembersInjector.create(actionManagerProvider, routerProvider, this::eventBus,
                    cacheManagerProvider, articlePresenterProvider, netModelProvider, this::activityController,
                    this::commentController, this::commentPresenter, this::articleSharePresenter,
                    this::loginPresenter, this::articleDetailPresenter, this::mineController, activityStackProvider,
                    configManagerProvider, imageNetModelProvider).injectMembers((HybridFragmentX) instance);
            return;
        }
        // Apart from commentPresenter, a per-call factory, every argument is a shared singleton.
        if (instance.getClass() == HLLayerActivity.class) {
            HLLayerActivity_MembersInjector.create(cacheManagerProvider, routerProvider, activityStackProvider,
                    netModelProvider, this::commentPresenter, actionManagerProvider).injectMembers((HLLayerActivity) instance);
            return;
        }
        if (instance.getClass() == ReadDetailFragment.class) {
            // Same argument list as ArticleDetailFragmentX, except that readDetailPresenter
            // replaces operatePresenter in the last position.
            ReadDetailFragment_MembersInjector.create(this::activityController, routerProvider, configManagerProvider,
                    cacheManagerProvider, imageNetModelProvider, articlePresenterProvider, this::eventBus,
                    activityStackProvider, this::loginPresenter, this::commentController, netModelProvider,
                    this::commentPresenter, this::articleSharePresenter, this::mineController, actionManagerProvider,
                    this::articleDetailPresenter, this::readDetailPresenter).injectMembers((ReadDetailFragment) instance);
            return;
        }
        if (instance.getClass() == HongBaoListFragment.class) {
            // hongBaoListPresenter and eventBus are per-call factories, so the fragment's
            // presenter and its bus are separate new objects.
            HongBaoListFragment_MembersInjector.create(this::activityController, routerProvider, configManagerProvider,
                    cacheManagerProvider, imageNetModelProvider, this::eventBus, this::hongBaoListPresenter)
                    .injectMembers((HongBaoListFragment) instance);
            return;
        }
        if (instance.getClass() == ResultDialog.class) {
            // Only the comment presenter and the bus are new per get(); the cache and router are
            // shared.
            ResultDialog_MembersInjector.create(this::commentPresenter, this::eventBus, cacheManagerProvider, routerProvider)
                    .injectMembers((ResultDialog) instance);
            return;
        }
        // Any class not listed above ends here; a null instance fails earlier, with
        // NullPointerException at the first getClass() call.
        throw new IllegalArgumentException("No injector for " + instance.getClass().getName());
    }
}
