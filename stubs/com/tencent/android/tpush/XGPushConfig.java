// Stand-in for the XG push SDK's XGPushConfig (com.tencent.android.tpush), which no package registry
// serves: records the vendor channel settings in the app's SharedPreferences "XGPushConfig".
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    private static void put(Context context, String key, String value) {
        context.getSharedPreferences("XGPushConfig", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void setMiPushAppId(Context context, String appId) {
        put(context, "MiPushAppId", appId);
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        put(context, "MiPushAppKey", appKey);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        context.getSharedPreferences("XGPushConfig", Context.MODE_PRIVATE).edit().putBoolean("otherPush", enable).apply();
    }

    public static void setMzPushAppId(Context context, String appId) {
        put(context, "MzPushAppId", appId);
    }

    public static void setMzPushAppKey(Context context, String appKey) {
        put(context, "MzPushAppKey", appKey);
    }
}
