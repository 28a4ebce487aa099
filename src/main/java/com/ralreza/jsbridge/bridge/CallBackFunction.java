package com.ralreza.jsbridge.bridge;

/**
 * Carries one answer between the page and the app.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
