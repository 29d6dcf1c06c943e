package com.welrilix.wangyimusicplayer.player;

/**
 * 解密配置, see DecryptionConfigCode. Nothing reads its members yet, so it has none.
 */
public class DecryptionConfig {
}
