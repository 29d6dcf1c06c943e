/*
 * Declares the contract for a playback controller: starting playback from a song, a playlist, or
 * an index and position, pausing, stopping, moving between songs, seeking, speed, play mode and
 * releasing the player. A nested Callback interface, added and removed through the register
 * methods, declares events for song switches, completion, play-state changes and JSON messages
 * tagged with an int action code.
 */
package com.welrilix.wangyimusicplayer.player;

import com.welrilix.wangyimusicplayer.model.PlayList;
import com.welrilix.wangyimusicplayer.model.Song;

import org.json.JSONObject;

public interface IPlayback {

    // 播放
    boolean play(boolean isContinue);

    boolean play(Song song);

    boolean play(PlayList list);

    boolean play(PlayList list, int index);

    boolean play(int index, long position);

    // 暂停
    boolean pause();

    // 停止
    boolean stop();

    // 下一首
    boolean playNext();

    //上一曲
    boolean playLast();

    boolean seekTo(long position);

    boolean playSpeed(float speed);

    void setPlayList(PlayList list);

    boolean isPlaying();

    Song getPlayingSong();

    int getProgress();

    // 设置播放模式
    void setPlayMode(PlayMode mode);

    /**
     * 注册回调
     *
     * @param callback
     */
    void registerCallback(Callback callback);

    /**
     * 移除回调
     *
     * @param callback
     */
    void unregisterCallback(Callback callback);

    /**
     * Takes no argument, unlike unregisterCallback, so it is declared to clear callbacks in bulk
     * rather than one at a time.
     */
    void removeCallbacks();

    void releasePlayer();

    boolean roundPlay();

    /**
     * Every callback method returns void, so a listener cannot veto or change a switch or status
     * change through this interface.
     */
    public interface Callback {
        /**
         * 切歌
         */
        void onSwitchLast(Song last);

        void onSwitchNext(Song next);

        /**
         * 完成
         */
        void onComplete(Song next);

        /**
         * 播放状态
         */
        void onPlayStatusChanged(boolean isPlaying);

        void onPlayMessage(JSONObject jsonObject, int action);

    }
}
