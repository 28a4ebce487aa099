package com.ralreza.prototype.ui.view;

import com.ralreza.prototype.data.proto.CommentProto.Comment;

/**
 * Answers of the CommentController: a published comment, a laud.
 */
public interface CommentView {
    void onCommentResult(Comment result, Exception e);

    void onLaudCommentResult(int code, String message);
}
