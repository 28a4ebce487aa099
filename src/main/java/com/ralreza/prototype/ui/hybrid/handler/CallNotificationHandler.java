/*
 * Wraps the page's name and data in a JSEvent, passes it to ArticlePresenter.notifyJSEvent and
 * then answers ok. A malformed payload or a missing name answers with the error, and nothing is
 * posted.
 */
package com.ralreza.prototype.ui.hybrid.handler;

import com.ralreza.jsbridge.bridge.BridgeHandler;
import com.ralreza.jsbridge.bridge.CallBackFunction;
import com.ralreza.prototype.base.ArticlePresenter;
import com.ralreza.prototype.event.JSEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "callNotification": {name, data} is posted to every page that registered the name.
 */
public class CallNotificationHandler implements BridgeHandler {
    private final ArticlePresenter mMsgBus;

    public CallNotificationHandler(ArticlePresenter msgBus) {
        mMsgBus = msgBus;
    }

    @Override
    public void onHandler(String data, CallBackFunction function) {
        try {
            JSONObject object = new JSONObject(data);
            // optString with a null fallback gives null when the data key is absent, not an empty
            // string.
            mMsgBus.notifyJSEvent(new JSEvent(object.getString("name"), object.optString("data", null)));
            function.onCallBack(Results.ok());
        } catch (JSONException e) {
            function.onCallBack(Results.error(e));
        }
    }
}
