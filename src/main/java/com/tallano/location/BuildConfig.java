package com.tallano.location;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tallano.location";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 550;
  public static final String VERSION_NAME = "5.5.0";
}
