/*
 * Reports usage events by writing the event id, plus the label when one is given, to the log at
 * info level; the context is used only to resolve a label resource.
 */
package com.dalneno.corelib.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Usage events: each one is written to the log under the tag "Analytics".
 */
public class Analytics {

    private static final String TAG = "Analytics";

    public static void onEvent(Context context, int eventId) {
        Log.i(TAG, String.valueOf(eventId));
    }

    public static void onEvent(Context context, int eventId, int labelRes) {
        onEvent(context, eventId, context.getString(labelRes));
    }

    public static void onEvent(Context context, int eventId, String label) {
        Log.i(TAG, eventId + " " + label);
    }
}
