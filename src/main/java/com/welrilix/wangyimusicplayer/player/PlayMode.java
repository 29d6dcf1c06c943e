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
     * 为空时返回默认模式，否则返回下一个模式
     *
     * @param current 当前模式
     * @return
     */
    public static PlayMode switchNextMode(PlayMode current) {
        // Cycles LOOP, LIST, SHUFFLE, SINGLE and back to LOOP; null becomes LOOP.
        PlayMode mode;
        if (current == null) {
            mode = getDefault();
        } else {
            switch (current) {
                case SINGLE:
                    mode = LOOP;
                    break;
                case LOOP:
                    mode = LIST;
                    break;
                case LIST:
                    mode = SHUFFLE;
                    break;
                case SHUFFLE:
                    mode = SINGLE;
                    break;
                default:
                    mode = getDefault();
                    break;
            }
        }
        return mode;
    }
}
