/*
 * Runs HLLayerActivity under Robolectric with a URL extra and checks several behaviours in one
 * pass. Its bridge web view must load that URL, and its page client must show a loading HUD while
 * a page loads. A "route" message sent through the JavaScript interface must start an activity
 * that carries the route's target. The share bar must open only once the cached app config turns
 * sharing on.
 */
package com.ralreza.prototype.ui.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralreza.jsbridge.HLBridgeWebView;
import com.ralreza.jsbridge.LayerActivity;
import com.ralreza.jsbridge.bridge.BridgeWebViewClient;
import com.ralreza.jsbridge.bridge.BridgeWebViewX5;
import com.ralreza.prototype.App;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.data.proto.GlobalProto.AppConfig;
import com.ralreza.prototype.data.proto.ShareProtos;
import com.ralreza.prototype.ui.widget.LoadingHUD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HLLayerActivityTest {

    @Test
    public void layerShowsHudHandlesRouteAndSharesWhenEnabled() {
        App app = (App) RuntimeEnvironment.getApplication();
        HLLayerActivity activity = Robolectric.buildActivity(HLLayerActivity.class,
                new Intent().putExtra(LayerActivity.EXTRA_URL, "http://127.0.0.1/layer")).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The views are read by position: the bridge at index 0 and the HUD at index 1. If the
        // activity adds its views in another order, these casts fail.
        HLBridgeWebView bridge = (HLBridgeWebView) content.getChildAt(0);
        LoadingHUD hud = (LoadingHUD) content.getChildAt(1);
        BridgeWebViewX5 webView = bridge.getWebView();
        // The Robolectric shadow of the platform WebView behind the X5 wrapper exposes the last
        // loaded URL and the registered JavaScript interfaces.
        ShadowWebView web = shadowOf((android.webkit.WebView) webView.getView());
        assertEquals("http://127.0.0.1/layer", web.getLastLoadedUrl());

        BridgeWebViewClient client = (BridgeWebViewClient) webView.getWebViewClient();
        assertTrue(client instanceof HybridWebViewClientX);
        // The test calls the page callbacks itself, so the HUD's visibility can be checked right
        // after each one.
        client.onPageStarted(webView, "http://127.0.0.1/layer", null);
        assertEquals(View.VISIBLE, hud.getVisibility());
        client.onPageFinished(webView, "http://127.0.0.1/layer");
        assertEquals(View.GONE, hud.getVisibility());

        ((BridgeWebViewX5.JSInterface) web.getJavascriptInterface(BridgeWebViewX5.JS_INTERFACE))
                .send("{\"handlerName\":\"route\",\"data\":{\"path\":\"settings\"}}");
        // Idling the main looper runs anything the bridge posted, before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("settings", shadowOf(activity).getNextStartedActivity().getStringExtra(HLRouter.EXTRA_TARGET));

        ShareProtos.ShareBarInfo info = ShareProtos.ShareBarInfo.newBuilder().addChannels(ShareProtos.Channel.wechat).build();
        activity.onOpenShareBar(info, null);
        // With no share-enabled config cached, opening the share bar shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        // Saving a config with sharing on, through the app's own cache manager, is the only change
        // before the second call, which must then show the bar.
        app.component().cacheManager.saveConfig(AppConfig.newBuilder().setShareEnabled(true).build());
        activity.onOpenShareBar(info, null);
        Dialog bar = ShadowDialog.getLatestDialog();
        assertTrue(bar.isShowing());
    }
}
