/*
 * Presenter behind the first-cash part of the mine screen. It fetches the user config, the base
 * user and the first-cash activity info, and it sends a withdrawal, each through NetModel with its
 * own callback. Each callback parses a code-1 response and posts the result or an Exception to the
 * bus under a message code that handleMessage switches on; handleMessage turns it into a view
 * call, or drops it while no view is attached. The user-config response sets hasFirstCash, which
 * gates reloadWallet, so activity info is only fetched after a config has arrived. Activity info
 * and the user-info bytes are cached, and the cached values feed the next request.
 */
package com.ralreza.prototype.ui.login;

import android.os.Message;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.library.cache.KeyValueStore;
import com.ralreza.prototype.base.ArticlePresenter;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.event.UserInfoMapper;
import com.ralreza.prototype.data.proto.FirstCashProto.FirstCashActInfo;
import com.ralreza.prototype.data.proto.FirstCashProto.FirstCashActInfoRequest;
import com.ralreza.prototype.data.proto.FirstCashProto.FirstCashActResponse;
import com.ralreza.prototype.data.proto.UserConfigProto.ConfigItem.ConfigItemType;
import com.ralreza.prototype.data.proto.UserConfigProto.UserConfigList;
import com.ralreza.prototype.data.proto.UserProtos.User;
import com.ralreza.prototype.error.ApiException;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.net.RequestHandle;
import com.ralreza.prototype.net.ResponseCallback;
import com.ralreza.prototype.ui.component.MineController;
import com.ralreza.prototype.ui.view.FirstCashView;
import com.ralreza.library.util.HashUtils;

import java.io.IOException;

public class FirstCashPresenter implements MineController {

    /**
     * Key under which the activity-info response bytes are kept in keyValueStore; the constructor
     * reads it and ActInfoCallback writes it.
     */
    private final String CACHE_KEY = "first_cash_act_info";

    private final NetModel client;
    private final ArticlePresenter articlePresenter;
    private final EventBus bus;
    private final CacheManager userStore;
    private final KeyValueStore keyValueStore;

    private FirstCashView view;
    /**
     * Handle of the withdrawal in flight; while it is non-null, withdraw does nothing until
     * CashCallback clears it.
     */
    private RequestHandle cashRequest;
    /**
     * Set only from the user-config response: true when any config item has type firstCash, false
     * until the first config arrives.
     */
    private boolean hasFirstCash;

    /**
     * Message codes shared by the callbacks and handleMessage; msg.obj carries either the parsed
     * result or an Exception.
     */
    private final int MSG_CASH_RESULT_CODE = 1;
    private final int MSG_BASE_USER_CODE = 2;
    private final int MSG_USER_CONFIG_CODE = 3;
    private final int MSG_CASH_CODE = 5;

    /**
     * Last cached activity info, whose id and version go into the next activity-info request;
     * stays null when nothing is cached or the bytes fail to parse.
     */
    private FirstCashActInfo cachedActInfo;

    public FirstCashPresenter(NetModel client, ArticlePresenter articlePresenter, EventBus bus, CacheManager userStore, KeyValueStore keyValueStore) {
        this.client = client;
        this.articlePresenter = articlePresenter;
        this.bus = bus;
        this.userStore = userStore;
        this.keyValueStore = keyValueStore;
        // A cache that fails to parse is ignored, so construction does not fail on it and the
        // first request simply omits id and version.
        byte[] cache = keyValueStore.get(CACHE_KEY);
        if (cache != null) {
            try {
                cachedActInfo = FirstCashActInfo.parseFrom(cache);
            } catch (InvalidProtocolBufferException ignore) {
            }
        }
    }

    @Override
    public void attachView(FirstCashView view) {
        this.view = view;
        // Registers for bus messages; detachView unregisters, so attach and detach must come in
        // pairs.
        bus.register(this);
    }

    @Override
    public void refreshConfig() {
        client.post("https://api.app.example/mine/getConfig", null, new UserConfigCallback());
    }

    @Override
    public void fetchUserInfo() {
        // The hash of the stored user-info bytes is the cache key for postCached; with no cache or
        // an empty one the key stays null. BaseUserCallback stores the new bytes, so the next call
        // hashes the latest user.
        byte[] cache = userStore.getUserInfo();
        String cacheKey = null;
        if (cache != null && cache.length > 0) {
            cacheKey = HashUtils.hash(cache);
        }
        client.postCached("https://api.app.example/user/getBaseUser", cacheKey, null, new BaseUserCallback());
    }

    @Override
    public void reloadWallet() {
        // Returns without a request until a config response has flagged firstCash.
        if (!hasFirstCash) {
            return;
        }
        FirstCashActInfoRequest.Builder request = FirstCashActInfoRequest.newBuilder();
        // Sends the cached id and version with the request; without a cache the request goes out
        // with neither.
        if (cachedActInfo != null) {
            request.setId(cachedActInfo.getId());
            request.setVersion(cachedActInfo.getVersion());
        }
        client.post("https://api.app.example/firstCash/getActInfo", request.build().toByteArray(), new ActInfoCallback());
    }

