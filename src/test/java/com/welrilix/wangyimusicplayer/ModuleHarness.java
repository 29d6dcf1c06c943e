/*
 * Base for the module tests: before each test it builds the engine's side, and call() invokes a
 * script method by name and logs every answer as a Result in arrival order. last and events read
 * that log back; the tests read play events from the openPlayer context, where they arrive. Time
 * moves only through idle, so positions follow from sums: play(0) then idle(1000) is 1200 ms
 * idled, less the 100 ms load, leaving the song at 1100 ms.
 */
package com.welrilix.wangyimusicplayer;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.welrilix.wangyimusicplayer.player.PlaybackService;
import com.welrilix.wangyimusicplayer.player.Player;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The engine's part, as in the example: a web view, the module, and PlaybackService bound to it.
 * Every song lasts 10 s and loads in 100 ms.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ModuleHarness {
    /**
     * ok is true when no error came; json then holds the answer, otherwise the error.
     */
    record Result(String call, boolean ok, JSONObject json) {
    }

    protected Activity activity;
    protected UZWebView webView;
    protected MwmediaPlayer module;
    protected PlaybackService service;
    protected final List<Result> results = new ArrayList<>();

    /**
     * Relaxed JSON with unquoted keys and single quotes, which org.json reads: song(2) has songid
     * 2, path /storage/emulated/0/Music/2.mp3, mudiaName 'Song 2' and singerName 'Singer 2'.
     */
    static String song(int id) {
        return "{songid:" + id + ",path:'/storage/emulated/0/Music/" + id + ".mp3',mudiaName:'Song " + id
                + "',singerName:'Singer " + id + "'}";
    }

    @Before
    public void bindModule() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(10000, 100));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new UZWebView(activity);
        module = new MwmediaPlayer(webView);
        service = Robolectric.buildService(PlaybackService.class).create().get();
        // Any bind of PlaybackService gets this service's own binder, so the module's bind
        // connects at once.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, PlaybackService.class), service.onBind(null));
    }

    @After
    public void forgetPlayer() {
        // Player is a process-wide singleton; each test starts a new one.
        ReflectionHelpers.setStaticField(Player.class, "sInstance", null);
    }

    protected void call(String name, String params) throws Exception {
        UZModuleContext context = new UZModuleContext(webView, new JSONObject(params),
                (ret, err) -> results.add(new Result(name, err == null, err == null ? ret : err)));
        MwmediaPlayer.class.getMethod("jsmethod_" + name, UZModuleContext.class).invoke(module, context);
        // Runs what the call posted for now, so its answers are logged before call returns.
        idle(0);
    }

    protected void open() throws Exception {
        call("openPlayer", "{datas:[" + song(1) + "," + song(2) + "," + song(3) + "]}");
    }

    /** Plays that index and lets it load. */
    protected void play(int index) throws Exception {
        call("playMediaIndex", "{index:" + index + "}");
        idle(200);
    }

    protected void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    protected Result last(String call) {
        Result found = null;
        for (Result result : results) {
            // The last match wins; null if the call never answered.
            found = result.call().equals(call) ? result : found;
        }
        return found;
    }

    /** The eventType of each result on that call's context, in order. */
    protected List<String> events(String call) {
        List<String> events = new ArrayList<>();
        for (Result result : results) {
            if (result.call().equals(call)) {
                // An answer with no eventType adds an empty string.
                events.add(result.json().optString("eventType"));
            }
        }
        return events;
    }

    protected int playingId() {
        return service.getPlayingSong().getId();
    }
}
