/*
 * Turns a millisecond count, given as decimal text, into clock text and drops the leftover
 * milliseconds.
 */
package com.welvirio.videoplayers;

import java.util.Locale;

/**
 * Positions as text, in VideoControllerView.formatTime's form: "01:05", "1:02:05".
 */
class DurationFormatter {

    /**
     * Throws NumberFormatException for text that Long.parseLong can't read. Example: "3725000"
     * gives 3725 s, which is 5 s, 2 min and 1 h, so "1:02:05". "65000" has no hours and gives
     * "01:05".
     */
    static String format(String milliseconds) {
        long totalSeconds = Long.parseLong(milliseconds) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return hours > 0
                ? String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
}
