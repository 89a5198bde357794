package com.evvano.seriexion.mobile;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.evvano.seriexion.mobile";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 74;
    public static final String VERSION_NAME = "3.1.7";
}
