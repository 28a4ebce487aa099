/*
 * Posts comment and laud requests as protobuf bytes and delivers the answers to an attached
 * CommentView through the event bus. Each network callback posts a message under MSG_COMMENT or
 * MSG_LAUD, and handleMessage, reached once attachView has registered the controller, dispatches
 * on what; with no view the message is dropped. A comment answer carries either the parsed Comment
 * or an exception in obj, while a laud answer carries only a code and a message.
 */
package com.ralreza.prototype.ui.login;

import android.os.Message;

import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.data.proto.CommentProto.Comment;
import com.ralreza.prototype.data.proto.CommentProto.LaudCommentRequest;
import com.ralreza.prototype.data.proto.CommentProto.PublishCommentRequest;
import com.ralreza.prototype.error.ApiException;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.net.ResponseCallback;
import com.ralreza.prototype.ui.component.CommentController;
import com.ralreza.prototype.ui.view.CommentView;

import java.io.IOException;

/**
 * Comments and lauds: publishes a comment or a reply, lauds a comment, and hands the answers to
 * the CommentView.
 */
public class CommentControllerImpl implements CommentController {
    private final NetModel httpClient;
    private final EventBus handler;

    /**
     * Message codes that route each answer to the matching view callback in handleMessage.
     */
    private final int MSG_COMMENT = 1;
    private final int MSG_LAUD = 2;

    private CommentView view;

    public CommentControllerImpl(NetModel httpClient, EventBus handler) {
        this.httpClient = httpClient;
        this.handler = handler;
    }

    @Override
    public void attachView(CommentView view) {
        this.view = view;
        handler.register(this);
    }

    @Override
    public void detachView() {
        handler.unregister();
        view = null;
    }

    @Override
    public void laudComment(int id, boolean laud) {
        LaudCommentRequest request = LaudCommentRequest.newBuilder().setId(id).setLaud(laud).build();
        httpClient.post("http://service.example/comment/laud", request.toByteArray(), new ResponseCallback() {
            @Override
            public void onResponse(int code, String msg, byte[] data, String eTag) {
                // The laud answer's body is not read; the code goes in arg1 and the server message
                // in obj.
                handler.sendWithArgs(MSG_LAUD, code, 0, msg);
            }

            @Override
            public void onError(Exception e) {
                // A failed laud reaches the view as code 0 with the exception's message, so it
                // arrives like a non-success code rather than as an exception.
                handler.sendWithArgs(MSG_LAUD, 0, 0, e.getMessage());
            }
        });
    }

    // A reply (replyId > 0) or a comment on the article.
    @Override
    public void publishComment(int articleId, int replyId, String text) {
        PublishCommentRequest request = PublishCommentRequest.newBuilder()
                .setArticleId(articleId).setReplyId(replyId).setContent(text).build();
        httpClient.post("http://service.example/comment/publish", request.toByteArray(), new ResponseCallback() {
            @Override
            public void onResponse(int code, String msg, byte[] data, String eTag) throws IOException {
                // A non-success code is wrapped in an ApiException and sent through onError, so
                // the view gets one error path for server and transport failures.
                if (code != 1) {
                    onError(new ApiException(code, msg));
                } else {
                    // Only code 1 parses data; a parse failure throws IOException out of
                    // onResponse and nothing is posted.
                    handler.send(MSG_COMMENT, Comment.parseFrom(data));
                }
            }

            @Override
            public void onError(Exception e) {
                handler.send(MSG_COMMENT, e);
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        if (view == null) {
            return;
        }
        switch (msg.what) {
            case MSG_COMMENT:
                if (msg.obj instanceof Exception) {
                    view.onCommentResult(null, (Exception) msg.obj);
                } else {
                    view.onCommentResult((Comment) msg.obj, null);
                }
                break;
            case MSG_LAUD:
                view.onLaudCommentResult(msg.arg1, (String) msg.obj);
                break;
        }
    }
}
