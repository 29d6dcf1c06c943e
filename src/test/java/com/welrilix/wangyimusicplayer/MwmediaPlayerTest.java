/*
 * Calls each script method through ModuleHarness and checks both its answer and its effect on the
 * play list or the service. Answers to list and mode calls carry status "1" or "0", with msg
 * naming why a call on a song id failed, while play events arrive on the openPlayer context.
 * Positions are worked out from idled time less the 100 ms load.
 */
package com.welrilix.wangyimusicplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

import com.welrilix.wangyimusicplayer.player.PlayMode;
import com.welrilix.wangyimusicplayer.player.ServiceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The script calls, jobs 1 to 17. */
public class MwmediaPlayerTest extends ModuleHarness {

    @Test
    public void openPlayerHandsTheListOverAndReportsPlayEvents() throws Exception {
        open();
        assertEquals(List.of("opensucess"), events("openPlayer"));
        // All three songs reach the service's play list.
        assertEquals(3, ServiceHelper.getmPlayList().getNumOfSongs());
        play(0);
        // Play events follow the open answer on the same context: playstart, then prepared once
        // the load ends.
        assertEquals(List.of("opensucess", "playstart", "prepared"), events("openPlayer"));
        assertTrue(service.isPlaying());
    }

    @Test
    public void appendDataAddsToBothLists() throws Exception {
        open();
        call("appendData", "{datas:[" + song(4) + "]}");
        assertEquals(4, ServiceHelper.getmPlayList().getNumOfSongs());
        // songid is passed as a string, yet song 4 is found by its numeric id.
        call("getDataWithUid", "{songid:'4'}");
        assertEquals("Song 4", last("getDataWithUid").json().getString("mudiaName"));
    }

    @Test
    public void reloadDataReplacesBothLists() throws Exception {
        open();
        call("reloadData", "{datas:[" + song(7) + "]}");
        // status is a string, "1" on success.
        assertEquals("1", last("reloadData").json().getString("status"));
        assertEquals(7, ServiceHelper.getmPlayList().getSongs().get(0).getId());
        assertEquals(1, ServiceHelper.getmPlayList().getNumOfSongs());
        call("getDataWithUid", "{songid:'1'}");
        assertFalse(last("getDataWithUid").ok());
        // Without datas the answer is status 0 and the list is left as it was.
        call("reloadData", "{}");
        assertEquals("0", last("reloadData").json().getString("status"));
        assertEquals(1, ServiceHelper.getmPlayList().getNumOfSongs());
    }

    @Test
    public void deleteDataWithUidKeepsTheIndexOnThePlayingSong() throws Exception {
        open();
        play(2);
        call("deleteDataWithUid", "{songid:'1'}");
        assertEquals("1", last("deleteDataWithUid").json().getString("status"));
        assertEquals(2, ServiceHelper.getmPlayList().getNumOfSongs());
        // Removing song 1 before the playing index 2 shifts that index to 1, still on song 3, and
        // playback goes on.
        assertEquals(1, ServiceHelper.getmPlayList().getPlayingIndex());
        assertEquals(3, playingId());
        assertTrue(service.isPlaying());
    }

    @Test
    public void deleteDataWithUidOfThePlayingSongPlaysTheOneAfterIt() throws Exception {
        open();
        play(0);
        idle(3000);
        call("deleteDataWithUid", "{songid:'1'}");
        idle(200);
        assertEquals(2, playingId());
        // The next song starts from its beginning: 200 ms idled, less the load, stays under 1000.
        assertTrue(service.getCurrentPosition() < 1000);
    }

    @Test
    public void deleteDataWithUidAnswersWhyItCannot() throws Exception {
        open();
        call("deleteDataWithUid", "{songid:'9'}");
        // Three failure reasons, checked in this order: an unknown id, an empty id, then an empty
        // list.
        assertEquals("{\"msg\":\"未找到此歌曲\",\"status\":\"0\"}", last("deleteDataWithUid").json().toString());
        call("deleteDataWithUid", "{songid:''}");
        assertEquals("{\"msg\":\"歌曲id为空\",\"status\":\"0\"}", last("deleteDataWithUid").json().toString());
        call("removeallData", "{}");
        call("deleteDataWithUid", "{songid:'1'}");
        assertEquals("{\"msg\":\"歌曲列表没有数据\",\"status\":\"0\"}", last("deleteDataWithUid").json().toString());
    }

    @Test
    public void removeallDataEmptiesBothLists() throws Exception {
        open();
        call("removeallData", "{}");
        assertEquals("1", last("removeallData").json().getString("status"));
        assertEquals(0, ServiceHelper.getmPlayList().getNumOfSongs());
        call("getDataWithUid", "{songid:'1'}");
        assertEquals("歌曲列表没有数据", last("getDataWithUid").json().getString("msg"));
    }

    @Test
    public void getDataWithUidAnswersTheSongOrWhyNot() throws Exception {
        call("openPlayer", "{datas:[{songid:5,mudiaName:'Five',singerIcon:'widget://res/a.png',imgUrl:'http://h.example.com/a.png'}]}");
        call("getDataWithUid", "{songid:'5'}");
        JSONObject song = last("getDataWithUid").json();
        assertEquals("Five", song.getString("mudiaName"));
        assertEquals(activity.getFilesDir() + "/widget/res/a.png", song.getString("singerIcon"));
        assertEquals("http://h.example.com/a.png", song.getString("imgUrl"));
        call("getDataWithUid", "{songid:''}");
        assertEquals("歌曲id为空", last("getDataWithUid").json().getString("msg"));
        call("getDataWithUid", "{songid:'6'}");
        assertEquals("未找到此歌曲", last("getDataWithUid").json().getString("msg"));
    }

