package com.ralreza.prototype.base;

import android.content.Context;

import com.ralreza.library.util.ClipboardUtils;
import com.ralreza.library.util.ToastUtils;

import org.json.JSONObject;

/**
 * Runs the app actions a page asks for by name: "copy" puts params.text on the clipboard,
 * "toast" shows params.text.
 */
public class ActionManager {
    private final Context mContext;

    public ActionManager(Context context) {
        mContext = context.getApplicationContext();
    }

    // Returns false for an action it does not know.
    public boolean perform(String action, JSONObject params) {
        String text = params.optString("text");
        if ("copy".equals(action)) {
            ClipboardUtils.copy(mContext, "text", text);
            return true;
        } else if ("toast".equals(action)) {
            ToastUtils.show(mContext, text);
            return true;
        }
        return false;
    }
}
