/**
 * Build constants of the app (the values its Gradle build wrote into this class).
 */
package com.pos.mpos;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.mpos";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "liveRed";
  public static final int VERSION_CODE = 706;
  public static final String VERSION_NAME = "20.0.6";
  // Field from product flavor: liveRed
  public static final VenueApp.ServerMode SERVER_MODE = VenueApp.ServerMode.LIVE;
}
