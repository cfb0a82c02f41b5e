/*
 * Handler that forwards each message to a MessageListener it holds only weakly, so pending
 * messages do not keep the listener alive.
 */
package com.dorrerio.baseuilib.util;

import android.os.Handler;
import android.os.Message;

import com.dorrerio.baseuilib.callback.MessageListener;

import java.lang.ref.WeakReference;

/**
 * Handler defined to avoid memory leak
 */

public class WeakHandler extends Handler {

    private WeakReference<MessageListener> listenerRef;

    public WeakHandler(MessageListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Once the listener has been garbage-collected, messages are dropped silently.
        if (listenerRef == null || listenerRef.get() == null) {
            return;
        }
        listenerRef.get().onMessage(msg);
    }
}
