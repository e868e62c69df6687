// Working replacement for the xUtils class of the same name: a size-bounded LRU map that drops the
// least recently used entries once the sizes from sizeOf (1 per entry unless overridden) exceed
// the limit. Hands on to android.util.LruCache.
package com.lidroid.xutils.cache;

import android.util.LruCache;

public class LruMemoryCache<K, V> extends LruCache<K, V> {

    /**
     * Entries never expire here, whereas xUtils's version also accepts expiry times.
     */
    public LruMemoryCache(int maxSize) {
        super(maxSize);
    }
}
