/*
 * Passes the page's path, with the context given at construction, to HLRouter.open and answers ok
 * once open returns. A missing path answers with the parse error, and nothing is opened.
 */
package com.ralreza.prototype.ui.hybrid.handler;

import android.content.Context;

import com.ralreza.jsbridge.bridge.BridgeHandler;
import com.ralreza.jsbridge.bridge.CallBackFunction;
import com.ralreza.prototype.base.HLRouter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "route": {path} opens that path through the router.
 */
public class RouterHandler implements BridgeHandler {
    /**
     * This one context is kept for the handler's lifetime and used for every route it opens.
     */
    private final Context mContext;
    private final HLRouter mRouter;

    public RouterHandler(Context context, HLRouter router) {
        mContext = context;
        mRouter = router;
    }

    @Override
    public void onHandler(String data, CallBackFunction function) {
        try {
            mRouter.open(mContext, new JSONObject(data).getString("path"));
            function.onCallBack(Results.ok());
        } catch (JSONException e) {
            function.onCallBack(Results.error(e));
        }
    }
}
