// Stand-in for the XG push SDK's XGPushManager (com.tencent.android.tpush), which no package registry
// serves: a local push service that records the device registration (its token) and the bound
// accounts in the app's SharedPreferences "XGPushManager" and answers each call's callback at once.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {
    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences("XGPushManager", Context.MODE_PRIVATE);
    }

    // The device token, made at the first registration.
    private static String register(Context context) {
        String token = store(context).getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            store(context).edit().putString("token", token).apply();
        }
        return token;
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        callback.onSuccess(register(context), 0);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        store(context).edit().remove("token").remove("accounts").apply();
        callback.onSuccess(null, 0);
    }

    // Binding an account registers the device too.
    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        String token = register(context);
        Set<String> accounts = new HashSet<>(store(context).getStringSet("accounts", new HashSet<String>()));
        accounts.add(account);
        store(context).edit().putStringSet("accounts", accounts).apply();
        callback.onSuccess(token, 0);
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        Set<String> accounts = new HashSet<>(store(context).getStringSet("accounts", new HashSet<String>()));
        if (!accounts.remove(account)) {
            callback.onFail(account, -1, "account not bound");
            return;
        }
        store(context).edit().putStringSet("accounts", accounts).apply();
        callback.onSuccess(account, 0);
    }
}
