/*
 * Numeric string codes naming the messages exchanged between the web game and the native layer.
 * Names beginning with get are requests to the native side and sit below 100, while names
 * beginning with send are replies to the script, numbered from 100 up. getGameQuit is a request
 * code even though it is listed among the replies. No two entries share a value; 9, 26, 30, 37,
 * 103 and 113 are unused. A new entry needs a free value in the matching range, agreed with the
 * script side.
 */
package com.zennerio.yisou.bilibili.base;

/* 当前应用支持的 js 语句定义 */
public interface JSName {

    /* 获取平台信息 */
    String getPlatform = "10";
    /* 通知选区 */
    String getNotifyZone = "7";
    /* 显示悬浮图标 */
    String getShowFloatIcon = "16";
    /* 隐藏悬浮图标 */
    String getHideFloatIcon = "17";
    /* 隐藏加载动画 */
    String getHideLoading = "14";
    /* 用户中心 */
    String getUserCenter = "15";
    /* 获取状态栏高度 */
    String getStatusBarHeight = "18";

    /* 检查是否有权限 */
    String getCheckPermission = "19";
    /* 请求权限 */
    String getRequestPermission = "20";
    /* 请求默认权限 */
    String getRequestDefaultPermission = "22";

    /* 上报创建角色 */
    String getCreateRole = "8";
    /* 角色升级 */
    String getRoleLevelUp = "21";
    /* 弹出实名认证 */
    String getRealNameAuthentication = "25";
    /* 登录游戏成功 */
    String getLoginGameSuccess = "24";
    /* 获取弹出登录 */
    String getLogin = "2";
    /* 登出 */
    String getLogout = "1";
    /* 获取弹出支付 */
    String getPay = "3";
    /* 显示原生App退出游戏弹框 */
    String getShowNativeExitGameDialog = "32";

    /* 上报错误信息到 Bugly */
    String getBuglyReportErrorMessage = "29";
    /* 获取在bugly平台显示的ID - 用于 Native, Js同时使用 */
    String getCrashUseIdForBugly = "23";
    /* 复制到剪贴板 */
    String getCopyToClipboard = "12";
    /* 获取 客户服务 */
    String getCustomerService = "13";

    /*
     *          以下是回调函数
     * */
    // 登录结果
    String sendLoginResult = "100";
    // 支付结果
    String sendPayResult = "101";
    // 通知退出
    String sendNotifyQuit = "102";
    // 平台信息结果
    String sendPlatformResult = "104";
    // 返回状态栏高度
    String sendStatusBarHeight = "105";
    // 检查权限
    String sendCheckPermission = "106";
    // 请求权限
    String sendRequestPermission = "107";
    // 关联账户结果
    String sendLinkAccountResult = "108";
    // 请求默认权限
    String sendRequestDefaultPermission = "109";
    // OBB包解压进度
    String sendObbUnzipProgress = "110";
    // Android平台主动暂停背景音
    String sendPauseBackgroundAudio = "111";
    // 发送实名认证结果
    String sendRealNameAuthenticationResult = "112";
    // 退出游戏
    String getGameQuit = "11";

    /* 重启游戏 */
    String getResetApp = "4";
    /* 震动 */
    String getVibrate = "5";
    /* 分享 */
    String getShare = "6";

    /* 谷歌通知支付成功 */
    String sendGooglePaySuccessCallback = "114";
    /* 获取电话号码 */
    String getTelephoneNumber = "28";
    /* 发送电话号码到js端 */
    String sendTelephoneNumber = "116";
    /* 发送 OneStore 支付成功回调给js */
    String sendOnestorePaySuccessCallback = "117";
    /* 发送APPLE支付成功回调给js */
    String sendApplePaySuccessCallback = "118";
    /* 发送三星支付成功回调给js */
    String sendSamsungPaySuccessCallback = "119";
    /* 发送网页支付的参数回js */
    String sendWebPayParams = "120";
    /* 通知原生删除账户成功，原生做一些清理工作的事情 */
    String getDeleteAccountSuccess = "27";
    /* 发送删除账户的事件通知给Js端知道 */
    String sendDeleteAccountSuccess = "115";
    /* 发送原生应用信息 */
    String sendAppNativeInfo = "121";

    /* 检查更新的事件监听 */
    String getCheckNativeAppUpdate = "31";
    /* 检查历史订单 */
    String getCheckHistoryOrder = "34";
    /* 订单通知服务器成功 */
    String getOrderSuccessSendToServer = "33";
    /* 埋点 */
    String getBuriedPoint = "38";
    /* 是否处于支付状态 */
    String getIsInPayState = "36";
    /* 打开系统自带的默认浏览器 */
    String getOpenDefaultBrowser = "35";
    /* 发送查询购买的商品ID */
    String sendQueryWithProducts = "123";
    /**
     * This entry has no comment of its own and is a request code like the other get entries, even
     * though it follows sendQueryWithProducts.
     */
    String getSetProductIdsToNative = "39";
    /* 打开社区 */
    String getSDKOpenCommunity = "42";

    /* 客服 */
    String getSDKOpenCustomerService = "44";
    /**
     * 45 is the highest request code here; a new request entry must avoid every value already
     * taken below 100.
     */
    String getSDKOpenStore="45";

    /* 打开官网 */
    String getSDKOpenOfficial = "43";
    /* 更新生日 */
    String sendUpdateBirthday = "122";
    /* 设置是否开启推送 */
    String getSetFirebaseMessagingEnabled = "41";
    /* 立即显示游戏退出弹框 */
    String sendImmediateShowGameExitAlert = "124";
    /* 清理应用缓存数据 */
    String getCleanAppCacheData= "40";
}
