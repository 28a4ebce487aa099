package com.ralreza.prototype.ui.view;

import com.ralreza.prototype.data.proto.ArticleProtos.ReadActionResult;
import com.ralreza.prototype.data.proto.RouteProto.RouteExtra;

/**
 * Every hybrid page attaches itself to the ActivityController; the pages that show a read reward
 * or a welfare tip override these, the others ignore them.
 */
public interface ArticleReadView {
    default void onReadArticle(int code, ReadActionResult result) {
    }

    default void onWelfare(RouteExtra extra) {
    }
}
