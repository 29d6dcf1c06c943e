/*
 * Wraps one NELivePlayer behind the IPlayback interface, drives it from a PlayList and reports
 * each event to the registered callbacks as JSON. The play overloads reset seek and buffer state
 * and select a song, then all go through play(boolean), which resumes a paused source, switches
 * the content URL, or sets a data source and prepares it asynchronously. SDK listeners start
 * playback once the source is prepared, advance the playlist when a song completes, and reset the
 * player on error. Seeks and progress reports are gated by the isSeekComplete and isCallback
 * flags, which are mirrored into ServiceHelper, and a Handler retries seeks that cannot run yet.
 */
package com.welrilix.wangyimusicplayer.player;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.neliveplayer.sdk.model.NECacheConfig;
import com.netease.neliveplayer.sdk.model.NEDataSourceConfig;
import com.netease.neliveplayer.sdk.model.NESDKConfig;
import com.welrilix.wangyimusicplayer.model.PlayList;
import com.welrilix.wangyimusicplayer.model.Song;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : local music playback library
 */

public class Player implements IPlayback {
    private static final String TAG = "PlayerService";
    /**
     * Volatile so the double-checked locking in getInstance() sees a fully built instance.
     */
    private static volatile Player sInstance;
    private NELivePlayer mLivePlayer = null;
    private PlayList mPlayList;
    private List<Callback> mCallbacks = new ArrayList<>(2);
    /**
     * Set in onPrepared and cleared by resetPlayer(); play() uses it to choose switchContentUrl
     * over a fresh setDataSource and prepareAsync.
     */
    private boolean isPlay = false;
    /**
     * Highest buffering percentage seen for the current song; it only rises within a song and is
     * zeroed on each song change.
     */
    private int mPercent = 0;
    /**
     * True after pause() paused a playing source; lets play() resume with start() when the same
     * path is still the data source, instead of reloading.
     */
    private boolean isPaused;
    private Context context;
    /**
     * Set by resetPlayer() after an error, so the next play() runs prepare() to release and
     * recreate the player.
     */
    private boolean isReset;
    /**
     * False from a new load until onPrepared, and during a seek until onSeekComplete; seekTo() and
     * the handler defer while it is false.
     */
    private boolean isSeekComplete = false;
    /**
     * Gives the position/duration ratio with at most two decimals and no leading zero, e.g.
     * 30000/120000 = 0.25 becomes ".25".
     */
    private static DecimalFormat decimal_2_Format = new DecimalFormat(".##");
    NESDKConfig config;
    /**
     * Time in milliseconds of the last seekTo() that passed the readiness check; used for the
     * two-second throttle.
     */
    long time = 0;
    /**
     * Target of a pending seek; the handler issues it while it is >= 0 and then sets it to -1 so
     * it runs once.
     */
    long seekProgress = 0;
    long ic_error_progress = 0;
    /**
     * Enables playprogress and playfail reports; turned off while a seek or pause is in flight and
     * back on after prepare or seek completion.
     */
    boolean isCallback = true;

    private Player(Context context) {
        this.context = context;
        mPlayList = new PlayList();
        prepare();
    }

    /**
     * The first caller's context is kept; contexts passed later are ignored until releasePlayer()
     * clears sInstance.
     */
    public static Player getInstance(Context application) {
        if (sInstance == null) {
            synchronized (Player.class) {
                if (sInstance == null) {
                    sInstance = new Player(application);
                }
            }
        }
        return sInstance;
    }


