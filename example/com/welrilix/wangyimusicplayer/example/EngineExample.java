/*
 * Runs the module against a file of script calls under Robolectric, with no engine present. It
 * builds a web view, the module and a PlaybackService whose binder the shadow application hands to
 * any bind of that component, then reads the file named by the calls property line by line. A
 * media line gives a data source its length, a wait line moves the main looper's clock, and any
 * other line calls the module method jsmethod_ plus its first word, with the rest as JSON
 * parameters, printing each answer.
 */
package com.welrilix.wangyimusicplayer.example;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.welrilix.wangyimusicplayer.MwmediaPlayer;
import com.welrilix.wangyimusicplayer.player.PlaybackService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the engine's part: loads MwmediaPlayer into a web view and runs the script calls of the
 * file named by -Dcalls, printing every result that reaches a call's context.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {
    /** The length of a song that no media line names, in ms. */
    static final int DEFAULT_LENGTH = 60000;

    @Test
    public void run() throws Exception {
        Map<DataSource, MediaInfo> media = new HashMap<>();
        // The provider reads the map each time a source is looked up, so media lines still count
        // for songs set after them; any other source lasts DEFAULT_LENGTH and prepares in 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> media.getOrDefault(source, new MediaInfo(DEFAULT_LENGTH, 100)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UZWebView webView = new UZWebView(activity);
        MwmediaPlayer module = new MwmediaPlayer(webView);
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, PlaybackService.class), service.onBind(null));

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // The limit of 2 keeps the JSON whole even when it has spaces: "setseek {seek: 3}"
            // gives the name and "{seek: 3}".
            String[] words = line.trim().split("\\s+", 2);
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            if (words[0].equals("wait")) {
                shadowOf(Looper.getMainLooper()).idleFor(Long.parseLong(words[1]), TimeUnit.MILLISECONDS);
            } else if (words[0].equals("media")) {
                String[] file = words[1].split("\\s+");
                // For "media /sdcard/a.mp3 5000" the source /sdcard/a.mp3 lasts 5000 ms; a path
                // with spaces would split wrongly.
                media.put(DataSource.toDataSource(file[0]), new MediaInfo(Integer.parseInt(file[1]), 100));
            } else {
                String name = words[0];
                JSONObject params = new JSONObject(words.length > 1 ? words[1] : "{}");
                UZModuleContext context = new UZModuleContext(webView, params, (ret, err) ->
                        System.out.println(name + (err == null ? " success " + ret : " error " + err)));
                MwmediaPlayer.class.getMethod("jsmethod_" + name, UZModuleContext.class).invoke(module, context);
                // idle runs only what is already due, so delayed work such as loading waits for a
                // later wait line.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
