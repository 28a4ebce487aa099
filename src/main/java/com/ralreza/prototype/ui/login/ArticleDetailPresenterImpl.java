/*
 * Drives the article detail screen: it requests an article's detail, sends an opening request that
 * returns BaijiahaoInfo, and reports read and post-read actions. Each request posts protobuf bytes
 * with its own callback; callbacks turn responses into messages on the shared EventBus, and
 * handleMessage passes them to the ArticleDetailView while one is attached. Read and post-read
 * responses share one callback that also credits rewards to the cached user, raises the cached
 * read count and notifies the ArticlePresenter listener.
 */
package com.ralreza.prototype.ui.login;

import android.os.Message;
import android.text.TextUtils;

import com.ralreza.library.util.Logger;
import com.ralreza.prototype.base.ArticlePresenter;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.event.UserInfoMapper;
import com.ralreza.prototype.data.proto.ArticleProtos.Article;
import com.ralreza.prototype.data.proto.ArticleProtos.ArticleDetailRequest;
import com.ralreza.prototype.data.proto.ArticleProtos.BaijiahaoInfo;
import com.ralreza.prototype.data.proto.ArticleProtos.OpeningRequest;
import com.ralreza.prototype.data.proto.ArticleProtos.PostReadAction;
import com.ralreza.prototype.data.proto.ArticleProtos.ReadAction;
import com.ralreza.prototype.data.proto.ArticleProtos.ReadActionResult;
import com.ralreza.prototype.data.proto.GlobalProto.DynamicData;
import com.ralreza.prototype.data.proto.UserProtos.User;
import com.ralreza.prototype.error.ApiException;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.net.ResponseCallback;
import com.ralreza.prototype.ui.view.ArticleDetailView;
import com.ralreza.prototype.ui.component.ArticleDetailPresenter;

import java.io.IOException;

public class ArticleDetailPresenterImpl implements ArticleDetailPresenter {
    private final String TAG = "ArticleDetailCtrlerImpl";

    private final NetModel httpClient;
    private final EventBus handler;
    private final CacheManager dataStore;
    /**
     * Receives updated dynamic data and user info after a rewarded read action.
     */
    private final ArticlePresenter listener;

    private final int MSG_ARTICLE_DETAIL = 1;
    private final int MSG_READ_ACTION = 2;
    private final int MSG_BAIJIAHAO = 3;

    private ArticleDetailView view;

    public ArticleDetailPresenterImpl(NetModel httpClient, EventBus handler, CacheManager dataStore, ArticlePresenter listener) {
        this.httpClient = httpClient;
        this.handler = handler;
        this.dataStore = dataStore;
        this.listener = listener;
    }

    @Override
    public void attachView(ArticleDetailView view) {
        this.view = view;
        handler.register(this);
    }

    @Override
    public void loadArticleDetail(int articleId) {
        ArticleDetailRequest req = ArticleDetailRequest.newBuilder()
                .setId(articleId).build();
        httpClient.post("http://service.example/article/getDetail", req.toByteArray(), new ArticleDetailCallback());
    }

    @Override
    public void openArticle(String cate, int articleId, String type) {
        OpeningRequest.Builder builder = OpeningRequest.newBuilder();
        // A null or empty cate or type is left unset in the request instead of being sent as an
        // empty string.
        if (!TextUtils.isEmpty(cate)) {
            builder.setCate(cate);
        }
        if (!TextUtils.isEmpty(type)) {
            builder.setType(type);
        }
        builder.setArticleId(articleId);

        httpClient.post("http://service.example/article/opening", builder.build().toByteArray(), new BaijiahaoInfoCallback());
    }

    @Override
    public void readArticle(ReadAction action) {
        httpClient.post("http://service.example/article/read", action.toByteArray(), new ReadActionCallback());
    }

    @Override
    public void postReadArticle(PostReadAction action) {
        httpClient.post("http://service.example/article/postRead", action.toByteArray(), new ReadActionCallback());
    }

    @Override
    public void detachView() {
        view = null;
        handler.unregister();
    }

