package io.talrevex.hotdeals;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "io.talrevex.hotdeals";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 109;
    public static final String VERSION_NAME = "2.0.18";
}
