/*
 * Bridge handler that parses the page's JSON request and starts the article fragment's progress
 * timer with its interval, optional click function name and events object.
 */
package com.ralreza.prototype.ui.hybrid.handler;

import com.ralreza.jsbridge.bridge.BridgeHandler;
import com.ralreza.jsbridge.bridge.CallBackFunction;
import com.ralreza.prototype.ui.hybrid.ArticleDetailFragmentX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * startArticleProgressTimer: {"interval": ms, "onClick": "fn", "events": {"progress": "fn",
 * "submit": "fn", "finishSubmit": "fn"}}.
 */
public class StartProgressHandler implements BridgeHandler {
    private final ArticleDetailFragmentX fragmentX;

    public StartProgressHandler(ArticleDetailFragmentX fragmentX) {
        this.fragmentX = fragmentX;
    }

    @Override
    public void onHandler(String data, CallBackFunction function) {
        try {
            JSONObject object = new JSONObject(data);
            // interval and events are required, so a missing key or data that is not JSON ends in
            // the catch and no timer starts; a missing onClick is passed on as an empty string by
            // optString.
            fragmentX.startProgressTimer(object.getInt("interval"), object.optString("onClick"),
                    object.getJSONObject("events"));
        } catch (JSONException ignore) {
        }
    }
}
