/*
 * Holds app-wide constants: the server base address, preference keys, activity request codes,
 * agreement and help page addresses in Chinese and English pairs, and BLE UUID strings. It also
 * provides four checks that classify a content Uri by its authority.
 */
package com.pritarel.common;

import android.net.Uri;

/**
 * 全局参数
 */

public class AppConstants {
    /**
     * Not final, so it can be reassigned at runtime and every reader sees the new value.
     */
    public static String baseUrl = "https://api.example:16082/";
    /**
     * App.markFirstStartIfUpdated writes both preference keys when the installed version is newer
     * than the stored one.
     */
    public static final String FIRST_START_UP_KEY = "is_first_start_up";
    public static final String AGREE_DECLARATION_VERSION_KEY = "agree_declaration_app_version";
    /**
     * Consecutive, distinct request codes let onActivityResult tell the requests apart;
     * App.enableBluetooth uses REQUEST_ENABLE_BT.
     */
    public static final int REQUEST_ENABLE_BT = 10086;
    public static final int REQUEST_ENABLE_GPS = 10087;
    public static final int REQUEST_CODE_3 = 10088;


    //服务协议

    public static final String SERVICE_AGREEMENT_CN_URL = "https://files.example/AiStudy/serviceAgreement_cn.html";
    public static final String SERVICE_AGREEMENT_EN_URL = "https://files.example/AiStudy/serviceAgreement_en.html";
    public static final String PRIVACY_POLICY_CN_URL = "https://files.example/AiStudy/privacyPolicy_cn.html";
    public static final String PRIVACY_POLICY_EN_URL = "https://files.example/AiStudy/privacyPolicy_en.html";
    public static final String PERSONAL_INFO_LIST_CN_URL = "https://files.example/AiStudy/personalInfoList_cn.html";
    public static final String PERSONAL_INFO_LIST_EN_URL = "https://files.example/AiStudy/personalInfoList_en.html";
    public static final String THIRD_PARTY_SDK_LIST_CN_URL = "https://files.example/AiStudy/thirdpartySdkShareList_cn.html";
    public static final String THIRD_PARTY_SDK_LIST_EN_URL = "https://files.example/AiStudy/thirdpartySdkShareList_en.html";
    public static final String COMMON_PROBLEM_CN_URL = "https://files.example/AiStudy/commonProblem_cn.html";
    public static final String COMMON_PROBLEM_EN_URL = "https://files.example/AiStudy/commonProblem_en.html";

    public static final String BLE_SCAN_DOC_CN_URL = "https://developer.android.google.cn/reference/android/bluetooth/le/BluetoothLeScanner?hl=zh-cn#startScan(android.bluetooth.le.ScanCallback)";
    public static final String BLE_SCAN_DOC_EN_URL = "https://developer.android.google.cn/reference/android/bluetooth/le/BluetoothLeScanner?hl=en#startScan(android.bluetooth.le.ScanCallback)";
    /**
     * Full 128-bit UUID strings, kept as text rather than as UUID objects.
     */
    public static final String CCC_DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String SERVICE_FFE0_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static final String SERVICE_FFF0_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";

    public static final String CHARACTERISTIC_WRITE_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String CHARACTERISTIC_NOTIFY_UUID = "0000fff4-0000-1000-8000-00805f9b34fb";


    /**
     * 判断uri是否为外部存储文档类型
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        // The constant string is the receiver of equals, so a Uri with a null authority yields
        // false instead of throwing; uri itself must not be null.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * 判断uri是否为下载类型
     */
    public static boolean isDownloadsDocument(Uri uri) {
        // Same pattern: an exact, case-sensitive match on the authority.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * 判断uri是否为媒体类型
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * 判断uri是否为google照片
     */
    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }
}
