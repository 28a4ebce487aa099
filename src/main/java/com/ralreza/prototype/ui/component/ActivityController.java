/*
 * Presenter contract for an article-reading screen: attach an ArticleReadView, ask for a route's
 * extra data, and upload a ReadAction.
 */
package com.ralreza.prototype.ui.component;

import com.ralreza.prototype.data.proto.ArticleProtos.ReadAction;
import com.ralreza.prototype.ui.view.ArticleReadView;

public interface ActivityController extends BasePresenter {
    void attachView(ArticleReadView view);

    void getRouteExtra(String route);

    void uploadArticleReadAction(ReadAction action);
}
