/*
 * Tests HybridFragmentX against one mock server that is shared by the whole class. First it checks
 * how newInstance merges a config from a base64 URL parameter with the given config JSON and the
 * defaults. Then it attaches the fragment to an activity and drives its bridge handlers through
 * the JavaScript interface: routing, proxied requests, sharing, notifications, the comment sheet,
 * account binding, parallel lauds and back navigation. Server answers are queued in the same order
 * the page's requests are made. Each step reads the main looper and the last evaluated script.
 */
package com.ralreza.prototype.ui.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.util.Base64;

import com.ralreza.jsbridge.bridge.BridgeWebViewClient;
import com.ralreza.jsbridge.bridge.BridgeWebViewX5;
import com.ralreza.prototype.App;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.data.proto.CommentProto.Comment;
import com.ralreza.prototype.data.proto.CommentProto.PublishCommentRequest;
import com.ralreza.prototype.data.proto.GlobalProto.AppConfig;
import com.ralreza.prototype.data.proto.UserProtos.AuthLoginRequest;
import com.ralreza.prototype.net.NetProto;
import com.ralreza.prototype.net.TestServer;
import com.ralreza.prototype.ui.base.BaseActivity;
import com.ralreza.youqukx.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HybridFragmentXTest {

    // Started before the Application makes the graph's NetModel, which reads youqukx.api.base.
    static final TestServer testServer = new TestServer();

    @BeforeClass
    public static void startServer() throws Exception {
        testServer.listen();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        testServer.shutdown();
    }

    /**
     * Polls up to 100 times, 50 ms apart, so it gives up after about 5 s. Each round it idles the
     * main looper so that answers arriving from network threads can reach the page. Only the last
     * evaluated script is checked, so a later script that replaces an earlier answer makes the
     * wait miss it.
     */
    static String waitForScript(ShadowWebView web, String part) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = web.getLastEvaluatedJavascript();
            if (js != null && js.contains(part)) {
                return js;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("page never got " + part);
    }

    @Test
    public void pageConfigLoadHandlersAndBack() throws Exception {
        MockWebServer server = testServer.server;
        App app = (App) RuntimeEnvironment.getApplication();
        app.component().cacheManager.saveConfig(AppConfig.newBuilder().setShareEnabled(true).build());
        // The config {"a":1} is base64-encoded URL-safe, without padding or line wraps, so it fits
        // a query value. newInstance reads it from the pppppppp parameter and merges it with
        // {"b":2}, so the stored config has both a=1 and b=2.
        String params = Base64.encodeToString("{\"a\":1}".getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        String url = "http://127.0.0.1/page?pppppppp=" + params;
        // The last argument names the drawable that the preload cover shows, checked below.
        HybridFragmentX fragment = HybridFragmentX.newInstance(null, url, "{\"b\":2}", "loading_article");
        JSONObject config = new JSONObject(fragment.getArguments().getString(HybridFragmentX.ARG_HYBRID_CONFIG));
        assertEquals(1, config.getInt("a"));
        assertEquals(2, config.getInt("b"));
        // a malformed URL parameter is left out: the given config and the defaults are stored
        config = new JSONObject(HybridFragmentX.newInstance(null, "http://127.0.0.1/page?pppppppp=%7B", "{\"b\":2}", null)
                .getArguments().getString(HybridFragmentX.ARG_HYBRID_CONFIG));
        assertEquals(2, config.getInt("b"));
        // backButtonImage is set by neither config, so "nav_back" must come from the fragment's
        // defaults.
        assertEquals("nav_back", config.getString("backButtonImage"));

        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its cover and bridge views exist for the
        // lines that follow.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // the preload cover shows the app's drawable of that name
        assertNotNull(fragment.mCoverView.getDrawable());
        BridgeWebViewX5 webView = fragment.mBridgeView.getWebView();
        ShadowWebView web = shadowOf((android.webkit.WebView) webView.getView());
        assertEquals(url, web.getLastLoadedUrl());
        ((BridgeWebViewClient) webView.getWebViewClient()).onPageFinished(webView, url);
        BridgeWebViewX5.JSInterface page = (BridgeWebViewX5.JSInterface) web.getJavascriptInterface(BridgeWebViewX5.JS_INTERFACE);

        page.send("{\"handlerName\":\"route\",\"data\":{\"path\":\"login\"},\"callbackId\":\"cb_1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent routed = shadowOf(activity).getNextStartedActivity();
        assertEquals("login", routed.getStringExtra(HLRouter.EXTRA_TARGET));

        // The queued body is a raw envelope with code 1. The proxied startRequest below gets it as
        // its answer.
        server.enqueue(new MockResponse().setBody(new Buffer().write(NetProto.Envelope.newBuilder()
                .setCode(1).setMsg("ok").build().toByteArray())));
        // The page asks for a URL on another host. The test expects the request to reach the mock
        // server with path /x and the data as a 2-byte body.
        page.send("{\"handlerName\":\"startRequest\",\"data\":{\"url\":\"http://service.example/x\",\"data\":\"AQI=\"},\"callbackId\":\"cb_2\"}");
        String answer = waitForScript(web, "cb_2");
        RecordedRequest request = testServer.take();
        assertEquals("/x", request.getPath());
        assertEquals(2, request.getBodySize());
        // The envelope reaches the page as JSON escaped inside the callback script, hence the
        // escaped quotes in the match.
        assertTrue(answer, answer.contains("\\\"code\\\":1"));

        page.send("{\"handlerName\":\"share\",\"data\":{\"channel\":\"wechat\",\"url\":\"http://a/\",\"title\":\"T\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // A share to the wechat channel is expected to start a system chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // Registering n1 and then calling it must send the page a message whose handlerName is n1.
        page.send("{\"handlerName\":\"registerNotification\",\"data\":{\"name\":\"n1\"}}");
        page.send("{\"handlerName\":\"callNotification\",\"data\":{\"name\":\"n1\",\"data\":\"d\"}}");
        assertTrue(waitForScript(web, "n1").contains("\"handlerName\":\"n1\""));

        // every send of the comment sheet uses the ids it was last opened with: a comment on 314, then a reply to 88
        for (String ids : new String[]{"\"articleId\":314", "\"articleId\":314,\"replyId\":88"}) {
            // One answer is queued per send, so each pass of the loop publishes exactly one
            // comment.
            testServer.answer(1, "ok", Comment.getDefaultInstance());
            page.send("{\"handlerName\":\"comment\",\"data\":{" + ids + "}}");
            shadowOf(Looper.getMainLooper()).idle();
            // The comment sheet is looked up in the fragment's child fragment manager under the
            // tag "ActionSheet".
            DialogFragment sheet = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("ActionSheet");
            sheet.getDialog().findViewById(R.id.send).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Requests are taken in the order they were sent: the first body carries articleId 314,
        // the second replyId 88.
        assertEquals(314, PublishCommentRequest.parseFrom(TestServer.body(testServer.take())).getArticleId());
        assertEquals(88, PublishCommentRequest.parseFrom(TestServer.body(testServer.take())).getReplyId());

        // a sign-in answer reaches the page's bindAuthInfo call through the account binding
        testServer.answer(1, "bound", null);
        page.send("{\"handlerName\":\"bindAuthInfo\",\"data\":{\"type\":1},\"callbackId\":\"cb_3\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The test stands in for the sign-in provider by completing the listener with an openid.
        // The fragment then sends the binding request, whose body must carry "o-1".
        fragment.mOAuthCtrler.getUiListener().onComplete(new JSONObject().put("openid", "o-1"));
        assertTrue(waitForScript(web, "cb_3").contains("bound"));
        assertEquals("o-1", AuthLoginRequest.parseFrom(TestServer.body(testServer.take())).getOpenid());

        // two lauds in flight: each answer reaches a call of its own, one after the other
        testServer.answer(1, "ok", null);
        testServer.answer(1, "ok", null);
        page.send("{\"handlerName\":\"laudComment\",\"data\":{\"id\":1},\"callbackId\":\"cb_4\"}");
        page.send("{\"handlerName\":\"laudComment\",\"data\":{\"id\":2},\"callbackId\":\"cb_5\"}");
        Set<String> answered = new HashSet<>();
        // Runs the main looper one task at a time and checks the last script after each task,
        // rather than idling it fully. A full idle could let the second answer replace the first
        // before either is seen. The loop stops after 5 s.
        for (long end = System.currentTimeMillis() + 5000; answered.size() < 2 && System.currentTimeMillis() < end; ) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            for (String id : new String[]{"cb_4", "cb_5"}) {
                if (String.valueOf(web.getLastEvaluatedJavascript()).contains(id)) {
                    answered.add(id);
                }
            }
        }
        assertEquals(2, answered.size());

        // When the web view can go back, onBackPressed goes back once and returns true. When it
        // can't, it returns false so the host handles the key.
        web.setCanGoBack(true);
        assertTrue(fragment.onBackPressed());
        assertEquals(1, web.getGoBackInvocations());
        web.setCanGoBack(false);
        assertFalse(fragment.onBackPressed());
    }
}
