/*
 * Connects a web-page module to a separate playback service using Android Messengers. openPlayer
 * starts and binds PlaybackService and keeps a local PlayList parsed from the caller's JSON; once
 * the service connects, that list is sent across. Later commands go through sendToClientMessage,
 * and each carries replyMessenger so the service can answer. Answers arrive in MessengerHandler,
 * which passes them to callback contexts held in static fields, so a reply goes to the latest
 * caller of that kind. Commands sent before the service connects are dropped, so openPlayer must
 * run first.
 */
package com.welrilix.wangyimusicplayer;

import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.welrilix.wangyimusicplayer.model.PlayList;
import com.welrilix.wangyimusicplayer.model.Song;
import com.welrilix.wangyimusicplayer.player.Config;
import com.welrilix.wangyimusicplayer.player.PlaybackService;
import com.welrilix.wangyimusicplayer.player.ServiceHelper;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MwmediaPlayer extends UZModule{
    private static final String TAG = "MwmediaPlayer";
    /**
     * Messenger for the service's handler; null until onServiceConnected, and sendToClientMessage
     * skips sending while it is null.
     */
    private Messenger clientMessenger;

    /**
     * Last array given to openPlayer or reloadData, kept so onServiceConnected and the reload
     * message can send it as text.
     */
    JSONArray jsonArraySongs;
    /**
     * Static, so every instance shares it; it receives the open and close events and every
     * MSG_OPEN_BACK reply.
     */
    public static UZModuleContext moduleContext;
    /**
     * Each of these holds the caller waiting for a service reply; MessengerHandler clears the
     * playback-time and delete contexts after one reply.
     */
    public static UZModuleContext playbackTimeModuleContext;
    public static UZModuleContext deleteModuleContext;

    /**
     * Not cleared after a reply, so every MSG_PLAYMEDIAINDEX answer goes to the last
     * playMediaIndex caller.
     */
    public static UZModuleContext playMediaIndexModuleContext;

    /**
     * Set by openPlayer before the bind completes and cleared in unbindPlaybackService; it decides
     * whether unbindService is called.
     */
    private boolean mIsServiceBound;
    private PlaybackService mPlaybackService;
    /**
     * Local copy of the songs, read by getDataWithUid; each change also sends the same JSON to the
     * service.
     */
    private PlayList playList=new PlayList();

    public MwmediaPlayer(UZWebView webView) {
        super(webView);
        Log.e(TAG, "MwmediaPlayer: " );
        // The registered callbacks do nothing for any memory or configuration event.
        activity().registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
            }
        });
        // Creates the ServiceHelper singleton before handing it the host activity.
        ServiceHelper.getInstance();
        ServiceHelper.setActivity(this.activity());
    }

    private ServiceConnection messengerServiceConnection = new ServiceConnection() {
        // Runs when the bind completes: it tells the openPlayer caller the player is open, stores
        // the service Messenger, then sends the list that openPlayer saved.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e(TAG, "onServiceConnected: " );
            try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("eventType","opensucess");
            moduleContext.success(jsonObject,false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
            clientMessenger = new Messenger(service);
            // 1000: hand the initial play list to the service
            Message msg = Message.obtain(null, Config.MSG_FROM_CLIENT);
            Bundle bundle = new Bundle();
            // The service receives the raw JSON array as given, before getUrl_widget has been
            // applied.
            bundle.putString("playList", jsonArraySongs.toString());
            msg.setData(bundle);
            // replyTo sends the service's answers to MessengerHandler.
            msg.replyTo = replyMessenger;
            try {
                clientMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Only logs; clientMessenger and mIsServiceBound keep their values.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "onServiceDisconnected: " + name.getClassName());
        }
    };


    /**
     * Unbinds only if openPlayer marked the service bound, but always stops it, then sends a close
     * event if an openPlayer caller exists. MessengerHandler calls this on MSG_PLAYONDESTROY.
     */
    public void unbindPlaybackService() {
        Intent intent = new Intent(activity(), PlaybackService.class);
        if (mIsServiceBound) {
            activity().unbindService(messengerServiceConnection);
            mIsServiceBound = false;
        }
        activity().stopService(intent);
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("eventType","close");
            if(moduleContext!=null){
                moduleContext.success(jsonObject,false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The service is started on a new thread while the calling thread sleeps one second, then the
     * list is parsed and the service bound. BIND_AUTO_CREATE creates the service if it is not
     * running yet.
     */
    public void jsmethod_openPlayer(final UZModuleContext moduleContext) {
        Log.e(TAG, "jsmethod_openPlayer: " );
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity(), PlaybackService.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Log.e(TAG, "run: ===MwmediaPlayer");
                // From API 26 on, startForegroundService is used for the start request; older
                // versions use startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    activity().startForegroundService(intent);
                } else {
                    activity().startService(intent);
                }
            }
        }).start();

        // Writes the static field, replacing any earlier openPlayer caller.
        this.moduleContext = moduleContext;
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Set before bindService runs, so unbindPlaybackService will unbind even if the connection
        // has not completed yet.
        mIsServiceBound = true;
        // datas must be an array of song objects with the keys getSongsList reads.
        jsonArraySongs = moduleContext.optJSONArray("datas");

        List<Song> songList = getSongsList(jsonArraySongs);

        playList.setSongs(songList);

        // 启动与服务的消息传递
        Intent intent = new Intent(activity(), PlaybackService.class);
        activity().bindService(intent, messengerServiceConnection, Context.BIND_AUTO_CREATE);
    }
    private String getUrl_widget(String url){
        String pattern = "^([hH][tT]{2}[pP][sS]?://)(.+\\.)?(.+\\..{2,})";
        boolean isMatch = url.matches(pattern);
        if(!isMatch&&this.moduleContext!=null){
            return moduleContext.makeRealPath(url);
        }
        return url;
    }


    /**
     * Adds the songs to the local list first, then sends the original array under appendData; the
     * caller gets no reply.
     */
    public void  jsmethod_appendData(UZModuleContext moduleContext) {
        JSONArray jsonArray= moduleContext.optJSONArray("datas");
        List<Song> songList=getSongsList(jsonArray);
        playList.getSongs().addAll(songList);

        Bundle bundle = new Bundle();
        bundle.putString("appendData", jsonArray.toString());
         sendToClientMessage(Config.MSG_CLIENT_APPENDDATA, bundle);
    }

    /**
     * Status is reported before code 1004 is sent, and 1004 is not sent after status "0".
     */
    public void jsmethod_reloadData(UZModuleContext moduleContext) {
        // A missing datas key makes optJSONArray return null, so getSongsList throws and the catch
        // below answers status 0.
        try {
            jsonArraySongs = moduleContext.optJSONArray("datas");
            List<Song> songList = getSongsList(jsonArraySongs);
            playList.setSongs(songList);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status","1");
            moduleContext.success(jsonObject,false);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status","0");
                moduleContext.success(jsonObject,false);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // setSongs was not reached, so the local list keeps its previous songs.
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("reloadData", jsonArraySongs.toString());
        sendToClientMessage(Config.MSG_CLIENT_RELOADDATA, bundle);
    }

    @NonNull
    private List<Song> getSongsList(JSONArray jsonArraySongs) {
        List<Song> songList = new ArrayList<Song>();
        for (int i = 0; i < jsonArraySongs.length(); i++) {
            JSONObject object = jsonArraySongs.optJSONObject(i);
            Song song = new Song();
            song.setId(object.optInt("songid"));
            song.setPath(object.optString("path"));
            song.setDisplayName(object.optString("mudiaName"));
            song.setArtist(object.optString("singerName"));
            song.setAlbum(getUrl_widget(object.optString("singerIcon")));
            song.setStatus(object.optString("status"));
            song.setImgUrl(getUrl_widget(object.optString("imgUrl")));
            songList.add(song);
        }
        return songList;
    }

    /**
     * Only forwards the id, so the local playList is not changed here. MessengerHandler delivers
     * the service's answer to the saved context and then clears it.
     */
    public void jsmethod_deleteDataWithUid(UZModuleContext moduleContext) {
        this.deleteModuleContext = moduleContext;
        String uid = moduleContext.optString("songid");
        Bundle bundle = new Bundle();
        bundle.putString("deleteDataWithUid", uid);
        sendToClientMessage(Config.MSG_CLIENT_DELETEDATAWITHUID, bundle);
    }

    /**
     * Clears the local list and answers status 1 before telling the service, so the status does
     * not reflect the service's outcome.
     */
    public void jsmethod_removeallData(UZModuleContext moduleContext) {
        JSONObject jsonObject = new JSONObject();
        try {
            playList.getSongs().clear();
            jsonObject.put("status","1");
            moduleContext.success(jsonObject,false);
            Bundle bundle = new Bundle();
            bundle.putBoolean("removeallData", true);
            sendToClientMessage(Config.MSG_CLIENT_REMOVEALLDATA, bundle);
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                jsonObject.put("status","0");
                moduleContext.success(jsonObject,false);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

    }

    /**
     * Searches only the local playList and does not ask the service.
     */
    public void jsmethod_getDataWithUid(UZModuleContext moduleContext) {
        try{
          String  songid = moduleContext.optString("songid");
          JSONObject resultJson=new JSONObject();
          if(TextUtils.isEmpty(songid)){
              resultJson.put("msg","歌曲id为空");
              moduleContext.error(null,resultJson,false);
              return;
          }
          if(playList==null||playList.getSongs().size()<1){
              resultJson.put("msg","歌曲列表没有数据");
              moduleContext.error(null,resultJson,false);
              return;
          }
            List<Song> songList = playList.getSongs();
            Song song=null;
            for (int i = 0; i < songList.size(); i++) {
                Song item = songList.get(i);
                // Ids are compared as decimal text: songid "42" matches id 42, but "042" does not.
                // If ids repeat, the first match wins.
                if(TextUtils.equals(Integer.toString(item.getId()),songid)){
                    song= item;
                    break;
                }
            }
          if(song==null){
              resultJson.put("msg","未找到此歌曲");
              moduleContext.error(null,resultJson,false);
          }else{
              // Replies with the same keys getSongsList reads; the image fields hold the values
              // already resolved by getUrl_widget.
              resultJson.put("songid",song.getId());
              resultJson.put("path",song.getPath());
              resultJson.put("mudiaName",song.getDisplayName());
              resultJson.put("singerName",song.getArtist());
              resultJson.put("singerIcon",song.getAlbum());
              resultJson.put("status",song.getStatus());
              resultJson.put("imgUrl",song.getImgUrl());
              moduleContext.success(resultJson,false);
          }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void jsmethod_playMediaIndex(UZModuleContext moduleContext){
        // Both default to 0; unlike setseek, seek is passed on without scaling.
        int index = moduleContext.optInt("index", 0);
        long seek = moduleContext.optLong("seek", 0);
        this.playMediaIndexModuleContext=moduleContext;
        Bundle bundle = new Bundle();
        bundle.putInt("play", index);
        bundle.putLong("seek", seek);
        sendToClientMessage(Config.MSG_CLIENT_PLAY, bundle);
    }


    public void jsmethod_nextMedia(UZModuleContext moduleContext){
        Bundle bundle = new Bundle();
        bundle.putString("nextMedia", "nextMedia");
        sendToClientMessage(Config.MSG_CLIENT_NEXTMEDIA, bundle);
    }
    public void jsmethod_lastMedia(UZModuleContext moduleContext){
        Bundle bundle = new Bundle();
        bundle.putString("lastMedia", "lastMedia");
        sendToClientMessage(Config.MSG_CLIENT_LASTMEDIA, bundle);
    }

    public void jsmethod_setSpeed(UZModuleContext moduleContext){
        // Defaults to 1.0 when speed is absent; the double from optDouble is narrowed to float.
        float speed= (float) moduleContext.optDouble("speed", 1.0f);

        Bundle bundle = new Bundle();
        bundle.putFloat("setSpeed", speed);
        sendToClientMessage(Config.MSG_CLIENT_SETSPEED, bundle);
    }

    public void jsmethod_setseek(UZModuleContext moduleContext){
       long seek = moduleContext.optLong("seek", 0);
       // Scaled by 1000 before sending: seek 5 becomes 5000, and the scaled value is also echoed
       // to the caller.
       seek=seek*1000;
        Bundle bundle = new Bundle();
        bundle.putLong("setSeek", seek);
        sendToClientMessage(Config.MSG_CLIENT_SETSEEK, bundle);
        // The caller gets status 1 right after the send, without waiting for the service.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status","1");
            jsonObject.put("seek",seek);
            moduleContext.success(jsonObject,false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void jsmethod_getcurrentPlaybackTime(UZModuleContext moduleContext){
        // A second call before the reply replaces this context, so only the latest caller gets an
        // answer.
        MwmediaPlayer.playbackTimeModuleContext=moduleContext;
        sendToClientMessage(Config.MSG_CLIENT_GETCURRENTPLAYBACKTIME, null);

    }


    public void jsmethod_pausePlay(UZModuleContext moduleContext){
        sendToClientMessage(Config.MSG_CLIENT_PAUSEPLAY, null);

    }


    public void jsmethod_resumePlay(UZModuleContext moduleContext){
        sendToClientMessage(Config.MSG_CLIENT_RESUMEPLAY, null);

    }


    /**
     * Builds a message with the code and optional data, attaches replyMessenger and sends it.
     * Before onServiceConnected the message is dropped without notice, and a RemoteException is
     * only printed.
     */
    private void sendToClientMessage(int what, Bundle bundle) {
        Message msg = Message.obtain(null, what);
        if (bundle != null) {
            msg.setData(bundle);
        }
        msg.replyTo = replyMessenger;
        try {
            if (clientMessenger != null) {
                clientMessenger.send(msg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // Handles replies sent back by the playback service
    private class MessengerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String stringResult;
            Bundle bundle;
            // Each case below parses the service's data string as JSON and hands it to the context
            // saved by the matching call; if that context is null, the reply is dropped.
            switch (msg.what) {
                case Config.MSG_FROM_SERVICE:
                    bundle = msg.getData();
                    stringResult = bundle.getString("msg");
                    Log.d("wxl", "msg=" + stringResult);
                    break;
                case Config.MSG_OPEN_BACK:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.getData().getString("data"));
                        if(moduleContext!=null){
                            moduleContext.success(jsonObject,false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case Config.MSG_CLIENT_GETCURRENTPLAYBACKTIME:

                    try {
                        JSONObject jsonObject = new JSONObject( msg.getData().getString("data"));
                        if(playbackTimeModuleContext!=null){
                            // The playback-time and delete replies pass true, unlike the others,
                            // and their contexts are cleared afterwards, so each request gets one
                            // answer.
                            playbackTimeModuleContext.success(jsonObject,true);
                        }
                        MwmediaPlayer.playbackTimeModuleContext=null;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case Config.MSG_CLIENT_DELETEDATAWITHUID:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.getData().getString("data"));
                        if(deleteModuleContext!=null){
                            deleteModuleContext.success(jsonObject,true);
                        }
                        deleteModuleContext=null;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case Config.MSG_PLAYMEDIAINDEX:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.getData().getString("data"));
                        if(playMediaIndexModuleContext!=null){
                            playMediaIndexModuleContext.success(jsonObject,false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case Config.MSG_PLAYONDESTROY:
                    // The service reports its own destruction, so the module unbinds, stops it and
                    // sends the close event.
                    MwmediaPlayer.this.unbindPlaybackService();
                    break;

            }
            super.handleMessage(msg);
        }
    }

    /**
     * Built when the instance is created; Handler's no-argument constructor ties it to that
     * thread's Looper, so replies are handled on that thread.
     */
    private final Messenger replyMessenger = new Messenger(new MessengerHandler());



    /**
     * This method, randomPlay and singlePlay answer status 1 before sending their code, so the
     * status does not depend on the service. The catch branch runs only if building or sending the
     * answer throws.
     */
    public void jsmethod_roundPlay(UZModuleContext moduleContext){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status","1");
            moduleContext.success(jsonObject,false);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                jsonObject.put("status","0");
                moduleContext.success(jsonObject,false);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // The mode code is sent whichever branch ran above.
        sendToClientMessage(Config.MSG_CLIENT_ROUNDPLAY, null);

    }

    public void jsmethod_randomPlay(UZModuleContext moduleContext){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status","1");
            moduleContext.success(jsonObject,false);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                jsonObject.put("status","0");
                moduleContext.success(jsonObject,false);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        sendToClientMessage(Config.MSG_CLIENT_RANDOMPLAY, null);

    }

    public void jsmethod_singlePlay(UZModuleContext moduleContext){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status","1");
            moduleContext.success(jsonObject,false);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                jsonObject.put("status","0");
                moduleContext.success(jsonObject,false);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        sendToClientMessage(Config.MSG_SINGLEPLAY, null);

    }


    /**
     * Only answers status 1; no message goes to the service.
     */
    public void jsmethod_requestOverlay(UZModuleContext moduleContext) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status","1");
            moduleContext.success(jsonObject,false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    final Object mFocusLock = new Object();

    /**
     * Forwards a release-audio-focus request with no data; the caller gets no reply.
     */
    public void jsmethod_onPause(UZModuleContext moduleContext) {
        sendToClientMessage(Config.MSG_RELEASEAUDIOFOCUS, null);

    }

    /**
     * Forwards MSG_ONRESUME with no data; the caller gets no reply.
     */
    public void jsmethod_onResume(UZModuleContext moduleContext) {
        sendToClientMessage(Config.MSG_ONRESUME, null);

    }
}
