package com.ralreza.jsbridge.bridge;

/**
 * Answers one named call from the page. data is what the page sent; the answer goes back through
 * the function.
 */
public interface BridgeHandler {
    void onHandler(String data, CallBackFunction function);
}
