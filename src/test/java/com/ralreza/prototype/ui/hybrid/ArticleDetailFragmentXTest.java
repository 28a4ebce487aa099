/*
 * Opens an article page through the router's openArticle from a plain activity and drives it
 * against one MockWebServer shared by the whole class. The dispatcher records each request. It
 * answers the /read and /opening paths from queues that tests fill, and once a queue is empty, or
 * for any other path, it sends a code 1 envelope with no data. setUp empties the queues and the
 * request log before each test. open() returns only after the web view has loaded the article URL.
 * clock() moves the main looper's time forward, so timed steps such as the read reward and the
 * welfare display are stepped through in milliseconds.
 */
package com.ralreza.prototype.ui.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.ralreza.jsbridge.LayerActivity;
import com.ralreza.prototype.App;
import com.ralreza.prototype.data.proto.ArticleProtos.Article;
import com.ralreza.prototype.data.proto.ArticleProtos.BaijiahaoInfo;
import com.ralreza.prototype.data.proto.ArticleProtos.BottomBar;
import com.ralreza.prototype.data.proto.ArticleProtos.PostReadAction;
import com.ralreza.prototype.data.proto.ArticleProtos.ReadAction;
import com.ralreza.prototype.data.proto.ArticleProtos.ReadActionResult;
import com.ralreza.prototype.data.proto.GlobalProto.AppConfig;
import com.ralreza.prototype.net.NetProto.Envelope;
import com.ralreza.prototype.ui.activity.RouteActivity;
import com.ralreza.youqukx.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The article page opened by HLRouter.openArticle, against a MockWebServer. Instrumenting the
 * page's classes makes their System.currentTimeMillis() follow the looper clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ralreza.prototype.ui.hybrid.ArticleDetail", "com.ralreza.prototype.ui.hybrid.WebViewTouchListener"})
