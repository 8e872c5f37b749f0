/*
 * Plain holder of a player's role, server and currency values; BuriedPointData extends it to add
 * event tracking fields.
 */
package com.zennerio.yisou.bilibili.base.data;

public class PlayerInfoParams {
    public String playerId;
    public String playerName;
    public String serverId;
    public String serverName;
    public int exp;
    public int coin;
    public int diamond;
    public int strength;
    public int rainbow;

    /**
     * 等级
     */
    public int playerLevel;

    /**
     * 性别
     * 男（0），女（1）
     */
    public int sex;

    /**
     * 创角时间偏移天数
     */
    public int createRoleDayIndex;

    public long createRoleTime;
}
