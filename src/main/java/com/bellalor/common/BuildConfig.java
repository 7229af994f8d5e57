package com.bellalor.common;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.bellalor.common";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_SECRET = "YOUR_WX_SECRET";
    public static final String ALIPPAY_APP_ID = "YOUR_ALIPAY_APP_ID";
    public static final String APP_ID = "com.bellalor.www";
    public static final String VERSION_NAME = "1.14";
    public static final Integer TXIM_APP_ID = 0;
    public static final String TXIM_SECRET = "YOUR_TXIM_SECRET";
    public static final int VERSION_CODE = 15;
}
