/*
 * Runs music playback on behalf of a client page that talks to it only through Messages, and
 * forwards each command to the shared Player. MessengerHandler parses each incoming Message and
 * calls this class's IPlayback methods, which pass the work to Player. It keeps the reply
 * Messengers so that answers and Player results reach the client that asked. The isStop flag
 * records whether the last pause came from a command handled here. The audio-focus listener reads
 * isStop to decide whether to resume after an interruption. Player callbacks rebuild a foreground
 * notification whose buttons send intents back to onStartCommand, and receivers and listeners
 * registered in onCreate are torn down in onDestroy.
 */
package com.welrilix.wangyimusicplayer.player;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import com.welrilix.wangyimusicplayer.HeadSetUtil;
import com.welrilix.wangyimusicplayer.LockScreenActivity;
import com.welrilix.wangyimusicplayer.MemoryCache;
import com.welrilix.wangyimusicplayer.R;
import com.welrilix.wangyimusicplayer.model.PlayList;
import com.welrilix.wangyimusicplayer.model.Song;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.UZCoreUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the IPlayback facade that forwards to Player and as Player's Callback. onCreate
 * registers this instance with Player, so Player state changes come back here and refresh the
 * notification.
 */
public class PlaybackService extends Service implements IPlayback, IPlayback.Callback {
    private static final String TAG = "PlaybackService";
    /**
     * Every startForeground call passes this same id, so each refresh replaces the one
     * notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1; // 音乐播放通知的id
    /**
     * These action strings are sent by the notification buttons through getPendingIntent and
     * matched again in onStartCommand, so the same constants serve both ends.
     */
    private static final String ACTION_PLAY_TOGGLE = "com.welrilix.mwmediaplayer.ACTION.PLAY_TOGGLE"; // 播放暂停
    private static final String ACTION_PLAY_NEXT = "com.welrilix.mwmediaplayer.ACTION.PLAY_NEXT"; //下一首
    private static final String ACTION_PLAY_LAST = "com.welrilix.mwmediaplayer.ACTION.PLAY_LAST"; //上一首
    private static final String ACTION_STOP_SERVICE = "com.welrilix.mwmediaplayer.ACTION.STOP_SERVICE"; //关闭通知事件
    private Player mPlayer;
    /**
     * This is the one list object the handler edits. Songs are replaced, appended or removed in
     * place, and the same object is then handed to ServiceHelper and Player.
     */
    PlayList playList = new PlayList();
    //true 说明暂停状态为用户手动暂停状态
    // false说明暂停状态为程序因其他事件暂停（例如电话接入，蓝牙耳机连接,耳机拔出等事件）或者非手动暂停状态
    private boolean isStop = true;
    /**
     * The handler is created with no Looper argument, so it binds to the thread constructing the
     * service (the main thread for a Service), and client Messages are handled there one at a
     * time.
     */
    private final Messenger messenger = new Messenger(new MessengerHandler());
    private HeadsetReceiver headsetReceiver = new HeadsetReceiver();
    /**
     * HeadSetUtil gets this listener in onCreate. It calls Player directly, so isStop and the
     * focus request made by this class's play are bypassed. A single click stops playback through
     * mPlayer.stop().
     */
    HeadSetUtil.OnHeadSetListener headSetListener = new HeadSetUtil.OnHeadSetListener() {
        @Override
        public void onDoubleClick() {
            mPlayer.playNext();
        }
        @Override
        public void onClick() {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            } else {
                mPlayer.play(true);
            }
        }
        @Override
        public void onThreeClick() {
            mPlayer.playLast();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Clients receive the Messenger binder, so every page command arrives as a Message to
        // MessengerHandler.
        return messenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // With serviceMessenger cleared, onDestroy takes its kill-process branch instead of
        // sending MSG_PLAYONDESTROY to a client.
        serviceMessenger = null;
        return super.onUnbind(intent);
    }

