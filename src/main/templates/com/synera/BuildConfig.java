package com.synera;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "site.shop.example";
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  public static final String HOST_ADDRESS = "${host.address}";
  // Field from default config.
  public static final boolean ENABLE_DEBUG = false;
  // Field from default config.
  public static final String MIDLE_URL = "${midle.url}";
  // Field from default config.
  public static final String TOPIC_NAME = "shop.example";
  // Field from default config.
  public static final String IP_LOCATION_URL = "${ip.location.url}";
  public static final int VERSION_CODE = 76;
  public static final String VERSION_NAME = "3.4";
}
