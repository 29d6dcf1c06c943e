/*
 * Holds process-wide static state shared by the player, the playback service and the host module:
 * the service, a playlist, the module context, an activity and two flags. Player writes iscallBack
 * here whenever it enables or disables progress reporting. Every field is static, so the singleton
 * carries no state of its own; clear() drops the module context, service and activity but keeps
 * the playlist and both flags.
 */
package com.welrilix.wangyimusicplayer.player;

import android.app.Activity;

import com.welrilix.wangyimusicplayer.model.PlayList;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class ServiceHelper {

    private static ServiceHelper instance = null;
    private static PlaybackService mPlaybackService;
    private static PlayList mPlayList;
    private static UZModuleContext mModuleContext;
    private static Activity activity;
    private static boolean iscallBack = true;
    private static boolean isStop = false;

    /**
     * Synchronized lazy creation, so concurrent first calls still get one instance.
     */
    public synchronized static ServiceHelper getInstance() {
        if (instance == null) {
            instance = new ServiceHelper();
        }
        return instance;
    }

    public static boolean isIscallBack() {
        return iscallBack;
    }

    public static void setIscallBack(boolean iscallBack) {
        ServiceHelper.iscallBack = iscallBack;
    }

    public static void setmPlaybackService(PlaybackService service) {
        mPlaybackService = service;
    }

    public static PlaybackService getmPlaybackService() {
        return mPlaybackService;
    }


    public static void setPlayList(PlayList playList) {
        mPlayList = playList;
    }

    public void setUZModuleContext(UZModuleContext uzModuleContext) {
        mModuleContext = uzModuleContext;
    }


    public static PlayList getmPlayList() {
        return mPlayList;
    }


    public static UZModuleContext getmModuleContext() {
        return mModuleContext;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        ServiceHelper.activity = activity;
    }

    public static boolean isIsStop() {
        return isStop;
    }

    public static void setIsStop(boolean isStop) {
        ServiceHelper.isStop = isStop;
    }


    public static void clear() {
        mModuleContext = null;
        mPlaybackService = null;
        if (activity != null) {
            activity = null;
        }
    }


}
