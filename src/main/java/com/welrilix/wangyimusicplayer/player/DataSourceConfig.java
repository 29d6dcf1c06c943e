package com.welrilix.wangyimusicplayer.player;

/**
 * DataSource的参数
 */
public class DataSourceConfig {
    //解密配置
    public DecryptionConfig decryptionConfig;
}
