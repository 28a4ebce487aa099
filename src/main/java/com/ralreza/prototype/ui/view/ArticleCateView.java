/*
 * Callback for a list of article categories, or the error that kept them from loading.
 */
package com.ralreza.prototype.ui.view;

import com.ralreza.prototype.data.proto.ArticleProtos.Cate;

import java.util.List;

public interface ArticleCateView {
    void onGetCates(List<Cate> cates, Exception e);
}
