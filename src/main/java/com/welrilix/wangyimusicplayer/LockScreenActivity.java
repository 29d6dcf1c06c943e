/*
 * Shows the playing song's name, artist and cover in a window allowed over the keyguard, reading
 * the song once in onCreate from the service that ServiceHelper holds.
 */
package com.welrilix.wangyimusicplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrilix.wangyimusicplayer.model.Song;
import com.welrilix.wangyimusicplayer.player.ServiceHelper;

/**
 * 锁屏界面: shown over the keyguard while a song plays, with its name, artist and cover.
 */
public class LockScreenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_lock_screen);
        Song song = ServiceHelper.getmPlaybackService().getPlayingSong();
        // With no playing song the views keep what the layout gives them.
        if (song != null) {
            ((TextView) findViewById(R.id.text_view_name)).setText(song.getDisplayName());
            ((TextView) findViewById(R.id.text_view_artist)).setText(song.getArtist());
            // A cover fetched from the network may appear only after onCreate returns.
            MemoryCache.getInstance().imgLoad(song.getAlbum(), (ImageView) findViewById(R.id.image_view_album));
        }
    }
}
