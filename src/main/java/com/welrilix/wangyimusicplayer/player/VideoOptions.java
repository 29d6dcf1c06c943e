/*
 * Plain holder of player settings in public mutable fields; getDefault() returns a new instance
 * each call, so changing one never affects another.
 */
package com.welrilix.wangyimusicplayer.player;

/**
 * <p>
 * @brief: NEPlayer 高级属性设置化
 */
public class VideoOptions {

    public VideoBufferStrategy bufferStrategy = VideoBufferStrategy.FAST; // 缓存策略
    /**
     * 150 * 1024 * 1024 = 157286400 bytes.
     */
    public int bufferSize = 150 * 1024 * 1024; // 最大缓存大小
    public DataSourceConfig dataSourceConfig; // dataSource 配置
    public boolean hardwareDecode = false; // 为true时使用硬解码，为false时使用软解码
    public boolean isPlayLongTimeBackground = false;
    public int playbackTimeout = 10;  // 超时时间
    public int loopCount = 0; // 循环播放次数
    public boolean isAccurateSeek = true; // seek是否精确到位
    public boolean isAutoStart = false; // 是否自动start
    public boolean isSyncOpen =false; // 是否同步执行open方法

    public static VideoOptions getDefault() {
        VideoOptions options = new VideoOptions();
        return options;
    }
}
