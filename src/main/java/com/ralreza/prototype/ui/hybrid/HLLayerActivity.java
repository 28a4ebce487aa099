/*
 * Hosts a bridge web view and connects its page calls to native services. onCreate runs dependency
 * injection, registers this activity in the activity stack, attaches it as the presenter's
 * SocialView and adds a hidden, centered loading overlay to the content view. registerHandler
 * installs the web view client, drives the overlay from the web view's loading events and binds
 * five handler names to handlers built from the injected objects. onOpenShareBar and onShare are
 * the SocialView callbacks: they report an error or, when the app config enables sharing, show a
 * share toolbar or start a share. onDestroy undoes the stack and presenter registrations.
 */
package com.ralreza.prototype.ui.hybrid;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralreza.jsbridge.HLBridgeWebView;
import com.ralreza.jsbridge.LayerActivity;
import com.ralreza.jsbridge.LoadingListener;
import com.ralreza.library.app.ActivityStack;
import com.ralreza.prototype.base.ActionManager;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.data.proto.GlobalProto.AppConfig;
import com.ralreza.prototype.data.proto.ShareProtos;
import com.ralreza.prototype.error.ErrorReporter;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.ui.hybrid.handler.ActionHandler;
import com.ralreza.prototype.ui.hybrid.handler.OpenShareBarHandler;
import com.ralreza.prototype.ui.hybrid.handler.RequestHandler;
import com.ralreza.prototype.ui.hybrid.handler.RouterHandler;
import com.ralreza.prototype.ui.hybrid.handler.ShareHandler;
import com.ralreza.prototype.ui.component.CommentPresenter;
import com.ralreza.prototype.ui.view.SocialView;
import com.ralreza.prototype.ui.widget.LoadingHUD;
import com.ralreza.prototype.ui.widget.share.ShareToolBar;
import com.ralreza.prototype.util.ShareHelper;
import com.ralreza.youqukx.R;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

public class HLLayerActivity extends LayerActivity implements SocialView {
    /**
     * Tag passed to ErrorReporter by both share callbacks.
     */
    private final String TAG = "HLLayerActivity";
    @Inject
    CacheManager      mHLCache;
    @Inject
    HLRouter          mHLRouter;
    @Inject
    ActivityStack     mActivityStack;
    @Inject
    NetModel          mNetModel;
    @Inject
    CommentPresenter mSocialCtrler;
    @Inject
    ActionManager     mActionManager;

    /**
     * Created in onCreate, so it is null before then; the loading listener checks for that.
     */
    private LoadingHUD hudView;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        //首先进行依赖注入
        AndroidInjection.inject( this );

        // registerHandler and the SocialView callbacks read the injected fields, so injection has
        // to come before the base creation.
        super.onCreate( savedInstanceState );
        mActivityStack.add( this );
        // Makes this activity the view that receives onOpenShareBar and onShare; detachView in
        // onDestroy undoes it.
        mSocialCtrler.attachView( this );
        ViewGroup content = findViewById( android.R.id.content );
        // Passing the parent with attachToRoot false makes the inflater generate the parent's
        // layout params without adding the view yet, which the FrameLayout.LayoutParams cast below
        // relies on.
        hudView = (LoadingHUD) LayoutInflater.from( this ).inflate( R.layout.layout_loading_hud, content, false );
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hudView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        // Stays hidden until the loading listener reports show as true.
        hudView.setVisibility( View.GONE );
        // Added after the children already present, so in this FrameLayout it sits on top of them.
        content.addView( hudView, params );
    }

    @Override
    protected void onDestroy() {
        // Undoes the two registrations from onCreate before the base teardown runs.
        mActivityStack.remove( this );
        mSocialCtrler.detachView();
        super.onDestroy();
    }

    @Override
    protected void registerHandler( HLBridgeWebView bridgeWebView ) {
        bridgeWebView.setWebViewClient( new HybridWebViewClientX( bridgeWebView, mHLCache, mHLRouter ) );
        bridgeWebView.setLoadingListener( new LoadingListener() {
            @Override
            public void onLoadingChanged( boolean show ) {
                // Guards against loading events that arrive before onCreate has built the overlay.
                if (hudView != null) {
                    hudView.setVisibility( show ? View.VISIBLE : View.GONE );
                }
            }
        } );
        bridgeWebView.setScrollBarVisible( false );
        bridgeWebView.enableCrossDomain();

        // These names are the keys page script calls the handlers by; each handler gets only the
        // dependencies it uses.
        bridgeWebView.registerHandler( "route", new RouterHandler( this, mHLRouter ) );
        bridgeWebView.registerHandler( "startRequest", new RequestHandler( mNetModel ) );
        bridgeWebView.registerHandler( "openShareToolbar", new OpenShareBarHandler( mSocialCtrler ) );
        bridgeWebView.registerHandler( "share", new ShareHandler( this, mSocialCtrler ) );
        bridgeWebView.registerHandler( "action", new ActionHandler( mActionManager ) );
    }

    @Override
    protected boolean isDebug() {
        // The base class always sees this activity as non-debug.
        return false;
    }

    @Override
    public void onOpenShareBar( ShareProtos.ShareBarInfo info, Exception error ) {
        // A failure is only reported; no share UI is shown.
        if (error != null) {
            ErrorReporter.report( this, error, TAG );
        } else {
            AppConfig config = mHLCache.getAppConfig();
            // A missing config or sharing turned off drops the request silently.
            if (config != null && config.getShareEnabled()) {
                new ShareToolBar( this, info, config.getShareConfig(), mHLRouter ).show();
            }
        }
    }

    @Override
    public void onShare( ShareProtos.ShareData info, Exception error ) {
        if (error != null) {
            ErrorReporter.report( this, error, TAG );
        } else {
            AppConfig config = mHLCache.getAppConfig();
            if (config != null && config.getShareEnabled()) {
                // Converts the bridge's ShareData into the info type ShareHelper shares.
                new ShareHelper( config.getShareConfig() ).share( this, ShareHelper.toShareInfo( info ) );
            }
        }
    }
}
