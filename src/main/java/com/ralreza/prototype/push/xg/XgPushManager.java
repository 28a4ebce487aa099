/*
 * Adapts the push library's static XGPushManager and XGPushConfig calls to the PushManager
 * interface, using one Context kept from construction. Registering and binding first write the
 * extra channel settings on the application context and then start the operation. Every operation
 * passes an OperateCallback that only logs the outcome under its label, so callers get no success
 * or failure signal back.
 */
package com.ralreza.prototype.push.xg;

import android.content.Context;
import android.text.TextUtils;

import com.ralreza.library.util.Logger;
import com.ralreza.prototype.push.PushManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class XgPushManager implements PushManager {
    /**
     * Log tag used by every callback log line.
     */
    private final String tag = "HLXGPushManager";
    private final Context context;

    public XgPushManager(Context context) {
        this.context = context;
    }

    // Registers the device when no account is given, otherwise binds the account.
    @Override
    public void setAlias(String alias) {
        // A null or empty alias takes the device registration branch. Any other value is bound as
        // an account.
        if (TextUtils.isEmpty(alias)) {
            XGPushConfig.setMiPushAppId(context.getApplicationContext(), "YOUR_MIPUSH_APP_ID");
            XGPushConfig.setMiPushAppKey(context.getApplicationContext(), "YOUR_MIPUSH_APP_KEY");
            XGPushConfig.enableOtherPush(context.getApplicationContext(), true);
            XGPushConfig.setMzPushAppId(context.getApplicationContext(), "YOUR_MZPUSH_APP_ID");
            XGPushConfig.setMzPushAppKey(context.getApplicationContext(), "YOUR_MZPUSH_APP_KEY");
            XGPushManager.registerPush(context, new OperateCallback("register"));
        } else {
            bindAccount(alias);
        }
    }

    @Override
    public void unregister() {
        XGPushManager.unregisterPush(context, new OperateCallback("unregister"));
    }

    @Override
    public void bindAccount(String account) {
        // The same channel settings as in setAlias are written here too, so a direct bindAccount
        // call gets them as well.
        XGPushConfig.setMiPushAppId(context.getApplicationContext(), "YOUR_MIPUSH_APP_ID");
        XGPushConfig.setMiPushAppKey(context.getApplicationContext(), "YOUR_MIPUSH_APP_KEY");
        XGPushConfig.enableOtherPush(context.getApplicationContext(), true);
        XGPushConfig.setMzPushAppId(context.getApplicationContext(), "YOUR_MZPUSH_APP_ID");
        XGPushConfig.setMzPushAppKey(context.getApplicationContext(), "YOUR_MZPUSH_APP_KEY");
        XGPushManager.bindAccount(context, account, new OperateCallback("bind"));
    }

    @Override
    public void unbindAccount(String account) {
        // Removes the account binding. No channel settings are written first.
        XGPushManager.delAccount(context, account, new OperateCallback("unbind"));
    }

    /**
     * Non-static inner class, so the callbacks read the outer tag field.
     */
    private final class OperateCallback implements XGIOperateCallback {

        private final String operation;

        private OperateCallback(String operation) {
            this.operation = operation;
        }

        @Override
        public void onSuccess(Object data, int flag) {
            // Produces lines such as "bind Success <data>(:<flag>)". Concatenation prints a null
            // data object as "null".
            Logger.d(tag, operation + " Success " + data + "(:" + flag + ")");
        }

        @Override
        public void onFail(Object data, int errCode, String msg) {
            Logger.d(tag, operation + " fail " + data + " : " + errCode + " : " + msg);
        }
    }
}
