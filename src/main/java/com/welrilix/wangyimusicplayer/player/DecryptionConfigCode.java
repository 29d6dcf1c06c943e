package com.welrilix.wangyimusicplayer.player;

/**
 * 解密配置
 */
public interface DecryptionConfigCode {
    //不解密
    int CODE_DECRYPTION_NONE = 0;
    //需要先获取key，再解密
    int CODE_DECRYPTION_INFO = 1;
    //直接解密
    int CODE_DECRYPTION_KEY = 2;
}
