package com.zennerio.yisou.bilibili;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.monawa.borderline";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "monawa";
    public static final int VERSION_CODE = 10120;
    public static final String VERSION_NAME = "1.0.120";
}
