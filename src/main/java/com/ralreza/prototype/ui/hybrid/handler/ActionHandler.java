/*
 * Parses the page's JSON and hands the action name and params to ActionManager.perform, turning
 * its boolean into a Results answer. A malformed string or a missing action key answers with the
 * parse error instead.
 */
package com.ralreza.prototype.ui.hybrid.handler;

import com.ralreza.jsbridge.bridge.BridgeHandler;
import com.ralreza.jsbridge.bridge.CallBackFunction;
import com.ralreza.prototype.base.ActionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "action": {action, params} runs that app action; code 0 for an action the app does not know.
 */
public class ActionHandler implements BridgeHandler {
    private final ActionManager mActionManager;

    public ActionHandler(ActionManager actionManager) {
        mActionManager = actionManager;
    }

    @Override
    public void onHandler(String data, CallBackFunction function) {
        try {
            JSONObject object = new JSONObject(data);
            // A params value that is missing or is not an object becomes an empty object, so
            // perform never receives null from here.
            JSONObject params = object.optJSONObject("params");
            boolean done = mActionManager.perform(object.getString("action"), params != null ? params : new JSONObject());
            function.onCallBack(done ? Results.ok() : Results.result(0, "unknown action"));
        } catch (JSONException e) {
            function.onCallBack(Results.error(e));
        }
    }
}
