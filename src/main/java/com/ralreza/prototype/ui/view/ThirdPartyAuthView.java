package com.ralreza.prototype.ui.view;

import com.ralreza.prototype.data.proto.UserProtos.AuthLoginRequest;

/**
 * Answers of the LoginPresenter: the signed-in account, or why there is none.
 */
public interface ThirdPartyAuthView {
    void onOAuth(AuthLoginRequest result, Exception e);

    void onExtraAuthResult(Exception e);
}
