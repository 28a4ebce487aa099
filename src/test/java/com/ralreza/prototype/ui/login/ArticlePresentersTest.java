/*
 * Tests two article presenters against a local test server: the read reward of
 * ArticleDetailPresenterImpl and the route-extra lookup of ArticleReadPresenterImpl. Each test
 * queues a canned answer with api.answer and builds a presenter over the shared NetModel,
 * CacheManager and ArticlePresenter. It attaches an anonymous view that records what arrives,
 * triggers one call and waits with TestServer.await. Then it checks the recorded request and what
 * reached the cache, the subscriber and the view. setUp starts a fresh server for each test, and
 * tearDown shuts it down.
 */
package com.ralreza.prototype.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.robolectric.RuntimeEnvironment;

import com.ralreza.prototype.base.ArticlePresenter;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.data.proto.ArticleProtos.Article;
import com.ralreza.prototype.data.proto.ArticleProtos.BaijiahaoInfo;
import com.ralreza.prototype.data.proto.ArticleProtos.PostReadAction;
import com.ralreza.prototype.data.proto.ArticleProtos.ReadActionResult;
import com.ralreza.prototype.data.proto.GlobalProto.DynamicData;
import com.ralreza.prototype.data.proto.RouteProto.RouteExtra;
import com.ralreza.prototype.data.proto.RouteProto.RouteExtraRequest;
import com.ralreza.prototype.data.proto.UserProtos.User;
import com.ralreza.prototype.event.UserInfoMapper;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.net.TestServer;
import com.ralreza.prototype.ui.view.ArticleDetailView;
import com.ralreza.prototype.ui.view.ArticleReadView;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ArticlePresentersTest {
    private final TestServer api = new TestServer();
    private NetModel net;
    private CacheManager cache;
    /**
     * The ArticlePresenter passed to each presenter. A Subscriber registered on it receives the
     * events the presenter posts through it.
     */
    private ArticlePresenter fanOut;

    /**
     * Collects UserInfoMapper and DynamicData events in arrival order, so a test can check both
     * which events came and their sequence. The copy-on-write list lets await poll its size from
     * the test thread while events are added.
     */
    public static class Subscriber {
        final List<Object> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onUser(UserInfoMapper event) {
            events.add(event);
        }

        @Subscribe
        public void onDynamic(DynamicData data) {
            events.add(data);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The NetModel returned by start is the one every presenter in the test uses for its
        // requests.
        net = api.start();
        cache = new CacheManager(RuntimeEnvironment.getApplication());
        fanOut = new ArticlePresenter();
    }

    @After
    public void tearDown() throws Exception {
        api.shutdown();
    }

    @Test
    public void readRewardRaisesCachedUserAndReadCountAndPostsUserEvent() throws Exception {
        // Seeds the cache with a balance of 10 and a read count of 1. The reward of 5 must then
        // add up to 15. The answer's read count of 3 must replace the cached 1 rather than add to
        // it, which would give 4.
        cache.saveUser(User.newBuilder().setPrimaryBalance(10).build());
        cache.saveDynamicData(DynamicData.newBuilder().setReadCount(1).build());
        Subscriber subscriber = new Subscriber();
        fanOut.register(subscriber);
        ReadActionResult reward = ReadActionResult.newBuilder().setPrimaryReward(5).setReadCount(3).build();
        api.answer(1, "m", reward);
        // A one-element array lets the anonymous view store the result, since a captured local
        // must be effectively final.
        final ReadActionResult[] shown = new ReadActionResult[1];
        ArticleDetailPresenterImpl presenter = new ArticleDetailPresenterImpl(net, new EventBus(), cache, fanOut);
        presenter.attachView(new ArticleDetailView() {
            public void onGetArticleDetailResponse(Article article, Exception e) {
            }

            public void onGetBaijiahaoInfoResponse(BaijiahaoInfo info, Exception e) {
            }

            public void onReadArticle(int code, ReadActionResult result) {
                shown[0] = result;
            }
        });

        presenter.postReadArticle(PostReadAction.newBuilder().setArticleId(9).build());
        // Waits for both posted events and for the view callback, because they may arrive in any
        // interleaving.
        TestServer.await(() -> subscriber.events.size() == 2 && shown[0] != null);

        assertEquals("/article/postRead", api.take().getPath());
        assertEquals(15, cache.getUser().getPrimaryBalance());
        assertEquals(3, cache.getDynamicData().getReadCount());
        // The DynamicData carrying the new read count must be posted before the user-changed
        // event.
        assertEquals(3, ((DynamicData) subscriber.events.get(0)).getReadCount());
        assertEquals(UserInfoMapper.TYPE_USER_CHANGED, ((UserInfoMapper) subscriber.events.get(1)).getType());
        // The view receives a result equal to the one the server sent; protobuf messages compare
        // by value.
        assertEquals(reward, shown[0]);
    }

    @Test
    public void welfareRouteExtraReachesView() throws Exception {
        // An empty RouteExtra, so the check at the end only shows that an answer reached
        // onWelfare, not what it holds.
        api.answer(1, "m", RouteExtra.getDefaultInstance());
        final RouteExtra[] shown = new RouteExtra[1];
        ArticleReadPresenterImpl presenter = new ArticleReadPresenterImpl(net, new EventBus(), cache, fanOut);
        presenter.attachView(new ArticleReadView() {
            public void onWelfare(RouteExtra extra) {
                shown[0] = extra;
            }
        });

        presenter.getRouteExtra("welfare://today");
        TestServer.await(() -> shown[0] != null);

        RecordedRequest request = api.take();
        assertEquals("/route/getRouteExtra", request.getPath());
        // The request body is a serialized RouteExtraRequest whose route is the exact string
        // passed to getRouteExtra.
        assertEquals("welfare://today", RouteExtraRequest.parseFrom(request.getBody().readByteArray()).getRoute());
        assertNotNull(shown[0]);
    }
}
