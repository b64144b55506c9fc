/*
 * Runs submitted tasks off the calling thread on one shared worker, one at a time, in the order
 * they were given.
 */
package com.pritarel.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
