package com.ralreza.prototype.ui.hybrid.handler;

import com.ralreza.jsbridge.bridge.BridgeHandler;
import com.ralreza.jsbridge.bridge.CallBackFunction;
import com.ralreza.prototype.ui.component.MineController;

/**
 * "refreshUser": fetches the user again; the new user is announced to every screen.
 */
public class RefreshUserHandler implements BridgeHandler {
    private final MineController mMineCtrler;

    public RefreshUserHandler(MineController mineCtrler) {
        mMineCtrler = mineCtrler;
    }

    @Override
    public void onHandler(String data, CallBackFunction function) {
        mMineCtrler.fetchUserInfo();
        function.onCallBack(Results.ok());
    }
}
