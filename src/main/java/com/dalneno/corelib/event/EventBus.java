/*
 * register adds a listener at most once per event code, unregister drops it, and post hands a
 * snapshot of the code's listeners to the main thread. getDefault replaces the bus, dropping every
 * registration, whenever AppContext.getContext no longer returns the context this bus was built
 * with.
 */
package com.dalneno.corelib.event;

import android.os.Bundle;

import com.dalneno.corelib.app.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The running application's event bus: listeners register for an event code and hear each post
 * of it on the main thread.
 */
public class EventBus {

    private static EventBus defaultBus;

    private final Object application = AppContext.getContext();
    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public static synchronized EventBus getDefault() {
        if (defaultBus == null || defaultBus.application != AppContext.getContext()) {
            defaultBus = new EventBus();
        }
        return defaultBus;
    }

    public synchronized void register(String eventCode, EventListener listener) {
        List<EventListener> list = listeners.get(eventCode);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(eventCode, list);
        }
        // contains uses equals, so a listener registered twice for a code still hears each post
        // once.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(String eventCode, EventListener listener) {
        List<EventListener> list = listeners.get(eventCode);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void post(final String eventCode, final Bundle data) {
        final List<EventListener> targets;
        synchronized (this) {
            List<EventListener> list = listeners.get(eventCode);
            // Copying under the lock lets listeners register or unregister while being called
            // without disturbing delivery, which runs outside the lock.
            targets = list == null ? new ArrayList<EventListener>() : new ArrayList<>(list);
        }
        AppContext.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : targets) {
                    // When post is called on the main thread, listeners run before post returns;
                    // from other threads they run later, through the handler.
                    listener.dealEvent(eventCode, data);
                }
            }
        });
    }
}
