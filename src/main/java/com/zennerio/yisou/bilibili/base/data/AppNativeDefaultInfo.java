/*
 * Plain holder of device, system and app details, with defaults that assume a phone and show the
 * app update prompt unless a caller changes them.
 */
package com.zennerio.yisou.bilibili.base.data;

public class AppNativeDefaultInfo {

    public int lastVersionCode;

    public String clientIp;


    public String sysVersion;

    public String sysLanguage;

    public String deviceName;

    public String deviceModel;

    public String deviceId;

    public String deviceType="phone";

    public int deviceRam;

    public boolean isPhone = true;

    public int appVersionCode;

    public String packageName;

    public boolean useNativeReportErrorLog;

    public boolean isShowAppUpdate=true;


}
