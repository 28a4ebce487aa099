/*
 * Posts an auth-login request and turns the server's answer into view callbacks. updateUserInfo
 * sends the request; on code 1 the parsed user is cached both as an object and as raw bytes and
 * pushed to the listener, then every answer or failure is posted to the event bus as one
 * MSG_BINDING message. handleMessage, reached once attachView has registered the presenter, splits
 * that message into a binding callback or an exception for the view, and drops it after
 * detachView.
 */
package com.ralreza.prototype.ui.login;

import android.net.Uri;
import android.os.Message;

import com.ralreza.prototype.base.ArticlePresenter;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.data.proto.UserProtos.Account;
import com.ralreza.prototype.data.proto.UserProtos.AuthLoginRequest;
import com.ralreza.prototype.data.proto.UserProtos.User;
import com.ralreza.prototype.error.ApiException;
import com.ralreza.prototype.event.UserInfoMapper;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.net.ResponseCallback;
import com.ralreza.prototype.ui.component.ArticleSharePresenter;
import com.ralreza.prototype.ui.view.UserInfoView;

import java.io.IOException;

/**
 * Binds a signed-in account to the user: the server answers the user, which is cached and
 * announced; the view learns the answer's code and message.
 */
public class ArticleSharePresenterImpl implements ArticleSharePresenter {
    private final NetModel httpClient;
    private final EventBus handler;
    private final CacheManager dataStore;
    private final ArticlePresenter listener;

    /**
     * The one message code this presenter posts; handleMessage tells outcomes apart by obj and
     * arg1, not by what.
     */
    private final int MSG_BINDING = 1;

    private UserInfoView view;

    public ArticleSharePresenterImpl(NetModel httpClient, EventBus handler, CacheManager dataStore,
                                     ArticlePresenter listener) {
        this.httpClient = httpClient;
        this.handler = handler;
        this.dataStore = dataStore;
        this.listener = listener;
    }

    @Override
    public void attachView(UserInfoView view) {
        this.view = view;
        handler.register(this);
    }

    @Override
    public void detachView() {
        handler.unregister();
        view = null;
    }

    @Override
    public void updateUserInfo(AuthLoginRequest userInfo) {
        // With no view attached the request goes as given; otherwise the view's package extra info
        // is set on a rebuilt copy, leaving the caller's request as it was.
        AuthLoginRequest request = view == null ? userInfo
                : userInfo.toBuilder().setExtra(view.getPackageExtraInfo()).build();
        httpClient.post("http://api.app.example/user/authLogin", request.toByteArray(), new ResponseCallback() {
            @Override
            public void onResponse(int code, String msg, byte[] data, String eTag) throws IOException {
                if (code == 1) {
                    User user = User.parseFrom(data);
                    // The cache and the listener are updated before the message is posted, so the
                    // user is already stored when the binding message is sent.
                    dataStore.saveUser(user);
                    dataStore.saveUserInfo(data);
                    listener.notifyUserInfo(UserInfoMapper.toUserInfo(user));
                }
                // Sent for every code, success or not: arg1 carries the code and obj the server
                // message.
                handler.sendWithArgs(MSG_BINDING, code, 0, msg);
            }

            @Override
            public void onError(Exception e) {
                // A transport failure travels as a wrapped exception in obj, which handleMessage
                // checks first.
                handler.send(MSG_BINDING, new ApiException(e));
            }
        });
    }

    // No screen hands a URI or an account to this presenter.
    @Override
    public void handleUri(Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void bindAccount(Account account) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void handleMessage(Message msg) {
        if (view == null) {
            return;
        }
        // Three outcomes: an exception gives onBindingCallback(0, null, e); any code other than 1,
        // say 0 with msg "expired", gives onException with an ApiException of that code and
        // message; code 1 gives onBindingCallback(1, msg, null).
        if (msg.obj instanceof Exception) {
            view.onBindingCallback(0, null, (Exception) msg.obj);
        } else if (msg.arg1 != 1) {
            view.onException(new ApiException(msg.arg1, (String) msg.obj));
        } else {
            view.onBindingCallback(msg.arg1, (String) msg.obj, null);
        }
    }
}
