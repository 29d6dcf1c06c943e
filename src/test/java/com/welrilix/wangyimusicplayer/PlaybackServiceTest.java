/*
 * Checks what PlaybackService does without a script call: its notification and buttons, the move
 * to the next song by play mode, audio focus, headset presses, the lock screen, player errors and
 * which paths it plays. Buttons are pressed by looking up the PendingIntent the service made and
 * feeding its intent to onStartCommand. Headset presses are media-button broadcasts timed against
 * HeadSetUtil's 600 ms window.
 */
package com.welrilix.wangyimusicplayer;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welrilix.wangyimusicplayer.player.PlayMode;
import com.welrilix.wangyimusicplayer.player.PlaybackService;
import com.welrilix.wangyimusicplayer.player.ServiceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the service does by itself, jobs 18 to 22, and the play rules under them. */
public class PlaybackServiceTest extends ModuleHarness {

    private void pressButton(String action) throws Exception {
        Intent intent = new Intent("com.welrilix.mwmediaplayer.ACTION." + action);
        assertEquals(PlaybackService.class.getName(),
                activity.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        // Robolectric sends a PendingIntent through startService, which refuses one that names
        // only an action; the system resolves it through the manifest, as above.
        Intent sent = shadowOf(PendingIntent.getService(service, 0, intent, PendingIntent.FLAG_NO_CREATE)).getSavedIntent();
        service.onStartCommand(sent, 0, 1);
        // 200 ms lets a song picked by the button load.
        idle(200);
    }

    @Test
    public void notificationShowsTheSongAndItsButtonsReachTheService() throws Exception {
        open();
        play(0);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        View view = notification.bigContentView.apply(activity, null);
        assertEquals("Song 1", ((TextView) view.findViewById(R.id.text_view_name)).getText().toString());
        assertEquals("Singer 1", ((TextView) view.findViewById(R.id.text_view_artist)).getText().toString());
        pressButton("PLAY_NEXT");
        assertEquals(2, playingId());
        pressButton("PLAY_LAST");
        // Next from song 1 gives 2, last brings back 1, toggle pauses, and STOP_SERVICE answers
        // close and stops the service.
        assertEquals(1, playingId());
        pressButton("PLAY_TOGGLE");
        assertFalse(service.isPlaying());
        pressButton("STOP_SERVICE");
        assertEquals("close", last("openPlayer").json().getString("eventType"));
        assertEquals(PlaybackService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void closingWithASeekWaitingEndsCleanly() throws Exception {
        open();
        play(0);
        call("setseek", "{seek:2}");
        call("setseek", "{seek:4}");
        pressButton("STOP_SERVICE");
        // Two seeks still waiting when the service stops must not bring any event after close.
        idle(3000);
        assertEquals("close", last("openPlayer").json().getString("eventType"));
    }

    @Test
    public void theEndOfASongPlaysTheNextByPlayMode() throws Exception {
        open();
        service.setPlayMode(PlayMode.LIST);
        play(2);
        // 10150 ms is longer than what is left of a 10 s song, so each idle passes one song end.
        idle(10150);
        assertFalse(service.isPlaying());
        // LIST stops after the last song and stays on it.
        assertEquals(3, playingId());

        service.setPlayMode(PlayMode.LOOP);
        play(2);
        idle(10150);
        assertTrue(service.isPlaying());
        // LOOP wraps from the last song to the first.
        assertEquals(1, playingId());

        service.setPlayMode(PlayMode.SINGLE);
        idle(10150);
        assertTrue(service.isPlaying());
        assertEquals(1, playingId());
        // SINGLE plays song 1 again from its start.
        assertTrue(service.getCurrentPosition() < 1000);

        service.setPlayMode(PlayMode.SHUFFLE);
        idle(10150);
        // The test expects a song other than 1, which PlayList's random pick gives by skipping the
        // playing index.
        assertNotEquals(1, playingId());
    }

    @Test
    public void audioFocusPausesAndResumesUnlessTheUserPaused() throws Exception {
        open();
        play(0);
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf(activity.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.isPlaying());
        call("pausePlay", "{}");
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // A transient loss pauses and a gain resumes, but after pausePlay a gain leaves playback
        // paused.
        assertFalse(service.isPlaying());
    }

    /**
     * Each press is a down and an up followed by 100 ms, and the 700 ms after passes the 600 ms
     * window: 3 presses go down at 0, 100 and 200 ms and are counted at 600.
     */
    private void pressHeadset(int times) {
        for (int i = 0; i < times; i++) {
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                        .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)));
            }
            idle(100);
        }
        idle(700);
    }

    @Test
    public void headsetPressesToggleThenNextThenLast() throws Exception {
        open();
        play(0);
        pressHeadset(1);
        assertFalse(service.isPlaying());
        pressHeadset(1);
        assertTrue(service.isPlaying());
        pressHeadset(2);
        assertEquals(2, playingId());
        pressHeadset(3);
        assertEquals(1, playingId());
        pressHeadset(4);
        assertEquals(1, playingId());
        // One press toggles, two go to the next song, three to the last one, and four are dropped,
        // leaving song 1 playing.
        assertTrue(service.isPlaying());
    }

    @Test
    public void screenOnWhileLockedAndPlayingShowsTheLockScreen() throws Exception {
        open();
        play(1);
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        // getNextStartedActivity takes the intent off the queue, so each check sees only what the
        // last broadcast started.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        shadowOf(activity.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The started intent opens LockScreenActivity, which shows the playing song 2.
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
        assertEquals("Song 2", ((TextView) lock.findViewById(R.id.text_view_name)).getText().toString());
        assertEquals("Singer 2", ((TextView) lock.findViewById(R.id.text_view_artist)).getText().toString());

        call("pausePlay", "{}");
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        // While paused, screen-on brings no lock screen.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Implements(android.media.MediaPlayer.class)
    public static class ReleaseShadow extends ShadowMediaPlayer {
        /**
         * Static so the test can count releases; the test resets it before counting.
         */
        static int released;

        @Implementation
        protected void _release() {
            released++;
            super._release();
        }
    }

    @Test
    @Config(shadows = ReleaseShadow.class)
    public void aPlayerErrorReportsPlayfailAndTheNextSongPlaysAfresh() throws Exception {
        ReleaseShadow.released = 0;
        MediaInfo failing = new MediaInfo(10000, 100);
        // Only song 1's player fails, 500 ms into playback.
        failing.scheduleErrorAtOffset(500, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                source.equals(DataSource.toDataSource("/storage/emulated/0/Music/1.mp3")) ? failing : new MediaInfo(10000, 100));
        open();
        play(0);
        idle(1000);
        // As MediaPlayer does when onError returns false, the song then ends and the next one
        // plays on a new player.
        assertEquals(List.of("playfail", "playstart", "playend", "prepared"), events("openPlayer").subList(3, 7));
        assertEquals(2, playingId());
        assertTrue(service.isPlaying());
        // Song 2 plays, and exactly one release happened in the whole run.
        assertEquals(1, ReleaseShadow.released);
    }

    @Test
    public void onlyLocalOrKnownMp3PathsPlay() throws Exception {
        call("openPlayer", "{datas:[{songid:1,path:'/storage/emulated/0/Music/1.wav'},{songid:2,path:'/data/2.mp3'}]}");
        play(0);
        play(1);
        // Only opensucess is ever answered: neither the .wav nor the mp3 under /data starts,
        // though the playing index still moves to 1.
        assertEquals(Set.of("opensucess"), new HashSet<>(events("openPlayer")));
        assertFalse(service.isPlaying());
        assertEquals(1, ServiceHelper.getmPlayList().getPlayingIndex());
    }

}
