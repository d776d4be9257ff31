package com.aldalio.global;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.aldalio.global";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "official";
  public static final int VERSION_CODE = 107;
  public static final String VERSION_NAME = "btdglobal1.0.7";
  public static final boolean isDevelopment = false;
  public static final boolean isRelease = true;
  public static final boolean isbtrapk = false;
}
