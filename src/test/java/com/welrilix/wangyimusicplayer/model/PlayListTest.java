/*
 * Checks PlayList navigation, using songs whose ids equal their list positions. It covers how
 * prepare handles an empty list and an out-of-range index, how next and last wrap around in the
 * ordered modes, that shuffle never repeats the current song, and the order in which PlayMode
 * cycles.
 */
package com.welrilix.wangyimusicplayer.model;

import com.welrilix.wangyimusicplayer.player.PlayMode;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PlayListTest {
    /**
     * Builds a list of count songs whose id equals its index, so a getId() result can be read
     * directly as a position.
     */
    private static PlayList listOf(int count) {
        List<Song> songs = new ArrayList<>();
        for (int id = 0; id < count; id++) {
            Song song = new Song();
            song.setId(id);
            songs.add(song);
        }
        PlayList playList = new PlayList();
        playList.setSongs(songs);
        return playList;
    }

    @Test
    public void prepareRefusesAnEmptyListAndBringsAStrayIndexBack() {
        PlayList playList = new PlayList();
        assertFalse(playList.prepare());
        assertFalse(playList.hasNext(false));
        assertFalse(playList.hasLast());
        playList = listOf(3);
        // Index 3 is one past the end of a three-song list, where getCurrentSong gives null;
        // prepare is expected to return true and bring the index back to song 0.
        playList.setPlayingIndex(3);
        assertNull(playList.getCurrentSong());
        assertTrue(playList.prepare());
        assertEquals(0, playList.getCurrentSong().getId());
    }

    @Test
    public void nextAndLastWrapAroundInListOrder() {
        for (PlayMode mode : new PlayMode[]{PlayMode.LOOP, PlayMode.LIST, PlayMode.SINGLE}) {
            PlayList playList = listOf(3);
            playList.setPlayMode(mode);
            // On a new list, last is expected to wrap to the final song (id 2); then next wraps to
            // 0 and moves on to 1, the same in LOOP, LIST and SINGLE.
            assertEquals(2, playList.last().getId());
            assertEquals(0, playList.next().getId());
            assertEquals(1, playList.next().getId());
            // From the out-of-range index 3, next restarts at 0 and last goes to the final song,
            // id 2.
            playList.setPlayingIndex(3);
            assertEquals(0, playList.next().getId());
            playList.setPlayingIndex(3);
            assertEquals(2, playList.last().getId());
        }
    }

    @Test
    public void shufflePicksAnotherSong() {
        PlayList playList = listOf(3);
        playList.setPlayMode(PlayMode.SHUFFLE);
        for (int i = 0; i < 50; i++) {
            // The index is read before each move, and ids equal indices, so this checks that
            // shuffle never lands on the current song over 50 rounds that alternate next and last.
            int before = playList.getPlayingIndex();
            assertNotEquals(before, (i % 2 == 0 ? playList.next() : playList.last()).getId());
        }
        // With one song there is no other to pick, so shuffle returns that same song.
        PlayList single = listOf(1);
        single.setPlayMode(PlayMode.SHUFFLE);
        assertEquals(0, single.next().getId());
    }

    @Test
    public void switchNextModeCyclesThroughEveryMode() {
        // Null starts the cycle at LOOP; after that the order is LIST, SHUFFLE, SINGLE and back to
        // LOOP.
        PlayMode mode = PlayMode.switchNextMode(null);
        assertEquals(PlayMode.LOOP, mode);
        for (PlayMode next : new PlayMode[]{PlayMode.LIST, PlayMode.SHUFFLE, PlayMode.SINGLE, PlayMode.LOOP}) {
            mode = PlayMode.switchNextMode(mode);
            assertEquals(next, mode);
        }
    }
}
