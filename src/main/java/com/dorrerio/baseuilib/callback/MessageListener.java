/*
 * Callback that receives Messages forwarded by a handler such as WeakHandler.
 */
package com.dorrerio.baseuilib.callback;

import android.os.Message;

public interface MessageListener {

    void onMessage(Message msg);

}
