package com.jalrevex.a1btan6;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.jalrevex.a1btan6";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.2.0";
  public static final int VERSION_CODE = 2025012014;
}
