/*
 * Presenter for the main screen. It keeps the app config, the dynamic data and the view-URL
 * versions in local storage up to date, uploads the list of launchable user apps and reports app
 * exit. Periodic work runs as bus messages: scheduleTasks queues MSG_FETCH_DYNAMIC and
 * MSG_FETCH_VIEW_URL, and handleMessage starts the fetch. The view-URL callback and the scheduled
 * dynamic callback then queue the next run, one interval later after a response or retryDelay
 * later after an error. Each fetch keeps its RequestHandle in a field so that a second call is
 * skipped while one is in flight, and the callback clears it. Intervals and the config cache key
 * come from AppConfig, first the cached one and then each fetched one.
 */
package com.ralreza.prototype.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Message;
import android.text.TextUtils;

import com.ralreza.library.util.HashUtils;
import com.ralreza.library.util.Logger;
import com.ralreza.prototype.base.ArticlePresenter;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.data.proto.ActionProto.ActionResponse;
import com.ralreza.prototype.data.proto.GlobalProto.AppConfig;
import com.ralreza.prototype.data.proto.GlobalProto.AppInfo;
import com.ralreza.prototype.data.proto.GlobalProto.AppInfo.AppInfos;
import com.ralreza.prototype.data.proto.GlobalProto.DynamicData;
import com.ralreza.prototype.data.proto.GlobalProto.DynamicDataRequest;
import com.ralreza.prototype.data.proto.GlobalProto.ViewUrl.ViewUrlVersion;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.net.RequestHandle;
import com.ralreza.prototype.net.ResponseCallback;
import com.ralreza.prototype.ui.component.MainPresenterContract;
import com.ralreza.prototype.ui.view.MainView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainPresenter implements MainPresenterContract {

    private final String TAG = "MainCtrlerImpl";
    private final NetModel client;
    private final CacheManager localStore;
    private final EventBus handler;
    private final ConfigManager settings;
    private final ArticlePresenter articlePresenter;
    /**
     * Delay in ms before a config, view-URL or scheduled dynamic fetch is retried after a
     * transport error.
     */
    private final long retryDelay = 5000;

    private MainView activity;

    /**
     * Handles of in-flight requests; a non-null handle makes the matching method return early, and
     * detachView cancels and clears them.
     */
    private RequestHandle uploadRequest;
    private RequestHandle dynamicRequest;
    private RequestHandle viewUrlRequest;
    private RequestHandle configRequest;
    /**
     * Wall-clock ms of the last successful dynamic fetch; it starts at 0, so the first
     * scheduleTasks fetches at once.
     */
    private long lastDynamicFetch;
    // the defaults that applyConfig also gives, until a config is cached or fetched
    private long dynamicInterval = 2 * 60 * 1000L;
    /**
     * Set on a code-1 view-URL response; it starts at 0, so the first scheduleTasks fetches at
     * once.
     */
    private long lastViewUrlFetch;
    private long viewUrlInterval = 3 * 60 * 1000L;
    /**
     * Hash of the last applied config bytes, sent as the cache key with getConfig; null until a
     * config is cached or fetched.
     */
    private String configCacheKey;

    /**
     * Bus message codes: the first three start fetches in handleMessage, and MSG_APP_EXIT carries
     * the exit response.
     */
    private final int MSG_FETCH_CONFIG = 1;
    private final int MSG_FETCH_VIEW_URL = 2;
    private final int MSG_FETCH_DYNAMIC = 3;
    private final int MSG_APP_EXIT = 4;

    public MainPresenter(NetModel client, CacheManager localStore, EventBus msgDispatcher, ConfigManager settings, ArticlePresenter articlePresenter) {
        this.client = client;
        this.localStore = localStore;
        this.handler = msgDispatcher;
        this.settings = settings;
        this.articlePresenter = articlePresenter;
        // Starts from the cached config so that the intervals and the cache key are ready before
        // the first fetch; a null config keeps the defaults.
        AppConfig config = localStore.getAppConfig();
        applyConfig(config);
    }

    private void applyConfig(AppConfig config) {
        if (config == null) {
            return;
        }
        // The key is the hash of the config as re-serialized; ConfigCallback compares the server's
        // eTag with it.
        configCacheKey = HashUtils.hash(config.toByteArray());
        // Config intervals are in seconds, so 30 becomes 30000 ms. Zero or a negative value falls
        // back to the default of 2 minutes, or 3 minutes for view URLs.
        if (config.getDynamicInterval() > 0) {
            dynamicInterval = config.getDynamicInterval() * 1000L;
        } else {
            dynamicInterval = 2 * 60 * 1000L;
        }
        if (config.getViewUrlInterval() > 0) {
            viewUrlInterval = config.getViewUrlInterval() * 1000L;
        } else {
            viewUrlInterval = 3 * 60 * 1000L;
        }
    }

    @Override
    public void attachView(MainView activity) {
        this.activity = activity;
        handler.register(this);
    }

    @Override
    public void scheduleTasks() {
        long time = System.currentTimeMillis();
        // The do-while(false) is a block that break can leave: if a fetch is already queued
        // nothing is added, so repeated calls never stack messages.
        do {
            if (handler.hasMessages(MSG_FETCH_DYNAMIC)) {
                break;
            }
            // Fetches now if the interval has passed, otherwise waits for the rest of it. For
            // example, an interval of 120000 with the last fetch 30000 ms ago gives a delay of
            // 90000.
            if (time - lastDynamicFetch >= dynamicInterval) {
                handler.sendEmptyMessage(MSG_FETCH_DYNAMIC);
            } else {
                handler.sendEmptyMessageDelayed(MSG_FETCH_DYNAMIC, dynamicInterval - (time - lastDynamicFetch));
            }
        } while (false);

        do {
            if (handler.hasMessages(MSG_FETCH_VIEW_URL)) {
                break;
            }
            if (time - lastViewUrlFetch >= viewUrlInterval) {
                handler.sendEmptyMessage(MSG_FETCH_VIEW_URL);
            } else {
                handler.sendEmptyMessageDelayed(MSG_FETCH_VIEW_URL, viewUrlInterval - (time - lastViewUrlFetch));
            }
        } while (false);
    }

    @Override
    public void cancelScheduledTasks() {
        // Only queued periodic fetches are removed; requests in flight keep running, and their
        // callbacks may queue the next run again.
        handler.removeMessages(MSG_FETCH_DYNAMIC);
        handler.removeMessages(MSG_FETCH_VIEW_URL);
    }

    @Override
    public void fetchConfig() {
        if (configRequest != null) {
            return;
        }
        // The cache key goes to postCached with the request; ConfigCallback retries only on a
        // transport error, not on a code other than 1.
        configRequest = client.postCached("http://api.app.example/global/getConfig", configCacheKey, null, new ConfigCallback());
    }

    @Override
    public void refreshDynamicData() {
        // A manual refresh passes false, so its callback does not start the periodic chain.
        fetchDynamicData(false);
    }

    @Override
    public void uploadAppInfos(Context context) {
        // Skipped while an upload is running; when no user apps are found, nothing is sent and
        // uploadRequest stays null.
        if (uploadRequest != null || context == null) {
            return;
        }
        List<AppInfo> appInfos = queryLaunchableApps(context);
        if (appInfos.size() > 0) {
            AppInfos info = AppInfos.newBuilder().addAllApps(appInfos).build();
            uploadRequest = client.post("http://api.app.example/global/uploadAndroidAppInfos", info.toByteArray(), new UploadAppsCallback());
        }
    }

    @Override
    public void notifyAppExit() {
        client.post("http://api.app.example/global/appExit", null, new AppExitCallback());
    }

    private void fetchDynamicData(boolean scheduleNext) {
        if (dynamicRequest != null) {
            return;
        }
        DynamicDataRequest.Builder builder = DynamicDataRequest.newBuilder();
        // The cached version is sent with the request; with no cached data the request has no
        // version. No cache key is passed to postCached here.
        DynamicData data = localStore.getDynamicData();
        if (data != null) {
            builder.setVersion(data.getVersion());
        }
        dynamicRequest = client.postCached("http://api.app.example/global/getDynamicData", null, builder.build().toByteArray(), new DynamicDataCallback(scheduleNext));
    }

    private void fetchViewUrlVersion() {
        if (viewUrlRequest != null) {
            return;
        }
        viewUrlRequest = client.post("http://api.app.example/global/getViewURLVersion", null, new ViewUrlCallback());
    }

    @Override
    public void detachView() {
        // Unregisters first, then drops every queued message and cancels and clears each in-flight
        // request.
        handler.unregister();
        handler.removeMessages(MSG_FETCH_CONFIG);
        handler.removeMessages(MSG_FETCH_VIEW_URL);
        handler.removeMessages(MSG_FETCH_DYNAMIC);
        handler.removeMessages(MSG_APP_EXIT);
        if (dynamicRequest != null) {
            dynamicRequest.cancel();
            dynamicRequest = null;
        }
        if (uploadRequest != null) {
            uploadRequest.cancel();
            uploadRequest = null;
        }
        if (viewUrlRequest != null) {
            viewUrlRequest.cancel();
            viewUrlRequest = null;
        }
        if (configRequest != null) {
            configRequest.cancel();
            configRequest = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FETCH_CONFIG:
                fetchConfig();
                break;
            case MSG_FETCH_VIEW_URL:
                fetchViewUrlVersion();
                break;
            case MSG_FETCH_DYNAMIC:
                fetchDynamicData(true);
                break;
            case MSG_APP_EXIT:
                // An exit message whose payload is not an ActionResponse is ignored.
                if (msg.obj instanceof ActionResponse) {
                    activity.onExitResult((ActionResponse) msg.obj);
                }
                break;
        }
    }

    private List<AppInfo> queryLaunchableApps(Context context) {
        PackageManager manager = context.getPackageManager();
        List<AppInfo> appInfos = new ArrayList<>();
        // Asks PackageManager for the activities that answer the MAIN/LAUNCHER intent, that is,
        // the apps shown in the launcher.
        Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = manager.queryIntentActivities(launchIntent, 0);
        // One builder is reused; both fields are set again before each build, so no value carries
        // over from one entry to the next.
        AppInfo.Builder appInfo = AppInfo.newBuilder();
        String name, pkg;
        for (ResolveInfo info : activities) {
            // Apps flagged as system apps are skipped, and so are those with an empty label or
            // package name.
            if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                continue;
            }
            name = info.activityInfo.applicationInfo.loadLabel(manager).toString();
            pkg = info.activityInfo.packageName;
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pkg)) {
                continue;
            }
            appInfo.setName(name);
            appInfo.setPackageName(pkg);
            appInfos.add(appInfo.build());
        }
        return appInfos;
    }

    private final class ConfigCallback implements ResponseCallback {

        @Override
        public void onResponse(int code, String msg, byte[] entity, String eTag) throws IOException {
            // code 1 means success
            if (code == 1) {
                AppConfig config = AppConfig.parseFrom(entity);
                applyConfig(config);
                // A server eTag equal to the cache key is only logged; the config is applied and
                // saved either way.
                if (!TextUtils.isEmpty(eTag) && TextUtils.equals(eTag, configCacheKey)) {
                    Logger.i(TAG, "cache key equal");
                }
                Logger.d(TAG, "save config cache: " + localStore.saveConfig(config));
                articlePresenter.saveConfig(config);
            } else {
                Logger.d(TAG, "schedule fetch config failed(: " + msg + ")");
            }
            // Cleared after either outcome so that fetchConfig can run again.
            configRequest = null;
        }

        @Override
        public void onError(Exception e) {
            configRequest = null;
            // A retry that is already queued is not queued twice.
            if (handler.hasMessages(MSG_FETCH_CONFIG)) {
                return;
            }
            handler.sendEmptyMessageDelayed(MSG_FETCH_CONFIG, retryDelay);
        }
    }

    private final class ViewUrlCallback implements ResponseCallback {

        @Override
        public void onResponse(int code, String msg, byte[] entity, String eTag) throws IOException {
            if (code == 1) {
                byte[] cache = localStore.getViewUrlVersion();
                if (cache != null) {
                    ViewUrlVersion local = ViewUrlVersion.parseFrom(cache);
                    // The server bytes are merged over the stored version, so fields the response
                    // leaves unset keep their stored values.
                    ViewUrlVersion merged = local.toBuilder().mergeFrom(entity).build();
                    localStore.saveViewUrlVersion(merged.toByteArray());
                } else {
                    localStore.saveViewUrlVersion(entity);
                }
                // Only a code-1 response moves the timestamp that scheduleTasks measures from.
                lastViewUrlFetch = System.currentTimeMillis();
                Logger.d(TAG, "schedule fetch view url version success");
            } else {
                Logger.d(TAG, "schedule fetch view url version failed(: " + msg + ")");
            }
            viewUrlRequest = null;
            if (handler.hasMessages(MSG_FETCH_VIEW_URL)) {
                return;
            }
            // Any response, successful or not, queues the next run a full interval later; only
            // transport errors use the shorter retryDelay.
            handler.sendEmptyMessageDelayed(MSG_FETCH_VIEW_URL, viewUrlInterval);
        }

        @Override
        public void onError(Exception e) {
            viewUrlRequest = null;
            if (handler.hasMessages(MSG_FETCH_VIEW_URL)) {
                return;
            }
            handler.sendEmptyMessageDelayed(MSG_FETCH_VIEW_URL, retryDelay);
        }
    }

    private final class AppExitCallback implements ResponseCallback {

        @Override
        public void onResponse(int code, String msg, byte[] entity, String eTag) throws IOException {
            // The body is parsed whatever the code and sent on as MSG_APP_EXIT; transport errors
            // are ignored.
            ActionResponse response = ActionResponse.parseFrom(entity);
            handler.send(MSG_APP_EXIT, response);
        }

        @Override
        public void onError(Exception e) {

        }
    }

    private final class UploadAppsCallback implements ResponseCallback {

        @Override
        public void onResponse(int code, String msg, byte[] entity, String eTag) {
            uploadRequest = null;
            if (code == 1) {
                // The upload time is stored in whole seconds as an int.
                settings.setLastUploadTime((int) (System.currentTimeMillis() / 1000L));
            }
        }

        @Override
        public void onError(Exception e) {
            uploadRequest = null;
        }
    }

    private final class DynamicDataCallback implements ResponseCallback {

        /**
         * True only for fetches started by the MSG_FETCH_DYNAMIC message, which keep the periodic
         * chain going.
         */
        private boolean rescheduleDynamic;

        private DynamicDataCallback(boolean rescheduleDynamic) {
            this.rescheduleDynamic = rescheduleDynamic;
        }

        @Override
        public void onResponse(int code, String msg, byte[] entity, String eTag) throws IOException {
            if (code == 1) {
                DynamicData data = DynamicData.parseFrom(entity);
                DynamicData local = localStore.getDynamicData();
                DynamicData.Builder merged;
                if (local != null) {
                    merged = local.toBuilder();
                    // The items are cleared before the merge so that the list becomes exactly the
                    // server's, while other fields keep their stored values unless the response
                    // sets them.
                    merged.clearItems();
                    merged.mergeFrom(data);
                } else {
                    merged = data.toBuilder();
                }
                // Fetch time in seconds since the epoch, taken from the local clock.
                merged.setFetchTime((int) (System.currentTimeMillis() / 1000L));
                data = merged.build();
                localStore.saveDynamicData(data);
                // ArticlePresenter gets its own build from the same merged builder.
                articlePresenter.saveDynamicData(merged.build());
                lastDynamicFetch = System.currentTimeMillis();
            }
            dynamicRequest = null;
            // Non-1 codes still reschedule at the normal interval, while a manual refresh never
            // reschedules.
            if (rescheduleDynamic) {
                if (handler.hasMessages(MSG_FETCH_DYNAMIC)) {
                    return;
                }
                handler.sendEmptyMessageDelayed(MSG_FETCH_DYNAMIC, dynamicInterval);
            }
        }

        @Override
        public void onError(Exception e) {
            dynamicRequest = null;
            if (rescheduleDynamic) {
                if (handler.hasMessages(MSG_FETCH_DYNAMIC)) {
                    return;
                }
                handler.sendEmptyMessageDelayed(MSG_FETCH_DYNAMIC, retryDelay);
            }
        }
    }
}
