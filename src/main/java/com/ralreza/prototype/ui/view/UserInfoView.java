package com.ralreza.prototype.ui.view;

/**
 * Asked and answered by the ArticleSharePresenter while it binds a signed-in account to the user.
 */
public interface UserInfoView {
    String getPackageExtraInfo();

    void onBindingCallback(int code, String msg, Exception e);

    void onException(Exception e);
}
