/*
 * Contract for a presenter bound to a SocialView that pages comments from an offset, posts
 * comments and replies, and shares. The three share overloads take a type and id, a title and
 * article id, or ready content with a config, each with a channel.
 */
package com.ralreza.prototype.ui.component;

import com.ralreza.prototype.data.proto.CommentProto.CommentGroup.Comment;
import com.ralreza.prototype.data.proto.CommentProto.Participant;
import com.ralreza.prototype.data.proto.ShareProtos;
import com.ralreza.prototype.ui.view.SocialView;

public interface CommentPresenter extends BasePresenter {
    void loadComments(int articleId, int offset);

    void postComment(int type, int targetId, Participant participant);

    void replyComment(Comment comment, int articleId, Participant participant);

    void attachView(SocialView view);

    void share(int type, int id, ShareProtos.Channel channel);

    void share(String title, int articleId, ShareProtos.Channel channel);

    void share(ShareProtos.Share.Content content, ShareProtos.ShareConfig config, ShareProtos.Channel channel);

    void openShareBar(int type, int id);
}
