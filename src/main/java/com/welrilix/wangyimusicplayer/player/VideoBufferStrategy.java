package com.welrilix.wangyimusicplayer.player;

/**
 * 缓存策略 of VideoOptions.
 */
public enum VideoBufferStrategy {
    FAST
}
