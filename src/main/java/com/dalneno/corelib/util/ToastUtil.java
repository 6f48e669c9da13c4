/*
 * Every public overload funnels into the private three-argument show, which takes the application
 * context and posts the toast through AppContext.runOnMainThread. The overloads without a context
 * use AppContext.getContext(), and showLong is the only path to a long toast.
 */
package com.dalneno.corelib.util;

import android.content.Context;
import android.widget.Toast;

import com.dalneno.corelib.app.AppContext;

/**
 * Short and long toasts, shown on the main thread.
 */
public class ToastUtil {

    public static void show(Context context, int resId) {
        // The resource string is resolved on the calling thread, before anything is posted.
        show(context, context.getString(resId));
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(AppContext.getContext(), resId);
    }

    public static void show(String text) {
        show(AppContext.getContext(), text);
    }

    public static void showLong(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(Context context, final String text, final int duration) {
        // The runnable captures the application context rather than the caller's, so a finishing
        // activity isn't held until the toast runs.
        final Context appContext = context.getApplicationContext();
        AppContext.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, duration).show();
            }
        });
    }
}
