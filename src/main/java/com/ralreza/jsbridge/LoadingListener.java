package com.ralreza.jsbridge;

/**
 * Told when the page starts (true) and finishes (false) loading.
 */
public interface LoadingListener {
    void onLoadingChanged(boolean show);
}
