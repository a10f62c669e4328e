/*
 * Builds a file-scheme Uri from the file's path, for playing local files.
 */
package com.welvirio.videoplayers;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Gives the Uri that MediaPlayer.setDataSource(context, uri) plays for a file.
 */
class UriHelper {

    static Uri fromFile(Context context, File file) {
        return Uri.fromFile(file);
    }
}
