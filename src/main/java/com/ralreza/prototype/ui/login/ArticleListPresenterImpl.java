/*
 * Loads pages of articles for a category and hands them to an ArticleListView. Only one request
 * runs at a time: fetchArticles returns early while request is set, and handleMessage clears it
 * when a result is delivered. On success the callback stores the ids of normal and video articles
 * in the local database, then posts an ArticleListResult through the shared EventBus; detachView
 * cancels any running request.
 */
package com.ralreza.prototype.ui.login;

import android.os.Message;

import com.ralreza.prototype.data.ArticleEntity;
import com.ralreza.prototype.data.dao.ArticleDao;
import com.ralreza.prototype.data.dao.HLDatabase;
import com.ralreza.prototype.data.proto.ArticleProtos.Article;
import com.ralreza.prototype.data.proto.ArticleProtos.ArticlesRequest;
import com.ralreza.prototype.data.proto.ArticleProtos.Cate;
import com.ralreza.prototype.data.proto.ArticleProtos.Format;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.net.RequestHandle;
import com.ralreza.prototype.net.ResponseCallback;
import com.ralreza.prototype.error.ApiException;
import com.ralreza.prototype.ui.view.ArticleListView;
import com.ralreza.prototype.ui.component.ArticleListPresenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ArticleListPresenterImpl implements ArticleListPresenter {
    private final String TAG = ArticleListPresenterImpl.class.getSimpleName();

    private final NetModel httpClient;
    private final EventBus handler;

    private final int MSG_ARTICLE_LIST = 2;

    private ArticleListView view;
    /**
     * Handle of the running request; while it is non-null, new fetches are ignored.
     */
    private RequestHandle request;
    private final HLDatabase database;

    public ArticleListPresenterImpl(NetModel httpClient, EventBus handler,
                                    HLDatabase database) {
        this.httpClient = httpClient;
        this.handler = handler;
        this.database = database;
    }

    @Override
    public void attachView(ArticleListView view) {
        this.view = view;

        handler.register(this);
    }

    @Override
    public void detachView() {
        // Cancelling and clearing the handle lets a fetch start again after the next attach.
        if (request != null) {
            request.cancel();
            request = null;
        }

        view = null;
        handler.unregister();
    }

    @Override
    public void loadArticles(Cate cate, ArticlesRequest.Action action, long id) {
        fetchArticles(cate, action, id);
    }

    private void fetchArticles(Cate category, ArticlesRequest.Action action, long lastId) {
        // prevent duplicated fetch
        if (request != null) {
            return;
        }
        ArticlesRequest.Builder builder = ArticlesRequest.newBuilder();
        builder.setAction(action);
        builder.setCateId(category.getId());
        builder.setLastId(lastId);
        builder.setCateKey(category.getKey());

        request = httpClient.post("http://service.example/article/getArticles", builder.build().toByteArray(), new ArticleListCallback());
    }

    @Override
    public void handleMessage(Message msg) {
        if (view == null) {
            return;
        }
        // Reaching this point clears the handle whatever the message kind, which allows the next
        // fetch.
        request = null;
        if (msg.what == MSG_ARTICLE_LIST) {
            // fetch articles
            if (msg.obj instanceof Exception) {
                // Errors reach the view with an empty result: a null list, a total of 0 and
                // hasMore false.
                view.onGetArticles((Exception) msg.obj, null, 0, false);
            } else {
                ArticleListResult res = (ArticleListResult) msg.obj;
                view.onGetArticles(null, res.articles, res.total, res.hasMore);
            }
        }
    }

    /**
     * Carries one page from the callback to handleMessage, since a message holds a single object.
     */
    private final class ArticleListResult {
        private List<Article> articles;
        private long total;
        private boolean hasMore;
    }

    private class ArticleListCallback implements ResponseCallback {
        @Override
        public void onResponse(int code, String message, byte[] data, String eTag) throws IOException {
            if (1 == code) {
                Article.ArticleListResponse response = Article.ArticleListResponse.parseFrom(data);
                List<Article> articles = new ArrayList(response.getArticlesList());
                List<ArticleEntity> entities = new ArrayList<>();
                ArticleDao dao = database.articleDao();
                int count = articles.size();
                for (int i = 0; i < count; i++) {
                    Article article = articles.get(i);
                    Format format = article
                            .getFormat();
                    // Only normal and video formats get an ArticleEntity keyed by article id;
                    // other formats are still delivered to the view but not stored. For example,
                    // three articles formatted normal, video and another format give two entities.
                    if (format == Format.normal || format == Format.video) {
                        ArticleEntity entity = new ArticleEntity(article.getId());
                        entities.add(entity);
                    }
                }
                if (entities.size() > 0) {
                    // insert articles to db.
                    try {
                        dao.insertAll(entities);
                    } catch (Exception ignored) {
                    }
                }
                // total and hasMore are taken unchanged from the response; articles is the full
                // list, whatever the format.
                ArticleListResult result = new ArticleListResult();
                result.articles = articles;
                result.hasMore = response.getHasMore();
                result.total = response.getTotal();

                handler.send(MSG_ARTICLE_LIST, result);
            } else {
                handler.send(MSG_ARTICLE_LIST, new ApiException(code, message));
            }
        }

        @Override
        public void onError(Exception e) {
            handler.send(MSG_ARTICLE_LIST, e);
        }
    }
}