    // 锁屏广播监听
    private BroadcastReceiver lockScreenBR = new BroadcastReceiver() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void onReceive(Context context, Intent intent) {
            if (mPlayer.isPlaying()) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    boolean flag = mKeyguardManager.isKeyguardLocked();
                    if (flag) {
                        Intent lockscreen = new Intent(PlaybackService.this, LockScreenActivity.class);
                        // The activity is started from a Service context rather than an Activity,
                        // which is why FLAG_ACTIVITY_NEW_TASK is added.
                        lockscreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(lockscreen);
                    }
                }
            }
        }
    };

    /* 音频焦点的监听
               AUDIOFOCUS_GAIN：获取音频焦点
               AUDIOFOCUS_LOSS:失去音频焦点
               AUDIOFOCUS_LOSS_TRANSIENT:暂时失去焦点（例如播放提示音等系统声音）
               AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:暂时失去焦点（同上，但是焦点持有者可以继续播放，但是需要降低音量）
    */
    AudioManager mAudioManager;
    /**
     * Counts HEADSETHOOK key-down presses inside the 600 ms window. Each timer's onFinish resets
     * it to 0.
     */
    int eventPressCount = 0;
    /**
     * MSG_ONRESUME sets this and MSG_RELEASEAUDIOFOCUS clears it. While it is true, a full focus
     * loss makes the service request focus again at once.
     */
    boolean isOnResume = false; // 该PlaybackService是否被作用于页面
    /**
     * Losses pause through mPlayer.pause() directly, so isStop stays as it was. Example: the user
     * is playing and a call causes LOSS_TRANSIENT, so playback pauses with isStop still false, and
     * the later GAIN resumes it. If the user had paused first, isStop is true and GAIN leaves
     * playback paused.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.e(TAG, "onAudioFocusChange:===" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.d(TAG, "onAudioFocusChange: \u7126\u70b9\u83b7\u53d6\u5230\u4e86\uff0c\u90a3\u7ee7\u7eed\u64ad\u653e\uff0c\u5e76\u6062\u590d\u97f3\u91cf");
                    Log.e(TAG, "onAudioFocusChange: \u7126\u70b9\u83b7\u53d6\u5230\u4e86\uff0c\u90a3\u7ee7\u7eed\u64ad\u653e\uff0c\u5e76\u6062\u590d\u97f3\u91cf");
                    // Resume only if the last command handled here was not a pause or stop, and
                    // only if Player is not already playing.
                    if (!isStop && !mPlayer.isPlaying()) {
                        Log.e(TAG, "onAudioFocusChange: \u7126\u70b9\u83b7\u53d6\u5230\u4e86===play");
                        mPlayer.play(true);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.e(TAG, "onAudioFocusChange: \u7126\u70b9\u4e22\u5931\u4e86\uff0c\u4f46\u662f\u5141\u8bb8\u5728\u964d\u4f4e\u97f3\u91cf\u7684\u524d\u63d0\u4e0b\u7ee7\u7eed\u64ad\u653e\uff0c\u90a3\u4e48\u964d\u4f4e\u58f0\u97f3\u3002");
                    // The duck case falls through to the transient case, so playback pauses
                    // instead of lowering the volume.
                    mPlayer.pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    mPlayer.pause();
                    Log.e(TAG, "onAudioFocusChange: \u7126\u70b9\u4e22\u5931\u4e86\uff0c\u6682\u505c\u64ad\u653e\u3002=====");
                    // requestAudioFocus is called again with the same listener while the page is
                    // marked as showing.
                    if (isOnResume) {
                        registerAudioManager();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 处理页面消息线程
     */
    private class MessengerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            //每次声明都会重新赋值，否则无数据
            serviceMessenger = msg.replyTo;
            switch (msg.what) {
                // 设置播放列表
                case Config.MSG_FROM_CLIENT:
                    // Kept apart from serviceMessenger so that MSG_OPEN_BACK results that Player
                    // reports later through onPlayMessage reach the client that set the list, even
                    // after other messages arrive.
                    openMessenger = msg.replyTo;
                    // The "playList" entry is a JSON string that JsonUtil turns into songs. Those
                    // songs replace the list's contents, and the list is then pushed to
                    // ServiceHelper and Player.
                    String s = (String) msg.getData().get("playList");
                    playList.setSongs(JsonUtil.getSongList(s));
                    ServiceHelper.getInstance().setPlayList(playList);
                    setPlayList(playList);
                    break;
                // 播放指定位置的歌曲
                case Config.MSG_CLIENT_PLAY:
                    // Remembered so the MSG_PLAYMEDIAINDEX result from Player reaches this client.
                    // Missing "play" and "seek" keys default to index 0 and position 0.
                    playMediaIndexMessenger = msg.replyTo;
                    int index = msg.getData().getInt("play", 0);
                    long seek = msg.getData().getLong("seek", 0);
                    play(index, seek);
                    break;

                // 添加列表数据时
                case Config.MSG_CLIENT_APPENDDATA:
                    String appendData = (String) msg.getData().get("appendData");
                    List<Song> list = JsonUtil.getSongList(appendData);
                    // New songs are appended after the existing ones in the same list, so the
                    // index of the playing song does not move.
                    playList.getSongs().addAll(list);
                    ServiceHelper.getInstance().setPlayList(playList);
                    setPlayList(playList);
                    break;

                //重新获取数据源
                case Config.MSG_CLIENT_RELOADDATA:
                    String reloadData = (String) msg.getData().get("reloadData");
                    // Handled like MSG_FROM_CLIENT, except that openMessenger is left unchanged.
                    playList.setSongs(JsonUtil.getSongList(reloadData));
                    ServiceHelper.getInstance().setPlayList(playList);
                    setPlayList(playList);
                    break;

                // 删除某个指定id的歌
                case Config.MSG_CLIENT_DELETEDATAWITHUID:
                    String songid = (String) msg.getData().get("deleteDataWithUid");
                    // deleteDataWithUID has already sent its reply. A true result, returned for an
                    // empty list or when nothing is playing, skips super.handleMessage.
                    if (deleteDataWithUID(songid)) return;
                    break;

                //删除播放列表
                case Config.MSG_CLIENT_REMOVEALLDATA:
                    // Clears the songs in place. Unlike the other list changes, no setPlayList or
                    // ServiceHelper call follows.
                    playList.getSongs().clear();
                    break;

                // 下一首
                case Config.MSG_CLIENT_NEXTMEDIA:
                    playNext();
                    break;

                // 上一首
                case Config.MSG_CLIENT_LASTMEDIA:
                    playLast();
                    break;

                // 调整播放速度
                case Config.MSG_CLIENT_SETSPEED:
                    // If the client omits "setSpeed", the speed defaults to 1.0.
                    float speed = msg.getData().getFloat("setSpeed", 1.0f);
                    playSpeed(speed);
                    break;

                //指定渐近位置播放
                case Config.MSG_CLIENT_SETSEEK:
                    // If the client omits "setSeek", the position defaults to 1000.
                    long setSeek = msg.getData().getLong("setSeek", 1000);
                    seekTo(setSeek);
                    break;

                //回复页面状态
                case Config.MSG_CLIENT_GETCURRENTPLAYBACKTIME:
                    // The client receives {"status":"1","position":p}. messengerSendJson replaces
                    // the bundle's "data" entry with this JSON before sending.
                    Message replyMessageCurrent = Message.obtain(null, Config.MSG_CLIENT_GETCURRENTPLAYBACKTIME);
                    int position = getCurrentPosition();
                    try {
                        JSONObject currentJson = new JSONObject();
                        Bundle currentBundle = new Bundle();
                        currentJson.put("status", "1");
                        currentJson.put("position", position);
                        currentBundle.putString("data", currentBundle.toString());
                        messengerSendJson(replyMessageCurrent, currentJson, currentBundle);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                //暂停播放
                case Config.MSG_CLIENT_PAUSEPLAY:
                    pause();
                    break;

                //开始播放
                case Config.MSG_CLIENT_RESUMEPLAY:
                    // The isPlaying check avoids a redundant call. play(true) also clears isStop
                    // and requests focus when it starts playback.
                    if (!mPlayer.isPlaying()) {
                        play(true );
                    }
                    break;

                //改变顺序播放(循环播放)
                case Config.MSG_CLIENT_ROUNDPLAY:
                    // The loop, shuffle and single modes are forwarded to Player without any
                    // reply.
                    setPlayMode(PlayMode.LOOP);
                    break;

                //切换随机播放
                case Config.MSG_CLIENT_RANDOMPLAY:
                    setPlayMode(PlayMode.SHUFFLE);
                    break;
                //切换单曲播放
                case Config.MSG_SINGLEPLAY:
                    setPlayMode(PlayMode.SINGLE);
                    break;
                //页面暂停
                case Config.MSG_RELEASEAUDIOFOCUS:
                    // Only the flag is cleared here. Focus is abandoned only in onDestroy.
                    isOnResume = false;
                    break;
                //页面恢复
                case Config.MSG_ONRESUME:
                    isOnResume = true;
                    break;

            }
            super.handleMessage(msg);
        }
    }

    /**
     * @param songid 指定歌曲id
     * 删除指定id的歌曲数据
     */
    private boolean deleteDataWithUID(String songid) {
        Message replyMessage = Message.obtain(null, Config.MSG_CLIENT_DELETEDATAWITHUID);
        JSONObject replyJson = new JSONObject();
        Bundle bundle = new Bundle();
        try {
            if (!TextUtils.isEmpty(songid)) {
                if (playList == null || playList.getSongs().size() < 1) {
                    replyJson.put("msg", "\u6b4c\u66f2\u5217\u8868\u6ca1\u6709\u6570\u636e");
                    replyJson.put("status", "0");
                    bundle.putString("data", replyJson.toString());
                    messengerSendJson(replyMessage, replyJson, bundle);
                    return true;
                }
                List<Song> songList = playList.getSongs();

                //预先查找到要删除的歌曲对象
                Song targetSong = null;
                for (Song song : songList) {
                    if (TextUtils.equals(Integer.toString(song.getId()), songid)) {
                        targetSong = song;
                        break;
                    }
                }
                if (targetSong == null) {
                    replyJson.put("msg", "\u672a\u627e\u5230\u6b64\u6b4c\u66f2");
                    replyJson.put("status", "0");
                    bundle.putString("data", replyJson.toString());
                    messengerSendJson(replyMessage, replyJson, bundle);
                    return false;
                }
                Song currentSong = getPlayingSong();
                //没有正在播放的音乐
                if (currentSong == null) {
                    // With no playing song there is no index to adjust. The status is "1" only if
                    // the song was actually removed.
                    replyJson.put("status", songList.remove(targetSong) ? "1" : "0");
                    bundle.putString("data", replyJson.toString());
                    messengerSendJson(replyMessage, replyJson, bundle);
                    return true;
                }
                // Both indices are read before the removal, because removing shifts every later
                // song one place to the left.
                int targetIndex = songList.indexOf(targetSong);
                int currentindex = songList.indexOf(currentSong);
                boolean isPlay = isPlaying();
                boolean removed = songList.remove(targetSong);
                if (isPlay) {
                    if (targetIndex == currentindex) {
                        // After the removal, currentindex holds the song that followed. Example:
                        // deleting B from [A,B,C] while B plays starts C, now at index 1, from
                        // position 0.
                        play(currentindex, 0);
                    } else {
                        if (targetIndex < currentindex) {
                            // A song deleted before the current one shifts it left. Example: in
                            // [A,B,C] with C playing at 2, deleting A sets the index to 1, which
                            // is still C.
                            playList.setPlayingIndex(currentindex - 1);
                        }
                    }
                } else {
                    if (targetIndex == currentindex) {
                        // When paused and the current song is deleted, the index is kept, so the
                        // following song becomes current without starting playback.
                        playList.setPlayingIndex(currentindex);
                    } else {
                        if (targetIndex < currentindex) {
                            playList.setPlayingIndex(currentindex - 1);
                        }
                    }
                }
                if (removed) {
                    replyJson.put("status", "1");
                } else {
                    replyJson.put("status", "0");
                }
                bundle.putString("data", replyJson.toString());
                messengerSendJson(replyMessage, replyJson, bundle);
                return false;
            } else {
                replyJson.put("msg", "\u6b4c\u66f2id\u4e3a\u7a7a");
                replyJson.put("status", "0");
                bundle.putString("data", replyJson.toString());
                messengerSendJson(replyMessage, replyJson, bundle);
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                // If building the reply fails, a bare {"status":"0"} is still sent so the client
                // gets an answer.
                replyJson.put("status", "0");
                messengerSendJson(replyMessage, replyJson, bundle);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * "data" is always reset to replyJson here, so this is the value the page receives, whatever
     * the caller put before.
     */
    private void messengerSendJson(Message replyMessage, JSONObject replyJson, Bundle bundle) {
        bundle.putString("data", replyJson.toString());
        replyMessage.setData(bundle);
        try {
            // serviceMessenger is the replyTo of the latest handled message. A RemoteException,
            // for example when that client has gone, is only logged.
            serviceMessenger.send(replyMessage);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles media-button intents and acts only on HEADSETHOOK. After the 600 ms window, four or
     * more presses do nothing.
     */
    void headsetEvents(Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (keyEvent != null) {
                int code = keyEvent.getKeyCode();
                int action = keyEvent.getAction();
                // 按键次数在600毫秒后统计：1次播放暂停，2次下一首，3次上一首
                switch (code) {
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                        // Only key-down is counted, so one physical press counts once rather than
                        // twice with its key-up.
                        if (action == KeyEvent.ACTION_DOWN) {
                            eventPressCount++;
                            // Each press starts its own timer. Example: two presses 200 ms apart
                            // are handled as follows. The first timer fires at 600 ms with the
                            // count at 2, plays the next song and resets the count. The second
                            // timer fires at 800 ms with the count at 0 and does nothing.
                            CountDownTimer countDownTimer = new CountDownTimer(600, 600) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    switch (eventPressCount) {
                                        case 1:
                                            if (mPlayer.isPlaying()) {
                                                mPlayer.pause();
                                            } else {
                                                mPlayer.play(true);
                                            }
                                            break;
                                        case 2:
                                            mPlayer.playNext();
                                            break;
                                        case 3:
                                            mPlayer.playLast();
                                            break;
                                        default:
                                            break;
                                    }
                                    eventPressCount = 0;
                                }
                            };
                            countDownTimer.start();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //android 兼容通知栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(false);//如果使用中的设备支持通知灯，则说明此通知通道是否应显示灯
            notificationChannel.setShowBadge(false);//是否显示角标
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }
        if (mPlayer == null) {
            // Player is a shared instance. Registering this service as its callback is what drives
            // every notification refresh.
            mPlayer = Player.getInstance(this);
        }
        mPlayer.registerCallback(PlaybackService.this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.setPriority(1000);
        // This receiver is unregistered in onDestroy.
        registerReceiver(lockScreenBR, intentFilter);
        //注册事件
        HeadSetUtil.getInstance().setOnHeadSetListener(headSetListener);
        HeadSetUtil.getInstance().open(this);
        //把当前服务交给ServiceHelper
        ServiceHelper.getInstance().setmPlaybackService(this);
    }


    public void updatePlaybackState() {
    }

    // 通知锁屏界面更新
    public void updateLocMsg() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand: ====");
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_PLAY_TOGGLE.equals(action)) {
                // The notification is shown before the toggle. onPlayStatusChanged then rebuilds
                // it again with the new play/pause icon.
                showNotification();
                if (isPlaying()) {
                    pause();
                } else {
                    play(true);
                }
            } else if (ACTION_PLAY_NEXT.equals(action)) {
                playNext();
            } else if (ACTION_PLAY_LAST.equals(action)) {
                playLast();
            } else if (ACTION_STOP_SERVICE.equals(action)) {
                // pause() sets isStop, so a later focus gain will not resume playback. The service
                // then leaves the foreground and runs the onDestroy teardown directly.
                if (isPlaying()) {
                    pause();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                    stopForeground(true);
                    onDestroy();
                }
            }
        }
        return START_NOT_STICKY;
    }

    // 获取歌曲当前播放时间
    public int getCurrentPosition() {
        // Player's long position is narrowed to int, so values above Integer.MAX_VALUE would not
        // fit.
        return (int) mPlayer.getCurrentPosition();
    }

    // 获取歌曲总时长
    public int getDuration() {
        return (int) mPlayer.getDuration();
    }

    // 重写stopService方法
    @Override
    public boolean stopService(Intent name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            stopForeground(true);
        }
        unregisterCallback(PlaybackService.this);
        return super.stopService(name);
    }


    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy: ===");
        if (serviceMessenger == null) {
            Log.e(TAG, "onDestroy: serviceMessenger==null");
            stopSelf();
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        } else {
            Log.e(TAG, "onDestroy:MSG_PLAYONDESTROY serviceMessenger!!!!!=null");
            Message replyMessage = Message.obtain(null, Config.MSG_PLAYONDESTROY);
            JSONObject replyJson = new JSONObject();
            Bundle bundle = new Bundle();
            try {
                replyJson.put("status", "0");
                bundle.putString("data", replyJson.toString());
                messengerSendJson(replyMessage, replyJson, bundle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Clearing these makes onPlayMessage drop any later Player results instead of sending them
        // to stale clients.
        openMessenger = null;
        playMediaIndexMessenger = null;
        releasePlayer();
        unregisterReceiver(lockScreenBR);
        HeadSetUtil.getInstance().close(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            stopForeground(true);
        }
        unregisterCallback(PlaybackService.this);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The same listener used in every requestAudioFocus call is abandoned here, which ends
        // focus-change callbacks.
        audioManager.abandonAudioFocus(afChangeListener);
        super.onDestroy();
    }


    @Override
    public void setPlayList(PlayList list) {
        mPlayer.setPlayList(list);
    }

    @Override
    public boolean play(boolean isContinue) {
        // isStop is cleared even when Player is already playing, so a later focus gain may resume
        // playback.
        isStop = false;
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        boolean can = false;
        // Playback starts and focus is requested only when not already playing, and true is
        // returned only in that case. isContinue is not used; Player is always called with
        // true.
        if (!mPlayer.isPlaying()) {
            mPlayer.play(true);
            registerAudioManager();
            can = true;
        }
        return can;
    }

    /**
     * Requests lasting focus on STREAM_MUSIC each time it is called. The result is ignored, so
     * playback continues even if focus is denied.
     */
    private void registerAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        //尝试获取音频焦点
        mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Only the page flag is cleared here. No focus is abandoned.
     */
    private void releaseTheAudioFocus(AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener) {
        isOnResume = false;
    }

    @Override
    public boolean roundPlay() {
        return mPlayer.roundPlay();
    }

    @Override
    public boolean play(PlayList list) {
        return mPlayer.play(list);
    }

    @Override
    public boolean play(PlayList list, int startIndex) {
        return mPlayer.play(list, startIndex);
    }

    @Override
    public boolean play(int startIndex, long seek) {
        // Focus is requested whatever Player's play returns.
        isStop = false;
        boolean play = mPlayer.play(startIndex, seek);
        //尝试获取音频焦点
        registerAudioManager();
        return play;
    }

    @Override
    public boolean play(Song song) {
        return mPlayer.play(song);
    }

    @Override
    public boolean playLast() {
        // playLast and playNext clear isStop but make no focus request of their own.
        isStop = false;
        return mPlayer.playLast();
    }

    @Override
    public boolean playNext() {
        isStop = false;
        return mPlayer.playNext();
    }

    @Override
    public boolean pause() {
        // Setting isStop here keeps a later AUDIOFOCUS_GAIN from resuming playback the user
        // paused.
        isStop = true;
        return mPlayer.pause();
    }

    @Override
    public boolean stop() {
        isStop = true;
        return mPlayer.stop();
    }

    @Override
    public boolean playSpeed(float speed) {
        return mPlayer.playSpeed(speed);
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public int getProgress() {
        return mPlayer.getProgress();
    }

    @Override
    public Song getPlayingSong() {
        // This can be null when nothing is loaded, which is why deleteDataWithUID and
        // updateRemoteViews check for it.
        return mPlayer.getPlayingSong();

    }

    @Override
    public boolean seekTo(long progress) {
        Log.e(TAG, "seekTo: " + progress);
        return mPlayer.seekTo(progress);
    }


    @Override
    public void setPlayMode(PlayMode playMode) {
        mPlayer.setPlayMode(playMode);
    }

    /**
     * 关于注册释放
     */
    @Override
    public void registerCallback(Callback callback) {
        mPlayer.registerCallback(callback);
    }

    /**
     * 关于注册释放
     */
    @Override
    public void unregisterCallback(Callback callback) {
        mPlayer.unregisterCallback(callback);
    }

    @Override
    public void removeCallbacks() {
        mPlayer.removeCallbacks();
    }

    @Override
    public void releasePlayer() {
        mPlayer.releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onSwitchLast(Song last) {
        // Every Player callback here rebuilds the notification, so the title, artist, cover and
        // toggle icon follow the current song and state.
        showNotification();
    }

    @Override
    public void onSwitchNext(Song next) {
        showNotification();
    }

    @Override
    public void onComplete(Song next) {
        showNotification();
    }

    @Override
    public void onPlayStatusChanged(boolean isPlaying) {
        Log.d(TAG, "onPlayStatusChanged: " + isPlaying);
        showNotification();
    }

    /**
     * 通知 page
     */
    @Override
    public void onPlayMessage(JSONObject jsonObject, int what) {
        // 回复设置播放列表的页面
        if (what == Config.MSG_OPEN_BACK) {
            if (openMessenger != null) {
                Message replyMessage = Message.obtain(null, Config.MSG_OPEN_BACK);
                Bundle bundle = new Bundle();
                bundle.putString("data", jsonObject.toString());
                replyMessage.setData(bundle);
                try {
                    openMessenger.send(replyMessage);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        // 回复指定播放的页面
        } else if (what == Config.MSG_PLAYMEDIAINDEX) {
            if (playMediaIndexMessenger != null) {
                Message replyMessage = Message.obtain(null, Config.MSG_PLAYMEDIAINDEX);
                Bundle bundle = new Bundle();
                bundle.putString("data", jsonObject.toString());
                replyMessage.setData(bundle);
                try {
                    playMediaIndexMessenger.send(replyMessage);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * These are three reply channels. The first two are set by MSG_FROM_CLIENT and
     * MSG_CLIENT_PLAY, and the third by every handled message.
     */
    Messenger openMessenger, playMediaIndexMessenger, serviceMessenger;

    /**
     * Hands an in-process caller the service instance itself. onBind returns the Messenger binder
     * instead.
     */
    public class LocalBinder extends Binder {
        public PlaybackService getService() {
            return PlaybackService.this;
        }
    }

    /**
     * Forwards each received intent to headsetEvents.
     */
    public class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            headsetEvents(intent);
        }
    }


    /**
     * This id must match the channel created in onCreate and the id passed to the Android O+
     * Builder.
     */
    String CHANNEL_ONE_ID = "com.apicloud.pkg.sdk";
    String CHANNEL_ONE_NAME = "ChannelMediaPlayer";



    @SuppressLint("WrongConstant")
    private void showNotification() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName componentName = new ComponentName(this, com.uzmap.pkg.EntranceActivity.class); //指定打开EntranceActivity
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 2);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Notification mNotification;
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(this, CHANNEL_ONE_ID)
                        .setContentTitle(UZCoreUtil.getAppName())
                        .setSmallIcon(R.drawable.uz_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(PlaybackService.this.getResources(), R.drawable.uz_icon))
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(pendingIntent)
                        .setCustomContentView(getSmallContentView())
                        .setCustomBigContentView(getBigContentView())
                        .setPriority(Notification.PRIORITY_MAX)
                        .setAutoCancel(false)
                        .setTicker("\u6b63\u5728\u64ad\u653e")
                        .setOngoing(true);

            } else {
                builder = new Notification.Builder(this)
                        .setContentTitle(UZCoreUtil.getAppName())
                        .setSmallIcon(R.drawable.uz_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(PlaybackService.this.getResources(), R.drawable.uz_icon))
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(pendingIntent)
                        .setCustomContentView(getSmallContentView())
                        .setCustomBigContentView(getBigContentView())
                        .setPriority(Notification.PRIORITY_MAX)
                        .setTicker("\u6b63\u5728\u64ad\u653e")
                        .setAutoCancel(false)
                        .setOngoing(true);
            }
            mNotification = builder.build();
            // Assigning the flags field replaces every flag the builder set, so the notification
            // ends with exactly these two.
            mNotification.flags = Notification.FLAG_INSISTENT | Notification.FLAG_FOREGROUND_SERVICE;
            mNotification.priority = Notification.PRIORITY_MAX;
            startForeground(NOTIFICATION_ID, mNotification);
        } else {
            PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 2);
            Notification notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.uz_icon)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pi)
                    .setCustomContentView(getSmallContentView())
                    .setCustomBigContentView(getBigContentView())
                    .setPriority(Notification.PRIORITY_MAX)
                    .setOngoing(true)
                    .build();
            notification.flags = Notification.FLAG_INSISTENT | Notification.FLAG_FOREGROUND_SERVICE;
            startForeground(NOTIFICATION_ID, notification);
        }
    }


    /**
     * Each RemoteViews is created and wired once. Later calls only refresh its text and icons.
     */
    private RemoteViews mContentViewSmall, mContentViewBig;

    private RemoteViews getSmallContentView() {
        // Button intents are attached only on the first creation. Later calls just update the
        // content.
        if (mContentViewSmall == null) {
            mContentViewSmall = new RemoteViews(getPackageName(), R.layout.remote_view_music_player_small);
            setUpRemoteView(mContentViewSmall);
        }
        updateRemoteViews(mContentViewSmall);
        return mContentViewSmall;
    }

    private RemoteViews getBigContentView() {
        if (mContentViewBig == null) {
            mContentViewBig = new RemoteViews(getPackageName(), R.layout.remote_view_music_player);
            setUpRemoteView(mContentViewBig);
        }
        updateRemoteViews(mContentViewBig);
        return mContentViewBig;
    }

    /**
     * Every button sends a service intent, so taps reach onStartCommand without opening any
     * activity.
     */
    private void setUpRemoteView(RemoteViews remoteView) {
        remoteView.setImageViewResource(R.id.image_view_close, R.drawable.ic_remote_view_close);
        remoteView.setImageViewResource(R.id.image_view_play_last, R.drawable.ic_remote_view_play_last);
        remoteView.setImageViewResource(R.id.image_view_play_next, R.drawable.ic_remote_view_play_next);

        remoteView.setOnClickPendingIntent(R.id.button_close, getPendingIntent(ACTION_STOP_SERVICE));
        remoteView.setOnClickPendingIntent(R.id.button_play_last, getPendingIntent(ACTION_PLAY_LAST));
        remoteView.setOnClickPendingIntent(R.id.button_play_next, getPendingIntent(ACTION_PLAY_NEXT));
        remoteView.setOnClickPendingIntent(R.id.button_play_toggle, getPendingIntent(ACTION_PLAY_TOGGLE));
    }

    private void updateRemoteViews(RemoteViews remoteView) {
        Song currentSong = mPlayer.getPlayingSong();
        // With no playing song, the name, artist and cover keep whatever the view showed before,
        // and only the toggle icon changes.
        if (currentSong != null) {
            remoteView.setTextViewText(R.id.text_view_name, currentSong.getDisplayName());
            remoteView.setTextViewText(R.id.text_view_artist, currentSong.getArtist());
            if (!TextUtils.isEmpty(currentSong.getAlbum())) {
                // A non-empty album value is loaded into the cover view by MemoryCache. An empty
                // one falls back to the default cover.
                MemoryCache.getInstance().imgLoad(currentSong.getAlbum(), remoteView, R.id.image_view_album);
            } else {
                remoteView.setImageViewResource(R.id.image_view_album, R.mipmap.default_cover);
            }
        }

        // While playing, the toggle shows the pause icon, and otherwise the play icon.
        remoteView.setImageViewResource(R.id.image_view_play_toggle, isPlaying() ? R.drawable.ic_remote_view_pause : R.drawable.ic_remote_view_play);
    }

    private PendingIntent getPendingIntent(String action) {
        // Every button uses request code 0. The intents differ by action, so the system keeps four
        // separate PendingIntents rather than reusing one.
        return PendingIntent.getService(this, 0, new Intent(action), 0);
    }

}
