package com.ralreza.prototype.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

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
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } else if ("toast".equals(action)) {
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
}
