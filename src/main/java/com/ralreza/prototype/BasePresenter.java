/*
 * Presenter contract for a view of type V: attach, detach, and receive EventBus messages as its
 * Lifecycle.
 */
package com.ralreza.prototype;

import com.ralreza.prototype.common.EventBus;

public interface BasePresenter<V> extends EventBus.Lifecycle {
    void attach(V view);

    void detach();
}
