/*
 * Maps request codes to permission groups and checks them against the application context.
 * getPermissions picks the group, isAllGranted checks each entry, and hasPermissions and
 * canRequestDirectly join the two steps. openAppSettings sends the user to the app's system
 * settings page, where denied permissions can be granted by hand.
 */
package com.pritarel.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.pritarel.common.App;

/**
 * The permission groups behind the request codes: 123 camera, 124 storage, 125 and 126 location
 * (with Bluetooth scan and connect from Android 12 on).
 */
public class PermissionUtils {

    public interface PermissionCallback {
        void onGranted(int requestCode);
    }

    public interface PermissionDeniedCallback extends PermissionCallback {
        void onDenied(int requestCode);
    }

    public static String[] getPermissions(int requestCode) {
        switch (requestCode) {
            case 123:
                return new String[]{Manifest.permission.CAMERA};
            case 124:
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case 125:
            case 126:
                // Android 12 (API 31) added the runtime Bluetooth scan and connect permissions, so
                // they join the group only from there on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
                }
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            default:
                // Unknown codes get an empty group, which isAllGranted treats as all granted.
                return new String[0];
        }
    }

    public static boolean isAllGranted(String[] permissions) {
        for (String permission : permissions) {
            // Checked against App.getInstance() rather than a passed context, so no activity is
            // needed.
            if (ContextCompat.checkSelfPermission(App.getInstance(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermissions(Context context, int requestCode) {
        // True only if every permission in the code's group is granted.
        return isAllGranted(getPermissions(requestCode));
    }

    /**
     * A request may go to the system at once only when nothing of the group is missing; otherwise
     * the user is told why first.
     */
    public static boolean canRequestDirectly(int requestCode) {
        // Example: on Android 12, code 125 gives true only when both location and both Bluetooth
        // permissions are granted.
        return hasPermissions(App.getInstance(), requestCode);
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
