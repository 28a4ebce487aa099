/*
 * Presenter contract for channel categories: attach an ArticleCateView, then fetch or save the
 * category list of a given Cate.Source.
 */
package com.ralreza.prototype.ui.component;

import com.ralreza.prototype.data.proto.ArticleProtos.Cate;
import com.ralreza.prototype.ui.view.ArticleCateView;

import java.util.List;

public interface ChannelManager extends BasePresenter {
    void attachView(ArticleCateView view);

    void getCates(Cate.Source source);

    void saveCates(Cate.Source source, List<String> cates);
}
