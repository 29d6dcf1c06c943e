/*
 * Stand-in for NetEase's player SDK data-source settings (the SDK is not rebuilt here).
 */
package com.netease.neliveplayer.sdk.model;

public class NEDataSourceConfig {
    public NECacheConfig cacheConfig;
}
