/*
 * Tests cursor paging in MyArticlesPresenter against a local test server. refresh asks with cursor
 * 0, and each page's nextCursor is sent as the cursor of the following loadMore; a nextCursor of
 * -1 marks the list complete. The view records each loaded page, and the articles are also stored
 * in an HLDatabase, read back through ArticleListPresenterImplTest.articleIds.
 */
package com.ralreza.prototype.ui.login;

import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.data.dao.HLDatabase;
import com.ralreza.prototype.data.proto.ArticleProtos.Article;
import com.ralreza.prototype.data.proto.ArticleProtos.ArticleListRequest;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyArticlesPresenterTest {
    private final TestServer server = new TestServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * One-article page with the given id and the cursor the presenter must send next.
     */
    private static Article.ArticleListResponse page(int id, long nextCursor) {
        return Article.ArticleListResponse.newBuilder()
                .addArticles(Article.newBuilder().setId(id)).setNextCursor(nextCursor).build();
    }

    @Test
    public void refreshThenLoadMoreByCursorUntilTheCursorIsMinusOne() throws Exception {
        HLDatabase database = new HLDatabase(RuntimeEnvironment.getApplication());
        // The presenter gets the database so loaded articles are stored there as well as shown.
        MyArticlesPresenter presenter = new MyArticlesPresenter(server.start(), new EventBus(), database);
        List<List<Article>> pages = new ArrayList<>();
        presenter.attachView(new ArticleListView() {
            @Override
            public void onGetArticles(Exception e, List<Article> articles, long total, boolean hasMore) {
            }

            @Override
            public void onArticlesLoaded(List<Article> articles, Exception e) {
                // Only onArticlesLoaded is recorded; onGetArticles is left empty.
                pages.add(articles);
            }
        });

        server.answer(1, "", page(21, 5));
        presenter.refresh();
        // A refresh starts from cursor 0.
        assertEquals(0, ArticleListRequest.parseFrom(TestServer.body(server.take())).getCursor());
        TestServer.await(() -> pages.size() == 1);
        // A next cursor of 5 is not -1, so more pages remain.
        assertFalse(presenter.isLoadComplete());

        server.answer(1, "", page(22, -1));
        presenter.loadMore();
        // loadMore sends cursor 5, taken from the previous page's nextCursor.
        assertEquals(5, ArticleListRequest.parseFrom(TestServer.body(server.take())).getCursor());
        TestServer.await(() -> pages.size() == 2);
        assertEquals(22, pages.get(1).get(0).getId());
        // The -1 cursor of the second page marks loading as complete.
        assertTrue(presenter.isLoadComplete());
        // Both pages are stored, in load order 21 then 22.
        assertEquals(Arrays.asList(21, 22), ArticleListPresenterImplTest.articleIds(database));
        database.close();
    }
}
