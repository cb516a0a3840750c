package com.alsalin.dragonfarmii;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alsalin.dragonfarmii";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "chinese";
  public static final int VERSION_CODE = 77;
  public static final String VERSION_NAME = "2.9.43";
}
