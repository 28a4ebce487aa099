/*
 * Common presenter contract: an EventBus.Lifecycle that can also detach its view.
 */
package com.ralreza.prototype.ui.component;

import com.ralreza.prototype.common.EventBus;

public interface BasePresenter extends EventBus.Lifecycle {
    void detachView();
}
