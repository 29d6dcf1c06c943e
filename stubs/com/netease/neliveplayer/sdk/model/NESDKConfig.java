/*
 * Stand-in for NetEase's player SDK settings (the SDK is not rebuilt here).
 */
package com.netease.neliveplayer.sdk.model;

public class NESDKConfig {
    public boolean isCloseTimeOutProtect;
}
