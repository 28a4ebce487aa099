/*
 * Checks the article tab screen from its launcher start, against one MockWebServer shared by the
 * whole class. The server's dispatcher answers by path and records each request body. The server
 * starts once, and its port is published through the youqukx.api.base property before the app's
 * network code reads it. launch() builds MainActivity from the launcher intent, takes the
 * ArticleFragment at android.R.id.content and waits until the pager has pages. Each test then acts
 * on that fragment and polls the recorded requests or the cached state with TestServer.await,
 * because answers are delivered asynchronously.
 */
package com.ralreza.prototype.ui.fragment;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.protobuf.MessageLite;
import com.ralreza.jsbridge.HLBridgeWebView;
import com.ralreza.jsbridge.LayerActivity;
import com.ralreza.prototype.App;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.data.proto.ArticleProtos.Article;
import com.ralreza.prototype.data.proto.ArticleProtos.ArticlesRequest;
import com.ralreza.prototype.data.proto.ArticleProtos.Cate;
import com.ralreza.prototype.data.proto.ArticleProtos.GetCatesRequest;
import com.ralreza.prototype.data.proto.ArticleProtos.SaveCatesRequest;
import com.ralreza.prototype.data.proto.GlobalProto.AppConfig;
import com.ralreza.prototype.data.proto.GlobalProto.DynamicData;
import com.ralreza.prototype.data.proto.GlobalProto.LinkInfo;
import com.ralreza.prototype.net.NetProto;
import com.ralreza.prototype.net.TestServer;
import com.ralreza.prototype.ui.activity.MainActivity;
import com.ralreza.prototype.ui.activity.RouteActivity;
import com.ralreza.prototype.ui.hybrid.HLLayerActivity;
import com.ralreza.prototype.ui.hybrid.HybridFragmentX;
import com.ralreza.youqukx.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start and the article tabs, from the manifest's launcher entry. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * Static, so every test shares this server; startServer starts it once and stopServer shuts it
     * down.
     */
    private static final MockWebServer server = new MockWebServer();
    /** Request bodies by path; getConfig, getCates and getArticles answer code 1, the rest code 0. */
    private static final Map<String, byte[]> requests = new ConcurrentHashMap<>();
    /**
     * The route put into the config answer. The icon test expects it back as the URL of the opened
     * layer page.
     */
    private static final String LINK = "http://app.example/welfare";

    @BeforeClass
    public static void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Each request replaces the stored body for its path, so later lookups see only
                // the latest request to that path.
                requests.put(request.getPath(), request.getBody().readByteArray());
                MessageLite data = null;
                // refresh stays true for every path except a getArticles request whose action is
                // not refresh. Only that case gets the body delay further down.
                boolean refresh = true;
                if (request.getPath().equals("/global/getConfig")) {
                    // The route travels as serialized LinkInfo bytes inside the config, not as a
                    // plain string field.
                    data = AppConfig.newBuilder().setRouteBytes(LinkInfo.newBuilder().setRoute(LINK).build().toByteString()).build();
                } else if (request.getPath().equals("/article/getCates")) {
                    // Three channels: a plain one, one with a js URL and a video one. The first
                    // test's tab count and page types depend on exactly this mix.
                    data = Cate.CateListResponse.newBuilder().addCates(cate("rec", "", false))
                            .addCates(cate("fun", "http://service.example/fun.html", false)).addCates(cate("clips", "", true)).build();
                } else if (request.getPath().equals("/article/getArticles")) {
                    // a first page has more; the next one answers late, so a refresh can be asked meanwhile
                    refresh = requests.get(request.getPath())[1] == ArticlesRequest.Action.refresh_VALUE; // field 1, the action
                    data = Article.ArticleListResponse.newBuilder().addArticles(Article.newBuilder().setId(7).setTitle("Park opens"))
                            .setHasMore(refresh).build();
                }
                // Code 1 with data for the three known paths. Every other path, such as appExit or
                // saveCates, gets code 0 and no body data.
                NetProto.Envelope.Builder envelope = NetProto.Envelope.newBuilder().setCode(data == null ? 0 : 1);
                if (data != null) {
                    envelope.setData(data.toByteString());
                }
                // A non-refresh article page arrives 300 ms late, which leaves a window for the
                // test's refresh to be requested before it lands.
                return new MockResponse().setBody(new Buffer().write(envelope.build().toByteArray()))
                        .setBodyDelay(refresh ? 0 : 300, TimeUnit.MILLISECONDS);
            }
        });
        server.start();
        // The port is only known after start(), so the property can only be set here.
        System.setProperty("youqukx.api.base", "http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Titles are the id with a T- prefix, which the tab title assertions rely on.
     */
    private static Cate cate(String id, String js, boolean video) {
        return Cate.newBuilder().setId(id).setTitle("T-" + id).setJs(js).setIsVideo(video).build();
    }

    private static ArticleFragment launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // cache() casts the application to App, so this check comes first and gives a clear
        // failure if the runner built another class.
        assertTrue(app instanceof App);
        // Resolving the intent from the package's launcher entry, rather than naming the activity,
        // also checks that MainActivity is that entry.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs the activity through creation up to resume and visibility.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        ArticleFragment fragment = (ArticleFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Pages appear only after the getCates answer is delivered on the main looper, so this
        // polls instead of asserting at once.
        TestServer.await(() -> fragment.viewPager.getAdapter().getCount() > 0);
        return fragment;
    }

    private static CacheManager cache() {
        // Taken from the app's graph, so tests read the same cache instance that the screen writes
        // to.
        return ((App) RuntimeEnvironment.getApplication()).component().cacheManager;
    }

    @Test
    public void launcherOpensTheTabsAndMainPresenterAsksForTheConfig() throws Exception {
        ArticleFragment fragment = launch();
        assertNotNull(fragment.channelManager);
        assertNotNull(fragment.router);
        TestServer.await(() -> requests.containsKey("/global/getConfig"));

        // normal channels become tabs and pages, a js channel a hybrid page; the video channel is no tab
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) fragment.viewPager.getAdapter();
        // Two pages from three channels, because the video channel is left out.
        assertEquals(2, adapter.getCount());
        assertEquals("T-rec", adapter.getPageTitle(0));
        assertTrue(adapter.getItem(0) instanceof ChannelFragment);
        assertTrue(adapter.getItem(1) instanceof HybridFragmentX);
        ViewGroup strip = (ViewGroup) fragment.tabLayout.getChildAt(0);
        // The tab layout's first child is the strip of tabs. Its second tab shows the js channel's
        // title.
        assertEquals("T-fun", ((TextView) strip.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // the first page lists its channel's articles
        ChannelFragment page = (ChannelFragment) fragment.getChildFragmentManager().getFragments().get(0);
        RecyclerView recycler = page.getView().findViewById(R.id.recycler);
        // One row means the first page's answer was bound. Its hasMore is true, so the list may
        // ask for another page.
        TestServer.await(() -> recycler.getChildCount() == 1);
        // the list's end asked for the next page; a refresh asked meanwhile does not take its answer as a first page
        page.startRefresh(new AnimationDrawable());
        // Two items after the refresh and the late answer together. A late page taken as a first
        // page would replace the list rather than add to it.
        TestServer.await(() -> recycler.getAdapter().getItemCount() == 2);

        // back goes to the current web page while it can go back, and only then asks the exit answer
        fragment.viewPager.setCurrentItem(1);
        HLBridgeWebView bridge = fragment.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.bridge);
        ShadowWebView web = shadowOf((WebView) bridge.getWebView().getView());
        // With history to go back to, back goes to the web view and the exit request is not sent.
        web.setCanGoBack(true);
        fragment.getActivity().onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        web.setCanGoBack(false);
        fragment.getActivity().onBackPressed();
        // With no history left, back reaches the exit handling, which shows up on the server as
        // /global/appExit.
        TestServer.await(() -> requests.containsKey("/global/appExit"));
    }

    @Test
    public void theRouterOpensTheVideoTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The router only starts an intent on the app. The test builds RouteActivity from that
        // started intent itself.
        new HLRouter(cache()).open(app, "video");
        RouteActivity activity = Robolectric.buildActivity(RouteActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ArticleFragment fragment = (ArticleFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        TestServer.await(() -> fragment.viewPager.getAdapter() != null && fragment.viewPager.getAdapter().getCount() > 0);
        // The map keeps only the latest body per path, so this reads the getCates request made for
        // the video route.
        assertEquals(Cate.Source.video, GetCatesRequest.parseFrom(requests.get("/article/getCates")).getSource());
    }

    @Test
    public void aTimeoutShowsTheReloadButtonAConnectFailureTheErrorPage() throws Exception {
        ArticleFragment fragment = launch();
        // The failure callback is called directly with an exception, so each error branch can be
        // chosen without changing the server.
        fragment.onGetCates(null, new SocketTimeoutException("timeout"));
        View reload = fragment.getView().findViewById(R.id.reload);
        assertEquals(View.VISIBLE, reload.getVisibility());
        // The click runs synchronously, so the button is already hidden again before any new
        // answer arrives.
        reload.performClick();
        assertEquals(View.GONE, reload.getVisibility());

        fragment.onGetCates(null, new ConnectException("refused"));
        // A ConnectException takes the other branch and shows the network error view.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.network_error).getVisibility());
    }

    @Test
    public void theChannelEditorSavesTheNormalChannelIds() throws Exception {
        ArticleFragment fragment = launch();
        // The toggle opens the channel dialog. Idling the looper runs its fragment transaction, so
        // it can then be found by tag.
        fragment.toggleView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("ArticleChannelsDialog");
        ViewGroup channels = dialog.getView().findViewById(R.id.channels);
        // Removing the first row and pressing done saves only fun with the normal source. The
        // video channel is not in the list, and the pager drops to one page.
        channels.getChildAt(0).findViewById(R.id.remove).performClick();
        dialog.getView().findViewById(R.id.done).performClick();

        TestServer.await(() -> requests.containsKey("/article/saveCates"));
        SaveCatesRequest saved = SaveCatesRequest.parseFrom(requests.get("/article/saveCates"));
        assertEquals(Collections.singletonList("fun"), saved.getCatesList());
        assertEquals(Cate.Source.normal, saved.getSource());
        assertEquals(1, fragment.viewPager.getAdapter().getCount());
    }

    @Test
    public void theIconClearsTheUnreadFlagAndFollowsTheConfigLink() throws Exception {
        ArticleFragment fragment = launch();
        // Waits until the config answer is cached, because the icon's link comes from it.
        TestServer.await(() -> cache().getAppConfig() != null);
        // The unread flag is set only after launch, so it is the click, not startup, that has to
        // clear it.
        cache().saveDynamicData(DynamicData.newBuilder().setUnread(true).build());
        fragment.iconView.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's debouncer re-enables clicks

        assertFalse(cache().getDynamicData().getUnread());
        Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(HLLayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LINK, next.getStringExtra(LayerActivity.EXTRA_URL));
    }
}
