package com.ralreza.prototype.ui.component;

import com.ralreza.prototype.data.proto.ArticleProtos.ArticlesRequest;
import com.ralreza.prototype.data.proto.ArticleProtos.Cate;
import com.ralreza.prototype.ui.view.ArticleListView;

/**
 * Two lists share this contract: a category's articles (ArticleListPresenterImpl, loadArticles)
 * and the user's own articles paged by cursor (MyArticlesPresenter, refresh / loadMore /
 * isLoadComplete). Each implements only its own calls.
 */
public interface ArticleListPresenter extends BasePresenter {
    void attachView(ArticleListView view);

    default void loadArticles(Cate cate, ArticlesRequest.Action action, long id) {
        throw new UnsupportedOperationException();
    }

    default void refresh() {
        throw new UnsupportedOperationException();
    }

    default void loadMore() {
        throw new UnsupportedOperationException();
    }

    default boolean isLoadComplete() {
        throw new UnsupportedOperationException();
    }
}
