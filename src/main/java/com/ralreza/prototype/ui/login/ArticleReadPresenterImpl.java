/*
 * Backs the article reading screen: it reports read actions to the server and fetches extra data
 * for a route. Callbacks post results to the shared EventBus, and handleMessage hands them to the
 * ArticleReadView while one is attached. A successful read response credits its reward to the
 * cached user, raises the cached read count if the server's count is higher, and notifies the
 * ArticlePresenter listener.
 */
package com.ralreza.prototype.ui.login;

import android.os.Message;
import android.text.TextUtils;

import com.ralreza.library.util.Logger;
import com.ralreza.prototype.base.ArticlePresenter;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.event.UserInfoMapper;
import com.ralreza.prototype.data.proto.ArticleProtos.ReadAction;
import com.ralreza.prototype.data.proto.ArticleProtos.ReadActionResult;
import com.ralreza.prototype.data.proto.GlobalProto.DynamicData;
import com.ralreza.prototype.data.proto.RouteProto.RouteExtra;
import com.ralreza.prototype.data.proto.RouteProto.RouteExtraRequest;
import com.ralreza.prototype.data.proto.UserProtos.User;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.net.ResponseCallback;
import com.ralreza.prototype.ui.component.ActivityController;
import com.ralreza.prototype.ui.view.ArticleReadView;

import java.io.IOException;

public class ArticleReadPresenterImpl implements ActivityController {
    private final String TAG = ArticleReadPresenterImpl.class.getSimpleName();

    private final NetModel httpClient;
    private final EventBus handler;
    private final CacheManager dataStore;
    private final ArticlePresenter listener;

    private final int MSG_READ_ARTICLE = 1;
    private final int MSG_WELFARE = 2;

    private ArticleReadView view;

    public ArticleReadPresenterImpl(NetModel httpClient, EventBus handler,
                                    CacheManager dataStore, ArticlePresenter listener) {
        this.httpClient = httpClient;
        this.handler = handler;
        this.dataStore = dataStore;
        this.listener = listener;
    }

    @Override
    public void attachView(ArticleReadView view) {
        this.view = view;
        handler.register(this);
    }

    @Override
    public void detachView() {
        handler.unregister();
        view = null;
    }

    @Override
    public void getRouteExtra(String route) {
        // A null or empty route sends no request, so the view gets no onWelfare call.
        if (TextUtils.isEmpty(route)) {
            return;
        }
        RouteExtraRequest request = RouteExtraRequest.newBuilder()
                .setRoute(route).build();

        httpClient.post("http://service.example/route/getRouteExtra", request.toByteArray(), new RouteExtraCallback());
    }

    @Override
    public void uploadArticleReadAction(ReadAction action) {
        // action must be non-null, because its type is read for the log line.
        Logger.d(TAG, "uploadArticleReadAction(" + action.getType().name() + ")");
        httpClient.post("http://service.example/article/read", action.toByteArray(), new ReadArticleCallback());
    }

    private final class ReadArticleCallback implements ResponseCallback {
        @Override
        public void onResponse(int code, String message, byte[] data, String eTag) throws IOException {
            // The result is parsed for every code, ahead of the success check.
            ReadActionResult result = ReadActionResult.parseFrom(data);
            Logger.d(TAG, "on read article action response code(:" + code + ") msg(:" + message + ")");
            if (1 == code) {
                // update user info
                User user = dataStore.getUser();
                // The primary reward wins and the secondary is read only when it is 0. For
                // example, primary 2 on a balance of 50 saves 52; primary 0 with secondary 4 on a
                // secondary balance of 10 saves 14.
                int reward = result.getPrimaryReward();
                if (reward != 0) {
                    if (user != null) {
                        user = User.newBuilder(user).setPrimaryBalance(user.getPrimaryBalance() + reward).build();
                        dataStore.saveUser(user);
                    }
                } else {
                    reward = result.getSecondaryReward();
                    // Without a cached user no balance is saved, but a nonzero reward still
                    // triggers the messages and notifications below.
                    if (reward != 0 && user != null) {
                        user = User.newBuilder(user).setSecondaryBalance(user.getSecondaryBalance() + reward).build();
                        dataStore.saveUser(user);
                    }
                }
                // A success with both rewards 0 gives the view no message and notifies no
                // listener.
                if (reward != 0) {
                    handler.sendWithArgs(MSG_READ_ARTICLE, code, 0, result);
                    // update read count
                    DynamicData dynamic = dataStore.getDynamicData();
                    // The cached read count only grows: cached 4 with a result of 7 saves and
                    // notifies 7, while a result of 3 changes nothing.
                    if (dynamic != null && dynamic.getReadCount() < result.getReadCount()) {
                        dynamic = dynamic.toBuilder().clearReadCount()
                                .setReadCount(result.getReadCount()).build();
                        dataStore.saveDynamicData(dynamic);
                        listener.notifyDynamicData(dynamic);
                    }
                    listener.notifyUserInfo(UserInfoMapper.toUserInfo(user));
                }
            } else {
                // A failed code still reaches the view, with the code in arg1 and a null result.
                handler.sendWithArgs(MSG_READ_ARTICLE, code, 0, null);
            }
        }

        /**
         * Network errors are dropped and the view hears nothing.
         */
        @Override
        public void onError(Exception e) {
            // ignore
        }
    }

    private final class RouteExtraCallback implements ResponseCallback {

        @Override
        public void onResponse(int code, String message, byte[] data, String eTag) throws IOException {
            // Only a code of 1 produces a message; failed codes and errors give the view no
            // onWelfare call.
            if (1 == code) {
                RouteExtra extra = RouteExtra.parseFrom(data);
                handler.send(MSG_WELFARE, extra);
            }
        }

        @Override
        public void onError(Exception e) {
            // ignore
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (view == null) {
            return;
        }
        switch (msg.what) {
            case MSG_READ_ARTICLE:
                // arg1 holds the server code; the result is null for failed codes.
                if (msg.obj instanceof ReadActionResult) {
                    view.onReadArticle(msg.arg1, (ReadActionResult) msg.obj);
                } else {
                    view.onReadArticle(msg.arg1, null);
                }
                break;
            case MSG_WELFARE:
                // The cast holds because only RouteExtraCallback sends MSG_WELFARE, and it always
                // attaches a RouteExtra.
                view.onWelfare((RouteExtra) msg.obj);
                break;
        }
    }
}
