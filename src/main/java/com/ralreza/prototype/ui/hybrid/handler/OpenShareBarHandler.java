/*
 * Reads the required integers type and id and passes them to CommentPresenter.openShareBar. A
 * missing or non-integer key answers with the error, and openShareBar is not called.
 */
package com.ralreza.prototype.ui.hybrid.handler;

import com.ralreza.jsbridge.bridge.BridgeHandler;
import com.ralreza.jsbridge.bridge.CallBackFunction;
import com.ralreza.prototype.ui.component.CommentPresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "openShareToolbar": {type, id} asks what the share bar offers; the screen shows it.
 */
public class OpenShareBarHandler implements BridgeHandler {
    private final CommentPresenter mSocialCtrler;

    public OpenShareBarHandler(CommentPresenter socialCtrler) {
        mSocialCtrler = socialCtrler;
    }

    @Override
    public void onHandler(String data, CallBackFunction function) {
        try {
            JSONObject object = new JSONObject(data);
            mSocialCtrler.openShareBar(object.getInt("type"), object.getInt("id"));
            // ok is sent as soon as openShareBar returns, so it only says the request was passed
            // on.
            function.onCallBack(Results.ok());
        } catch (JSONException e) {
            function.onCallBack(Results.error(e));
        }
    }
}