    @Test
    public void playMediaIndexPlaysThatSongWithProgressOnItsContext() throws Exception {
        open();
        call("playMediaIndex", "{index:1}");
        idle(2150);
        assertEquals(2, playingId());
        JSONObject progress = last("playMediaIndex").json();
        assertEquals("playprogress", progress.getString("eventType"));
        // 2150 ms idled less the 100 ms load is 2050 ms played; the last progress answer reports
        // 2000 of 10000, shown as ".2".
        assertEquals(2000, progress.getLong("position"));
        assertEquals(10000, progress.getLong("duration"));
        assertEquals(".2", progress.getString("progress"));
        assertEquals(0, progress.getInt("mPercent"));
        // Here seek is in ms, while setseek takes seconds.
        call("playMediaIndex", "{index:2,seek:6000}");
        idle(1500);
        assertEquals(3, playingId());
        // A position of at least 6000 shows the seek was applied once the song loaded.
        assertTrue(service.getCurrentPosition() >= 6000);
    }

    @Test
    public void nextMediaAndLastMediaMoveThroughTheList() throws Exception {
        open();
        play(0);
        call("nextMedia", "{}");
        idle(200);
        assertEquals(2, playingId());
        // Leaving a song reports playend on the openPlayer context.
        assertTrue(events("openPlayer").contains("playend"));
        call("lastMedia", "{}");
        // From index 1, two steps back go to 0 and then wrap to the last index, song 3.
        call("lastMedia", "{}");
        idle(200);
        assertEquals(3, playingId());
        assertTrue(service.isPlaying());
    }

    @Implements(MediaPlayer.class)
    public static class SpeedShadow extends ShadowMediaPlayer {
        /**
         * Static, so the test can read the speed the player last got.
         */
        static float speed;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speed = params.getSpeed();
        }
    }

    @Test
    @Config(shadows = SpeedShadow.class)
    public void setSpeedSetsThePlaybackSpeed() throws Exception {
        open();
        play(0);
        call("setSpeed", "{speed:1.5}");
        // The delta of 0 asks for exactly 1.5.
        assertEquals(1.5f, SpeedShadow.speed, 0);
    }

    @Test
    public void setseekWhileLoadingSeeksOnceLoaded() throws Exception {
        open();
        call("playMediaIndex", "{index:0}");
        call("setseek", "{seek:3}");
        // 3 seconds answer as 3000 ms, but no seeking event comes while the song still loads.
        assertEquals("{\"status\":\"1\",\"seek\":3000}", last("setseek").json().toString());
        assertFalse(events("openPlayer").contains("seeking"));
        idle(1500);
        // Indexes 3 and 4 come right after opensucess, playstart and prepared, so the seek runs
        // once loading ends.
        assertEquals(List.of("seeking", "seekComplete"), events("openPlayer").subList(3, 5));
        assertTrue(service.getCurrentPosition() >= 3000);
        // A seek still waiting is dropped when another song is picked.
        call("setseek", "{seek:5}");
        call("setseek", "{seek:6}");
        call("playMediaIndex", "{index:1}");
        idle(1500);
        assertEquals(2, playingId());
        // Under 5000 shows that neither waiting seek, to 5 s or 6 s, reached song 2.
        assertTrue(service.getCurrentPosition() < 5000);
    }

    @Test
    public void getcurrentPlaybackTimeAnswersThePosition() throws Exception {
        open();
        play(0);
        idle(1500);
        call("getcurrentPlaybackTime", "{}");
        // 200 + 1500 ms idled, less the 100 ms load, gives 1600.
        assertEquals(1600, last("getcurrentPlaybackTime").json().getInt("position"));
    }

    @Test
    public void pausePlayAndResumePlayGoOnWhereItStopped() throws Exception {
        open();
        play(0);
        idle(1000);
        call("pausePlay", "{}");
        assertFalse(service.isPlaying());
        assertEquals("playpause", last("openPlayer").json().getString("eventType"));
        idle(1000);
        call("resumePlay", "{}");
        assertTrue(service.isPlaying());
        assertEquals("resumePlay", last("openPlayer").json().getString("eventType"));
        // Paused at 200 + 1000 - 100 = 1100 ms, the paused second does not move the position.
        assertEquals(1100, service.getCurrentPosition());
    }

    @Test
    public void playModeCallsSetTheMode() throws Exception {
        open();
        // Paired by index: roundPlay sets LOOP, randomPlay SHUFFLE, singlePlay SINGLE.
        String[] calls = {"roundPlay", "randomPlay", "singlePlay"};
        PlayMode[] modes = {PlayMode.LOOP, PlayMode.SHUFFLE, PlayMode.SINGLE};
        for (int i = 0; i < calls.length; i++) {
            call(calls[i], "{}");
            assertEquals("1", last(calls[i]).json().getString("status"));
            assertEquals(modes[i], ServiceHelper.getmPlayList().getPlayMode());
        }
    }

    @Test
    public void requestOverlayAnswersStatus() throws Exception {
        // Needs no open player.
        call("requestOverlay", "{}");
        assertEquals("1", last("requestOverlay").json().getString("status"));
    }

    @Test
    public void onResumeAsksForFocusAgainAfterALoss() throws Exception {
        open();
        play(0);
        ShadowAudioManager audio = shadowOf(activity.getSystemService(AudioManager.class));
        ShadowAudioManager.AudioFocusRequest request = audio.getLastAudioFocusRequest();
        call("onPause", "{}");
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // After onPause a loss leaves the focus request as it was; after onResume the same loss
        // leads to a new request, and playback stops.
        assertSame(request, audio.getLastAudioFocusRequest());
        call("onResume", "{}");
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertNotSame(request, audio.getLastAudioFocusRequest());
        assertFalse(service.isPlaying());
    }
}
