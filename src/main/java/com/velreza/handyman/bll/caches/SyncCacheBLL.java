/*
 * Provides a lazily created shared instance that has no state or behavior of its own and, unlike
 * the other caches, no synchronization.
 */
package com.velreza.handyman.bll.caches;

public class SyncCacheBLL {
    private static SyncCacheBLL _syncHelperBLL;

    public static SyncCacheBLL getInstance() {
        if (_syncHelperBLL == null) {
            _syncHelperBLL = new SyncCacheBLL();
        }
        return _syncHelperBLL;
    }
}
