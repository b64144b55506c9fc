/*
 * Relative path of the version request, resolved against the Retrofit base URL.
 */
package com.pritarel.common.net;

/**
 * Request paths, relative to AppConstants.baseUrl.
 */
public class ApiConfig {
    public static final String VERSION_PATH = "app/version";
}
