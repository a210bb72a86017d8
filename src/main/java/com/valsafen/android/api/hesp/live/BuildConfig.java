package com.valsafen.android.api.hesp.live;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.valsafen.android.api.hesp.live";
  public static final boolean DEBUG_OVERLAY = false;
  public static final String THEOLIVE_ANALYTICS_URL = "https://analytics-service.example/";
  public static final String THEOLIVE_API_URL = "https://live-api.example/prod/";
  public static final String FLAVOR = "unifiedAndroidProd";
  public static final String FLAVOR_api = "unifiedAndroid";
  public static final String FLAVOR_env = "prod";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
