/*
 * Callbacks an OperatePresenter reports to once attached: a favorite result, a browse cleanup, and
 * the set of collected ids.
 */
package com.ralreza.prototype.ui.contract;

import com.ralreza.prototype.data.proto.ArticleProtos.Article;

import java.util.Set;

public interface OperateView {
    void onFavoriteResult(Article article, boolean favor, Exception exception);

    void onCleanBrowse(Exception exception);

    void onCollectId(Set<Integer> set);
}
