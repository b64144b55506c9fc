/*
 * Wraps android.util.Log behind one static switch: every method does nothing while it is off. The
 * methods without a tag use a fixed app tag.
 */
package log;

import android.util.Log;

/**
 * The app's log: writes to logcat while enabled.
 */
public final class Logger {
    private static final String TAG = "AiStudy";
    /**
     * Static and shared by every caller; it starts enabled.
     */
    private static boolean enabled = true;

    private Logger() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null on to
        // Log.
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        i(TAG, msg);
    }

    public static void v(String msg) {
        if (enabled) Log.v(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        e(TAG, msg);
    }
}
