/*
 * Fetches share info and share-bar info from the server and delivers them to an attached
 * SocialView through the event bus. The two networked share overloads and openShareBar post a
 * request whose answer a ShareCallback parses with the given parser and posts under MSG_SHARE or
 * MSG_SHARE_BAR; the third share overload posts a ready ShareData with no request. handleMessage,
 * reached after attachView registers the presenter, checks obj for an exception and passes either
 * the parsed answer or the error to the matching view callback.
 */
package com.ralreza.prototype.ui.login;

import android.os.Message;

import com.google.protobuf.Parser;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.data.proto.CommentProto.CommentGroup.Comment;
import com.ralreza.prototype.data.proto.CommentProto.Participant;
import com.ralreza.prototype.data.proto.ShareProtos;
import com.ralreza.prototype.data.proto.ShareProtos.ShareBarInfo;
import com.ralreza.prototype.data.proto.ShareProtos.ShareData;
import com.ralreza.prototype.data.proto.ShareProtos.ShareInfoRequest;
import com.ralreza.prototype.error.ApiException;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.net.ResponseCallback;
import com.ralreza.prototype.ui.component.CommentPresenter;
import com.ralreza.prototype.ui.view.SocialView;

import java.io.IOException;

/**
 * Share info and share bar: asks the server what to share and what the share bar offers, and
 * hands the answers to the SocialView.
 */
public class CommentPresenterImpl implements CommentPresenter {
    private final NetModel httpClient;
    private final EventBus handler;

    /**
     * Message codes that also serve as each ShareCallback's what, choosing the view callback in
     * handleMessage.
     */
    private final int MSG_SHARE = 1;
    private final int MSG_SHARE_BAR = 2;

    private SocialView view;

    public CommentPresenterImpl(NetModel httpClient, EventBus handler) {
        this.httpClient = httpClient;
        this.handler = handler;
    }

    @Override
    public void attachView(SocialView view) {
        this.view = view;
        handler.register(this);
    }

    @Override
    public void detachView() {
        handler.unregister();
        view = null;
    }

    @Override
    public void share(int type, int id, ShareProtos.Channel channel) {
        // Shares by content type and id; no title is set on this request.
        ShareInfoRequest request = ShareInfoRequest.newBuilder()
                .setType(type).setId(id).setChannel(channel).build();
        httpClient.post("http://service.example/share/getShareInfo", request.toByteArray(), new ShareCallback(MSG_SHARE, ShareData.parser()));
    }

    @Override
    public void share(String title, int articleId, ShareProtos.Channel channel) {
        // Shares by title and article id; no type is set on this request.
        ShareInfoRequest request = ShareInfoRequest.newBuilder()
                .setTitle(title).setId(articleId).setChannel(channel).build();
        httpClient.post("http://service.example/share/getShareInfo", request.toByteArray(), new ShareCallback(MSG_SHARE, ShareData.parser()));
    }

    // The content is ready: nothing to ask the server.
    @Override
    public void share(ShareProtos.Share.Content content, ShareProtos.ShareConfig config, ShareProtos.Channel channel) {
        // Posted straight to the bus, so the view still receives it through handleMessage just
        // like a server answer.
        handler.send(MSG_SHARE, ShareData.newBuilder().setContent(content).setChannel(channel).build());
    }

    @Override
    public void openShareBar(int type, int id) {
        // The share bar request carries only type and id, no channel.
        ShareInfoRequest request = ShareInfoRequest.newBuilder().setType(type).setId(id).build();
        httpClient.post("http://service.example/share/getShareBar", request.toByteArray(), new ShareCallback(MSG_SHARE_BAR, ShareBarInfo.parser()));
    }

    // No screen loads or posts comments through this presenter (the CommentController does).
    @Override
    public void loadComments(int articleId, int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void postComment(int type, int targetId, Participant participant) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void replyComment(Comment comment, int articleId, Participant participant) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void handleMessage(Message msg) {
        if (view == null) {
            return;
        }
        // Both outcomes share obj: an exception means failure and anything else is the parsed
        // answer, so the casts below run only when e is null.
        Exception e = msg.obj instanceof Exception ? (Exception) msg.obj : null;
        switch (msg.what) {
            case MSG_SHARE:
                view.onShare(e == null ? (ShareData) msg.obj : null, e);
                break;
            case MSG_SHARE_BAR:
                view.onOpenShareBar(e == null ? (ShareBarInfo) msg.obj : null, e);
                break;
        }
    }

    // Hands the answer, parsed by parser, or the error to handleMessage as message what.
    private final class ShareCallback implements ResponseCallback {
        /**
         * Message code posted with the result, MSG_SHARE or MSG_SHARE_BAR.
         */
        private final int what;
        /**
         * Parser of the answer type; it must match the cast handleMessage makes for what, for
         * example ShareBarInfo for MSG_SHARE_BAR.
         */
        private final Parser<?> parser;

        private ShareCallback(int what, Parser<?> parser) {
            this.what = what;
            this.parser = parser;
        }

        @Override
        public void onResponse(int code, String msg, byte[] data, String eTag) throws IOException {
            if (code != 1) {
                // A non-success code becomes an ApiException sent through onError, so
                // handleMessage sees one error form.
                onError(new ApiException(code, msg));
            } else {
                // A parse failure throws IOException out of onResponse and nothing is posted.
                handler.send(what, parser.parseFrom(data));
            }
        }

        @Override
        public void onError(Exception e) {
            handler.send(what, e);
        }
    }
}
