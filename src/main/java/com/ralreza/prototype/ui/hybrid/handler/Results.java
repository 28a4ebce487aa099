package com.ralreza.prototype.ui.hybrid.handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answers handlers give the page: {code: 1} when done, {code: 0, message} when not.
 */
final class Results {
    static String ok() {
        return result(1, null);
    }

    static String error(Exception e) {
        return result(0, e.getMessage());
    }

    static String result(int code, String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("message", message);
        } catch (JSONException ignored) {
        }
        return object.toString();
    }
}
