package com.alvolor.powerupsidescroller;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.alvolor.powerupsidescroller";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 1010087;

  public static final String VERSION_NAME = "1.4.5";
}
