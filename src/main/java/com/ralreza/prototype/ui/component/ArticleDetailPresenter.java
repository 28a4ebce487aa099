/*
 * Contract for a presenter that loads an article's detail, sends an opening request, reports read
 * and post-read actions, and binds an ArticleDetailView.
 */
package com.ralreza.prototype.ui.component;

import com.ralreza.prototype.ui.view.ArticleDetailView;

public interface ArticleDetailPresenter extends BasePresenter {
    void loadArticleDetail(int id);

    void openArticle(String cate, int articleId, String type);

    void readArticle(com.ralreza.prototype.data.proto.ArticleProtos.ReadAction action);

    void postReadArticle(com.ralreza.prototype.data.proto.ArticleProtos.PostReadAction action);

    void attachView(ArticleDetailView view);
}
