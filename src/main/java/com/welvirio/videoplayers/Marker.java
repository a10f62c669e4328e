/*
 * Declares an empty public interface; it has no members.
 */
package com.welvirio.videoplayers;

public interface Marker {
}
