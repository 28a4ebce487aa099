/*
 * A Handler bound to the main looper that forwards each message to at most one registered
 * Lifecycle. send and sendWithArgs build messages with obtainMessage and can be called from any
 * thread; delivery always happens on the main thread.
 */
package com.ralreza.prototype.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands messages from any thread to the one registered Lifecycle, on the main thread.
 */
public class EventBus extends Handler {

    public interface Lifecycle {
        void handleMessage(Message msg);
    }

    private Lifecycle lifecycle;

    public EventBus() {
        super(Looper.getMainLooper());
    }

    /**
     * Replaces any earlier listener, since there is a single slot.
     */
    public void register(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void unregister() {
        lifecycle = null;
    }

    public void send(int what, Object obj) {
        sendMessage(obtainMessage(what, obj));
    }

    public void sendWithArgs(int what, int arg1, int arg2, Object obj) {
        sendMessage(obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void handleMessage(Message msg) {
        // A message delivered while no listener is registered is dropped.
        if (lifecycle != null) {
            lifecycle.handleMessage(msg);
        }
    }
}
