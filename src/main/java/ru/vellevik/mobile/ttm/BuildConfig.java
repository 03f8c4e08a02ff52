package ru.vellevik.mobile.ttm;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.vellevik.mobile.ttmv2";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.0.4";
  public static final long TIMESTAMP = 1795770542227L;
  public static final int VERSION_CODE = 6;
}
