package com.zennerio.yisou.bilibili.base.data;

/**
 * 游戏内埋点参数
 */
public class BuriedPointData extends PlayerInfoParams {


    /**
     * 服务端接受 buried_type字段 8位数字 1000*),服务端接受 buried_type字段 8位数字 1000* 1000* 玩家成长标签     1000* 玩家获得了新区域标签     1000* 玩家进入系统标签     1000* 非常触发标签     1000* 收到了推送消息标签     0 游戏内启动（心跳用） 1 开始加载机器 2 加载机器结束 3 完成新手第一章   玩法一 （原画质量等情况） 4 收取7日礼包   7天活动 5 完成新手（全部新手引导） 玩法二 （原画质量等情况）
     */
    public String buriedType = "0";


    /**
     * Codes are strings sent through buriedType, whose default "0" equals EngineStart. Codes 0–5
     * are game-flow steps and the 1000x codes are role and payment events, so keep a new code
     * distinct from both ranges.
     */
    public interface EnumType {

        /**
         * 游戏内启动（心跳用）
         */
        String EngineStart = "0";//Engine_start

        /**
         * 开始加载机器
         */
        String LoadingStart = "1";//Loading_start
        /**
         * 加载机器结束
         */
        String LoadingEnd = "2";//Loading_end
        /**
         * 完成新手第一章   玩法一 （原画质量等情况）
         */
        String CompleteFirstChapter = "3";//Complete_first_chapter

        /**
         * 收取7日礼包   7天活动
         */
        String TakeSevenGiftBag = "4";//Take_seven_gift_bag
        /**
         * 完成新手（全部新手引导） 玩法二 （原画质量等情况）
         */
        String CompleteNewbie = "5";//Complete_newbie

        /**
         * 玩家充值成功
         */
        String PaySuccess = "10000";

        /**
         * 角色升级
         */
        String RoleLevelUp = "10001";
        /**
         * 玩家创建角色
         */
        String CreateRole = "10002";

        /**
         * 玩家进入游戏
         */
        String EnterGame= "10003";
    }

    /**
     * 七日礼包信息   1有   0无
     */
    public int sevenDayGiftBag = 0;


}
