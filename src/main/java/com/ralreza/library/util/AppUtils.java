package com.ralreza.library.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    // {"package", "versionName", "versionCode"} of this app, sent along when an account is bound.
    public static String getPackageExtraInfo(Context context) {
        JSONObject object = new JSONObject();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            object.put("package", info.packageName);
            object.put("versionName", info.versionName);
            object.put("versionCode", info.versionCode);
        } catch (PackageManager.NameNotFoundException | JSONException ignored) {
        }
        return object.toString();
    }
}
