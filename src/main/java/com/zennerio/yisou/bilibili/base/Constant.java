/*
 * Shared string keys for cached and stored settings, the common debug log tag, and an integer code
 * named networkCallback.
 */
package com.zennerio.yisou.bilibili.base;

public interface Constant {
    String SING_CLEAN_EGRET_CACHE = "sing_clean_egret_cache";
    String FIREBASE_MESSAGING_ENABLED = "firebase_messaging_enabled";

    // 常量 - 打印正常调试消息时使用的 tag
    String TAG = "MainActivity";
    String APP_BUILD_VERSION_CODE_CACHE = "app_build_version_code_cache";

    int networkCallback = 10000;
}
