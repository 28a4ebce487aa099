package com.ralreza.prototype.ui.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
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
import com.ralreza.prototype.data.proto.FirstCashProto.FirstCashActResponse.Step.StepType;
import com.ralreza.prototype.data.proto.GlobalProto;
import com.ralreza.prototype.data.proto.RouteProto;
import com.ralreza.prototype.data.proto.ShareProtos.ShareInfoRequest;
import com.ralreza.prototype.data.proto.UserConfigProto.ConfigItem;
import com.ralreza.prototype.data.proto.UserConfigProto.ConfigItem.ConfigItemType;
import com.ralreza.prototype.data.proto.UserConfigProto.UserConfigList;
import com.ralreza.prototype.data.proto.UserProtos.User;
import com.ralreza.prototype.di.AppComponent;
import com.ralreza.prototype.event.UserInfoMapper;
import com.ralreza.prototype.net.NetProto;
import com.ralreza.prototype.net.TestServer;
import com.ralreza.prototype.ui.activity.MineActivity;
import com.ralreza.youqukx.R;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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

/**
 * The mine page opened by a profile route, through the app's graph, against a MockWebServer.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MineFragmentTest {
    private static final long TEN_MINUTES = 10 * 60 * 1000L;
    private static final String LAST_FETCH = "last_time_fetch_user_info";

    private final TestServer server = new TestServer();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private volatile MessageLite config = UserConfigList.getDefaultInstance();
    private volatile MessageLite user;
    private volatile MessageLite act;

    private App app;
    private AppComponent graph;
    private ActivityController<MineActivity> controller;
    private MineFragment page;

    @Before
    public void setUp() throws Exception {
        server.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getPath();
                MessageLite data = path.endsWith("/mine/getConfig") ? config : path.endsWith("/user/getBaseUser") ? user
                        : path.endsWith("/firstCash/getActInfo") ? act : path.endsWith("/firstCash/cash") ? User.getDefaultInstance() : null;
                NetProto.Envelope.Builder envelope = NetProto.Envelope.newBuilder().setCode(data == null ? 0 : 1).setMsg("none");
                if (data != null) {
                    envelope.setData(data.toByteString());
                }
                return new MockResponse().setBody(new Buffer().write(envelope.build().toByteArray()));
            }
        });
        server.start();
        // The application (and the graph's NetModel) is made after the server's base is set.
        app = (App) RuntimeEnvironment.getApplication();
        graph = app.component();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void open() {
        graph.router.open(app, RouteProto.RouteTarget.newBuilder().setType(RouteProto.TargetType.profile).build());
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(MineActivity.class, intent).setup();
        page = (MineFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        await(() -> count("/mine/getConfig") == 1);
    }

    /** Runs the main looper (frames included) until done, for at most 10 s. */
    private static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private int count(String path) {
        int n = 0;
        for (RecordedRequest request : requests) {
            n += request.getPath().endsWith(path) ? 1 : 0;
        }
        return n;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private User.Builder ann() {
        return User.newBuilder().setNickname("Ann").setBalance(1234).setGold(56).setDayMoney(5).setDayGold(7)
                .setInviteMoney(100).setInviteGold(8).setInviteCode("AB12CD");
    }

    private static ConfigItem item(ConfigItemType type, String id) {
        return ConfigItem.newBuilder().setType(type).setId(id).setTitle(id).build();
    }

    private RecyclerView rows() {
        return page.getView().findViewById(R.id.recycler);
    }

    @Test
    public void loggedOutShowsLoginButtonAndZeroWallet() {
        open();
        View view = page.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.to_login).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.nickname).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.invite_code).getVisibility());
        assertEquals("0.00", text(view, R.id.balance));
        assertEquals("0", text(view, R.id.gold));
        assertEquals("0.00", text(view, R.id.day_income_money));
        assertEquals(0, count("/user/getBaseUser"));
    }

    @Test
    public void cachedUserShowsWalletCopiesInviteCodeAndRefetchesAfterTenMinutes() {
        graph.cacheManager.saveUser(ann().build());
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putLong(LAST_FETCH, System.currentTimeMillis());
        open();
        View view = page.getView();
        assertEquals("Ann", text(view, R.id.nickname));
        assertEquals(View.GONE, view.findViewById(R.id.to_login).getVisibility());
        assertEquals("12.34", text(view, R.id.balance));
        assertEquals("56", text(view, R.id.gold));
        assertEquals("0.05", text(view, R.id.day_income_money));
        assertEquals("1.00", text(view, R.id.invite_money));
        assertEquals("ID: AB12CD", text(view, R.id.invite_code));

        view.findViewById(R.id.invite_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("AB12CD", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(0, count("/user/getBaseUser"));

        // Nine minutes ago: no fetch on resume; eleven: the user is fetched and shown.
        prefs.putLong(LAST_FETCH, System.currentTimeMillis() - TEN_MINUTES + 60_000);
        controller.pause().resume();
        prefs.putLong(LAST_FETCH, System.currentTimeMillis() - TEN_MINUTES - 60_000);
        user = ann().setNickname("Bob").build();
        controller.pause().resume();
        await(() -> "Bob".equals(text(page.getView(), R.id.nickname)));
        assertEquals(1, count("/user/getBaseUser"));
        assertTrue(prefs.getLong(LAST_FETCH, 0) > System.currentTimeMillis() - TEN_MINUTES);
    }

    @Test
    public void everyConfigItemTypeMakesItsRow() {
        graph.cacheManager.saveUser(ann().build());
        graph.cacheManager.saveDynamicData(GlobalProto.DynamicData.newBuilder().addIds("gold").build());
        config = UserConfigList.newBuilder()
                .addConfigs(item(ConfigItemType.articlex, "a").toBuilder().setArticle(Article.newBuilder().setId(9).setTitle("News")))
                .addConfigs(item(ConfigItemType.iconx, "icon").toBuilder().setSubtitle("sub"))
                .addConfigs(item(ConfigItemType.normalx, "gold").toBuilder().setSubtitle("#user.gold#").setColor("#f60"))
                .addConfigs(item(ConfigItemType.normalx, "plain").toBuilder().setSubtitle("text"))
                .addConfigs(item(ConfigItemType.imagesx, "banner").toBuilder().addBanners(ConfigItem.BannerItem.getDefaultInstance()))
                .addConfigs(item(ConfigItemType.bigTitle, "big"))
                .addConfigs(item(ConfigItemType.footer, "foot"))
                .build();
        open();
        await(() -> rows().getChildCount() == 7);
        RecyclerView rows = rows();
        View article = rows.getChildAt(0);
        assertEquals("News", text(article, R.id.title));
        assertEquals(9, ((Article) article.findViewById(R.id.share).getTag()).getId());
        assertEquals("sub", text(rows.getChildAt(1), R.id.subtitle));
        View gold = rows.getChildAt(2);
        assertEquals("56", text(gold, R.id.tip));
        assertEquals(0xffff6600, ((TextView) gold.findViewById(R.id.tip)).getCurrentTextColor());
        assertEquals(View.VISIBLE, gold.findViewById(R.id.dot).getVisibility());
        assertEquals("text", text(rows.getChildAt(3), R.id.tip));
        assertEquals(View.GONE, rows.getChildAt(3).findViewById(R.id.dot).getVisibility());
        assertTrue(rows.getChildAt(4) instanceof ConvenientBanner);
        assertEquals("big", text(rows.getChildAt(5), R.id.title));
        assertEquals("foot", text(rows.getChildAt(6), R.id.title));

        rows.getChildAt(0).performClick();
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void firstCashRowWaitsForActInfoAndWithdrawReloadsIt() throws Exception {
        graph.cacheManager.saveConfig(GlobalProto.AppConfig.newBuilder().setUrlsData(
                GlobalProto.AppUrls.newBuilder().setSignUrl("http://app.example/sign").build().toByteString()).build());
        config = UserConfigList.newBuilder().addConfigs(item(ConfigItemType.firstCash, "cash")).build();
        open();
        await(() -> count("/firstCash/getActInfo") == 1 && rows().getChildCount() == 1);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        ViewGroup row = (ViewGroup) rows().getChildAt(0);
        assertEquals(1, row.getLayoutParams().height);

        act = FirstCashActResponse.newBuilder().setTitle("First cash").setButtonText("Withdraw").setActInfo("info")
                .addSteps(FirstCashActResponse.Step.newBuilder().setType(StepType.hongBao))
                .addSteps(FirstCashActResponse.Step.newBuilder().setType(StepType.article))
                .addSteps(FirstCashActResponse.Step.newBuilder().setType(StepType.sign))
                .addSteps(FirstCashActResponse.Step.newBuilder().setType(StepType.invite)).build();
        row.findViewById(R.id.do_cash).performClick();
        await(() -> count("/firstCash/getActInfo") == 2 && "First cash".equals(text(row, R.id.cash_title)));
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, row.getLayoutParams().height);
        assertEquals("info", text(row, R.id.act_info));
        assertTrue(row.findViewById(R.id.do_cash).isEnabled());

        ViewGroup steps = row.findViewById(R.id.step_layout);
        steps.getChildAt(0).performClick();
        assertNotNull(shadowOf(app).getNextStartedActivity());
        steps.getChildAt(2).performClick();
        assertTrue(Uri.decode(shadowOf(app).getNextStartedActivity().toUri(0)).contains("app.example/sign"));
        steps.getChildAt(1).performClick();
        steps.getChildAt(3).performClick();
        await(() -> count("/share/getShareInfo") == 2);
        int first = ShareInfoRequest.parseFrom(requests.get(requests.size() - 2).getBody().readByteArray()).getType();
        int second = ShareInfoRequest.parseFrom(requests.get(requests.size() - 1).getBody().readByteArray()).getType();
        assertEquals(3300 + 2049, first + second);
    }

    @Test
    public void userEventFiveWhileHiddenDefersWalletReload() throws Exception {
        graph.cacheManager.saveUser(ann().build());
        new PreferenceStore(app).putLong(LAST_FETCH, System.currentTimeMillis());
        config = UserConfigList.newBuilder().addConfigs(item(ConfigItemType.firstCash, "cash")).build();
        open();
        await(() -> count("/firstCash/getActInfo") == 1);
        Fragment fragment = page;
        controller.get().getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();

        Constructor<UserInfoMapper> event = UserInfoMapper.class.getDeclaredConstructor(int.class);
        event.setAccessible(true);
        graph.articlePresenter.notifyUserInfo(event.newInstance(5));
        // The event refreshes the config (whose answer asks the act info once); the wallet waits.
        await(() -> count("/mine/getConfig") == 2 && count("/firstCash/getActInfo") == 2);
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(2, count("/firstCash/getActInfo"));

        controller.get().getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        await(() -> count("/firstCash/getActInfo") == 3);
    }
}
