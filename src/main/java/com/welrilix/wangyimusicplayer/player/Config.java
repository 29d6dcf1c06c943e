/*
 * Shared constants for the player: a block of integer message codes and two storage path strings
 * built from the device's external storage directory.
 */
package com.welrilix.wangyimusicplayer.player;

import android.os.Environment;

public class Config {

    /**
     * The codes run consecutively from 1000 to 1021 with no duplicates, so each value stands for
     * one message kind; a new code needs the next unused value, 1022, to keep them distinct.
     */
    public static final int MSG_FROM_CLIENT = 1000;
    public static final int MSG_FROM_SERVICE = 1001;
    public static final int MSG_CLIENT_PLAY = 1002;
    public static final int MSG_CLIENT_APPENDDATA = 1003;
    public static final int MSG_CLIENT_RELOADDATA = 1004;
    public static final int MSG_CLIENT_DELETEDATAWITHUID = 1005;
    public static final int MSG_CLIENT_REMOVEALLDATA = 1006;
    public static final int MSG_CLIENT_NEXTMEDIA = 1007;
    public static final int MSG_CLIENT_LASTMEDIA = 1008;
    public static final int MSG_CLIENT_SETSPEED = 1009;
    public static final int MSG_CLIENT_SETSEEK = 1010;
    public static final int MSG_CLIENT_GETCURRENTPLAYBACKTIME = 1011;//查询播放时间
    public static final int MSG_CLIENT_PAUSEPLAY = 1012; //暂停
    public static final int MSG_CLIENT_RESUMEPLAY = 1013;
    public static final int MSG_CLIENT_ROUNDPLAY = 1014;
    public static final int MSG_CLIENT_RANDOMPLAY = 1015;
    public static final int MSG_OPEN_BACK = 1016; //返回检测
    public static final int MSG_PLAYMEDIAINDEX = 1017; //获取当前播放的音频
    public static final int MSG_PLAYONDESTROY = 1018; //是否是原界面销毁之前发送的
    public static final int MSG_SINGLEPLAY = 1019;
    public static final int MSG_RELEASEAUDIOFOCUS = 1020;
    public static final int MSG_ONRESUME = 1021;

    /**
     * Resolved once, when the class is first loaded, so both path constants keep whatever external
     * storage directory was reported at that moment; the cache path just appends /musicPlayer to
     * it.
     */
    public static final String SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    // 播放器资源缓存路径
    public static final String DEFAULT_CACHE_DIR = SDCARD_DIR + "/musicPlayer";
}
