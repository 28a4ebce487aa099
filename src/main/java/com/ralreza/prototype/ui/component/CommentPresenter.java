package com.ralreza.prototype.ui.component;

import com.ralreza.prototype.data.proto.CommentProtos.CommentGroup.Comment;
import com.ralreza.prototype.data.proto.CommentProtos.Participant;
import com.ralreza.prototype.ui.view.CommentView;

public interface CommentPresenter extends BasePresenter {
    void loadComments(int articleId, int offset);

    void postComment(int type, int targetId, Participant participant);

    void replyComment(Comment comment, int article, Participant participant);

    void attachView(CommentView view);
}
