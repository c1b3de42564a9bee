/*
 * Runs callback on one background thread each time refreshSeconds of active time have passed,
 * ticking once a second. start does nothing while the timer is active, and rebuilds the executor
 * if it was shut down.
 */
package com.chartboost.heliumsdk.impl;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Counts the seconds a banner is up and runs the callback every refreshSeconds. A stopped timer
 * (BannerAdRefresher.stopRefresh) starts again from the second it kept.
 */
public class RefreshTimer {
    public final int refreshSeconds;
    public final Runnable callback;
    public boolean active;
    public ScheduledExecutorService executor;
    public int elapsedSeconds;

    public RefreshTimer(int refreshSeconds, Runnable callback) {
        this.refreshSeconds = refreshSeconds;
        this.callback = callback;
        this.executor = Executors.newSingleThreadScheduledExecutor();
    }

    public synchronized void start() {
        if (active) {
            return;
        }
        // A shut-down executor rejects new tasks, so a stopped timer needs a fresh one before it
        // can be scheduled again.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        active = true;
        executor.scheduleAtFixedRate(() -> {
            // Ticks count only while active. With refreshSeconds 30, the callback runs on the 30th
            // tick and the count goes back to 0, so the next run comes 30 ticks later. The
            // callback runs on the executor thread, not the main thread.
            if (active && ++elapsedSeconds >= refreshSeconds) {
                elapsedSeconds = 0;
                callback.run();
            }
        }, 1, 1, TimeUnit.SECONDS);
    }
}
