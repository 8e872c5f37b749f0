/*
 * Texts for the new-version dialog: a title, a message and two button labels, with Chinese
 * defaults.
 */
package com.zennerio.yisou.bilibili.base.data;

public class CheckAppUpdateTipParams {
    public String title = "新版本提示";
    public String message = "发现新版本，更新后体验游戏更佳";
    public String updateLabel = "更新";
    public String closeLabel = "取消";
}
