/*
 * Callback that EventBus calls on the main thread with the posted code and data.
 */
package com.dalneno.corelib.event;

import android.os.Bundle;

public interface EventListener {

    void dealEvent(String eventCode, Bundle data);
}
