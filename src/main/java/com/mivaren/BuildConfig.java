package com.mivaren;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final String CKVersionSDK = "22.1.23062602";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.mivaren";
}
