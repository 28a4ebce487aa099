/*
 * Adds the page's name to the set given at construction, so registrations go into that
 * caller-owned set itself. It answers ok, or answers the parse error when name is missing.
 */
package com.ralreza.prototype.ui.hybrid.handler;

import com.ralreza.jsbridge.bridge.BridgeHandler;
import com.ralreza.jsbridge.bridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

/**
 * "registerNotification": {name} adds the name to the notifications the page receives.
 */
public class RegisterNotificationHandler implements BridgeHandler {
    private final Set<String> mNames;

    public RegisterNotificationHandler(Set<String> names) {
        mNames = names;
    }

    @Override
    public void onHandler(String data, CallBackFunction function) {
        try {
            // A name that is already present leaves the set unchanged, so registering twice still
            // answers ok.
            mNames.add(new JSONObject(data).getString("name"));
            function.onCallBack(Results.ok());
        } catch (JSONException e) {
            function.onCallBack(Results.error(e));
        }
    }
}
