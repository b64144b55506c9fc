package com.pritarel.common.net;

/**
 * Network settings shared by the requests.
 */
public class NetConfig {
    /**
     * The app's code, set by the app's constants.
     */
    public static String appCode;
}
