package com.ralreza.prototype.net;

import java.io.IOException;

/**
 * Called on the main thread: onResponse with the answer's envelope, or onError when the call
 * fails or onResponse throws.
 */
public interface ResponseCallback {
    void onResponse(int code, String msg, byte[] data, String eTag) throws IOException;

    void onError(Exception e);
}