public class ArticleDetailFragmentXTest {
    // Static and started once for the class. Its URL is put into youqukx.api.base before any test
    // opens a page.
    private static final MockWebServer server = new MockWebServer();
    // Synchronized because the dispatcher adds from the server's thread. Iteration in paths() and
    // last() also locks it, because a synchronized list does not lock its iterators.
    private static final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<>());
    // Answers queued here are used in order, one for each matching request, and then the
    // dispatcher falls back to a plain code 1 answer.
    private static final Deque<MockResponse> readAnswers = new ArrayDeque<>();
    private static final Deque<MockResponse> openingAnswers = new ArrayDeque<>();

    private App app;
    private ActivityController<RouteActivity> controller;
    private ArticleDetailFragmentX page;

    @BeforeClass
    public static void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // Suffix match, so any base prefix before /read or /opening selects that queue.
                Deque<MockResponse> queue = request.getPath().endsWith("/read") ? readAnswers
                        : request.getPath().endsWith("/opening") ? openingAnswers : null;
                // The queues are plain ArrayDeques, so polling them is done under the requests
                // lock.
                synchronized (requests) {
                    return queue != null && !queue.isEmpty() ? queue.poll() : answer(1, null);
                }
            }
        });
        server.start();
        System.setProperty("youqukx.api.base", server.url("/").toString());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void setUp() {
        // All this state is static, so each test starts from empty queues and an empty request
        // log.
        requests.clear();
        readAnswers.clear();
        openingAnswers.clear();
        app = (App) RuntimeEnvironment.getApplication();
    }

    private static MockResponse answer(int code, MessageLite data) {
        Envelope.Builder envelope = Envelope.newBuilder().setCode(code);
        if (data != null) {
            envelope.setData(data.toByteString());
        }
        return new MockResponse().setBody(new Buffer().write(envelope.build().toByteArray()));
    }

    private static Article.Builder article(Article.Type type) {
        // Every article has id 7 and this URL. open() waits on the URL, and the read and postRead
        // checks expect the id.
        return Article.newBuilder().setId(7).setType(type).setReadSeconds(3)
                .setUrl("http://article.example/a/7").setSource("news");
    }

    private static ShadowWebView web(ArticleDetailFragmentX page) {
        return shadowOf((android.webkit.WebView) page.mBridgeView.getWebView().getView());
    }

    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        synchronized (requests) {
            for (RecordedRequest request : requests) {
                paths.add(request.getPath());
            }
        }
        return paths;
    }

    // Returns the latest request with exactly this path, or null if there is none.
    private RecordedRequest last(String path) {
        RecordedRequest found = null;
        synchronized (requests) {
            for (RecordedRequest request : requests) {
                if (request.getPath().equals(path)) {
                    found = request;
                }
            }
        }
        return found;
    }

    /** Runs the main looper until the network answers have arrived. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of idling plus a 10 ms sleep, about five seconds, before the final
        // assert fails.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private static void clock(long ms) {
        // Advances the looper clock by ms and runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the article through the router and waits until its page is loaded. */
    private ArticleDetailFragmentX open(Article article) throws Exception {
        // A plain activity gives the router a context whose started intent can be read back.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        app.component().router.openArticle(from, article.toByteString());
        Intent intent = shadowOf(from).getNextStartedActivity();
        controller = Robolectric.buildActivity(RouteActivity.class, intent).setup();
        page = (ArticleDetailFragmentX) controller.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        await(() -> article.getUrl().equals(web(page).getLastLoadedUrl()));
        return page;
    }

    private TextView welfare(int id) {
        return page.getView().findViewById(R.id.welfare).findViewById(id);
    }

    @Test
    public void readRewardWaitsTheReadSecondsKeepsTheRemainderAndRestartsOnMinusOne() throws Exception {
        // A maximum of 20 reads a day is the denominator in the reward tip checked below.
        app.component().cacheManager.saveConfig(AppConfig.newBuilder().setMaxReadCount(20).build());
        // The first /read answer is code -1 and the second a gold reward, used in that order.
        readAnswers.add(answer(-1, null));
        readAnswers.add(answer(1, ReadActionResult.newBuilder().setPrimaryReward(5)
                .setAwardType(ReadActionResult.AwardType.GOLD).setGold(5).setReadCount(2).build()));
        open(article(Article.Type.normal).build());

        // 3 read seconds count as 10: 6 s, a touch, a pause, then the 4 s left.
        clock(6000);
        page.mBridgeView.getWebView().getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 34, 0));
        controller.pause().resume();
        // 6 s plus 3.9 s is 100 ms short of the full time, so nothing is posted yet. The next 200
        // ms crosses it.
        clock(3900);
        assertFalse(paths().contains("/article/read"));
        clock(200);
        // A browse request goes out along with the read.
        await(() -> paths().contains("/article/read") && paths().contains("/article/browse"));
        ReadAction read = ReadAction.parseFrom(last("/article/read").getBody().readByteArray());
        assertEquals(7, read.getArticleId());
        ReadAction.Touch touch = read.getTouches(0);
        assertEquals(12, touch.getX(), 0);
        assertEquals(34, touch.getY(), 0);
        // The recorded touch time lies inside the reported reading window.
        assertTrue(read.getStartTime() < touch.getTime() && touch.getTime() < read.getEndTime());

        // -1 posts the reward again after the full 10 s.
        await(() -> welfare(R.id.num) != null);
        // The -1 answer restarts the full time. 9.9 s later there is still only one read, and 200
        // ms more posts the second.
        clock(9900);
        assertEquals(1, Collections.frequency(paths(), "/article/read"));
        clock(200);
        await(() -> welfare(R.id.num) != null && welfare(R.id.num).length() > 0);
        // The restarted read carries no touches, because none happened after the restart.
        assertEquals(0, ReadAction.parseFrom(last("/article/read").getBody().readByteArray()).getTouchesCount());
        // Gold reward 5 shows as 5 with the gold unit. The tip combines read count 2 with the
        // maximum of 20.
        assertEquals("5", welfare(R.id.num).getText().toString());
        assertEquals("金币", welfare(R.id.unit).getText().toString());
        assertEquals("今日阅读奖励 2/20", welfare(R.id.tips).getText().toString());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.welfare).getVisibility());
        clock(2400);
        // The welfare view is gone within 2.4 s of appearing.
        assertEquals(View.GONE, page.getView().findViewById(R.id.welfare).getVisibility());
    }

    @Test
    public void moneyRewardShowsTheAmountAndTip() throws Exception {
        readAnswers.add(answer(1, ReadActionResult.newBuilder().setSecondaryReward(150)
                .setAwardType(ReadActionResult.AwardType.MONEY).setMoney(150).setTip("tip").build()));
        open(article(Article.Type.normal).build());
        clock(10000);
        await(() -> welfare(R.id.num) != null && welfare(R.id.num).length() > 0);
        // Money 150 shows as 1.50, so the amount is kept in hundredths.
        assertEquals("1.50", welfare(R.id.num).getText().toString());
        assertEquals("元", welfare(R.id.unit).getText().toString());
        assertEquals("tip", welfare(R.id.tips).getText().toString());
    }

    @Test
    public void loginPopupWaitsWhileTheVideoPlays() throws Exception {
        Article article = article(Article.Type.video).setVideoUrl("http://video.example/v.mp4").build();
        // The shadow media player needs known info for this URL: 60 000 ms long with no
        // preparation delay, so the video is still playing when the read answer arrives.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(article.getVideoUrl()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The read is answered with code -10, the answer this test expects to request the login
        // popup.
        readAnswers.add(answer(-10, null));
        open(article);
        clock(1000);
        page.getView().findViewById(R.id.continue_btn).performClick();
        // 1 s plus 9.1 s passes ten seconds, so the read is posted and answered.
        clock(9100);
        Field putOff = ArticleDetailFragmentX.class.getDeclaredField("mShowLoginPopupDialog");
        putOff.setAccessible(true);
        // The flag is read by reflection; true means the popup was put off instead of shown.
        await(() -> putOff.getBoolean(page));
        clock(100);
        // No popup dialog yet, because the video is still playing.
        assertNull(page.getChildFragmentManager().findFragmentByTag("PopupDialog"));

        // Back to portrait after full screen.
        RuntimeEnvironment.setQualifiers("land");
        controller.configurationChange();
        RuntimeEnvironment.setQualifiers("port");
        controller.configurationChange();
        clock(100);
        assertNotNull(page.getChildFragmentManager().findFragmentByTag("PopupDialog"));
    }

    @Test
    public void bottomBarFollowsTheArticleStyleAndColourElseTheConfig() throws Exception {
        app.component().cacheManager.saveConfig(AppConfig.newBuilder()
                .setBottomBar(BottomBar.newBuilder().setText("config").setColor("#00ff00")).build());
        open(article(Article.Type.normal).setBottomBarStyle(Article.BottomBarStyle.style1)
                .setBottomBar(BottomBar.newBuilder().setText("own").setTips("t").setColor("#ff0000")).build());
        View bar = page.getView().findViewById(R.id.bottom_bar);
        // The article's style1 bar uses its own colour for both the bar's background and the
        // icon's background.
        assertEquals(0xffff0000, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals("own", ((TextView) bar.findViewById(R.id.text)).getText().toString());
        assertEquals(0xffff0000, ((GradientDrawable) bar.findViewById(R.id.icon_wx).getBackground()).getColor().getDefaultColor());

        // Without its own bar, the article's bar takes its text and colour from the config.
        open(article(Article.Type.normal).build());
        bar = page.getView().findViewById(R.id.bottom_bar);
        assertEquals("config", ((TextView) bar.findViewById(R.id.text)).getText().toString());
        assertEquals(0xff00ff00, ((ColorDrawable) bar.getBackground()).getColor());

        // an opening answer's bar leaves a hidden bar hidden, and the page loads
        openingAnswers.add(answer(1, BaijiahaoInfo.newBuilder().setBottomBar(BottomBar.newBuilder().setText("x")).build()));
        open(article(Article.Type.normal).setHideBottomBar(true).build());
        // The bar is still an uninflated ViewStub, which shows it was never inflated.
        assertTrue(page.getView().findViewById(R.id.bottom_bar) instanceof ViewStub);
    }

    @Test
    public void baijiahaoOpeningAnswerSetsItsInjectionThenLoadsThePage() throws Exception {
        // The config supplies the injection that is used when the opening answer carries none.
        app.component().cacheManager.saveConfig(AppConfig.newBuilder().setBaijiahaoInjection("configJs()").build());
        openingAnswers.add(answer(1, BaijiahaoInfo.newBuilder().setInjection("ownJs()").build()));
        open(article(Article.Type.baijiahao).build());
        // Calling onPageFinished by hand runs the step that evaluates the injection script.
        page.webViewClient.onPageFinished(page.mBridgeView.getWebView(), "http://article.example/a/7");
        assertTrue(web(page).getLastEvaluatedJavascript().contains("ownJs()"));

        // A default BaijiahaoInfo has an empty injection, so the config's script is evaluated
        // instead.
        openingAnswers.add(answer(1, BaijiahaoInfo.getDefaultInstance()));
        open(article(Article.Type.baijiahao).build());
        page.webViewClient.onPageFinished(page.mBridgeView.getWebView(), "http://article.example/a/7");
        assertTrue(web(page).getLastEvaluatedJavascript().contains("configJs()"));
    }

    @Test
    public void hookedUrlGoesToTheRouterAndAnEarlyRedirectClosesThePage() throws Exception {
        // Any URL that contains ads.example is treated as hooked.
        app.component().cacheManager.saveConfig(AppConfig.newBuilder().addHookUrls("ads.example").build());
        open(article(Article.Type.normal).build());
        ArticleDetailWebViewClient client = page.webViewClient;
        com.tencent.smtt.sdk.WebView view = page.mBridgeView.getWebView();
        client.onPageStarted(view, "http://article.example/a/7", null);
        // 1.5 s after the page started, a URL that is not hooked loads normally and the activity
        // stays open.
        clock(1500);
        // A hooked URL is taken over and handed to the router as a layer page with the URL in its
        // extra.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://x.example/?to=ads.example"));
        Intent routed = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("http://x.example/?to=ads.example", routed.getStringExtra(LayerActivity.EXTRA_URL));
        assertFalse(client.shouldOverrideUrlLoading(view, "http://other.example/"));
        assertFalse(controller.get().isFinishing());

        client.onPageStarted(view, "http://article.example/a/7", null);
        // Only 500 ms after the start, a URL that is not hooked counts as an early redirect:
        // loading is overridden and the activity finishes.
        clock(500);
        assertTrue(client.shouldOverrideUrlLoading(view, "http://other.example/"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void progressTimerSubmitPostsThePageData() throws Exception {
        open(article(Article.Type.normal).build());
        // The bridge message names the handler and carries its data as a JSON string inside the
        // outer JSON. The submit event names the function the page evaluates.
        page.mBridgeView.getWebView().new JSInterface().send("{\"handlerName\":\"startArticleProgressTimer\","
                + "\"data\":\"{\\\"interval\\\":1000,\\\"onClick\\\":\\\"tap\\\",\\\"events\\\":{\\\"submit\\\":\\\"sub\\\"}}\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Starting the timer shows the countdown view and evaluates the submit function as sub();.
        assertEquals(View.VISIBLE, page.mCountDownView.getVisibility());
        assertEquals("sub();", web(page).getLastEvaluatedJavascript());
        // The callback's Base64 value is decoded into the postRead data, the bytes 1, 2, 3 checked
        // below.
        web(page).getLastEvaluatedJavascriptCallback()
                .onReceiveValue(Base64.encodeToString(new byte[]{1, 2, 3}, Base64.DEFAULT));
        await(() -> last("/article/postRead") != null);
        PostReadAction posted = PostReadAction.parseFrom(last("/article/postRead").getBody().readByteArray());
        assertEquals(7, posted.getArticleId());
        assertEquals(ByteString.copyFrom(new byte[]{1, 2, 3}), posted.getData());
    }
}
