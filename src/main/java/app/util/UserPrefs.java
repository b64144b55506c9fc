/*
 * Reads and writes user flags in SharedPreferences. Most flags live in one private file, while the
 * bound-device list is a JSON string array stored in a file whose name the caller passes. Terms
 * agreement is tied to the app version code, so after an upgrade isTermsAgreed reads false until
 * saveTermsAgreed runs again. Every write goes through apply, which saves to disk asynchronously,
 * so a read right after a save sees the in-memory value.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pritarel.common.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class UserPrefs {
    private static final String PREF_USER_INFO = "ilabel_user_info";
    private static final String KEY_SHOW_START_PERMISSION = "ilabel_key_show_start_permission";
    /**
     * Public key names. The bound-device methods here store only under KEY_BOUND_DEVICE_LIST,
     * whichever file name they are given.
     */
    public static final String KEY_BOUND_DEVICE_LIST = "BOUND_DEVICE_INFO_LIST";
    public static final String KEY_BOUND_PRINTER_LIST = "BOUND_DEVICE_INFO_LIST_PRINTER";
    public static final String KEY_BOUND_DEVICE_LIST_1636 = "BOUND_DEVICE_INFO_LIST_1636";
    public static final String KEY_AGREE_TERMS = "agree_declaration_terms";
    public static final String KEY_AGREE_TERMS_LAST_VERSION = "sp_agree_declaration_terms_last_version";
    public static final String KEY_FIRST_SHOW_PT_SELECT = "sp_first_show_pt_select";
    public static final String KEY_PT_SELECT_TYPE = "sp_pt_select_type";
    public static final String KEY_DISAGREE_PERMISSION = "sp_disagree_permission";
    public static final String KEY_SHOW_GAME_HISTORY = "sp_show_game_history";
    public static final String SEPARATOR_AT = "@";

    /**
     * prefsName names the preferences file. The entry inside it is always KEY_BOUND_DEVICE_LIST.
     * Missing or malformed JSON gives an empty list.
     */
    public static List<String> getBoundDeviceList(Context context, String prefsName) {
        List<String> list = new ArrayList<String>();
        try {
            SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            String json = sp.getString(KEY_BOUND_DEVICE_LIST, "");
            if (!TextUtils.isEmpty(json)) {
                List<String> boundDeviceList = JSON.parseArray(json, String.class);
                // Elements keep their stored order, and duplicates are not removed.
                if (boundDeviceList != null && !boundDeviceList.isEmpty()) {
                    list.addAll(boundDeviceList);
                }
            }
        } catch (Exception e) {
            // 读取失败时返回已得到的列表
        }
        return list;
    }

    public static boolean isTermsAgreed(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
        // A missing version key reads as 0, so any positive version code counts as not agreed. If
        // the agreement was saved at version 5, this returns false once the app is at 6 and
        // returns the stored flag while the app stays at 5.
        if (AppUtils.getVersionCode(context) > sp.getLong(KEY_AGREE_TERMS_LAST_VERSION, 0)) {
            return false;
        }
        return sp.getBoolean(KEY_AGREE_TERMS, false);
    }

    /**
     * Each boolean getter returns false when its key was never saved.
     */
    public static boolean isShowGameHistory(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_SHOW_GAME_HISTORY, false);
    }

    public static boolean isShowStartPermission(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_SHOW_START_PERMISSION, false);
    }

    public static boolean isDisagreePermission(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_DISAGREE_PERMISSION, false);
    }

    /**
     * The string is stored without any check that it is valid JSON. A value that does not parse
     * later reads back through getBoundDeviceList as an empty list.
     */
    public static void saveBoundDeviceList(Context context, String json, String prefsName) {
        try {
            SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY_BOUND_DEVICE_LIST, json);
            editor.apply();
        } catch (Exception e) {
            // 保存失败时忽略
        }
    }

    public static void savePtSelect(Context context, boolean first, int type) {
        SharedPreferences sp = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The first flag is stored inverted as an int: true writes 0 and false writes 1.
        editor.putInt(KEY_FIRST_SHOW_PT_SELECT, first ? 0 : 1);
        editor.putInt(KEY_PT_SELECT_TYPE, type);
        editor.apply();
    }

    public static void saveTermsAgreed(Context context, boolean isAgreed) {
        SharedPreferences sp = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_AGREE_TERMS, isAgreed);
        // Storing the current version code next to the flag is what lets isTermsAgreed expire the
        // agreement after an upgrade.
        editor.putLong(KEY_AGREE_TERMS_LAST_VERSION, AppUtils.getVersionCode(context));
        editor.apply();
    }

    public static void saveShowGameHistory(Context context, boolean show) {
        SharedPreferences sp = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_SHOW_GAME_HISTORY, show);
        editor.apply();
    }

    public static void saveShowStartPermission(Context context, boolean show) {
        SharedPreferences sp = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_SHOW_START_PERMISSION, show);
        editor.apply();
    }

    public static void saveDisagreePermission(Context context, boolean disagree) {
        SharedPreferences sp = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_DISAGREE_PERMISSION, disagree);
        editor.apply();
    }
}
