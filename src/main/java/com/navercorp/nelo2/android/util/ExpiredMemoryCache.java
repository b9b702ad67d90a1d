/*
 * Each entry's expiry is fixed when it is put, as now plus timeToLive, so putting the same key
 * again restarts its life; every access is synchronized on the cache.
 */
package com.navercorp.nelo2.android.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A small in-memory map whose entries expire timeToLive ms after they were put. Expired entries
 * are swept out at most once every cleanupInterval ms, on the next get or put.
 */
public class ExpiredMemoryCache<K, V> {

    private final long timeToLive;
    private final long cleanupInterval;
    private final HashMap<K, Entry<V>> map = new HashMap<K, Entry<V>>();
    /**
     * Starting at 0 makes the first get or put sweep, since the current clock minus 0 exceeds any
     * practical cleanupInterval.
     */
    private long lastCleanup = 0;

    private static class Entry<V> {
        final V value;
        final long expiresAt;

        Entry(V value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }

    public ExpiredMemoryCache(long timeToLive, long cleanupInterval) {
        this.timeToLive = timeToLive;
        this.cleanupInterval = cleanupInterval;
    }

    public synchronized V get(K key) {
        long now = System.currentTimeMillis();
        cleanup(now);
        Entry<V> entry = map.get(key);
        if (entry == null) {
            return null;
        }
        // An entry is already dead at expiresAt itself: put at 1000 with timeToLive 500 gives
        // 1500, and a get at 1500 removes it and returns null even when no sweep has run.
        if (entry.expiresAt <= now) {
            map.remove(key);
            return null;
        }
        return entry.value;
    }

    public synchronized void put(K key, V value) {
        long now = System.currentTimeMillis();
        cleanup(now);
        map.put(key, new Entry<V>(value, now + timeToLive));
    }

    private void cleanup(long now) {
        // Between sweeps, expired entries whose keys are never asked for again stay in memory.
        if (now - lastCleanup < cleanupInterval) {
            return;
        }
        lastCleanup = now;
        Iterator<Map.Entry<K, Entry<V>>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().expiresAt <= now) {
                it.remove();
            }
        }
    }
}
