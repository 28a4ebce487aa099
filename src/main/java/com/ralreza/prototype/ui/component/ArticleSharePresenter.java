/*
 * Contract for a presenter bound to a UserInfoView that updates user info from an
 * AuthLoginRequest, handles an incoming Uri and binds an Account.
 */
package com.ralreza.prototype.ui.component;

import android.net.Uri;

import com.ralreza.prototype.data.proto.UserProtos.Account;
import com.ralreza.prototype.data.proto.UserProtos.AuthLoginRequest;
import com.ralreza.prototype.ui.view.UserInfoView;

public interface ArticleSharePresenter extends BasePresenter {

    void attachView(UserInfoView view);

    void updateUserInfo(AuthLoginRequest userInfo);

    void handleUri(Uri uri);

    void bindAccount(Account account);
}
