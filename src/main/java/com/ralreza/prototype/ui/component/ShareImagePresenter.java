/*
 * Contract for a presenter bound to a ThirdPartyAuthView that logs in either with an
 * AuthLoginRequest or with a type and a code.
 */
package com.ralreza.prototype.ui.component;

import com.ralreza.prototype.data.proto.UserProtos.AuthLoginRequest;
import com.ralreza.prototype.ui.view.ThirdPartyAuthView;

public interface ShareImagePresenter extends BasePresenter{
    void attachView(ThirdPartyAuthView view);
    void authLogin(AuthLoginRequest userInfo);
    void loginWithCode(String type, String code);
}
