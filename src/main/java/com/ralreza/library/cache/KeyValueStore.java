package com.ralreza.library.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Byte values kept under string keys, persisted in SharedPreferences.
 */
public class KeyValueStore {
    private final SharedPreferences prefs;

    public KeyValueStore(Context context) {
        prefs = context.getSharedPreferences("key_value_store", Context.MODE_PRIVATE);
    }

    public byte[] get(String key) {
        String data = prefs.getString(key, null);
        return data == null ? null : Base64.decode(data, Base64.DEFAULT);
    }

    public void put(String key, byte[] value) {
        prefs.edit().putString(key, Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }
}
