/*
 * Handles the app's public files: image lookups under DCIM and text exports under Downloads. An
 * export is a two-step sequence on the single shared instance: createFile hands back a stream to
 * write, then publishFile with the same File makes the result visible. On Q and later that clears
 * the MediaStore pending flag; earlier it asks the media scanner to index the path. The
 * pendingUris map is the state that links the two calls.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.pritarel.aistudy.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Public files of the app: images under DCIM/Ai_Study, exported text files under
 * Download/Ai_Study. From Q on they go through MediaStore, before it straight to the path.
 */
public class FileStorage {
    private static final String DIR_NAME = "Ai_Study";
    private static final FileStorage INSTANCE = new FileStorage();
    /** The MediaStore entry of each file from createFile, until publishFile. */
    private final Map<File, Uri> pendingUris = new HashMap<>();

    public static FileStorage getInstance() {
        return INSTANCE;
    }

    /** The image directory, ending with a separator. */
    public static String getStorageDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + File.separator + DIR_NAME + File.separator;
    }

    /** The MediaStore id of the image with this display name, or -1. */
    public static long queryMediaId(String displayName) {
        long id = -1;
        // Searches the images collection only, matching DISPLAY_NAME exactly; when several rows
        // match, the first row the resolver returns wins.
        Cursor cursor = AppContext.getInstance().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{displayName}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
            // The cursor is closed whether or not a row was found; a null cursor leaves id at -1.
            cursor.close();
        }
        return id;
    }

    public static Uri getFileUri(File file) {
        return Uri.fromFile(file);
    }

    public boolean deleteFile(File file) {
        // A missing file gives false without any delete attempt.
        return file.exists() && file.delete();
    }

    /**
     * Creates a text file in Download/Ai_Study and returns [OutputStream, File, Uri]. From Q on the
     * MediaStore entry stays pending (hidden) until publishFile; before Q the Uri is null.
     */
    public Object[] createFile(Context context, String fileName) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), DIR_NAME + File.separator + fileName);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Before Q the app writes to the path itself, so the Ai_Study folder is made first;
            // mkdirs returning false because the folder already exists is ignored.
            file.getParentFile().mkdirs();
            return new Object[]{new FileOutputStream(file), file, null};
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + DIR_NAME);
        // IS_PENDING 1 hides the new entry from other apps while it is being written; publishFile
        // sets it back to 0.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        Uri uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        // A failed insert leaves both the stream and the Uri null in the returned array, so
        // element 0 must be checked before writing.
        OutputStream out = uri == null ? null : context.getContentResolver().openOutputStream(uri);
        // On Q and later the File is only a map key naming where the export will appear; nothing
        // writes to it, and all data goes through the stream for uri.
        pendingUris.put(file, uri);
        return new Object[]{out, file, uri};
    }

    /** Makes a file written after createFile visible to other apps. */
    public void publishFile(Context context, File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Before Q there is no pending entry; the scan broadcast makes the written path show
            // up in media listings.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, getFileUri(file)));
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        // remove both fetches and forgets the entry, so each createFile is published once; File
        // keys match by their path.
        context.getContentResolver().update(pendingUris.remove(file), values, null, null);
    }
}
