/*
 * Robolectric tests for how HLBridgeWebView exchanges messages with a page. They act as the page
 * by calling the Java object registered under BridgeWebViewX5.JS_INTERFACE on the shadowed
 * WebView, and they read the app's replies from the last evaluated JavaScript. The first test
 * follows one call in each direction plus the config, the cover and the loading reports. The
 * second test checks that popBack, openPage and previewImage messages reach the BridgeDelegate.
 */
package com.ralreza.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.ralreza.jsbridge.bridge.BridgeWebViewClient;
import com.ralreza.jsbridge.bridge.BridgeWebViewX5;
import com.ralreza.jsbridge.bridge.CallBackFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HLBridgeWebViewTest {

    // The page's side: what it sends through window.HLBridge, and what the app evaluated last.
    static BridgeWebViewX5.JSInterface page(HLBridgeWebView bridge) {
        // The cast to JSInterface lets the test call send and getConfig the way the page script
        // would.
        return (BridgeWebViewX5.JSInterface) web(bridge).getJavascriptInterface(BridgeWebViewX5.JS_INTERFACE);
    }

    static ShadowWebView web(HLBridgeWebView bridge) {
        // The bridge's view is an android.webkit.WebView here, so Robolectric's ShadowWebView can
        // be taken from it.
        return shadowOf((android.webkit.WebView) bridge.getWebView().getView());
    }

    @Test
    public void pageCallsHandlerAndAppCallsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HLBridgeWebView bridge = new HLBridgeWebView(activity);
        final List<Boolean> loading = new ArrayList<>();
        bridge.setLoadingListener(new LoadingListener() {
            @Override
            public void onLoadingChanged(boolean show) {
                loading.add(show);
            }
        });
        View cover = new View(activity);
        bridge.setCoverView(cover);
        bridge.setConfig("{\"title\":\"t\"}");
        bridge.registerHandler("echo", (data, function) -> function.onCallBack(data + "!"));
        bridge.setup();
        BridgeWebViewClient client = (BridgeWebViewClient) bridge.getWebView().getWebViewClient();
        // No URL is loaded; the test calls the client's page callbacks directly to simulate the
        // page starting and finishing.
        client.onPageStarted(bridge.getWebView(), "http://x/", null);
        assertEquals("{\"title\":\"t\"}", page(bridge).getConfig());

        // The page calls "echo"; the answer waits until the page has loaded the bridge script.
        page(bridge).send("{\"handlerName\":\"echo\",\"data\":\"hi\",\"callbackId\":\"cb_1\"}");
        // Handler calls are delivered through the main looper, so it must be idled before anything
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing has been evaluated before onPageFinished, because the reply is held until the
        // page has loaded the bridge script.
        assertTrue(web(bridge).getLastEvaluatedJavascript() == null);
        client.onPageFinished(bridge.getWebView(), "http://x/");
        assertEquals("$app._handleMessageFromNative({\"responseId\":\"cb_1\",\"responseData\":\"hi!\"});",
                web(bridge).getLastEvaluatedJavascript());
        // Finishing the load hides the cover and reports loading on and then off, as [true,
        // false].
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals("[true, false]", loading.toString());

        // The app calls the page's "ask"; the page's answer reaches the callback.
        final String[] answer = new String[1];
        bridge.callHandler("ask", "q", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                answer[0] = data;
            }
        });
        String sent = web(bridge).getLastEvaluatedJavascript();
        // This pulls the generated callbackId out of the sent message, so the page's reply can
        // name it as responseId.
        String callbackId = sent.replaceAll(".*\"callbackId\":\"([^\"]+)\".*", "$1");
        assertTrue(sent.contains("\"handlerName\":\"ask\""));
        page(bridge).send("{\"responseId\":\"" + callbackId + "\",\"responseData\":\"a\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a", answer[0]);
    }

    @Test
    public void builtInCallsReachTheDelegate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HLBridgeWebView bridge = new HLBridgeWebView(activity);
        final List<String> calls = new ArrayList<>();
        bridge.setBridgeDelegate(new BridgeDelegate() {
            @Override
            public void onPopBack(int delta) {
                calls.add("pop " + delta);
            }

            @Override
            public void onRoute(String path, String params) {
                calls.add("route " + path);
            }

            @Override
            public void onPreviewImage(List<String> assets, int interval) {
                calls.add("preview " + assets + " " + interval);
            }
        });
        bridge.setup();
        // popBack's data is a JSON string that holds an object, while the other two messages pass
        // an object directly, so both forms must reach the delegate.
        page(bridge).send("{\"handlerName\":\"popBack\",\"data\":\"{\\\"delta\\\":2}\"}");
        page(bridge).send("{\"handlerName\":\"openPage\",\"data\":{\"path\":\"/p\"}}");
        page(bridge).send("{\"handlerName\":\"previewImage\",\"data\":{\"assets\":[\"a\",\"b\"],\"interval\":3}}");
        shadowOf(Looper.getMainLooper()).idle();
        // Delegate calls arrive in send order once the looper is idled, and the string data for
        // delta is parsed to 2.
        assertEquals("[pop 2, route /p, preview [a, b] 3]", calls.toString());
    }
}
