/*
 * Dagger members injector that fills the six @Inject fields of HLLayerActivity from providers. The
 * constructor or the create factory stores one provider per field. Each injectMembers call asks
 * every provider for a value once and hands it to a static per-field setter. The setters write the
 * package-private fields directly, which only works because this class sits in the same package as
 * the activity. Whether a provider returns a fresh or a shared instance depends on how that
 * binding is scoped, not on this class.
 */
package com.ralreza.prototype.ui.hybrid;

import com.ralreza.library.app.ActivityStack;
import com.ralreza.prototype.base.ActionManager;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.ui.component.CommentPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HLLayerActivity_MembersInjector implements MembersInjector<HLLayerActivity> {
    /**
     * The providers are kept for the injector's lifetime and are queried again on every
     * injectMembers call, not cached here.
     */
    private final Provider<CacheManager> mHLCacheProvider;
    private final Provider<HLRouter> mHLRouterProvider;
    private final Provider<ActivityStack> mActivityStackProvider;
    private final Provider<NetModel> mNetModelProvider;
    private final Provider<CommentPresenter> mSocialCtrlerProvider;
    private final Provider<ActionManager> mActionManagerProvider;

    public HLLayerActivity_MembersInjector( Provider<CacheManager> mHLCacheProvider, Provider<HLRouter> mHLRouterProvider,
                                            Provider<ActivityStack> mActivityStackProvider, Provider<NetModel> mNetModelProvider,
                                            Provider<CommentPresenter> mSocialCtrlerProvider,
                                            Provider<ActionManager> mActionManagerProvider ) {
        this.mHLCacheProvider = mHLCacheProvider;
        this.mHLRouterProvider = mHLRouterProvider;
        this.mActivityStackProvider = mActivityStackProvider;
        this.mNetModelProvider = mNetModelProvider;
        this.mSocialCtrlerProvider = mSocialCtrlerProvider;
        this.mActionManagerProvider = mActionManagerProvider;
    }

    /**
     * Static factory that builds the same injector as the constructor, taking its arguments in the
     * same order.
     */
    public static MembersInjector<HLLayerActivity> create( Provider<CacheManager> mHLCacheProvider,
                                             Provider<HLRouter> mHLRouterProvider, Provider<ActivityStack> mActivityStackProvider,
                                             Provider<NetModel> mNetModelProvider,
                                             Provider<CommentPresenter> mSocialCtrlerProvider,
                                             Provider<ActionManager> mActionManagerProvider ) {
        return new HLLayerActivity_MembersInjector( mHLCacheProvider, mHLRouterProvider, mActivityStackProvider,
                mNetModelProvider, mSocialCtrlerProvider, mActionManagerProvider );
    }

    @Override
    public void injectMembers( HLLayerActivity instance ) {
        // The fields are assigned in declaration order, one provider get per field for this
        // instance.
        injectMHLCache( instance, mHLCacheProvider.get() );
        injectMHLRouter( instance, mHLRouterProvider.get() );
        injectMActivityStack( instance, mActivityStackProvider.get() );
        injectMNetModel( instance, mNetModelProvider.get() );
        injectMSocialCtrler( instance, mSocialCtrlerProvider.get() );
        injectMActionManager( instance, mActionManagerProvider.get() );
    }

    /**
     * The static setters let a single field be assigned without an injector instance; they need
     * package access to the activity's fields.
     */
    public static void injectMHLCache( HLLayerActivity instance, CacheManager mHLCache ) {
        instance.mHLCache = mHLCache;
    }

    public static void injectMHLRouter( HLLayerActivity instance, HLRouter mHLRouter ) {
        instance.mHLRouter = mHLRouter;
    }

    public static void injectMActivityStack( HLLayerActivity instance, ActivityStack mActivityStack ) {
        instance.mActivityStack = mActivityStack;
    }

    public static void injectMNetModel( HLLayerActivity instance, NetModel mNetModel ) {
        instance.mNetModel = mNetModel;
    }

    /**
     * The CommentPresenter goes into mSocialCtrler, the field onCreate attaches and onDestroy
     * detaches.
     */
    public static void injectMSocialCtrler( HLLayerActivity instance, CommentPresenter mSocialCtrler ) {
        instance.mSocialCtrler = mSocialCtrler;
    }

    public static void injectMActionManager( HLLayerActivity instance, ActionManager mActionManager ) {
        instance.mActionManager = mActionManager;
    }
}
