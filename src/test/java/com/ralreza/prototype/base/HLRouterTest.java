/*
 * Robolectric tests that go through the HLRouter from the App's component, check the intents it
 * starts on a host activity, and then build the started screens to check what they show. A
 * TestServer shared by the class answers each request with the next queued envelope, and the tests
 * take each recorded request to check its path and body. Other tests check which screen or route
 * name each router call starts, and that a target requiring login goes to login until a user is
 * cached.
 */
package com.ralreza.prototype.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.ralreza.prototype.App;
import com.ralreza.prototype.data.proto.ReadTaskProto;
import com.ralreza.prototype.data.proto.RouteProto;
import com.ralreza.prototype.data.proto.UserProtos;
import com.ralreza.prototype.hongbaolist.HongBaoListFragment;
import com.ralreza.prototype.net.TestServer;
import com.ralreza.prototype.readdetail.ReadDetailActivity;
import com.ralreza.prototype.readdetail.ReadDetailFragment;
import com.ralreza.prototype.ui.activity.RouteActivity;
import com.ralreza.prototype.ui.fragment.mine.MineFragment;
import com.ralreza.prototype.ui.hybrid.HLLayerActivity;
import com.ralreza.youqukx.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/** The router's calls, and the read task page and red-envelope list it opens, through the app's graph. */
@RunWith(RobolectricTestRunner.class)
public class HLRouterTest {
    /**
     * The server is shared by every test, and answers are consumed in the order they were queued,
     * so each test queues the answers its own requests will take.
     */
    private static final TestServer server = new TestServer();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The router comes from the application's component, so routing goes through the same object
     * graph the app uses.
     */
    private final HLRouter router = ((App) app).component().router;
    /**
     * A bare Activity whose started intents are read back through its shadow by next.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @BeforeClass
    public static void startServer() throws IOException {
        server.listen();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.shutdown();
    }

    /**
     * Packs a ReadingItem with the given id and url, titled 't' plus the id, into a Route's data
     * bytes.
     */
    private static RouteProto.Route itemRoute(int id, String url) {
        ReadTaskProto.ReadingItem item = ReadTaskProto.ReadingItem.newBuilder().setId(id).setUrl(url).setTitle("t" + id).build();
        return RouteProto.Route.newBuilder().setData(item.toByteString()).build();
    }

    private Intent next() {
        return shadowOf(host).getNextStartedActivity();
    }

