/*
 * Runs submitted tasks on one shared fixed pool of four threads; further tasks wait in the pool's
 * unbounded queue.
 */
package com.dalneno.corelib.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background runner: a small pool of worker threads.
 */
public class ThreadUtil {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
