package com.ralreza.prototype.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralreza.library.cache.KeyValueStore;
import com.ralreza.library.util.HashUtils;
import com.ralreza.prototype.base.ArticlePresenter;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.data.proto.FirstCashProto.FirstCashActInfoRequest;
import com.ralreza.prototype.data.proto.FirstCashProto.FirstCashActResponse;
import com.ralreza.prototype.data.proto.UserConfigProto.ConfigItem;
import com.ralreza.prototype.data.proto.UserConfigProto.ConfigItem.ConfigItemType;
import com.ralreza.prototype.data.proto.UserConfigProto.UserConfigList;
import com.ralreza.prototype.data.proto.UserProtos.User;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.ui.view.FirstCashView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FirstCashPresenterTest {
    private MockWebServer server;
    private CacheManager cache;
    private KeyValueStore store;
    private final View view = new View();

    static class View implements FirstCashView {
        UserConfigList config;
        User user;
        FirstCashActResponse act;

        public void onUserConfig(UserConfigList config, Exception error) {
            this.config = config;
        }

        public void onBaseUser(User user, Exception error) {
            this.user = user;
        }

        public void onCashResult(FirstCashActResponse act, Exception error) {
            this.act = act;
        }

        public void onCashError(Exception error) {
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestApi.start();
        cache = new CacheManager(RuntimeEnvironment.getApplication());
        store = new KeyValueStore(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private FirstCashPresenter newPresenter() {
        FirstCashPresenter presenter = new FirstCashPresenter(new NetModel(), new ArticlePresenter(), new EventBus(), cache, store);
        presenter.attachView(view);
        return presenter;
    }

    @Test
    public void userConfigWithFirstCashLoadsActInfoWhoseCacheIsSentBack() throws Exception {
        UserConfigList configs = UserConfigList.newBuilder()
                .addConfigs(ConfigItem.newBuilder().setType(ConfigItemType.normalx))
                .addConfigs(ConfigItem.newBuilder().setType(ConfigItemType.firstCash)).build();
        FirstCashActResponse act = FirstCashActResponse.newBuilder().setId(7).setVersion(3).setTitle("t").build();
        server.enqueue(TestApi.answer(1, configs));
        server.enqueue(TestApi.answer(1, act));

        newPresenter().refreshConfig();
        TestApi.await(() -> view.act != null);

        assertEquals(configs, view.config);
        assertEquals(act, view.act);
        assertEquals("/mine/getConfig", server.takeRequest().getPath());
        RecordedRequest first = server.takeRequest();
        assertEquals("/firstCash/getActInfo", first.getPath());
        assertEquals(FirstCashActInfoRequest.getDefaultInstance(), FirstCashActInfoRequest.parseFrom(first.getBody().readByteArray()));

        // a new presenter reads the cached act info back and asks with its id and version
        view.act = null;
        server.enqueue(TestApi.answer(1, configs));
        server.enqueue(TestApi.answer(1, act));
        newPresenter().refreshConfig();
        TestApi.await(() -> view.act != null);
        server.takeRequest();
        FirstCashActInfoRequest again = FirstCashActInfoRequest.parseFrom(server.takeRequest().getBody().readByteArray());
        assertEquals(7, again.getId());
        assertEquals(3, again.getVersion());
    }

    @Test
    public void code2AnswersCachedUser() throws Exception {
        User cached = User.newBuilder().setNickname("n").setGold(4).build();
        cache.saveUser(cached);
        cache.saveUserInfo(cached.toByteArray());
        server.enqueue(TestApi.answer(2, null));

        newPresenter().fetchUserInfo();
        TestApi.await(() -> view.user != null);

        RecordedRequest request = server.takeRequest();
        assertEquals("/user/getBaseUser", request.getPath());
        assertEquals(HashUtils.hash(cached.toByteArray()), request.getHeader("If-None-Match"));
        assertEquals(cached, view.user);
        assertNull(view.act);
    }
}