    /**
     * 准备播放
     */
    private void prepare() {
        // Runs at construction and again from play() after resetPlayer() set isReset. A new
        // NELivePlayer is created only then, after the reset one is released, but settings and
        // listeners are reapplied every time.
        config = new NESDKConfig();
        config.isCloseTimeOutProtect = false;
        Log.d(TAG, "prepare: isReset=; " + isReset);
        NELivePlayer.init(context, config);
        if (isReset || mLivePlayer == null) {
            Log.d(TAG, "prepare:mLivePlayer == null ");
            if (isReset) {
                mLivePlayer.release();
            }
            mLivePlayer = NELivePlayer.create();
            isReset = false;
        }
        mLivePlayer.setBufferStrategy(3);
        mLivePlayer.setHardwareDecoder(false); // 软解
        mLivePlayer.setBufferSize(100 * 1024 * 1024); // 100M
        mLivePlayer.setShouldAutoplay(false); // 设置为false
        // 注册listener
        mLivePlayer.setOnPreparedListener(mPreparedListener);
        mLivePlayer.setOnCompletionListener(mCompletionListener);
        mLivePlayer.setOnErrorListener(mErrorListener);
        mLivePlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        mLivePlayer.setOnInfoListener(mInfoListener);
        mLivePlayer.setOnSeekCompleteListener(mSeekCompleteListener);
        // Reports position every 1000 ms; the listener turns each report into a playprogress
        // event.
        mLivePlayer.setOnCurrentRealTimeListener(1000, mOnCurrentRealTimeListener);
        mLivePlayer.setPlaybackTimeout(10); //设置播放器超时时间， 超过超时时间， 播放器主动断开连接。 单位为秒，进行相应的超时处理
    }


    @Override
    public void setPlayList(PlayList list) {
        // A null list becomes an empty PlayList, so later calls on mPlayList need no null check.
        mPlayList = (list == null ? new PlayList() : list);
    }

    @Override
    public boolean play(boolean isCallbackStart) {
        // After an error reset, the player is rebuilt before anything is loaded.
        if (isReset) {
            prepare();
        }
        // If the playlist cannot prepare, nothing plays and the paused state is dropped, so the
        // next play() loads fresh instead of resuming.
        if (!mPlayList.prepare()) {
            isPaused = false;
            return false;
        }
        boolean play = false;
        try {
            Song song = mPlayList.getCurrentSong();
            //判断是不是音乐文件 判断是不是本地资源
            if (song.getPath().contains("mp3") && (song.getPath().contains("storage") || song.getPath().contains("http://vod2.example"))) {
                // Resume path: the song was paused and its path is still loaded, so start()
                // continues from the paused position without reloading.
                if (isPaused && TextUtils.equals(song.getPath(), mLivePlayer.getDataSource())) {
                    Log.e(TAG, "play: " + "isPaused" + isPaused);
                    mLivePlayer.start();
                    isPaused = false;
                    notifyPlayStatusChanged(true);
                    //回调
                    JSONObject jsonObject = returnJsJSONObject(song);
                    try {
                        jsonObject.put("eventType", "resumePlay");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for (Callback callback : mCallbacks) {
                        callback.onPlayMessage(jsonObject, Config.MSG_OPEN_BACK);
                    }
                    // Progress reporting was turned off by pause(), so it is enabled again here.
                    isCallback = true;
                    ServiceHelper.getInstance().setIscallBack(isCallback);
                    return true;
                }

                NEDataSourceConfig dataSourceConfig = new NEDataSourceConfig();
                // Each song gets its own cache directory, named by its id, under the default cache
                // dir.
                NECacheConfig cacheConfig = new NECacheConfig(true, Config.DEFAULT_CACHE_DIR + "/" + song.getId());
                String mABI;
                // SUPPORTED_ABIS exists from API 21, so older devices read CPU_ABI; caching is
                // turned off when the primary ABI is arm64-v8a.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mABI = Build.SUPPORTED_ABIS[0];
                } else {
                    mABI = Build.CPU_ABI;
                }
                if (mABI.equals("arm64-v8a")) {
                    cacheConfig.isCache = false;
                }

                dataSourceConfig.cacheConfig = cacheConfig;

                // The first load needs setDataSource and prepareAsync, and onPrepared then calls
                // start() because autoplay is off; later loads switch the URL on the prepared
                // player.
                if (isPlay) {
                    mLivePlayer.switchContentUrl(song.getPath(), dataSourceConfig);
                } else {
                    mLivePlayer.setDataSource(song.getPath(), dataSourceConfig);
                    mLivePlayer.prepareAsync();
                }
                Log.e(TAG, "play: " + "playstart==prepareAsync" + isPlay);
                // A new source cannot be sought until onPrepared sets this again, so early seeks
                // are deferred to the handler.
                isSeekComplete = false;
                if (isCallbackStart) {
                    onCallBackPlayMessage(song, "playstart");
                }
                play = true;
            }
        } catch (IOException e) {
            notifyPlayStatusChanged(false);
        }
        return play;
    }

