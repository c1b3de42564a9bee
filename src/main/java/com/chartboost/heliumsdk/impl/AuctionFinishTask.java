/*
 * Gives an auction group a deadline for pre-caching. When run on a group that is still active, it
 * puts a new Timer on the group that calls AuctionManager.expireGroup after
 * ConfigManager.nonProgBatchTimeout seconds. expireGroup marks unfinished line items as timed out
 * and finishes the preload. If scheduling throws, the group is expired at once; an inactive group
 * is left untouched.
 */
package com.chartboost.heliumsdk.impl;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Schedules the pre-caching timeout for an auction group
 */
public class AuctionFinishTask implements Runnable {

    public final AuctionManager auctionManager;
    public final AuctionManager.AuctionState group;

    public AuctionFinishTask(AuctionManager auctionManager, AuctionManager.AuctionState group) {
        this.group = group;
        this.auctionManager = auctionManager;
    }

    @Override
    public void run() {
        if (group.active) {
            try {
                // This replaces the Timer made in the AuctionState constructor;
                // onPlacementPreloaded cancels this one when every pending preload reports first.
                group.timer = new Timer();
                long nonProgBatchTimeout = ConfigManager.nonProgBatchTimeout;
                // The config value is in seconds and schedule takes milliseconds, so a timeout of
                // 5 becomes a 5000 ms delay.
                group.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        AuctionManager.expireGroup(auctionManager, group);
                    }
                    }, nonProgBatchTimeout * 1000);
            }
            catch (Exception ignore) {
                // if the timer could not be scheduled, expire the group right away
                AuctionManager.expireGroup(auctionManager, group);
            }
        }
    }
}
