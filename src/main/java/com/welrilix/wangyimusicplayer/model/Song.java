/*
 * Plain holder for one play-list entry: each field has a getter and a setter and nothing else,
 * with no checks, so fields stay 0 or null until set.
 */
package com.welrilix.wangyimusicplayer.model;

/**
 * One entry of the play list, as the script hands it over: songid, path, mudiaName, singerName,
 * singerIcon, status and imgUrl.
 */
public class Song {
    /**
     * The key that the script's songid is matched against; the tests look songs up and delete them
     * by it.
     */
    private int id;
    /**
     * The file the player is given; PlaybackServiceTest expects the paths it tries there, a .wav
     * and an mp3 under /data, not to play.
     */
    private String path;
    private String displayName;
    private String artist;
    private String album;
    private String status;
    private String imgUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
