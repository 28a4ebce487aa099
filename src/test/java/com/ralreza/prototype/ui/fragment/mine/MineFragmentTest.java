/*
 * Opens the mine page through the app's router with a profile route and checks its rows and wallet
 * against a TestServer made for each test. The dispatcher picks the envelope data by path suffix
 * from volatile fields that the tests set. A null field, or any unlisted path, gets code 0 and no
 * data, so user and act answers fail until a test fills them. config starts as an empty list, so
 * getConfig always succeeds. open() builds RouteActivity from the router's started intent and
 * waits for the first getConfig request. Tests then use await, count and the cache in the app's
 * graph to check what the page did.
 */
package com.ralreza.prototype.ui.fragment.mine;

import static com.ralreza.prototype.data.proto.UserConfigProto.ConfigItem.ConfigItemType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.protobuf.MessageLite;
import com.ralreza.library.storage.PreferenceStore;
import com.ralreza.prototype.App;
import com.ralreza.prototype.data.proto.ArticleProtos.Article;
import com.ralreza.prototype.data.proto.FirstCashProto.FirstCashActResponse;
import com.ralreza.prototype.data.proto.FirstCashProto.FirstCashActResponse.Step;
import com.ralreza.prototype.data.proto.GlobalProto;
import com.ralreza.prototype.data.proto.RouteProto;
import com.ralreza.prototype.data.proto.ShareProtos.ShareInfoRequest;
import com.ralreza.prototype.data.proto.UserConfigProto.ConfigItem;
import com.ralreza.prototype.data.proto.UserConfigProto.UserConfigList;
import com.ralreza.prototype.data.proto.UserProtos.User;
import com.ralreza.prototype.di.AppComponent;
import com.ralreza.prototype.event.UserInfoMapper;
import com.ralreza.prototype.net.NetProto;
import com.ralreza.prototype.net.TestServer;
import com.ralreza.prototype.ui.activity.RouteActivity;
import com.ralreza.youqukx.R;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The mine page opened by a profile route, through the app's graph; the server answers by path. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the graph's NetModel is made after the server's base is set
public class MineFragmentTest {
    /**
     * The preference key the page reads as the time of the last user fetch. Tests write it to
     * decide whether a resume refetches.
     */
    private static final String LAST_FETCH = "last_time_fetch_user_info";
    /**
     * Ten minutes in milliseconds, the age that the refetch test steps just under and just over.
     */
    private static final long TEN_MINUTES = 600_000L;

    private final TestServer server = new TestServer();
    /**
     * Copy-on-write, because the dispatcher adds from the server's thread while tests read it on
     * the test thread.
     */
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /**
     * These fields are volatile because the test thread writes them and the dispatcher's thread
     * reads them for every answer.
     */
    private volatile MessageLite config = UserConfigList.getDefaultInstance();
    private volatile MessageLite user;
    private volatile MessageLite act;
    private App app;
    private AppComponent graph;
    private PreferenceStore prefs;
    /**
     * Kept so tests can pause and resume the page and reach its fragment manager.
     */
    private ActivityController<RouteActivity> activity;
    private View page;

