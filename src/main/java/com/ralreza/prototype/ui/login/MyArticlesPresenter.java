/*
 * Presenter for a paged article list from getMyArticles with type browse. refresh restarts at
 * cursor 0 and loadMore continues from nextCursor. The article ids of each page are stored in the
 * local database before the response is posted to the bus. handleMessage hands the page to the
 * view and takes the next cursor from it, and a next cursor of -1 marks the end of the list.
 */
package com.ralreza.prototype.ui.login;

import android.os.Message;

import com.ralreza.library.util.Logger;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.data.ArticleEntity;
import com.ralreza.prototype.data.dao.ArticleDao;
import com.ralreza.prototype.data.dao.HLDatabase;
import com.ralreza.prototype.data.proto.ArticleProtos.Article;
import com.ralreza.prototype.data.proto.ArticleProtos.Article.ArticleListResponse;
import com.ralreza.prototype.data.proto.ArticleProtos.ArticleListRequest;
import com.ralreza.prototype.data.proto.ArticleProtos.ArticleListRequest.ArticleListType;
import com.ralreza.prototype.error.ApiException;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.net.ResponseCallback;
import com.ralreza.prototype.ui.component.ArticleListPresenter;
import com.ralreza.prototype.ui.view.ArticleListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyArticlesPresenter implements ArticleListPresenter {

    private final String TAG = MyArticlesPresenter.class.getSimpleName();

    private final int MSG_MY_ARTICLES = 2;

    private final NetModel client;
    private final EventBus bus;
    private final HLDatabase database;

    private ArticleListView view;
    /**
     * True while a loadMore page is in flight; handleMessage clears it once a result reaches an
     * attached view.
     */
    private boolean loading;
    /**
     * Cursor for the next page: 0 means the first page and -1 means there are no more pages.
     */
    private long nextCursor;

    public MyArticlesPresenter(NetModel client, EventBus bus, HLDatabase database) {
        this.client = client;
        this.bus = bus;
        this.database = database;
    }

    @Override
    public void detachView() {
        view = null;
        bus.unregister();
    }

    @Override
    public void attachView(ArticleListView view) {
        this.view = view;
        bus.register(this);
    }

    @Override
    public void refresh() {
        // Resets to the first page; it neither checks nor sets loading.
        nextCursor = 0;
        fetchArticles();
    }

    @Override
    public void loadMore() {
        // Drops a page load that would overlap one already running.
        if (loading) {
            return;
        }
        loading = true;
        fetchArticles();
    }

    @Override
    public boolean isLoadComplete() {
        // The server marks the last page with a next cursor of -1.
        return nextCursor == -1;
    }

    @Override
    public void handleMessage(Message msg) {
        if (view == null) {
            return;
        }
        if (msg.what == MSG_MY_ARTICLES) {
            if (msg.obj instanceof Exception) {
                view.onArticlesLoaded(null, (Exception) msg.obj);
            } else {
                Logger.d(TAG, "load history loadMore: " + nextCursor + " success");
                ArticleListResponse response = (ArticleListResponse) msg.obj;
                view.onArticlesLoaded(response.getArticlesList(), null);
                // The cursor moves only on success; after an error it stays put, so the next call
                // asks for the same page again.
                nextCursor = response.getNextCursor();
            }
        }
        // Reset after any message so that a failed page does not block later loadMore calls.
        loading = false;
    }

    private void fetchArticles() {
        ArticleListRequest request = ArticleListRequest.newBuilder()
                .setType(ArticleListType.browse)
                .setCursor(nextCursor)
                .build();
        client.post("http://api.app.example/article/getMyArticles", request.toByteArray(), new MyArticlesCallback());
    }

    private final class MyArticlesCallback implements ResponseCallback {

        @Override
        public void onResponse(int code, String msg, byte[] entity, String eTag) throws IOException {
            // code 1 means success
            if (code == 1) {
                ArticleListResponse response = ArticleListResponse.parseFrom(entity);
                List<Article> articleList = response.getArticlesList();
                List<ArticleEntity> articles = new ArrayList<>();
                // Only the ids are stored, one entity per article; an empty page skips the insert.
                ArticleDao dao = database.articleDao();
                int size = articleList.size();
                for (int i = 0; i < size; i++) {
                    articles.add(new ArticleEntity(articleList.get(i).getId()));
                }
                if (articles.size() > 0) {
                    try {
                        // A failing insert is swallowed so that the page still reaches the view.
                        dao.insertAll(articles);
                    } catch (Exception ignore) {
                    }
                }
                bus.send(MSG_MY_ARTICLES, response);
            } else {
                bus.send(MSG_MY_ARTICLES, new ApiException(code, msg));
            }
        }

        @Override
        public void onError(Exception e) {
            bus.send(MSG_MY_ARTICLES, e);
        }
    }
}
