/*
 * Tests ArticleListPresenterImpl against a mock server and a real HLDatabase. Two loadArticles
 * calls are made back to back. Only the first may reach the server, with its action, last id and
 * category key. The view must get a null error, the article count, the total and the hasMore flag.
 * The ids of both articles must end up in the article table.
 */
package com.ralreza.prototype.ui.login;

import android.database.Cursor;

import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.data.dao.HLDatabase;
import com.ralreza.prototype.data.proto.ArticleProtos.Article;
import com.ralreza.prototype.data.proto.ArticleProtos.ArticlesRequest;
import com.ralreza.prototype.data.proto.ArticleProtos.Cate;
import com.ralreza.prototype.data.proto.ArticleProtos.Format;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.net.TestServer;
import com.ralreza.prototype.ui.view.ArticleListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArticleListPresenterImplTest {
    private final TestServer server = new TestServer();

    /**
     * Reads every id in the article table in ascending order. The try-with-resources closes the
     * cursor.
     */
    static List<Integer> articleIds(HLDatabase database) {
        List<Integer> ids = new ArrayList<>();
        try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT id FROM article ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        }
        return ids;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void loadArticlesHandsThemToTheViewStoresTheirIdsAndDropsASecondCallInFlight() throws Exception {
        // server.start returns a NetModel pointed at the mock server.
        NetModel net = server.start();
        HLDatabase database = new HLDatabase(RuntimeEnvironment.getApplication());
        ArticleListPresenterImpl presenter = new ArticleListPresenterImpl(net, new EventBus(), database);
        List<Object> got = new ArrayList<>();
        presenter.attachView(new ArticleListView() {
            @Override
            public void onGetArticles(Exception e, List<Article> articles, long total, boolean hasMore) {
                // Records the four values in order, so a single list comparison checks them all.
                got.addAll(Arrays.asList(e, articles.size(), total, hasMore));
            }

            @Override
            public void onArticlesLoaded(List<Article> articles, Exception e) {
            }
        });
        server.answer(1, "", Article.ArticleListResponse.newBuilder()
                .addArticles(Article.newBuilder().setId(11).setFormat(Format.normal))
                .addArticles(Article.newBuilder().setId(12).setFormat(Format.video))
                .setTotal(40).setHasMore(true).build());
        Cate cate = Cate.newBuilder().setId("3").setKey("tech").build();

        presenter.loadArticles(cate, ArticlesRequest.Action.load_more, 10);
        // This call comes while the first is still in flight, so it must be dropped. The server
        // sees one request: the load_more with lastId 10.
        presenter.loadArticles(cate, ArticlesRequest.Action.refresh, 0);

        ArticlesRequest sent = ArticlesRequest.parseFrom(TestServer.body(server.take()));
        assertEquals(ArticlesRequest.Action.load_more, sent.getAction());
        assertEquals(10, sent.getLastId());
        assertEquals("tech", sent.getCateKey());
        TestServer.await(() -> !got.isEmpty());
        // Null error, 2 articles, total 40 as a long, and hasMore true.
        assertEquals(Arrays.asList(null, 2, 40L, true), got);
        assertEquals(1, server.server.getRequestCount());
        // Both articles are stored, whatever their format: 11 (normal) and 12 (video).
        assertEquals(Arrays.asList(11, 12), articleIds(database));
        database.close();
    }
}
