/*
 * Decodes the page's Base64 body and posts it to the given url through NetModel.post. The
 * asynchronous ResponseCallback is turned into a single JSON answer to the page. Parse errors
 * answer at once with code 0.
 */
package com.ralreza.prototype.ui.hybrid.handler;

import android.util.Base64;

import com.ralreza.jsbridge.bridge.BridgeHandler;
import com.ralreza.jsbridge.bridge.CallBackFunction;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.net.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "startRequest": {url, data (Base64 request bytes)} is posted through the app's NetModel; the
 * page gets {code, message, data (Base64), etag} back, or {code: 0, message} when the call fails.
 */
public class RequestHandler implements BridgeHandler {
    private final NetModel mNetModel;

    public RequestHandler(NetModel netModel) {
        mNetModel = netModel;
    }

    @Override
    public void onHandler(String data, final CallBackFunction function) {
        try {
            JSONObject object = new JSONObject(data);
            // A missing data key sends a null body to post, not an empty byte array.
            String body = object.optString("data", null);
            mNetModel.post(object.getString("url"), body == null ? null : Base64.decode(body, Base64.NO_WRAP),
                    new ResponseCallback() {
                        @Override
                        public void onResponse(int code, String msg, byte[] data, String eTag) {
                            // The server's code is passed through unchanged, unlike the 1/0
                            // convention of Results, so the page must interpret it itself.
                            JSONObject answer = new JSONObject();
                            try {
                                answer.put("code", code);
                                answer.put("message", msg);
                                answer.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
                                // A null eTag removes the key, because put drops null values, so
                                // etag is then absent.
                                answer.put("etag", eTag);
                            } catch (JSONException ignored) {
                            }
                            function.onCallBack(answer.toString());
                        }

                        @Override
                        public void onError(Exception e) {
                            // A transport failure answers code 0 with the exception's message.
                            function.onCallBack(Results.error(e));
                        }
                    });
        } catch (JSONException e) {
            function.onCallBack(Results.error(e));
        }
    }
}
