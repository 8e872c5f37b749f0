package com.zennerio.yisou.bilibili.base.data;

/**
 * 客服-参数
 */
public class CustomerServiceParams {
    public String sId;// 游戏服务区编号
    public String sName; //游戏服务区名称
    public String uid;// 玩家ID
    public String roleName;// 玩家角色名称
    /**
     * A boxed Boolean, so it can stay null when unset.
     */
    public Boolean isNewRole;// 是否创建新角色ture为新角色|false 为旧角色
    public String appName;//游戏的包名
}
