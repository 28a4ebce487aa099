/*
 * Callback for the main screen's exit action, carrying the server's response.
 */
package com.ralreza.prototype.ui.view;

import com.ralreza.prototype.data.proto.ActionProto.ActionResponse;

public interface MainView {
    void onExitResult(ActionResponse response);
}
