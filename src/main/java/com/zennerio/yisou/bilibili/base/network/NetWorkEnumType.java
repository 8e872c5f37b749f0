package com.zennerio.yisou.bilibili.base.network;

/**
 *  网络状态监听
 */
public enum  NetWorkEnumType {
    /**
     * 表示Wifi状态
     */
    WIFI,
    /**
     * 表示2G 3G 4G 网络状态
     */
    GPRS,
    /**
     * 表示正在切换网络或者当前网络为无网络状态
     */
    NONE
}
