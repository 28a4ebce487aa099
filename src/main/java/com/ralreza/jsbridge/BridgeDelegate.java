package com.ralreza.jsbridge;

import com.ralreza.jsbridge.bridge.CallBackFunction;

import java.util.List;

/**
 * What the page's built-in calls ask of the screen that shows it: back, close, pop, open a page,
 * the HUD, choosing and previewing images. A screen overrides those it serves.
 */
public abstract class BridgeDelegate {
    // Returns true when the back press was handled.
    public boolean onBack() {
        return false;
    }

    public void onClose() {
    }

    public void onPopBack(int delta) {
    }

    public void onRoute(String path, String params) {
    }

    public void onShowHUD(boolean show) {
    }

    public void onChooseImage(int maxCount, int avatarSize, CallBackFunction callback) {
    }

    public void onPreviewImage(List<String> assets, int interval) {
    }
}
