package com.garrezo.paydev;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.garrezo.paydev";
    public static final String BUILD_TYPE = "debug";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String SERVER_URL = "${server.url}";
    public static final String ENC_KEY = "YOUR_ENC_KEY_16C";
    public static final String IV = "YOUR_IV_16_CHARS";
    public static final String API_KEY = "YOUR_API_KEY";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
