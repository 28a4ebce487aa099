package com.ralreza.jsbridge.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.ralreza.jsbridge.BridgeDelegate;
import com.ralreza.jsbridge.LoadingListener;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The X5 web view with the bridge to its page. The page sends JSON messages through the
 * "HLBridge" interface: {handlerName, data, callbackId} to call a handler of the app, or
 * {responseId, responseData} to answer a call of the app. The app sends the same two shapes to
 * $app._handleMessageFromNative, which the script BRIDGE_JS defines once the page has loaded;
 * messages sent before that wait in a queue.
 */
public class BridgeWebViewX5 extends WebView {
    private static final String TAG = "BridgeWebViewX5";

    public static final String JS_INTERFACE = "HLBridge";

    static final String BRIDGE_JS = "(function(){var a=window.$app=window.$app||{};a.on=a.on||{};"
            + "if(a._handleMessageFromNative)return;var cbs={},hs={},n=0;"
            + "a.config=JSON.parse(HLBridge.getConfig());"
            + "a.callHandler=function(name,data,cb){var m={handlerName:name,data:data};"
            + "if(cb){var id='cb_'+(++n)+'_'+Date.now();cbs[id]=cb;m.callbackId=id;}"
            + "HLBridge.send(JSON.stringify(m));};"
            + "a.registerHandler=function(name,h){hs[name]=h;};"
            + "a._handleMessageFromNative=function(m){if(m.responseId){var c=cbs[m.responseId];"
            + "if(c){delete cbs[m.responseId];c(m.responseData);}return;}"
            + "var r=function(d){if(m.callbackId)HLBridge.send(JSON.stringify({responseId:m.callbackId,responseData:d}));};"
            + "var h=hs[m.handlerName];if(h)h(m.data,r);};})();";

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> mResponseCallbacks = new HashMap<>();
    // Messages for the page while its bridge script is not there; null once it is.
    private List<String> mStartupMessages = new ArrayList<>();
    private long mUniqueId;
    private String mConfig = "{}";
    private boolean mDebug;
    private BridgeDelegate mDelegate;
    private LoadingListener mLoadingListener;
    private OnScrollChangedListener mScrollListener;

    public BridgeWebViewX5(Context context) {
        super(context);
    }

    public void setup() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new JSInterface(), JS_INTERFACE);
    }

    public void setConfig(String config) {
        mConfig = config;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void setBridgeDelegate(BridgeDelegate delegate) {
        mDelegate = delegate;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void registerHandler(String name, BridgeHandler handler) {
        mHandlers.put(name, handler);
    }

    // Calls the page's handler; its answer comes back to callback.
    public void callHandler(String name, String data, CallBackFunction callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", name);
            message.put("data", data);
            if (callback != null) {
                String callbackId = "java_cb_" + (++mUniqueId) + "_" + System.currentTimeMillis();
                mResponseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException ignored) {
        }
        queueMessage(message.toString());
    }

    void onPageStarted() {
        if (mStartupMessages == null) {
            mStartupMessages = new ArrayList<>();
        }
        if (mLoadingListener != null) {
            mLoadingListener.onLoadingChanged(true);
        }
    }

    void onPageFinished() {
        evaluateJavascript(BRIDGE_JS, null);
        List<String> messages = mStartupMessages;
        mStartupMessages = null;
        if (messages != null) {
            for (String message : messages) {
                dispatchMessage(message);
            }
        }
        if (mLoadingListener != null) {
            mLoadingListener.onLoadingChanged(false);
        }
    }

    private void queueMessage(final String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    queueMessage(message);
                }
            });
        } else if (mStartupMessages != null) {
            mStartupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(String message) {
        if (mDebug) {
            Log.d(TAG, "to page: " + message);
        }
        evaluateJavascript("$app._handleMessageFromNative(" + message + ");", null);
    }

    // A message from the page, on the main thread.
    private void handleMessage(String json) {
        if (mDebug) {
            Log.d(TAG, "from page: " + json);
        }
        try {
            JSONObject message = new JSONObject(json);
            String responseId = message.optString("responseId", null);
            if (responseId != null) {
                CallBackFunction callback = mResponseCallbacks.remove(responseId);
                if (callback != null) {
                    callback.onCallBack(message.optString("responseData", null));
                }
                return;
            }
            final String callbackId = message.optString("callbackId", null);
            CallBackFunction response = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (callbackId == null) {
                        return;
                    }
                    JSONObject answer = new JSONObject();
                    try {
                        answer.put("responseId", callbackId);
                        answer.put("responseData", data);
                    } catch (JSONException ignored) {
                    }
                    queueMessage(answer.toString());
                }
            };
            String name = message.optString("handlerName");
            String data = message.optString("data", null);
            BridgeHandler handler = mHandlers.get(name);
            if (handler != null) {
                handler.onHandler(data, response);
            } else {
                handleBuiltIn(name, data != null ? new JSONObject(data) : new JSONObject(), response);
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad message from page: " + json, e);
        }
    }

    private void handleBuiltIn(String name, JSONObject data, CallBackFunction response) {
        BridgeDelegate delegate = mDelegate != null ? mDelegate : new BridgeDelegate() {
        };
        switch (name) {
            case "back":
                if (!delegate.onBack() && canGoBack()) {
                    goBack();
                }
                break;
            case "close":
                delegate.onClose();
                break;
            case "popBack":
                delegate.onPopBack(data.optInt("delta", 1));
                break;
            case "openPage":
                delegate.onRoute(data.optString("path"), data.optString("params"));
                break;
            case "showHUD":
                delegate.onShowHUD(data.optBoolean("show", true));
                break;
            case "chooseImage":
                delegate.onChooseImage(data.optInt("maxCount", 1), data.optInt("avatarSize"), response);
                break;
            case "previewImage":
                List<String> assets = new ArrayList<>();
                JSONArray array = data.optJSONArray("assets");
                for (int i = 0; array != null && i < array.length(); i++) {
                    assets.add(array.optString(i));
                }
                delegate.onPreviewImage(assets, data.optInt("interval"));
                break;
            default:
                Log.w(TAG, "no handler for " + name);
        }
    }

    /**
     * What the page reaches as window.HLBridge. Its calls come on a thread of the web view and are
     * handled on the main thread.
     */
    public final class JSInterface {
        @JavascriptInterface
        public String getConfig() {
            return mConfig;
        }

        @JavascriptInterface
        public void send(final String message) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessage(message);
                }
            });
        }
    }
}
