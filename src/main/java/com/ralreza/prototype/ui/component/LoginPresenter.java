/*
 * Contract for a third-party authorization presenter that attaches to fragments and a
 * ThirdPartyAuthView, starts authorization from an activity, optionally with a vid ByteString, and
 * exposes an IUiListener for the auth library's callbacks.
 */
package com.ralreza.prototype.ui.component;

import android.support.v7.app.AppCompatActivity;

import com.google.protobuf.ByteString;
import com.ralreza.prototype.ui.base.BaseFragment;
import com.ralreza.prototype.ui.view.ThirdPartyAuthView;
import com.tencent.tauth.IUiListener;

public interface LoginPresenter extends BasePresenter {
    void attachFragment(BaseFragment fragment);

    void detachFragment(BaseFragment fragment);

    void authorize(AppCompatActivity activity);

    void authorizeWithVid(AppCompatActivity activity, ByteString vid);

    void attachView(ThirdPartyAuthView view);

    IUiListener getUiListener();
}
