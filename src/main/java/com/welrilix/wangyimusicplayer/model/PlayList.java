package com.welrilix.wangyimusicplayer.model;

import com.welrilix.wangyimusicplayer.player.PlayMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The songs and the playing index. getSongs() is the live list: callers add to, clear and remove
 * from it, so the index may point outside it until prepare() brings it back.
 */
public class PlayList {
    private static final Random RANDOM = new Random();
    private List<Song> songs = new ArrayList<>();
    private int playingIndex = 0;
    private PlayMode playMode = PlayMode.getDefault();

    public List<Song> getSongs() {
        return songs;
    }

    public void setSongs(List<Song> songs) {
        this.songs = songs;
    }

    public int getNumOfSongs() {
        return songs.size();
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    /**
     * 当前歌曲, null while the index is outside the list.
     */
    public Song getCurrentSong() {
        return playingIndex >= 0 && playingIndex < songs.size() ? songs.get(playingIndex) : null;
    }

    /**
     * False on an empty list; otherwise an index outside the list goes back to the first song.
     */
    public boolean prepare() {
        if (songs.isEmpty()) {
            return false;
        }
        if (getCurrentSong() == null) {
            playingIndex = 0;
        }
        return true;
    }

    public boolean hasLast() {
        return !songs.isEmpty();
    }

    /**
     * In list order every mode wraps around; Player.onCompletion itself stops LIST after the last
     * song and repeats the song in SINGLE.
     */
    public boolean hasNext(boolean fromComplete) {
        return !songs.isEmpty();
    }

    // 上一首
    public Song last() {
        if (playMode == PlayMode.SHUFFLE) {
            playingIndex = randomIndex();
        } else {
            playingIndex = playingIndex > 0 && playingIndex <= songs.size() ? playingIndex - 1 : songs.size() - 1;
        }
        return getCurrentSong();
    }

    // 下一首
    public Song next() {
        if (playMode == PlayMode.SHUFFLE) {
            playingIndex = randomIndex();
        } else {
            playingIndex = playingIndex + 1 < songs.size() ? playingIndex + 1 : 0;
        }
        return getCurrentSong();
    }

    /**
     * Any other song than the playing one, when there is another.
     */
    private int randomIndex() {
        if (songs.size() < 2) {
            return 0;
        }
        int index = RANDOM.nextInt(songs.size() - 1);
        return index >= playingIndex ? index + 1 : index;
    }
}
