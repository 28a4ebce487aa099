/*
 * Callbacks for an article detail screen: the article and its BaijiahaoInfo each arrive with an
 * error parameter, and a read action arrives as a code with its result.
 */
package com.ralreza.prototype.ui.view;

import com.ralreza.prototype.data.proto.ArticleProtos.Article;
import com.ralreza.prototype.data.proto.ArticleProtos.BaijiahaoInfo;
import com.ralreza.prototype.data.proto.ArticleProtos.ReadActionResult;

public interface ArticleDetailView {
    void onGetArticleDetailResponse(Article article, Exception e);

    void onGetBaijiahaoInfoResponse(BaijiahaoInfo info, Exception e);

    void onReadArticle(int code, ReadActionResult result);
}
