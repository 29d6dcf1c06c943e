package com.welrilix.wangyimusicplayer.player;

public enum PlayMode {
    // 全部播完暂停
    SINGLE,
    // 循环播放
    LOOP,
    // 列表播放
    LIST,
    // 随机播放
    SHUFFLE;

    /**
     * 默认是全部循环
     *
     * @return
     */
    public static PlayMode getDefault() {
        // Serves as the initial mode and as the fallback for null input.
        return LOOP;
    }

    /**
     * 为空时返回默认模式，否则保持当前模式
     *
     * @param current 当前模式
     * @return
     */
    public static PlayMode switchNextMode(PlayMode current) {
        // Every non-null mode maps to itself, so this never cycles modes. Only null changes,
        // becoming LOOP.
        PlayMode mode;
        if (current == null) {
            mode = getDefault();
        } else {
            switch (current) {
                case SINGLE:
                    mode = SINGLE;
                    break;
                case LOOP:
                    mode = LOOP;
                    break;
                case LIST:
                    mode = LIST;
                    break;
                case SHUFFLE:
                    mode = SHUFFLE;
                    break;
                default:
                    mode = getDefault();
                    break;
            }
        }
        return mode;
    }
}
