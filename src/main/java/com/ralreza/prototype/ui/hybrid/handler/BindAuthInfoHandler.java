package com.ralreza.prototype.ui.hybrid.handler;

import com.ralreza.jsbridge.bridge.BridgeHandler;
import com.ralreza.jsbridge.bridge.CallBackFunction;
import com.ralreza.prototype.ui.hybrid.HybridFragmentX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "bindAuthInfo": {type} signs in with that account type (1: Tencent) and binds it to the user;
 * the page gets the binding's code and message.
 */
public class BindAuthInfoHandler implements BridgeHandler {
    private final HybridFragmentX mFragment;

    public BindAuthInfoHandler(HybridFragmentX fragment) {
        mFragment = fragment;
    }

    @Override
    public void onHandler(String data, CallBackFunction function) {
        try {
            mFragment.bindAuthInfo(new JSONObject(data).getInt("type"), function);
        } catch (JSONException e) {
            function.onCallBack(Results.error(e));
        }
    }
}
