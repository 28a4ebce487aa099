/*
 * Tests MainPresenter's fetches and its timed rescheduling through EventBus messages, moving the
 * Robolectric main looper forward with idleFor so delayed messages fire. Covers the config fetch
 * keyed by the cached config's hash and its retry 5 s after an error. Also covers a retry when the
 * error answer arrives before postCached returns. answerFetches answers the periodic dynamic-data
 * and view-url fetches, and the tests check the intervals taken from the config or used without
 * one. Further tests cover the app-info upload, which skips system apps, and the exit notice
 * reaching the view.
 */
package com.ralreza.prototype.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.google.protobuf.MessageLite;
import com.ralreza.library.util.HashUtils;
import com.ralreza.prototype.base.ArticlePresenter;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.data.proto.ActionProto.ActionResponse;
import com.ralreza.prototype.data.proto.GlobalProto.AppConfig;
import com.ralreza.prototype.data.proto.GlobalProto.AppInfo.AppInfos;
import com.ralreza.prototype.data.proto.GlobalProto.DynamicData;
import com.ralreza.prototype.data.proto.GlobalProto.ViewUrl.ViewUrlVersion;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.net.NetProto;
import com.ralreza.prototype.net.RequestHandle;
import com.ralreza.prototype.net.ResponseCallback;
import com.ralreza.prototype.net.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class MainPresenterTest {
    /**
     * What-codes the tests expect MainPresenter to post on the bus for pending config, view-url
     * and dynamic-data fetches; they must match the presenter's own values.
     */
    private static final int MSG_FETCH_CONFIG = 1;
    private static final int MSG_FETCH_VIEW_URL = 2;
    private static final int MSG_FETCH_DYNAMIC = 3;

    private final TestServer api = new TestServer();
    private NetModel net;
    private CacheManager cache;
    private final EventBus bus = new EventBus();
    /**
     * newPresenter's view is a lambda that stores the ActionResponse given to it here.
     */
    private final ActionResponse[] exit = new ActionResponse[1];

    @Before
    public void setUp() throws Exception {
        net = api.start();
        cache = new CacheManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        api.shutdown();
    }

    private MainPresenter newPresenter() {
        MainPresenter presenter = new MainPresenter(net, cache, bus,
                new ConfigManager(RuntimeEnvironment.getApplication()), new ArticlePresenter());
        presenter.attachView(response -> exit[0] = response);
        return presenter;
    }

    @Test
    public void configFetchKeyedByConfigHashRetriesAfter5sOnError() throws Exception {
        AppConfig config = AppConfig.newBuilder().setDynamicInterval(60).build();
        // A cached config makes the request carry its hash in If-None-Match.
        cache.saveConfig(config);
        // The first answer is a plain HTTP 500, and the config answer queued after it serves the
        // retry.
        api.server.enqueue(new MockResponse().setResponseCode(500));
        AppConfig fresh = AppConfig.newBuilder().setDynamicInterval(90).build();
        api.answer(1, "m", fresh);

        newPresenter().fetchConfig();
        RecordedRequest first = api.take();
        assertEquals("/global/getConfig", first.getPath());
        assertEquals(HashUtils.hash(config.toByteArray()), first.getHeader("If-None-Match"));
        // The failed fetch must leave a retry message pending on the bus.
        TestServer.await(() -> bus.hasMessages(MSG_FETCH_CONFIG));

        // At 4.9 s the retry is still pending; the next 100 ms reach 5.0 s, fire it and send the
        // second request, whose answer must then be saved to the cache.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(bus.hasMessages(MSG_FETCH_CONFIG));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(api.take());
        TestServer.await(() -> fresh.equals(cache.getAppConfig()));
    }

    @Test
    public void errorAnswerBeforePostReturnsStillLetsTheConfigRetrySend() throws Exception {
        // Delays each postCached return by half a second after the request has started, so the
        // error can be handled before the presenter gets the handle. The retry must still be
        // scheduled and sent.
        net = new NetModel() {
            @Override
            public RequestHandle postCached(String url, String cacheKey, byte[] body, ResponseCallback callback) {
                RequestHandle handle = super.postCached(url, cacheKey, body, callback);
                LockSupport.parkNanos(500_000_000L); // a busy main thread: the error answer is in before the handle is stored
                return handle;
            }
        };
        api.server.enqueue(new MockResponse().setResponseCode(500));
        api.server.enqueue(new MockResponse().setResponseCode(500));

        newPresenter().fetchConfig();
        TestServer.await(() -> bus.hasMessages(MSG_FETCH_CONFIG));
        // Five seconds fire the first retry; the second 500 must again leave a retry pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestServer.await(() -> api.server.getRequestCount() == 2 && bus.hasMessages(MSG_FETCH_CONFIG));
    }

    /** Answers every scheduled fetch with code 1; the paths asked are kept. */
    private List<String> answerFetches() {
        final List<String> paths = new CopyOnWriteArrayList<>();
        api.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                // getDynamicData gets a DynamicData with read count 2, and every other path gets a
                // default ViewUrlVersion.
                MessageLite data = request.getPath().endsWith("getDynamicData")
                        ? DynamicData.newBuilder().setReadCount(2).build() : ViewUrlVersion.getDefaultInstance();
                // The envelope is built by hand with code 1 and the serialized data, so any number
                // of fetches can be answered without queueing.
                NetProto.Envelope answer = NetProto.Envelope.newBuilder().setCode(1).setData(data.toByteString()).build();
                return new MockResponse().setBody(new Buffer().write(answer.toByteArray()));
            }
        });
        return paths;
    }

    @Test
    public void scheduleTasksFetchesAtOnceWhenDueAndLaterWhenNot() throws Exception {
        // Both intervals are 60 s. With no dynamic data cached, the first scheduleTasks fetches at
        // once.
        cache.saveConfig(AppConfig.newBuilder().setDynamicInterval(60).setViewUrlInterval(60).build());
        List<String> paths = answerFetches();
        MainPresenter presenter = newPresenter();

        presenter.scheduleTasks();
        TestServer.await(() -> cache.getDynamicData() != null && bus.hasMessages(MSG_FETCH_DYNAMIC));
        assertTrue(paths.contains("/global/getDynamicData"));

        // Rescheduling right after a fetch must wait the full interval: at 59 s the fetch is still
        // pending with one request made, and at 60 s the second request goes out.
        presenter.cancelScheduledTasks();
        presenter.scheduleTasks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(bus.hasMessages(MSG_FETCH_DYNAMIC));
        assertEquals(1, paths.stream().filter(p -> p.endsWith("getDynamicData")).count());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.await(() -> paths.stream().filter(p -> p.endsWith("getDynamicData")).count() == 2);
    }

    @Test
    public void withoutAConfigTheNextFetchesWaitTheDefaultIntervals() throws Exception {
        List<String> paths = answerFetches();
        newPresenter().scheduleTasks();
        TestServer.await(() -> cache.getDynamicData() != null && cache.getViewUrlVersion() != null
                && bus.hasMessages(MSG_FETCH_DYNAMIC) && bus.hasMessages(MSG_FETCH_VIEW_URL));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertTrue(bus.hasMessages(MSG_FETCH_DYNAMIC) && bus.hasMessages(MSG_FETCH_VIEW_URL));
        assertEquals(2, paths.size());
    }

    @Test
    public void uploadAppInfosSendsOnlyLaunchableNonSystemApps() throws Exception {
        // Both apps answer the launcher intent; only the second carries FLAG_SYSTEM.
        Intent launcher = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, app("a.user", "User", 0));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, app("a.system", "System", ApplicationInfo.FLAG_SYSTEM));
        api.answer(1, "m", null);

        newPresenter().uploadAppInfos(RuntimeEnvironment.getApplication());

        RecordedRequest request = api.take();
        assertEquals("/global/uploadAndroidAppInfos", request.getPath());
        // Maps each sent package name to its name. The user app must be sent with its label, and
        // the system app must be absent.
        AppInfos sent = AppInfos.parseFrom(request.getBody().readByteArray());
        Map<String, String> names = new HashMap<>();
        for (int i = 0; i < sent.getAppsCount(); i++) {
            names.put(sent.getApps(i).getPackageName(), sent.getApps(i).getName());
        }
        assertEquals("User", names.get("a.user"));
        assertFalse(names.containsKey("a.system"));
    }

    /**
     * Builds a ResolveInfo whose activity and application info carry the package, the label as
     * nonLocalizedLabel and the given flags.
     */
    private static ResolveInfo app(String pkg, String label, int flags) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.activityInfo.applicationInfo.nonLocalizedLabel = label;
        info.activityInfo.applicationInfo.flags = flags;
        return info;
    }

    @Test
    public void appExitReachesOnExitResult() throws Exception {
        // The default ActionResponse from this answer is what must reach the view's stored result.
        api.answer(1, "m", ActionResponse.getDefaultInstance());
        newPresenter().notifyAppExit();
        TestServer.await(() -> exit[0] != null);
        assertEquals("/global/appExit", api.take().getPath());
    }
}