    @Override
    public void withdraw() {
        // One withdrawal at a time: further calls are ignored while cashRequest is set.
        if (cashRequest != null) {
            return;
        }
        cashRequest = client.post("https://api.app.example/firstCash/cash", null, new CashCallback());
    }

    @Override
    public void detachView() {
        view = null;
        bus.unregister();
    }

    @Override
    public void handleMessage(Message msg) {
        // Results that arrive after detachView are dropped, not queued.
        if (view == null) {
            return;
        }
        switch (msg.what) {
            case MSG_USER_CONFIG_CODE:
                if (msg.obj instanceof Exception) {
                    view.onUserConfig(null, (Exception) msg.obj);
                } else if (msg.obj instanceof UserConfigList) {
                    view.onUserConfig((UserConfigList) msg.obj, null);
                    if (hasFirstCash) {
                        reloadWallet();
                    }
                }
                break;
            case MSG_BASE_USER_CODE:
                if (msg.obj instanceof Exception) {
                    view.onBaseUser(null, (Exception) msg.obj);
                } else {
                    view.onBaseUser((User) msg.obj, null);
                }
                break;
            case MSG_CASH_RESULT_CODE:
                if (msg.obj instanceof Exception) {
                    view.onCashResult(null, (Exception) msg.obj);
                } else {
                    view.onCashResult((FirstCashActResponse) msg.obj, null);
                }
                break;
            case MSG_CASH_CODE:
                // Success reaches the view as onCashError with null, and failure reaches it with
                // the exception.
                if (msg.obj instanceof Exception) {
                    view.onCashError((Exception) msg.obj);
                } else {
                    view.onCashError(null);
                }
                break;
        }
    }

    private class UserConfigCallback implements ResponseCallback {

        @Override
        public void onResponse(int code, String msg, byte[] entity, String eTag) throws IOException {
            // code 1 means success
            if (code == 1) {
                // Stops at the first firstCash item. With none, or an empty list, hasFirstCash
                // ends up false, which also turns off a flag that an earlier config set.
                UserConfigList configs = UserConfigList.parseFrom(entity);
                hasFirstCash = false;
                int size = configs.getConfigsCount();
                for (int i = 0; i < size; i++) {
                    if (configs.getConfigs(i).getType() == ConfigItemType.firstCash) {
                        hasFirstCash = true;
                        break;
                    }
                }
                bus.send(MSG_USER_CONFIG_CODE, configs);
                userStore.saveUserConfig(configs);
            } else {
                // Non-success codes go through onError, so the view gets an ApiException that
                // carries the code and message.
                onError(new ApiException(code, msg));
            }
        }

        @Override
        public void onError(Exception e) {
            bus.send(MSG_USER_CONFIG_CODE, e);
        }
    }

    private class ActInfoCallback implements ResponseCallback {

        @Override
        public void onResponse(int code, String msg, byte[] entity, String eTag) throws IOException {
            if (code == 1) {
                FirstCashActResponse response = FirstCashActResponse.parseFrom(entity);
                bus.send(MSG_CASH_RESULT_CODE, response);
                // The raw response bytes are stored under CACHE_KEY, and the constructor reads
                // them back the next time this presenter is built.
                keyValueStore.put(CACHE_KEY, entity);
            } else {
                onError(new ApiException(code, msg));
            }
        }

        @Override
        public void onError(Exception e) {
            bus.send(MSG_CASH_RESULT_CODE, e);
        }
    }

    private class BaseUserCallback implements ResponseCallback {

        @Override
        public void onResponse(int code, String msg, byte[] entity, String eTag) throws IOException {
            if (code == 1) {
                User user = User.parseFrom(entity);
                // The user is stored both parsed and as raw bytes; the raw bytes are what
                // fetchUserInfo hashes for its next cache key.
                userStore.saveUser(user);
                userStore.saveUserInfo(entity);
                // ArticlePresenter also gets a copy of the user mapped to its user-info form.
                articlePresenter.saveUser(UserInfoMapper.toUserInfo(user));
                bus.send(MSG_BASE_USER_CODE, user);
            } else if (code == 2) {
                // unchanged on the server, answer with the cached user
                bus.send(MSG_BASE_USER_CODE, userStore.getUser());
            } else {
                bus.send(MSG_BASE_USER_CODE, new ApiException(code, msg));
            }
        }

        @Override
        public void onError(Exception e) {
            bus.send(MSG_BASE_USER_CODE, e);
        }
    }

    private final class CashCallback implements ResponseCallback {

        @Override
        public void onResponse(int code, String msg, byte[] entity, String eTag) throws IOException {
            // cleared here, not in handleMessage: a detached view gets no message
            cashRequest = null;
            if (code == 1) {
                bus.send(MSG_CASH_CODE, null);
            } else {
                onError(new ApiException(code, msg));
            }
        }

        @Override
        public void onError(Exception e) {
            // Cleared on failure too; otherwise withdraw would stay blocked after one failed
            // request.
            cashRequest = null;
            bus.send(MSG_CASH_CODE, e);
        }
    }
}
