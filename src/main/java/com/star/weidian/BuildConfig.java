package com.star.weidian;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.star.weidian";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2021.15";
  public static final int VERSION_CODE = 58;
}
