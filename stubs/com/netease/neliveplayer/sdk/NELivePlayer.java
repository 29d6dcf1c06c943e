/*
 * Stand-in for NetEase's player SDK (a media player, not rebuilt here): it hands playback on to
 * android.media.MediaPlayer and reports MediaPlayer's own events and state.
 */
package com.netease.neliveplayer.sdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;

import com.netease.neliveplayer.sdk.model.NEDataSourceConfig;
import com.netease.neliveplayer.sdk.model.NESDKConfig;

import java.io.IOException;

public class NELivePlayer {
    public interface OnPreparedListener { void onPrepared(NELivePlayer mp); }
    public interface OnCompletionListener { void onCompletion(NELivePlayer mp); }
    public interface OnErrorListener { boolean onError(NELivePlayer mp, int what, int extra); }
    public interface OnBufferingUpdateListener { void onBufferingUpdate(NELivePlayer mp, int percent); }
    public interface OnInfoListener { boolean onInfo(NELivePlayer mp, int what, int extra); }
    public interface OnSeekCompleteListener { void onSeekComplete(NELivePlayer mp); }
    public interface OnCurrentRealTimeListener { void onCurrentRealTime(long realTime); }

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private boolean prepared;
    private boolean autoplay = true;
    private long interval;
    private OnCurrentRealTimeListener realTimeListener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                realTimeListener.onCurrentRealTime(getCurrentPosition());
                handler.postDelayed(this, interval);
            }
        }
    };

    /** The SDK's global setup; MediaPlayer needs none. */
    public static void init(Context context, NESDKConfig config) {
    }

    public static NELivePlayer create() {
        return new NELivePlayer();
    }

    // MediaPlayer buffers by itself and has no such settings.
    public void setBufferStrategy(int strategy) {
    }

    public void setBufferSize(int size) {
    }

    /**
     * This stub ignores the flag, so MediaPlayer picks the decoder itself; the SDK uses it to
     * choose between hardware and software decoding.
     */
    public void setHardwareDecoder(boolean hardware) {
    }

    public void setPlaybackTimeout(long seconds) {
    }

    public void setShouldAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (autoplay) {
                start();
            }
            listener.onPrepared(this);
        });
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(mp -> listener.onCompletion(this));
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mediaPlayer.setOnErrorListener((mp, what, extra) -> listener.onError(this, what, extra));
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> listener.onBufferingUpdate(this, percent));
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mediaPlayer.setOnInfoListener((mp, what, extra) -> listener.onInfo(this, what, extra));
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mediaPlayer.setOnSeekCompleteListener(mp -> listener.onSeekComplete(this));
    }

    /** Calls back with the position every interval ms while playing. */
    public void setOnCurrentRealTimeListener(long interval, OnCurrentRealTimeListener listener) {
        this.interval = interval;
        this.realTimeListener = listener;
    }

    public void setDataSource(String path, NEDataSourceConfig config) throws IOException {
        prepared = false;
        mediaPlayer.setDataSource(path);
        dataSource = path;
    }

    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    public void switchContentUrl(String path, NEDataSourceConfig config) throws IOException {
        reset();
        setDataSource(path, config);
        prepareAsync();
    }

    public String getDataSource() {
        return dataSource;
    }

    public void start() {
        mediaPlayer.start();
        handler.removeCallbacks(tick);
        if (realTimeListener != null) {
            handler.postDelayed(tick, interval);
        }
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void stop() {
        prepared = false;
        mediaPlayer.stop();
    }

    public void reset() {
        prepared = false;
        dataSource = null;
        mediaPlayer.reset();
    }

    public void release() {
        prepared = false;
        handler.removeCallbacks(tick);
        mediaPlayer.release();
    }

    public void seekTo(long position) {
        mediaPlayer.seekTo((int) position);
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    /** A local or progressive source is playable up to its end once prepared. */
    public long getPlayableDuration() {
        return getDuration();
    }

    public void setPlaybackSpeed(float speed) {
        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }
}
