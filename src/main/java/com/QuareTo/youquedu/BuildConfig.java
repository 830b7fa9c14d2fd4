package com.QuareTo.youquedu;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.QuareTo.youquedu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "YouQu";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.0.12";
}
