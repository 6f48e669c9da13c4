/*
 * Holds the application context and a main-looper handler in static fields that stay null until
 * init runs, so init must come before any getter or posting call. All four getters return the same
 * application context. runOnMainThread and runOnUiThread run the task at once when already on the
 * main thread and post it otherwise; the delayed calls always post.
 */
package com.dalneno.corelib.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The application context and the main thread's handler, set up once by the Application.
 */
public class AppContext {

    private static Context context;
    private static Handler mainHandler;

    private AppContext() {
    }

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context getMainContext() {
        return context;
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
