/*
 * Finds where the MediaStore DATA column, the file path, sits in a cursor, so callers can read
 * paths out of media query results.
 */
package app.util;

import android.database.Cursor;
import android.provider.MediaStore;

public class CursorUtils {

    /** Index of the file path column, or -1 when the cursor has none. */
    public static int getDataColumnIndex(Cursor cursor) {
        return cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
    }
}
