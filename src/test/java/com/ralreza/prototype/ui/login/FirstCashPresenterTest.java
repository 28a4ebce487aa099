/*
 * Tests FirstCashPresenter against a local test server, with a CacheManager and a KeyValueStore
 * created once per test. One shared View records the last config, user and cash result it was
 * given. A config list holding a firstCash item must lead to an act-info request, and a later
 * presenter must send back the cached act id and version. A code 2 answer to a user fetch sent
 * with an If-None-Match hash must yield the cached user. A cash request answered while no view is
 * attached must not stop the next one from being sent.
 */
package com.ralreza.prototype.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import com.ralreza.prototype.net.RequestHandle;
import com.ralreza.prototype.net.ResponseCallback;
import com.ralreza.prototype.net.TestServer;
import com.ralreza.prototype.ui.view.FirstCashView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FirstCashPresenterTest {
    private final TestServer api = new TestServer();
    private NetModel net;
    private CacheManager cache;
    /**
     * Together with cache, this store is shared by every presenter newPresenter builds in one
     * test, so a later presenter can see what an earlier one saved.
     */
    private KeyValueStore store;
    /**
     * newPresenter attaches this same view every time. A test that reuses it clears the field it
     * waits on, so await sees the new answer and not the old one.
     */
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
        net = api.start();
        cache = new CacheManager(RuntimeEnvironment.getApplication());
        store = new KeyValueStore(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        api.shutdown();
    }

    /**
     * Each presenter gets its own new ArticlePresenter and EventBus but the test's shared net,
     * cache and store.
     */
    private FirstCashPresenter newPresenter() {
        FirstCashPresenter presenter = new FirstCashPresenter(net, new ArticlePresenter(), new EventBus(), cache, store);
        presenter.attachView(view);
        return presenter;
    }

    @Test
    public void userConfigWithFirstCashLoadsActInfoWhoseCacheIsSentBack() throws Exception {
        // Only the second item has the firstCash type. The first item shows that the act-info
        // fetch still happens when other config types come before it.
        UserConfigList configs = UserConfigList.newBuilder()
                .addConfigs(ConfigItem.newBuilder().setType(ConfigItemType.normalx))
                .addConfigs(ConfigItem.newBuilder().setType(ConfigItemType.firstCash)).build();
        FirstCashActResponse act = FirstCashActResponse.newBuilder().setId(7).setVersion(3).setTitle("t").build();
        // Answers are consumed in queue order: the config answer first, then the act info
        // requested after it.
        api.answer(1, "m", configs);
        api.answer(1, "m", act);

        newPresenter().refreshConfig();
        TestServer.await(() -> view.act != null);

        assertEquals(configs, view.config);
        assertEquals(act, view.act);
        assertEquals("/mine/getConfig", api.take().getPath());
        RecordedRequest first = api.take();
        assertEquals("/firstCash/getActInfo", first.getPath());
        // On the first round nothing is cached yet, so the act-info request is the default, empty
        // message.
        assertEquals(FirstCashActInfoRequest.getDefaultInstance(), FirstCashActInfoRequest.parseFrom(first.getBody().readByteArray()));

        // a new presenter reads the cached act info back and asks with its id and version
        view.act = null;
        api.answer(1, "m", configs);
        api.answer(1, "m", act);
        newPresenter().refreshConfig();
        TestServer.await(() -> view.act != null);
        // Drops the second config request so the next take returns the second act-info request.
        api.take();
        FirstCashActInfoRequest again = FirstCashActInfoRequest.parseFrom(api.take().getBody().readByteArray());
        assertEquals(7, again.getId());
        assertEquals(3, again.getVersion());
    }

    @Test
    public void code2AnswersCachedUser() throws Exception {
        // The user is saved both as a message and as raw bytes. The If-None-Match header must be
        // the hash of those bytes, and a code 2 answer with no data must give the view the cached
        // user.
        User cached = User.newBuilder().setNickname("n").setGold(4).build();
        cache.saveUser(cached);
        cache.saveUserInfo(cached.toByteArray());
        api.answer(2, "m", null);

        newPresenter().fetchUserInfo();
        TestServer.await(() -> view.user != null);

        RecordedRequest request = api.take();
        assertEquals("/user/getBaseUser", request.getPath());
        assertEquals(HashUtils.hash(cached.toByteArray()), request.getHeader("If-None-Match"));
        assertEquals(cached, view.user);
        // A user fetch alone must not produce a cash result.
        assertNull(view.act);
    }

    @Test
    public void cashAnsweredWhileDetachedLetsTheNextCashGoOverHttps() throws Exception {
        List<String> urls = new CopyOnWriteArrayList<>();
        // Records each URL passed to postCached before delegating to the normal behaviour. net is
        // replaced after setUp, so newPresenter builds on this instance.
        net = new NetModel() {
            @Override
            public RequestHandle postCached(String url, String cacheKey, byte[] body, ResponseCallback callback) {
                urls.add(url);
                return super.postCached(url, cacheKey, body, callback);
            }
        };
        // One answer for each cash request the test expects to be sent.
        api.answer(1, "m", null);
        api.answer(1, "m", null);
        FirstCashPresenter presenter = newPresenter();
        presenter.withdraw();
        presenter.detachView();
        // the answer comes while no view is attached; the next cash still sends
        TestServer.await(() -> {
            presenter.withdraw();
            return api.server.getRequestCount() == 2;
        });
        assertEquals("/firstCash/cash", api.take().getPath());
        // On failure the message shows every recorded URL; each one must start with the expected
        // https base.
        assertTrue(urls.toString(), urls.stream().allMatch(url -> url.startsWith("https://api.app.example/")));
    }
}
