package com.zennerio.yisou.bilibili.base.data;

/**
 * 其他： 最终回调
 */
public class LoginResultData {

    /**
     * Starts true, so a failure path must set it to false itself; errorMsg carries the reason.
     */
    public boolean success = true;

    public String timestamp;

    public String sign;

    public String nickname;

    public boolean isAnonymous;

    public String serverSign;

    public String uid;

    public String openId;

    public String token;

    public String access_token;

    public String refresh_token;

    public String userType;

    public String userBirthDate;

    /**
     * isAdult and isIdentityUser start false, so an unfilled result reads as a minor without
     * real-name status.
     */
    public boolean isAdult;

    public boolean isIdentityUser;

    //////authorize error
    public String errorMsg;

    //未实名注册
    public String phone;

    public String email;


    /**
     * =======================================================================
     * access_token  string
     * 用于在api调用的token
     * <p>
     * refresh_token string
     * 用于刷新access_token时使用
     * <p>
     * userType  int  0: 服务器测试账号 1:AppCan账号  2:FB帐号  3:Google帐号  4:Twitter账号
     * 5：IOS账号
     * 99：未绑定AppCan账号的匿名账号
     * <p>
     * errorMsg  "usertype error!"|
     * "app is not exists!"|
     * "it is not a yisou application!"|
     * "invalid refresh token!"|
     * "the user is closed!"|
     * "access or refresh token timeout"
     * <p>
     * userBirthDate string 用户生日 初始化或更新
     * <p>
     * isAdult bool true:成年, false:未成年   //先初始化
     * 格式: yyyy-MM-dd HH:mm:ss
     * <p>
     * isIdentityUser bool true:实名制用户，false:非实名制用户
     */
}
