package com.zendano.XWar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zendano.XWar";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1080400;
  public static final String VERSION_NAME = "1.8.4";
}