    @Before
    public void setUp() throws Exception {
        server.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getPath();
                // The /cash path reuses the config message as its data, so it answers code 1
                // whenever config is non-null.
                MessageLite data = path.endsWith("/getConfig") ? config : path.endsWith("/getBaseUser") ? user
                        : path.endsWith("/getActInfo") ? act : path.endsWith("/cash") ? config : null;
                NetProto.Envelope answer = data == null ? NetProto.Envelope.newBuilder().setCode(0).build()
                        : NetProto.Envelope.newBuilder().setCode(1).setData(data.toByteString()).build();
                return new MockResponse().setBody(new Buffer().write(answer.toByteArray()));
            }
        });
        // The server has to be started before the first getApplication call, which is what creates
        // the lazily made App.
        server.start();
        app = (App) RuntimeEnvironment.getApplication();
        graph = app.component();
        // A second store over the same app, used to write the last-fetch time that the page reads.
        prefs = new PreferenceStore(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void open() {
        // The router only starts an intent; the activity is built from it in the next step, so the
        // route must be opened first.
        graph.router.open(app, RouteProto.RouteTarget.newBuilder().setType(RouteProto.TargetType.profile).build());
        activity = Robolectric.buildActivity(RouteActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        page = activity.get().getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        // Waiting for one getConfig request shows that the page asked for its rows before any test
        // inspects them.
        await(() -> count("/getConfig") == 1);
    }

    /** Runs the main looper, frames included, until done (answers are read on OkHttp's thread, then delivered on the main looper). */
    private static void await(BooleanSupplier done) {
        // At most 500 rounds of 20 ms of looper time plus a 5 ms sleep. If done is still false
        // after that, the final assert fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private int count(String path) {
        // Matches by suffix, so the same count works whatever prefix the base URL adds.
        return (int) requests.stream().filter(r -> r.getPath().endsWith(path)).count();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private RecyclerView rows() {
        return page.findViewById(R.id.recycler);
    }

    private static ConfigItem.Builder item(ConfigItem.ConfigItemType type, String id) {
        return ConfigItem.newBuilder().setType(type).setId(id).setTitle(id);
    }

    private static User.Builder ann() {
        // Balance 1234 is shown as 12.34 and gold 56 as 56, so the balance is kept in hundredths.
        return User.newBuilder().setNickname("Ann").setBalance(1234).setGold(56).setInviteMoney(100).setInviteCode("AB12CD");
    }

    @Test
    public void loggedOutShowsLoginButtonAndZeroWallet() {
        open();
        assertEquals(View.VISIBLE, page.findViewById(R.id.to_login).getVisibility());
        assertEquals("0.00", text(page, R.id.balance));
        assertEquals("0", text(page, R.id.gold));
        // With no cached user, the page never asks for the base user.
        assertEquals(0, count("/getBaseUser"));
    }

    @Test
    public void cachedUserShowsWalletCopiesInviteCodeAndRefetchesAfterTenMinutes() {
        graph.cacheManager.saveUser(ann().build());
        // A fresh fetch time keeps the first open from refetching, so the wallet shows the cached
        // user.
        prefs.putLong(LAST_FETCH, System.currentTimeMillis());
        open();
        assertEquals(View.GONE, page.findViewById(R.id.to_login).getVisibility());
        assertEquals("Ann", text(page, R.id.nickname));
        assertEquals("12.34", text(page, R.id.balance));
        assertEquals("56", text(page, R.id.gold));
        page.findViewById(R.id.invite_code).performClick();
        // Clicking the invite code puts that code on the system clipboard.
        assertEquals("AB12CD", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        // Nine minutes old: still inside ten minutes, so this resume must not refetch.
        prefs.putLong(LAST_FETCH, System.currentTimeMillis() - TEN_MINUTES + 60_000);
        activity.pause().resume();
        // Eleven minutes old: this resume refetches, and the answer replaces the nickname Ann with
        // Bob.
        prefs.putLong(LAST_FETCH, System.currentTimeMillis() - TEN_MINUTES - 60_000);
        user = ann().setNickname("Bob").build();
        activity.pause().resume();
        await(() -> "Bob".equals(text(page, R.id.nickname)));
        // Exactly one fetch proves that the nine-minute resume made none.
        assertEquals(1, count("/getBaseUser"));
    }

    @Test
    public void everyConfigItemTypeMakesItsRow() {
        graph.cacheManager.saveUser(ann().build());
        // Listing gold among the dynamic ids is what makes the gold row's dot visible while the
        // plain row's stays gone.
        graph.cacheManager.saveDynamicData(GlobalProto.DynamicData.newBuilder().addIds("gold").build());
        // One item of each kind, seven in all, so the rows appear at indexes 0 to 6 in config
        // order.
        config = UserConfigList.newBuilder()
                .addConfigs(item(articlex, "a").setArticle(Article.newBuilder().setId(9).setTitle("News")))
                .addConfigs(item(iconx, "icon").setSubtitle("sub"))
                .addConfigs(item(normalx, "gold").setSubtitle("#user.inviteCode#").setColor("#f60"))
                .addConfigs(item(normalx, "plain").setSubtitle("text"))
                .addConfigs(item(imagesx, "banner").addBanners(ConfigItem.BannerItem.getDefaultInstance()))
                .addConfigs(item(bigTitle, "big")).addConfigs(item(footer, "foot")).build();
        open();
        await(() -> rows().getChildCount() == 7);
        RecyclerView rows = rows();
        assertEquals("News", text(rows.getChildAt(0), R.id.title));
        assertEquals("sub", text(rows.getChildAt(1), R.id.subtitle));
        TextView tip = rows.getChildAt(2).findViewById(R.id.tip);
        // The subtitle token #user.inviteCode# is replaced with the cached user's code AB12CD.
        assertEquals("AB12CD", tip.getText().toString());
        // The short colour #f60 expands to ff6600 with full opacity, giving 0xffff6600.
        assertEquals(0xffff6600, tip.getCurrentTextColor());
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.dot).getVisibility());
        assertEquals("text", text(rows.getChildAt(3), R.id.tip));
        assertEquals(View.GONE, rows.getChildAt(3).findViewById(R.id.dot).getVisibility());
        assertTrue(rows.getChildAt(4) instanceof ConvenientBanner);
        assertEquals("big", text(rows.getChildAt(5), R.id.title));
        assertEquals("foot", text(rows.getChildAt(6), R.id.title));
    }

    @Test
    public void firstCashRowWaitsForActInfoItsStepsRouteAndWithdrawReloadsIt() throws Exception {
        // The sign step opens the sign URL from this cached config, which stores it as serialized
        // AppUrls bytes.
        graph.cacheManager.saveConfig(GlobalProto.AppConfig.newBuilder().setUrlsData(
                GlobalProto.AppUrls.newBuilder().setSignUrl("http://app.example/sign").build().toByteString()).build());
        config = UserConfigList.newBuilder().addConfigs(item(firstCash, "cash")).build();
        open();
        // The cash row asks for act info. With act still null the answer is code 0, so the row has
        // no content yet.
        await(() -> count("/getActInfo") == 1 && rows().getChildCount() == 1);
        // An extra 100 ms lets any pending layout run before the height is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ViewGroup row = (ViewGroup) rows().getChildAt(0);
        // A height of 1 keeps the row collapsed while it has no act info.
        assertEquals(1, row.getLayoutParams().height);

        FirstCashActResponse.Builder info = FirstCashActResponse.newBuilder().setTitle("First cash").setActInfo("info")
                .setButtonStatus(FirstCashActResponse.ButtonState.disabled);
        // One step for each StepType value in declaration order, so the child indexes below follow
        // the enum's order.
        for (Step.StepType type : Step.StepType.values()) {
            info.addSteps(Step.newBuilder().setType(type));
        }
        act = info.build();
        // The withdraw click answers with code 1, shows the toast and reloads the act info, which
        // is now answered with data.
        row.findViewById(R.id.do_cash).performClick();
        await(() -> count("/getActInfo") == 2 && "First cash".equals(text(row, R.id.cash_title)));
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // Once act info has arrived the row opens to wrap content. The disabled button state turns
        // the withdraw button off.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, row.getLayoutParams().height);
        assertFalse(row.findViewById(R.id.do_cash).isEnabled());

        ViewGroup steps = row.findViewById(R.id.step_layout);
        steps.getChildAt(0).performClick(); // hongBao
        assertNotNull(shadowOf(app).getNextStartedActivity());
        steps.getChildAt(2).performClick(); // sign
        // Decoding the intent's URI form lets the plain sign URL be found inside it.
        assertTrue(Uri.decode(shadowOf(app).getNextStartedActivity().toUri(0)).contains("app.example/sign"));
        steps.getChildAt(1).performClick(); // article
        await(() -> count("/getShareInfo") == 1);
        steps.getChildAt(3).performClick(); // invite
        await(() -> count("/getShareInfo") == 2);
        // The article step's share request comes second to last and the invite step's comes last,
        // each with its own type.
        assertEquals(3300, ShareInfoRequest.parseFrom(requests.get(requests.size() - 2).getBody().readByteArray()).getType());
        assertEquals(2049, ShareInfoRequest.parseFrom(requests.get(requests.size() - 1).getBody().readByteArray()).getType());
    }

    @Test
    public void firstCashRowShowsAgainWhenThePageViewIsMadeAgain() {
        config = UserConfigList.newBuilder().addConfigs(item(firstCash, "cash")).build();
        open();
        await(() -> rows().getChildCount() == 1);
        MineFragment fragment = (MineFragment) activity.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Detaching and re-attaching destroys and remakes the fragment's view, so page must be
        // looked up again afterwards.
        activity.get().getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.get().getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        page = fragment.getView();
        await(() -> rows().getChildCount() == 1);
        assertNotNull(rows().getChildAt(0).findViewById(R.id.do_cash));
    }

    @Test
    public void userEventFiveWhileHiddenDefersWalletReloadToShowing() throws Exception {
        graph.cacheManager.saveUser(ann().build());
        prefs.putLong(LAST_FETCH, System.currentTimeMillis());
        config = UserConfigList.newBuilder().addConfigs(item(firstCash, "cash")).build();
        open();
        await(() -> count("/getActInfo") == 1);
        MineFragment fragment = (MineFragment) activity.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The page is hidden before the user event, which is the state under test.
        activity.get().getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();

        // toUserInfo makes type 4 only; type 5 (a new user) through the private constructor.
        Constructor<UserInfoMapper> event = UserInfoMapper.class.getDeclaredConstructor(int.class);
        event.setAccessible(true);
        // The event is delivered through the article presenter in the app's graph.
        graph.articlePresenter.notifyUserInfo(event.newInstance(5));
        // The refreshed config's answer asks the act info once; the wallet reload waits.
        await(() -> count("/getConfig") == 2 && count("/getActInfo") == 2);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Still two after another 200 ms, so the hidden page has not reloaded the cash row itself.
        assertEquals(2, count("/getActInfo"));

        activity.get().getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        // Showing the fragment runs the deferred reload, which is the third act info request.
        await(() -> count("/getActInfo") == 3);
    }
}
