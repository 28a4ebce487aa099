/*
 * Callbacks for the first-cash screen: user config, base user and cash activity each come with
 * their result or an error, and onCashError reports an error alone.
 */
package com.ralreza.prototype.ui.view;

import com.ralreza.prototype.data.proto.FirstCashProto.FirstCashActResponse;
import com.ralreza.prototype.data.proto.UserConfigProto.UserConfigList;
import com.ralreza.prototype.data.proto.UserProtos.User;

public interface FirstCashView {
    void onUserConfig(UserConfigList config, Exception error);

    void onBaseUser(User user, Exception error);

    void onCashResult(FirstCashActResponse act, Exception error);

    void onCashError(Exception error);
}
