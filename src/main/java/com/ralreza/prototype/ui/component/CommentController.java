/*
 * Presenter contract for comments: attach a CommentView, laud or unlaud a comment by id, or
 * publish a reply.
 */
package com.ralreza.prototype.ui.component;

import com.ralreza.prototype.ui.view.CommentView;

public interface CommentController extends BasePresenter {
    void attachView(CommentView view);

    void laudComment(int id, boolean laud);

    void publishComment(int articleId, int replyId, String text);
}
