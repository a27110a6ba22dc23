package com.belmemex.fenlabex.tv;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belmemex.fenlabex.tv";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shafamarket";
  public static final int VERSION_CODE = 504;
  public static final String VERSION_NAME = "4.2.7";
  public static final boolean IS_NEED_UPLOAD_ANALYTICS_TRACKING_LOG = Boolean.parseBoolean("true");
  public static final boolean IS_RELEASE = Boolean.parseBoolean("true");
  public static final boolean IS_PROD_API = Boolean.parseBoolean("true");
  public static final boolean IS_FORCE_USE_LOCAL_TEST_AD = Boolean.parseBoolean("false");
  public static final boolean IS_NEED_UPLOAD_AD_LOG = Boolean.parseBoolean("true");
  public static final boolean IS_LOGGABLE = Boolean.parseBoolean("false");
  public static final boolean IS_ALLOW_GPS_CHECK = Boolean.parseBoolean("true");
  public static final boolean IS_CLASH_RULE_TESTER = Boolean.parseBoolean("false");
  public static final boolean IS_NEED_UPLOAD_LOCATION_TRACKING_LOG = Boolean.parseBoolean("true");
  public static final boolean IS_NEED_UPLOAD_CONNECTION_LOG = Boolean.parseBoolean("true");
  public static final boolean IS_ENABLE_NETWORK_LOG = Boolean.parseBoolean("false");
  public static final boolean IS_ENABLE_CLASH_LOG = Boolean.parseBoolean("false");
  public static final Boolean IS_ENABLE_CRASHLYTICS = true;
  public static final boolean IS_USE_TEST_AD_ID = Boolean.parseBoolean("false");
}
