/*
 * Keeps protobuf messages and raw byte arrays in the private "hl_cache" SharedPreferences file,
 * each as a Base64 string without line breaks under its own key. Typed getters read through get(),
 * which decodes via getBytes() and parses with the message type's parser; savers serialize the
 * message and write through put(), except saveConfig, which commits synchronously. A missing key
 * and unparseable bytes both read back as null, so callers cannot tell the two apart.
 */
package com.ralreza.prototype.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.ralreza.prototype.data.proto.GlobalProto.AppConfig;
import com.ralreza.prototype.data.proto.GlobalProto.DynamicData;
import com.ralreza.prototype.data.proto.UserConfigProto.UserConfigList;
import com.ralreza.prototype.data.proto.UserProtos.User;

/**
 * The app's cached values, each kept as protobuf bytes (Base64) in SharedPreferences.
 * A getter answers null while nothing is saved.
 */
public class CacheManager {
    /**
     * Keys within the one preferences file; renaming a key leaves data saved under the old name
     * unreachable.
     */
    private static final String APP_CONFIG = "app_config";
    private static final String DYNAMIC_DATA = "dynamic_data";
    private static final String USER = "user";
    private static final String USER_INFO = "user_info";
    private static final String USER_CONFIG = "user_config";
    private static final String VIEW_URL_VERSION = "view_url_version";

    private final SharedPreferences prefs;

    public CacheManager(Context context) {
        prefs = context.getSharedPreferences("hl_cache", Context.MODE_PRIVATE);
    }

    public AppConfig getAppConfig() {
        return get(APP_CONFIG, AppConfig.parser());
    }

    /**
     * Unlike the other savers, uses commit(), which blocks until the write reaches disk and
     * reports success; the rest use apply(), which returns at once and writes in the background.
     */
    public boolean saveConfig(AppConfig config) {
        return prefs.edit().putString(APP_CONFIG, encode(config.toByteArray())).commit();
    }

    public DynamicData getDynamicData() {
        return get(DYNAMIC_DATA, DynamicData.parser());
    }

    public void saveDynamicData(DynamicData data) {
        put(DYNAMIC_DATA, data.toByteArray());
    }

    public User getUser() {
        return get(USER, User.parser());
    }

    public void saveUser(User user) {
        put(USER, user.toByteArray());
    }

    /** The user's bytes as the server sent them. */
    public byte[] getUserInfo() {
        return getBytes(USER_INFO);
    }

    public void saveUserInfo(byte[] userInfo) {
        put(USER_INFO, userInfo);
    }

    public UserConfigList getUserConfigList() {
        return get(USER_CONFIG, UserConfigList.parser());
    }

    public void saveUserConfig(UserConfigList configs) {
        put(USER_CONFIG, configs.toByteArray());
    }

    public byte[] getViewUrlVersion() {
        return getBytes(VIEW_URL_VERSION);
    }

    public void saveViewUrlVersion(byte[] version) {
        put(VIEW_URL_VERSION, version);
    }

    /**
     * Returns null both when the key is absent and when parseFrom rejects the bytes, so a corrupt
     * entry reads as empty instead of throwing.
     */
    private <T extends MessageLite> T get(String key, Parser<T> parser) {
        byte[] bytes = getBytes(key);
        if (bytes == null) {
            return null;
        }
        try {
            return parser.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    private byte[] getBytes(String key) {
        String value = prefs.getString(key, null);
        // Decoding with NO_WRAP mirrors encode(), so the saved bytes come back unchanged.
        return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
    }

    private void put(String key, byte[] bytes) {
        prefs.edit().putString(key, encode(bytes)).apply();
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
