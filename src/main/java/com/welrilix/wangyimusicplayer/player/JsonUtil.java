/*
 * Parses a JSON array string into Song objects, copying a fixed set of keys from each element into
 * the matching Song setters; input that fails to parse gives an empty list instead of an
 * exception.
 */
package com.welrilix.wangyimusicplayer.player;

import android.support.annotation.NonNull;

import com.welrilix.wangyimusicplayer.model.Song;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    @NonNull
    public static List<Song> getSongList(String json) {
        JSONArray jsonArraySongs = null;
        try {
            jsonArraySongs = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<Song> songList = new ArrayList<>();
        // 解析失败时返回空列表
        if (jsonArraySongs == null) {
            return songList;
        }
        for (int i = 0; i < jsonArraySongs.length(); i++) {
            JSONObject object = jsonArraySongs.optJSONObject(i);
            Song song = new Song();
            // optInt and optString never throw for a missing key: they give 0 and an empty string.
            // optInt also converts a numeric string, so "songid":"7" becomes 7.
            song.setId(object.optInt("songid"));
            song.setPath(object.optString("path"));
            song.setDisplayName(object.optString("mudiaName"));
            song.setArtist(object.optString("singerName"));
            // The album field takes its value from the singerIcon key, not an album key.
            song.setAlbum(object.optString("singerIcon"));
            song.setStatus(object.optString("status"));
            song.setImgUrl(object.optString("imgUrl"));
            songList.add(song);
        }
        return songList;
    }
}
