/*
 * Keeps weak references to every registered AdMobBridge in one process-wide instance.
 */
package com.cleversolutions.adapters.admob;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The AdMob bridges alive in the process, held weakly so a released bridge drops out.
 */
public final class AdMobBridgeRegistry {
    public static final AdMobBridgeRegistry instance = new AdMobBridgeRegistry();

    private final List<WeakReference<AdMobBridge>> bridges = new ArrayList<>();

    private AdMobBridgeRegistry() {
    }

    /**
     * Each call first sweeps entries whose bridge was collected, scanning backwards so removals do
     * not shift unvisited indices, then appends. Registering the same bridge twice gives two
     * entries.
     */
    public synchronized void registerBridge(AdMobBridge bridge) {
        for (int i = bridges.size() - 1; i >= 0; i--) {
            if (bridges.get(i).get() == null) bridges.remove(i);
        }
        bridges.add(new WeakReference<>(bridge));
    }
}
