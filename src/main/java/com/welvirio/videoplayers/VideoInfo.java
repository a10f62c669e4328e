/*
 * Holds a video's title, key, watched flag, play count and accumulated watched time. Identity
 * rests on the key alone through equals and hashCode, so the key should be set before an instance
 * goes into a hash-based collection and left unchanged while it is there.
 */
package com.welvirio.videoplayers;

public class VideoInfo {


    private String title;
    /**
     * Boxed Boolean, so setWatched accepts null and getWatched may then return null.
     */
    private Boolean watched = false;
    private String key = null;
    private long playCount = 0;
    private long watchedTime = 0;


    public String getKey() {
        return key;
    }

    /**
     * Adds to the running total rather than replacing it; for example, 300 then 200 gives 500.
     */
    public void addWatchedTime(long playTime) {
        this.watchedTime = this.watchedTime + playTime;
    }

    public void setWatched(Boolean watched) {
        this.watched = watched;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Boolean getWatched() {
        return watched;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public long getWatchedTime() {
        return watchedTime;
    }

    public long getPlayCount() {
        return playCount;
    }

    /**
     * Equal by key alone, and subclass instances also match. Two null keys count as equal.
     * hashCode follows the key too.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && VideoInfo.class.isAssignableFrom(o.getClass())) {
            VideoInfo s = (VideoInfo) o;
            if (key != null) {
                return key.equals(s.key);
            } else {
                return s.key == null;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    public void incrementPlayCount() {
        this.playCount = this.playCount + 1;
    }

}