    @Override
    public void handleMessage(Message msg) {
        if (view == null) {
            return;
        }
        switch (msg.what) {
            case MSG_ARTICLE_DETAIL:
                // Detail messages carry an Exception or an Article; any other object is dropped
                // without calling the view.
                if (msg.obj instanceof Exception) {
                    view.onGetArticleDetailResponse(null, (Exception) msg.obj);
                } else if (msg.obj instanceof Article) {
                    view.onGetArticleDetailResponse((Article) msg.obj, null);
                }
                break;
            case MSG_BAIJIAHAO:
                if (msg.obj instanceof BaijiahaoInfo) {
                    view.onGetBaijiahaoInfoResponse((BaijiahaoInfo) msg.obj, null);
                } else if (msg.obj instanceof Exception) {
                    view.onGetBaijiahaoInfoResponse(null, (Exception) msg.obj);
                }
                break;
            case MSG_READ_ACTION:
                // arg1 holds the server code; a failed code arrives with a null object and gives
                // the view a null result.
                if (msg.obj instanceof ReadActionResult) {
                    view.onReadArticle(msg.arg1, (ReadActionResult) msg.obj);
                } else {
                    view.onReadArticle(msg.arg1, null);
                }
                break;
        }
    }

    private final class ArticleDetailCallback implements ResponseCallback {

        @Override
        public void onResponse(int code, String message, byte[] data, String eTag) throws IOException {
            if (1 == code) {
                handler.send(MSG_ARTICLE_DETAIL, Article.parseFrom(data));
            } else {
                handler.send(MSG_ARTICLE_DETAIL, new ApiException(code, message));
            }
        }

        @Override
        public void onError(Exception e) {
            handler.send(MSG_ARTICLE_DETAIL, e);
        }
    }

    private final class BaijiahaoInfoCallback implements ResponseCallback {

        @Override
        public void onResponse(int code, String message, byte[] data, String eTag) throws IOException {
            if (1 == code) {
                BaijiahaoInfo baijiahao = BaijiahaoInfo.parseFrom(data);
                handler.send(MSG_BAIJIAHAO, baijiahao);
            } else {
                handler.send(MSG_BAIJIAHAO, new ApiException(code, message));
            }
        }

        @Override
        public void onError(Exception e) {
            handler.send(MSG_BAIJIAHAO, e);
        }
    }

    private final class ReadActionCallback implements ResponseCallback {
        @Override
        public void onResponse(int code, String message, byte[] data, String eTag) throws IOException {
            // The result is parsed for every code, before the success check.
            ReadActionResult result =
                    ReadActionResult.parseFrom(data);
            Logger.d(TAG, "on read article action response code(:" + code + ") msg(:" + message + ")");
            if (1 == code) {
                // update user info
                User user = dataStore.getUser();
                // The primary reward takes precedence and the secondary one is read only when it
                // is 0. For example, primary 5 on a balance of 100 saves 105 and ignores any
                // secondary; primary 0 with secondary 3 on a secondary balance of 20 saves 23.
                int reward = result.getPrimaryReward();
                if (reward != 0) {
                    // With no cached user no balance is saved, but a nonzero reward still triggers
                    // the messages and notifications below.
                    if (user != null) {
                        user = User.newBuilder(user).setPrimaryBalance(user.getPrimaryBalance() + reward).build();
                        dataStore.saveUser(user);
                    }
                } else {
                    reward = result.getSecondaryReward();
                    if (reward != 0 && user != null) {
                        user = User.newBuilder(user).setSecondaryBalance(user.getSecondaryBalance() + reward).build();
                        dataStore.saveUser(user);
                    }
                }
                // A success where both rewards are 0 sends nothing to the view and notifies no
                // listener.
                if (reward != 0) {
                    handler.sendWithArgs(MSG_READ_ACTION, code, 0, result);
                    // update read count
                    DynamicData dynamic = dataStore.getDynamicData();
                    // The cached read count only grows: cached 4 with a result of 7 saves and
                    // notifies 7, while a result of 3 leaves the cache and listener untouched.
                    if (dynamic != null && dynamic.getReadCount() < result.getReadCount()) {
                        dynamic = dynamic.toBuilder().clearReadCount()
                                .setReadCount(result.getReadCount()).build();
                        dataStore.saveDynamicData(dynamic);
                        listener.notifyDynamicData(dynamic);
                    }
                    // User info is sent on every rewarded success, even when the read count did
                    // not change.
                    listener.notifyUserInfo(UserInfoMapper.toUserInfo(user));
                }
            } else {
                // A failed code still reaches the view, with the code in arg1 and no result.
                handler.sendWithArgs(MSG_READ_ACTION, code, 0, null);
            }
        }

        /**
         * Network errors on read actions are dropped and the view is not told.
         */
        @Override
        public void onError(Exception e) {
            // ignore
        }
    }
}
