/*
 * Shows plain system toasts: success messages for the short duration and errors for the long one.
 * Call them from a thread with a looper, normally the main thread.
 */
package com.pritarel.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showSuccess(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
