// Stand-in for the device's media store (the host's part, used by the start command and the tests):
// answers MediaStore.Video.Media queries with the video files of one folder, the device's Movies
// folder.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;

public class VideoFolderProvider extends ContentProvider {

    public static File folder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // The uri, selection, its arguments and sort order are all ignored, unlike the media
        // store. Without a projection, only _ID, DATA and TITLE are returned.
        String[] columns = projection != null ? projection : new String[]{MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE};
        MatrixCursor cursor = new MatrixCursor(columns);
        // Every entry of the folder is listed, whatever its type, including subfolders. A missing
        // folder makes listFiles give null, and the query then gives an empty cursor.
        File[] files = folder().listFiles();
        if (files == null) {
            return cursor;
        }
        // Rows follow sorted paths, so a.mp4 comes before b.mp4 whatever order the file system
        // returns.
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                // Columns other than these three are left null in the row.
                switch (columns[c]) {
                    // The id is the 1-based place in the sorted list, not a stored row id, so it
                    // shifts when files are added.
                    case MediaStore.Video.Media._ID: row[c] = i + 1L; break;
                    case MediaStore.Video.Media.DATA: row[c] = files[i].getAbsolutePath(); break;
                    // Only the last extension is dropped: a.b.mp4 gives a.b, and a name without a
                    // dot stays whole.
                    case MediaStore.Video.Media.TITLE: row[c] = name.replaceFirst("\\.[^.]*$", ""); break;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported, and insert, delete and update below change nothing, unlike the
        // media store.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
