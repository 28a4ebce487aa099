/*
 * Lets a caller cancel a request that NetModel has already sent.
 */
package com.ralreza.prototype.net;

public interface RequestHandle {
    void cancel();
}
