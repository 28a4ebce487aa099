/*
 * Holds small settings in the private "config" SharedPreferences file: a last-upload time in
 * seconds, a gender code that defaults to 0, one-shot guide flags keyed per tag, and a
 * LocationInfo message stored as Base64.
 */
package com.ralreza.prototype.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.prototype.data.proto.GlobalProto.LocationInfo;

public class ConfigManager {
    private static final String KEY_LAST_UPLOAD_TIME = "last_upload_time";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_GUIDE_PREFIX = "guide_";

    private final SharedPreferences prefs;

    public ConfigManager(Context context) {
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public void setLastUploadTime(int seconds) {
        prefs.edit().putInt(KEY_LAST_UPLOAD_TIME, seconds).apply();
    }

    public int getGender() {
        return prefs.getInt(KEY_GENDER, 0);
    }

    /**
     * True the first time a guide is asked for; the guide is then marked as shown.
     */
    public boolean shouldShowGuide(String tag) {
        // Each tag gets its own flag key; for example tag "home" uses "guide_home".
        String key = KEY_GUIDE_PREFIX + tag;
        if (prefs.getBoolean(key, false)) {
            return false;
        }
        // The flag is written before returning true, so a second call with the same tag answers
        // false even if the first caller never displayed the guide.
        prefs.edit().putBoolean(key, true).apply();
        return true;
    }

    public LocationInfo getLocation() {
        String data = prefs.getString(KEY_LOCATION, null);
        if (data == null) {
            return null;
        }
        try {
            // Decoded with Base64.DEFAULT; an unparseable message yields null, the same as when
            // nothing is stored.
            return LocationInfo.parseFrom(Base64.decode(data, Base64.DEFAULT));
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }
}
