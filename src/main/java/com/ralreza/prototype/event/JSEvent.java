package com.ralreza.prototype.event;

import android.os.Bundle;

/**
 * A notification one page sends to the pages that registered its name.
 */
public class JSEvent {
    private final Bundle data = new Bundle();

    public JSEvent(String name, String notificationData) {
        data.putString("notification_name", name);
        data.putString("notification_data", notificationData);
    }

    public Bundle getData() {
        return data;
    }
}
