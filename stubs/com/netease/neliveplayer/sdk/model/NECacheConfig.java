/*
 * Stand-in for NetEase's player SDK cache settings (the SDK is not rebuilt here); the stand-in
 * player plays from the source and keeps no cache.
 */
package com.netease.neliveplayer.sdk.model;

public class NECacheConfig {
    public boolean isCache;
    public String cachePath;

    public NECacheConfig(boolean isCache, String cachePath) {
        this.isCache = isCache;
        this.cachePath = cachePath;
    }
}