    /**
     * Builds the song snapshot (the current song when song is null), adds eventType and sends it
     * to every callback under MSG_OPEN_BACK.
     */
    private void onCallBackPlayMessage(Song song, String eventType) {
        JSONObject jsonObject = returnJsJSONObject(song);
        try {
            jsonObject.put("eventType", eventType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "onCallBackPlayMessage: " + eventType + "====" + jsonObject.toString());
        for (Callback callback : mCallbacks) {
            callback.onPlayMessage(jsonObject, Config.MSG_OPEN_BACK);
        }
    }

    @Override
    public boolean roundPlay() {
        // Clearing the paused flag makes playNext() load the next song rather than take the resume
        // path.
        isPaused = false;
        return playNext();
    }

    @Override
    public boolean play(PlayList playlist) {
        if (playlist != null) {
            isPaused = false;
            seekProgress = 0;
            mPercent = 0;
            // Dropping pending messages keeps a deferred seek for the previous song from reaching
            // the new one.
            mHandler.removeCallbacksAndMessages(null);
            setPlayList(playlist);
            return play(true);
        }
        return false;
    }

    @Override
    public boolean play(PlayList playlist, int index) {
        // The index is range-checked against the new list and set as the playing index before the
        // list is installed.
        if (playlist != null && index >= 0 && index < playlist.getNumOfSongs()) {
            isPaused = false;
            seekProgress = 0;
            mPercent = 0;
            mHandler.removeCallbacksAndMessages(null);
            playlist.setPlayingIndex(index);
            setPlayList(playlist);
            return play(true);
        }
        return false;
    }

    @Override
    public boolean play(int index, long progress) {
        // The index is not range-checked. A progress above 0 is sought once the song has loaded.
        mPlayList.setPlayingIndex(index);
        isPaused = false;
        seekProgress = 0;
        mPercent = 0;
        mHandler.removeCallbacksAndMessages(null);
        boolean play = play(true);
        if (play && progress > 0) {
            seekTo(progress);
        }
        return play;
    }

    @Override
    public boolean play(Song song) {
        if (song != null) {
            isPaused = false;
            seekProgress = 0;
            mPercent = 0;
            mHandler.removeCallbacksAndMessages(null);
            //将之前的队列清空
            mPlayList.getSongs().clear();
            mPlayList.getSongs().add(song);
            return play(true);
        }
        return false;
    }

    @Override
    public boolean playLast() {
        isPaused = false;
        boolean hasPre = mPlayList.hasLast();
        if (hasPre) {
            seekProgress = 0;
            mPercent = 0;
            mHandler.removeCallbacksAndMessages(null);
            // last() moves the playing index, so play(true) loads that song and sends "playstart";
            // callbacks then get onSwitchLast and a "playend" event carrying the new song.
            Song song = mPlayList.last();
            play(true);
            notifyPlayLast(song);
            onCallBackPlayMessage(song, "playend");

        }
        return hasPre;
    }

    @Override
    public boolean playNext() {
        isPaused = false;
        // Passes false here, whereas the completion listener passes true.
        boolean hasNext = mPlayList.hasNext(false);
        if (hasNext) {
            seekProgress = 0;
            mPercent = 0;
            mHandler.removeCallbacksAndMessages(null);
            Song song = mPlayList.next();
            play(true);
            notifyPlayNext(song);
            onCallBackPlayMessage(song, "playend");
        }
        return hasNext;
    }

    @Override
    public boolean pause() {
        // A playing source is paused and stays resumable; otherwise the player is stopped and
        // isPaused reverts to false, so the next play() reloads. The null song in the event falls
        // back to the current song in returnJsJSONObject.
        isPaused = true;
        if (mLivePlayer.isPlaying()) {
            Log.e(TAG, "pause: " + "isPlaying");
            isCallback = false;
            mLivePlayer.pause();
            notifyPlayStatusChanged(false);
            Song song = mPlayList.getCurrentSong();
            onCallBackPlayMessage(song, "playpause");
        } else {
            Log.e(TAG, "pause: " + "else");
            isCallback = false;
            isPaused = false;
            mLivePlayer.stop();
            notifyPlayStatusChanged(false);
            onCallBackPlayMessage(null, "playpause");
        }
        return true;
    }
    @Override
    public boolean stop() {
        // Both branches stop the player and send "playpause"; only the playing branch names the
        // song explicitly.
        if (mLivePlayer.isPlaying()) {
            Log.e(TAG, "pause: " + "isPlaying");
            isCallback = false;
            mLivePlayer.stop();
            notifyPlayStatusChanged(false);
            Song song = mPlayList.getCurrentSong();
            onCallBackPlayMessage(song, "playpause");
        } else {
            Log.e(TAG, "pause: " + "else");
            isCallback = false;
            isPaused = false;
            mLivePlayer.stop();
            notifyPlayStatusChanged(false);
            onCallBackPlayMessage(null, "playpause");
        }
        return true;
    }

    @Override
    public boolean playSpeed(float speed) {
        if (mLivePlayer == null) {
            return false;
        }
        mLivePlayer.setPlaybackSpeed(speed);
        return true;
    }

    @Override
    public boolean isPlaying() {
        return mLivePlayer.isPlaying();
    }

    @Override
    public int getProgress() {
        // The position is narrowed from long to int.
        return (int) mLivePlayer.getCurrentPosition();
    }


    @Override
    public Song getPlayingSong() {
        return mPlayList.getCurrentSong();
    }

    @Override
    public boolean seekTo(long progress) {
        // An empty list cannot seek; returns true only when the seek was issued or queued through
        // the throttle branch.
        if (mPlayList.getSongs().isEmpty()) {
            return false;
        }
        Log.e(TAG, "seekTo: " + "!isEmpty()" + "progress=" + progress);
        Song current = mPlayList.getCurrentSong();
        if (current != null) {
            Log.e(TAG, "seekTo: " + "currentSong != null" + isSeekComplete);
            // Out-of-range targets and seeks before the source is ready are stored and retried by
            // the handler every second; the handler later seeks once ready without rechecking the
            // duration.
            if (progress > getDuration() || !isSeekComplete) {
                isCallback = false;
                seekProgress = progress;
                ServiceHelper.getInstance().setIscallBack(isCallback);
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(1, 1000);
                return false;
            }
            long millis = System.currentTimeMillis();
            Log.e(TAG, "seekTo: " + "millis==" + millis);
            seekProgress = progress;
            // Seeks more than 2000 ms apart go straight to the player; closer ones are deferred
            // one second and the handler uses the latest target. E.g. seeks at t=0 and t=1500 ms:
            // the second is deferred.
            if ((millis - time) > 2000) {
                mHandler.removeCallbacksAndMessages(null);
                isCallback = false;
                ServiceHelper.getInstance().setIscallBack(isCallback);
                isSeekComplete = false;
                mLivePlayer.seekTo(progress);
            } else {
                isCallback = false;
                ServiceHelper.getInstance().setIscallBack(isCallback);
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
            // Updated on both branches, so a burst of seeks each within two seconds of the
            // previous one keeps deferring, and only the last target is sought.
            time = millis;
            return true;
        }
        return false;

    }

    public long getCurrentPosition() {
        return mLivePlayer.getCurrentPosition();
    }

    public int getCurrentIndex() {
        // Returns 0 after releasePlayer() has cleared the playlist.
        return mPlayList != null ? mPlayList.getPlayingIndex() : 0;
    }

    public long getDuration() {
        return mLivePlayer.getDuration();
    }

    public long getHttpBufferSize() {
        return mLivePlayer.getPlayableDuration(); //获取直播流的本地缓存长度
    }

    @Override
    public void setPlayMode(PlayMode mode) {
        mPlayList.setPlayMode(mode);
    }


    /**
     * Created without a Looper argument, so it runs on the thread that built the Player. Message 1
     * performs a deferred seek, polling every 800 ms until the source is ready; message 2 only
     * re-enables callbacks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.e(TAG, "handleMessage: ");
                    if (isSeekComplete) {
                        // -1 marks a target already sought, so a repeated message only re-enables
                        // callbacks.
                        if (seekProgress >= 0) {
                            isSeekComplete = false;
                            onCallBackPlayMessage(null, "seeking");
                            mLivePlayer.seekTo(seekProgress);
                            seekProgress = -1;
                        }
                        isCallback = true;
                        ServiceHelper.getInstance().setIscallBack(isCallback);
                    } else {
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.sendEmptyMessageDelayed(1, 800);
                    }
                    break;
                case 2:
                    isCallback = true;
                    ServiceHelper.getInstance().setIscallBack(isCallback);
                    break;
            }
        }
    };

    // 注册prepared的listener
    NELivePlayer.OnPreparedListener mPreparedListener = new NELivePlayer.OnPreparedListener() {
        @Override
        public void onPrepared(NELivePlayer mp) {
            Log.d(TAG, "mPreparedListener onPrepared:     mLivePlayer.start(); ");
            // Autoplay is off, so playback starts here; isSeekComplete is set last so deferred
            // seeks can proceed.
            mLivePlayer.start();
            isPaused = false;
            isPlay = true;
            isCallback = true;
            ServiceHelper.getInstance().setIscallBack(isCallback);
            notifyPlayStatusChanged(true);
            onCallBackPlayMessage(null, "prepared");
            isSeekComplete = true;
        }
    };

    // 注册completion的listener
    NELivePlayer.OnCompletionListener mCompletionListener = new NELivePlayer.OnCompletionListener() {
        @Override
        public void onCompletion(NELivePlayer mp) {
            Song song = null;
            // In LIST mode at the last index nothing more plays. SINGLE replays the current song;
            // other modes ask hasNext(true) and advance.
            if (!(mPlayList.getPlayMode() == PlayMode.LIST
                    && (mPlayList.getPlayingIndex() == mPlayList.getNumOfSongs() - 1))) {
                //播放完成需要播放下一首歌
                if (mPlayList.getPlayMode() == PlayMode.SINGLE) {
                    song = mPlayList.getCurrentSong();
                    mPercent = 0;
                    play(true);
                } else {
                    boolean hasNext = mPlayList.hasNext(true);
                    if (hasNext) {
                        seekProgress = 0;
                        mPercent = 0;
                        mHandler.removeCallbacksAndMessages(null);
                        song = mPlayList.next();
                        play(true);
                    }
                }
            }
            // song stays null when nothing new was started; the JSON then falls back to the
            // current song, while onComplete receives null.
            onCallBackPlayMessage(song, "playend");
            notifyComplete(song);
        }
    };

    // 注册errorlistener
    NELivePlayer.OnErrorListener mErrorListener = new NELivePlayer.OnErrorListener() {
        @Override
        public boolean onError(NELivePlayer mp, int what, int extra) {
            Log.e(TAG, "player==Error happened, i = " + what + "i1==" + extra);
            // Errors during a seek or pause are not reported as playfail; in every case the player
            // is reset so the next play() rebuilds it.
            if (isCallback) {
                onCallBackPlayMessage(getPlayingSong(), "playfail");
            }
            resetPlayer();
            return false;
        }
    };


    NELivePlayer.OnBufferingUpdateListener mBufferingUpdateListener = new NELivePlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(NELivePlayer mp, int percent) {
            // Keeps the maximum, so a lower percentage reported later does not lower the value.
            if (percent > mPercent) {
                mPercent = percent;
            }
            if (mPercent == 100) {
                ic_error_progress = 0;
            }
        }
    };

    NELivePlayer.OnInfoListener mInfoListener = new NELivePlayer.OnInfoListener() {
        @Override
        public boolean onInfo(NELivePlayer neLivePlayer, int what, int extra) {
            return false;
        }
    };
    NELivePlayer.OnSeekCompleteListener mSeekCompleteListener = new NELivePlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(NELivePlayer neLivePlayer) {
            isSeekComplete = true;
            isCallback = true;
            ServiceHelper.getInstance().setIscallBack(isCallback);
            onCallBackPlayMessage(null, "seekComplete");
        }
    };
    NELivePlayer.OnCurrentRealTimeListener mOnCurrentRealTimeListener = new NELivePlayer.OnCurrentRealTimeListener() {
        @Override
        public void onCurrentRealTime(long realTime) {
            if (isCallback) {
                JSONObject jsonObject = returnJsJSONObject(null);
                try {
                    jsonObject.put("eventType", "playprogress");
                    jsonObject.put("mPercent", mPercent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e(TAG, "onAudioFrameAvailable:jsonObject= " + jsonObject.toString());
                for (Callback callback : mCallbacks) {
                    callback.onPlayMessage(jsonObject, Config.MSG_PLAYMEDIAINDEX);
                }
            }
        }
    };

    /**
     * Clears isPlay so the next load uses setDataSource, and sets isReset so play() calls
     * prepare(), which releases and recreates the player.
     */
    void resetPlayer() {
        if (mLivePlayer != null) {
            mLivePlayer.pause();
            isPlay = false;
            mLivePlayer.reset();
            isReset = true;
        }
    }

    @Override
    public void releasePlayer() {
        // Clearing sInstance makes the next getInstance() build a new Player with a new playlist.
        // A deferred seek is dropped, as it would reach the released player.
        mHandler.removeCallbacksAndMessages(null);
        mPlayList = null;
        mLivePlayer.release();
        mLivePlayer = null;
        sInstance = null;
    }

    @Override
    public void registerCallback(Callback callback) {
        // No duplicate check: a callback registered twice receives each event twice.
        mCallbacks.add(callback);
    }

    @Override
    public void unregisterCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public void removeCallbacks() {
        mCallbacks.clear();
    }

    private void notifyPlayStatusChanged(boolean isPlaying) {
        for (Callback callback : mCallbacks) {
            callback.onPlayStatusChanged(isPlaying);
        }
    }

    private void notifyPlayLast(Song song) {
        for (Callback callback : mCallbacks) {
            callback.onSwitchLast(song);
        }
    }

    private void notifyPlayNext(Song song) {
        for (Callback callback : mCallbacks) {
            callback.onSwitchNext(song);
        }
    }

    private void notifyComplete(Song song) {
        for (Callback callback : mCallbacks) {
            callback.onComplete(song);
        }
    }

    /**
     * Builds {progress, position, duration, data:{song fields}}; position and duration come from
     * the loaded source at call time. E.g. position 45000 and duration 180000 give progress ".25";
     * progress is omitted when duration is 0 or less, and with no song the object is empty.
     */
    private JSONObject returnJsJSONObject(Song song) {
        JSONObject jsonObject = new JSONObject();
        JSONObject songJson = new JSONObject();
        try {
            Song lastSong;
            if (song != null) {
                lastSong = song;
            } else {
                lastSong = getPlayingSong();
            }
            if (lastSong != null) {
                songJson.put("songid", lastSong.getId());
                songJson.put("path", lastSong.getPath());
                songJson.put("mudiaName", lastSong.getDisplayName());
                songJson.put("singerName", lastSong.getArtist());
                songJson.put("singerIcon", lastSong.getAlbum());
                songJson.put("status", lastSong.getStatus());
                songJson.put("imgUrl", lastSong.getImgUrl());
                long position = getCurrentPosition();
                long duration = getDuration();
                if (duration > 0) {
                    jsonObject.put("progress", decimal_2_Format.format((double) position / duration));
                }
                jsonObject.put("position", position);
                jsonObject.put("duration", duration);
                Log.d(TAG, "returnJsJSONObject: " + "position==" + position + "duration=" + duration);
                jsonObject.put("data", songJson);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