    private ReadDetailFragment openReadPage(Intent intent) {
        ReadDetailActivity activity = Robolectric.buildActivity(ReadDetailActivity.class, intent).setup().get();
        // The read page fragment is looked up in the content container of the built activity.
        return (ReadDetailFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void readTaskPageCountsDownSubmitsAndShowsTheAnswer() throws Exception {
        // Two answers are queued in request order: first the task, with a 2-second count-down and
        // an award of 30, then the submit reply.
        server.answer(1, "", ReadTaskProto.ReadingTask.newBuilder().setSeconds(2).setAward(30).setTips("read").build());
        server.answer(1, "", ReadTaskProto.SubmitTaskResponse.newBuilder().setAward(30).setMsg("done").build());
        ReadDetailActivity.start(host, itemRoute(7, "http://127.0.0.1/7.html"));
        final ReadDetailFragment fragment = openReadPage(next());
        assertEquals("http://127.0.0.1/7.html",
                shadowOf((WebView) fragment.mBridgeView.getWebView().getView()).getLastLoadedUrl());
        RecordedRequest get = server.take();
        assertEquals("/reading/getTask", get.getPath());
        // The body is a GetTaskRequest whose id must be the item's id, 7.
        assertEquals(7, ReadTaskProto.GetTaskRequest.parseFrom(TestServer.body(get)).getId());
        // The award view appears only after the answer has been delivered on the main looper, so
        // await polls for it.
        TestServer.await(() -> fragment.getView().findViewById(R.id.num) != null);
        assertEquals("30", ((TextView) fragment.getView().findViewById(R.id.num)).getText().toString());

        // Nothing is submitted before the count-down ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After 1 s of the 2-second count-down, no request may arrive within 100 ms.
        assertNull(server.server.takeRequest(100, TimeUnit.MILLISECONDS));
        // The next second ends the count-down, and that sends the submit request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecordedRequest submit = server.take();
        assertEquals("/reading/submit", submit.getPath());
        assertEquals(7, ReadTaskProto.SubmitTaskRequest.parseFrom(TestServer.body(submit)).getId());
        // The result dialog is added to the child fragment manager under the tag
        // ReadDetailFragment, and its AlertDialog message shows the award.
        TestServer.await(() -> fragment.getChildFragmentManager().findFragmentByTag("ReadDetailFragment") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fragment.getChildFragmentManager()
                .findFragmentByTag("ReadDetailFragment")).getDialog();
        assertEquals("+30 金币", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void readTaskApiErrorReachesOnItemAsAnError() throws Exception {
        // Code 5 with a message and no data is an API error. The fragment logs it under its tag
        // and never adds the award view.
        server.answer(5, "no such task", null);
        ReadDetailActivity.start(host, itemRoute(8, "http://127.0.0.1/8.html"));
        final ReadDetailFragment fragment = openReadPage(next());
        server.take();
        TestServer.await(() -> !ShadowLog.getLogsForTag("ReadDetailFragment").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("ReadDetailFragment").get(0).msg.contains("no such task"));
        assertNull(fragment.getView().findViewById(R.id.num));
    }

    @Test
    public void routeWithoutReadingItemOpensNothing() {
        // A route with no data, a route whose data is not a ReadingItem, and a null route must all
        // start no activity.
        ReadDetailActivity.start(host, RouteProto.Route.getDefaultInstance());
        ReadDetailActivity.start(host, RouteProto.Route.newBuilder().setData(ByteString.copyFromUtf8("x")).build());
        ReadDetailActivity.start(host, null);
        assertNull(next());
    }

    @Test
    public void hongBaoListShowsTheTaskItemsAndAnItemOpensItsReadPage() throws Exception {
        server.answer(1, "", ReadTaskProto.ReadingTask.newBuilder()
                .addItems(ReadTaskProto.ReadingItem.newBuilder().setId(1).setUrl("http://127.0.0.1/1.html").setTitle("one"))
                .addItems(ReadTaskProto.ReadingItem.newBuilder().setId(2).setUrl("http://127.0.0.1/2.html").setTitle("two"))
                .build());
        router.openHongBao(app);
        RouteActivity activity = Robolectric.buildActivity(RouteActivity.class, next()).setup().get();
        HongBaoListFragment fragment = (HongBaoListFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        assertEquals("/reading/getTask", server.take().getPath());
        final ListView list = fragment.getView().findViewById(R.id.list);
        TestServer.await(() -> list.getAdapter() != null);
        // Position 1 is the second item, so the adapter returns its title, "two".
        assertEquals("two", list.getAdapter().getItem(1));

        // Clicking position 1 opens the read page for item id 2, and its url and id are passed as
        // extras.
        list.performItemClick(null, 1, 1);
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadDetailActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("http://127.0.0.1/2.html", read.getStringExtra("arg_basic_url"));
        assertEquals(2, read.getIntExtra("arg_reading_item_id", 0));
    }

    /**
     * Checks only the class of the activity started by the next intent.
     */
    private void assertStarts(Class<?> screen) {
        assertEquals(screen.getName(), next().getComponent().getClassName());
    }

    /**
     * A named screen is started with ACTION_ROUTE and carries its name in EXTRA_TARGET.
     */
    private void assertNamed(String name) {
        Intent intent = next();
        assertEquals(HLRouter.ACTION_ROUTE, intent.getAction());
        assertEquals(name, intent.getStringExtra(HLRouter.EXTRA_TARGET));
    }

    @Test
    public void eachCallStartsTheScreenItNames() {
        router.openUrl(host, "http://127.0.0.1/a.html");
        assertStarts(HLLayerActivity.class);
        router.open(host, "https://127.0.0.1/b.html");
        assertStarts(HLLayerActivity.class);
        router.navigate(host, "http://127.0.0.1/c.html");
        assertStarts(HLLayerActivity.class);
        router.open(host, "hongbao");
        assertStarts(RouteActivity.class);
        router.openHongBao(app);
        assertStarts(RouteActivity.class);
        router.openArticle(host, ByteString.EMPTY);
        Intent article = next();
        assertEquals(RouteActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("article", article.getStringExtra(HLRouter.EXTRA_TARGET));
        router.navigate(host, itemRoute(3, "http://127.0.0.1/3.html"));
        assertStarts(ReadDetailActivity.class);
        router.open(host, RouteProto.RouteTarget.newBuilder().setType(RouteProto.TargetType.profile).build());
        assertStarts(RouteActivity.class);

        router.openLogin(app);
        assertNamed("login");
        router.openSettings(app);
        assertNamed("settings");
        router.openWallet(host, 1);
        assertNamed("wallet");
        router.open(host, "invite");
        assertNamed("invite");

        // a name alone: profile opens the mine page; article without an article finishes
        router.open(host, "profile");
        // profile hosts MineFragment; article with no article bytes makes RouteActivity finish, so
        // hosted returns null.
        assertTrue(hosted() instanceof MineFragment);
        router.open(host, "article");
        assertNull(hosted());
    }

    // The page that RouteActivity, made for the next started Intent, hosts; null once it finished.
    private Fragment hosted() {
        // Only create is run, and pending transactions are then executed, so the hosted fragment
        // can be found right after creation.
        RouteActivity activity = Robolectric.buildActivity(RouteActivity.class, next()).create().get();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.isFinishing() ? null : activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void loginOnlyTargetGoesToLoginUntilAUserIsCached() {
        RouteProto.RouteTarget target = RouteProto.RouteTarget.newBuilder()
                .setType(RouteProto.TargetType.profile).setRequireLogin(true).build();
        // With no user cached, a target that requires login is sent to the login route.
        router.open(host, target);
        assertNamed("login");
        ((App) app).component().cacheManager.saveUser(UserProtos.User.getDefaultInstance());
        // Once a user has been saved to the cache, the same target opens profile.
        router.open(host, target);
        assertEquals("profile", next().getStringExtra(HLRouter.EXTRA_TARGET));
    }
}
