/*
 * Immutable value passed between screens. It is Serializable so an ArrayList of it can go into a
 * Bundle with putSerializable, as LaunchTask does.
 */
package com.welvirio.videoplayers;

import java.io.Serializable;

/**
 * One entry of the player's list. The id is the media store's and keys the video's saved state.
 */
public class VideoFile implements Serializable {

    private final long id;
    private final String path;
    private final String title;

    public VideoFile(long id, String path, String title) {
        this.id = id;
        this.path = path;
        this.title = title;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }
}
