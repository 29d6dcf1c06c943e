package com.welrilix.wangyimusicplayer;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemoryCacheTest {
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private String url;
    private Activity activity;
    private byte[] png;

    @Before
    public void serveACover() throws Exception {
        png = Files.readAllBytes(Paths.get("src/main/res/mipmap/default_cover.png"));
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // The length is sent up front, so the body must be exactly the PNG's bytes.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cover.png";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The width of the bitmap that the view shows: the cover's is 96. */
    private static int shownWidth(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void aNetworkCoverIsFetchedOnceAndKept() {
        ImageView first = new ImageView(activity);
        MemoryCache.getInstance().imgLoad(url, first);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(96, shownWidth(first));
        ImageView second = new ImageView(activity);
        MemoryCache.getInstance().imgLoad(url, second);
        // No idle here: the second view must get the kept bitmap at once, and the request count
        // below stays 1.
        assertEquals(96, shownWidth(second));
        assertEquals(1, requests.get());
        assertEquals(96, MemoryCache.getInstance().getbitmap(url).getWidth());
    }

    @Test
    public void anEnginePathIsReadFromTheAppsFolderIntoRemoteViews() throws Exception {
        UZWebView webView = new UZWebView(activity);
        MwmediaPlayer.moduleContext = new UZModuleContext(webView, new JSONObject(), (ret, err) -> { });
        File cover = new File(activity.getFilesDir(), "widget/res/cover.png");
        cover.getParentFile().mkdirs();
        Files.write(cover.toPath(), png);
        RemoteViews remoteViews = new RemoteViews(activity.getPackageName(), R.layout.activity_lock_screen);
        MemoryCache.getInstance().imgLoad("widget://res/cover.png", remoteViews, R.id.image_view_album);
        shadowOf(Looper.getMainLooper()).idle();
        // apply inflates the remote layout into real views, which is how the test reads the bitmap
        // that was set.
        ImageView album = remoteViews.apply(activity, null).findViewById(R.id.image_view_album);
        assertEquals(96, shownWidth(album));
    }
}
