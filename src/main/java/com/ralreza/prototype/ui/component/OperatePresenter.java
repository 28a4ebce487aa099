/*
 * Browse-recording contract. Unlike the others, it does not extend BasePresenter and declares its
 * own detachView.
 */
package com.ralreza.prototype.ui.component;

import com.ralreza.prototype.data.proto.ArticleProtos.Article;
import com.ralreza.prototype.ui.contract.OperateView;

public interface OperatePresenter {
    void attachView(OperateView view);

    void detachView();

    void recordBrowse(Article article);
}
