/*
 * Wraps an Android LruCache keyed by strings and checks expiry and validity on each read. Each
 * value is stored in an Entry that records an expiry time when ttlMillis is positive. get removes
 * an entry and returns null when it has expired or the optional Validator rejects it. Entry sizes
 * come from the Sizer.
 */
package me.solvino.common.util.cache;

import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 支持TTL缓存
 */
public class ObjectCache {

    private LruCache<String, ObjectCache.Entry> cache;

    private Validator validator = null;
    private int ttlMillis = 0;

    public ObjectCache(@NonNull Sizer sizer) {
        // The default limit is one eighth of the VM's max memory. With 256 MiB that is 33554432,
        // counted in whatever units the Sizer returns.
        this((int) (Runtime.getRuntime().maxMemory() >>> 3), sizer);
    }

    public void put(@NonNull String key, Object object) {
        // Null values are never stored, and putting null leaves any existing entry unchanged.
        if (object == null) return;
        // This get can also remove an expired entry as a side effect. Both branches end with the
        // new Entry stored in place of any old one.
        if (get(key) == null) {
            cache.put(key, new Entry(object));
        } else {
            remove(key);
            cache.put(key, new Entry(object));
        }
    }

    @Nullable
    public Object get(@NonNull String key) {
        Entry entry = cache.get(key);
        if (entry == null) return null;
        // A ttlMillis of 0 means entries never expire. With a 5000 ms TTL, an entry put at t=1000
        // is dropped on the first read after t=6000.
        if ((ttlMillis != 0 && System.currentTimeMillis() > entry.expiresAt)
                || (validator != null && !validator.isValid(key, entry.value))) {
            remove(key);
            return null;
        }
        return entry.value;
    }

    public void remove(@NonNull String key) {
        cache.remove(key);
    }

    public ObjectCache(int maxSize, @NonNull Sizer sizer) {
        cache = new LruCache<String, ObjectCache.Entry>(maxSize) {
            @Override
            protected int sizeOf(String key, Entry value) {
                // The Sizer is given the stored value, not the Entry wrapper.
                return sizer.sizeOf(key, value.value);
            }
        };
    }

    /**
     * 有效策略
     *
     * @param <V> 有效值类型
     */
    public interface Validator<V> {

        /**
         * 判断有效性
         *
         * @param key   LRUCache_KEY
         * @param value LRUCache_ENTRY.VALUE
         * @return true表示未过期
         */
        boolean isValid(String key, V value);

    }

    private class Entry {
        long expiresAt = 0;
        Object value;

        Entry(Object value) {
            this.value = value;
            // expiresAt stays 0 when ttlMillis is not positive.
            if (ttlMillis > 0) {
                expiresAt = System.currentTimeMillis() + ttlMillis;
            }
        }
    }

}
