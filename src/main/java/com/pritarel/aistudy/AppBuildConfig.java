/*
 * Compile-time build constants: application id, release build type, version code and name, and
 * debug and test flags both switched off.
 */
package com.pritarel.aistudy;

public final class AppBuildConfig {

  public static final String APPLICATION_ID = "com.pritarel.aistudy";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "2.5";
  public static final boolean IS_TEST_BUILD = false;
}
