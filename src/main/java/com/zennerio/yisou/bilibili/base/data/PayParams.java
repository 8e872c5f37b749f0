/*
 * Plain holder of one purchase: order and product identifiers, price, player, extra info and sign,
 * plus payment history counters.
 */
package com.zennerio.yisou.bilibili.base.data;

public class PayParams {
    public String orderId = "";
    public String productId = "";
    public String productName = "";
    public String productCount = "";
    public float price = 0.0f;
    public int level = 1;
    public String playerId = "";
    public String playerName = "";
    public String extInfo = "";
    public int gameMoney;
    public String sign;

    public int paymentTimes = 0;
    public int payTotalValue = 0;
    public int subscribeDays = 0;

    /**
     * 创角时间偏移天数
     */
    public long createRoleDayIndex = 0;
}
