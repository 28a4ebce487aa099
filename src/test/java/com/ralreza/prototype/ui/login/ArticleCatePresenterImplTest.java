/*
 * Tests ArticleCatePresenterImpl, built from a NetModel, an EventBus and a CacheManager, with a
 * lambda view that records the last categories and error. getCates must send the source with logon
 * false and hand the answer's categories to the view; any code other than 1 turns into an
 * ApiException. A failed saveCates posts a MSG_RETRY message on the bus that resends the same
 * categories after 6666 ms. No retry is posted on an unknown host, and a later successful save
 * removes a pending retry.
 */
package com.ralreza.prototype.ui.login;

import android.os.Looper;

import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.data.proto.ArticleProtos.Cate;
import com.ralreza.prototype.data.proto.ArticleProtos.GetCatesRequest;
import com.ralreza.prototype.data.proto.ArticleProtos.SaveCatesRequest;
import com.ralreza.prototype.error.ApiException;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.net.RequestHandle;
import com.ralreza.prototype.net.ResponseCallback;
import com.ralreza.prototype.net.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleCatePresenterImplTest {
    /**
     * Must match the message code under which the presenter posts its save retry on the bus;
     * hasMessages checks for it.
     */
    private static final int MSG_RETRY = 2;

    /**
     * A new mock server for each test, started in setUp and shut down in tearDown.
     */
    private final TestServer server = new TestServer();
    private final EventBus bus = new EventBus();
    private final CacheManager cache = new CacheManager(RuntimeEnvironment.getApplication());
    private List<Cate> cates;
    private Exception error;

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private ArticleCatePresenterImpl attach(NetModel net) {
        ArticleCatePresenterImpl presenter = new ArticleCatePresenterImpl(net, bus, cache);
        // Each view call overwrites both fields, so tests wait for the field they expect to become
        // non-null.
        presenter.attachView((cates, e) -> {
            this.cates = cates;
            this.error = e;
        });
        return presenter;
    }

    @Test
    public void getCatesHandsTheSourcesCatesToTheView() throws Exception {
        ArticleCatePresenterImpl presenter = attach(new NetModel());
        server.answer(1, "", Cate.CateListResponse.newBuilder()
                .addCates(Cate.newBuilder().setId("7").setTitle("news")).build());
        presenter.getCates(Cate.Source.video);

        RecordedRequest request = server.take();
        assertEquals("/article/getCates", request.getPath());
        GetCatesRequest sent = GetCatesRequest.parseFrom(TestServer.body(request));
        assertEquals(Cate.Source.video, sent.getSource());
        assertFalse(sent.getLogon());
        // The answer reaches the view off the test thread, so the test polls until the categories
        // arrive.
        TestServer.await(() -> cates != null);
        assertEquals("news", cates.get(0).getTitle());
        assertNull(error);
    }

    @Test
    public void aCodeOtherThanOneBecomesApiException() throws Exception {
        ArticleCatePresenterImpl presenter = attach(new NetModel());
        server.answer(4, "no cates", null);
        presenter.getCates(Cate.Source.normal);

        TestServer.await(() -> error != null);
        assertTrue(error instanceof ApiException);
        assertEquals(4, ((ApiException) error).getCode());
        assertEquals("no cates", error.getMessage());
    }

    @Test
    public void saveCatesIsRetriedAfter6666ms() throws Exception {
        ArticleCatePresenterImpl presenter = attach(new NetModel());
        // Code 0 "busy" fails the first save; the answer with code 1 is left for the retry.
        server.answer(0, "busy", null);
        server.answer(1, "", null);
        presenter.saveCates(Cate.Source.normal, Arrays.asList("1", "2"));
        RecordedRequest first = server.take();
        // The retry clock is only advanced once the retry message is on the bus.
        TestServer.await(() -> bus.hasMessages(MSG_RETRY));

        // 6665 ms is one ms short of the delay, so only the first request exists. One more ms
        // brings the total to 6666 and sends the retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6665));
        assertEquals(1, server.server.getRequestCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        RecordedRequest retry = server.take();
        assertEquals("/article/saveCates", retry.getPath());
        assertEquals(Arrays.asList("1", "2"),
                SaveCatesRequest.parseFrom(TestServer.body(retry)).getCatesList());
        // The retry body has the same size as the first request's: the same source and cates are
        // sent again.
        assertEquals(first.getBodySize(), retry.getBodySize());
    }

    @Test
    public void saveCatesIsNotRetriedOnAnUnknownHostButOnOtherFailures() {
        // A one-slot array lets the test swap the failure between calls. The NetModel subclass
        // answers at once, inside post, so the bus can be checked right after each saveCates.
        Exception[] failure = {new UnknownHostException("service.example")};
        ArticleCatePresenterImpl presenter = attach(new NetModel() {
            @Override
            public RequestHandle post(String url, byte[] body, ResponseCallback callback) {
                try {
                    if (failure[0] == null) {
                        callback.onResponse(1, "", null, null);
                    } else {
                        callback.onError(failure[0]);
                    }
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
                return null;
            }
        });
        presenter.saveCates(Cate.Source.normal, Arrays.asList("1"));
        // An UnknownHostException queues no retry.
        assertFalse(bus.hasMessages(MSG_RETRY));

        failure[0] = new SocketTimeoutException();
        presenter.saveCates(Cate.Source.normal, Arrays.asList("1"));
        // A timeout does queue a retry.
        assertTrue(bus.hasMessages(MSG_RETRY));

        // a save that succeeds before the retry leaves the retry nothing to send
        failure[0] = null;
        presenter.saveCates(Cate.Source.normal, Arrays.asList("2"));
        // Runs the clock to the full retry delay, so a retry still pending would fire here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6666));
        assertFalse(bus.hasMessages(MSG_RETRY));
    }
}
