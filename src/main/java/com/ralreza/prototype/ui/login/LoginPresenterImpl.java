/*
 * Signs the user in with the tauth SDK and turns the result into an AuthLoginRequest for the
 * attached ThirdPartyAuthView. authorize starts login with one shared IUiListener, and
 * getUiListener returns that same instance. onComplete builds the request from the response's
 * openid and access token, onCancel reports an exception, and both do nothing when no view is
 * attached.
 */
package com.ralreza.prototype.ui.login;

import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.google.protobuf.ByteString;
import com.ralreza.prototype.data.proto.UserProtos.AuthLoginRequest;
import com.ralreza.prototype.ui.base.BaseFragment;
import com.ralreza.prototype.ui.component.LoginPresenter;
import com.ralreza.prototype.ui.view.ThirdPartyAuthView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

/**
 * Sign-in through the Tencent open SDK: the signed-in account becomes an AuthLoginRequest for
 * the ThirdPartyAuthView.
 */
public class LoginPresenterImpl implements LoginPresenter {
    private static final String APP_ID = "1106000000";
    // AuthLoginRequest.type of a Tencent account.
    private static final int TYPE_QQ = 1;

    private ThirdPartyAuthView view;

    /**
     * One listener for the presenter's whole life, shared by authorize and getUiListener.
     */
    private final IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // The response is cast to JSONObject; missing keys become empty strings through
            // optString.
            JSONObject object = (JSONObject) response;
            AuthLoginRequest request = AuthLoginRequest.newBuilder()
                    .setType(TYPE_QQ)
                    .setOpenid(object.optString("openid"))
                    .setAccessToken(object.optString("access_token"))
                    .build();
            // The view may have detached before the SDK answered, in which case the result is
            // dropped.
            if (view != null) {
                view.onOAuth(request, null);
            }
        }

        @Override
        public void onCancel() {
            if (view != null) {
                view.onExtraAuthResult(new Exception("sign-in cancelled"));
            }
        }
    };

    @Override
    public void attachView(ThirdPartyAuthView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void authorize(AppCompatActivity activity) {
        // A client is created on each call from the application context, while the activity itself
        // is passed to login.
        Tencent.createInstance(APP_ID, activity.getApplicationContext()).login(activity, "all", listener);
    }

    @Override
    public IUiListener getUiListener() {
        return listener;
    }

    // No screen signs in with a vid or attaches fragments here.
    @Override
    public void authorizeWithVid(AppCompatActivity activity, ByteString vid) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void attachFragment(BaseFragment fragment) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void detachFragment(BaseFragment fragment) {
        throw new UnsupportedOperationException();
    }

    /**
     * No messages are handled here; results arrive only through the listener.
     */
    @Override
    public void handleMessage(Message msg) {
    }
}
