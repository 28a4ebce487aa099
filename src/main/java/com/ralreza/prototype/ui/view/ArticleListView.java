package com.ralreza.prototype.ui.view;

import com.ralreza.prototype.data.proto.ArticleProtos.Article;

import java.util.List;

public interface ArticleListView {
    /** A category's articles, from ArticleListPresenterImpl.loadArticles. */
    void onGetArticles(Exception e, List<Article> articles, long total, boolean hasMore);

    /** A page of the user's own articles, from MyArticlesPresenter.refresh / loadMore. */
    void onArticlesLoaded(List<Article> articles, Exception e);
}
