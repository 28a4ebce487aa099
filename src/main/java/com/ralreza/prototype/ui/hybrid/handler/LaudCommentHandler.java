/*
 * Reads the required integer id and the laud flag, which defaults to true when absent. It passes
 * both, with the page's callback, to HybridFragmentX.laudComment, and that method gives the
 * answer. A bad payload answers at once with the parse error.
 */
package com.ralreza.prototype.ui.hybrid.handler;

import com.ralreza.jsbridge.bridge.BridgeHandler;
import com.ralreza.jsbridge.bridge.CallBackFunction;
import com.ralreza.prototype.ui.hybrid.HybridFragmentX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "laudComment": {id, laud} lauds (or un-lauds) a comment; the page gets the server's code and
 * message.
 */
public class LaudCommentHandler implements BridgeHandler {
    private final HybridFragmentX mFragment;

    public LaudCommentHandler(HybridFragmentX fragment) {
        mFragment = fragment;
    }

    @Override
    public void onHandler(String data, CallBackFunction function) {
        try {
            JSONObject object = new JSONObject(data);
            mFragment.laudComment(object.getInt("id"), object.optBoolean("laud", true), function);
        } catch (JSONException e) {
            function.onCallBack(Results.error(e));
        }
    }
}
