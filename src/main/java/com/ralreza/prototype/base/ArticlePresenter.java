package com.ralreza.prototype.base;

import com.ralreza.prototype.data.proto.GlobalProto.AppConfig;
import com.ralreza.prototype.data.proto.GlobalProto.DynamicData;
import com.ralreza.prototype.event.JSEvent;
import com.ralreza.prototype.event.UserInfoMapper;

import org.greenrobot.eventbus.EventBus;

/**
 * Fans app-wide values out to the subscribers registered here (greenrobot EventBus).
 * notify* posts a value; save* posts it and keeps it as the bus's sticky value of its type.
 */
public class ArticlePresenter {
    private final EventBus bus = new EventBus();

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void attachView(Object view) {
        bus.register(view);
    }

    public void detachView(Object view) {
        bus.unregister(view);
    }

    public void notifyUserInfo(UserInfoMapper event) {
        bus.post(event);
    }

    public void notifyDynamicData(DynamicData data) {
        bus.post(data);
    }

    public void notifyJSEvent(JSEvent event) {
        bus.post(event);
    }

    public void saveUser(UserInfoMapper event) {
        bus.postSticky(event);
    }

    public void saveConfig(AppConfig config) {
        bus.postSticky(config);
    }

    public void saveDynamicData(DynamicData data) {
        bus.postSticky(data);
    }
}
