/*
 * Packs order fields into one space-separated payload string and splits it back into a Params
 * object, using fixed field positions.
 */
package com.zennerio.yisou.bilibili.base.data;

/**
*  订单参数构建
 */
public final class DeveloperPayloadMaker {

    public static int ORDER_ID = 0;

    public static int PRICE = 1;

    public static int PLAYER_ID = 2;

    public static int PRODUCT_ID = 3;

    public static String SPLIT_CHAR = " ";

    /**
     * Example: build("A1", 6.0f, "p9", "gem") gives "A1 6.0 p9 gem"; a field that itself holds a
     * space would shift every later position when parsed.
     */
    public static String build(String orderId, float price, String playerId, String productId) {
        return orderId + SPLIT_CHAR + price + SPLIT_CHAR + playerId + SPLIT_CHAR + productId;
    }

    public static String build(String orderId, float price, String playerId) {
        return orderId + SPLIT_CHAR + price + SPLIT_CHAR + playerId;
    }


    public final static class Params{

        public String orderId = null;

        public float price = 0.0f;

        public String playerId = null;

        public String productId = null;

    }


    public static Params parse(String payload) {
        // The separator acts as a regex, and a shorter payload leaves later fields at their
        // defaults, so the three-field form from build keeps productId null; a non-numeric price
        // makes parseFloat throw.
        String[] payloadSet = payload.split(SPLIT_CHAR);
        final int length = payloadSet.length;
        Params result = new Params();
        if (ORDER_ID < length) {
            result.orderId = payloadSet[ORDER_ID];
        }
        if (PRICE < length) {
            result.price = Float.parseFloat(payloadSet[PRICE]);
        }
        if (PLAYER_ID < length) {
            result.playerId = payloadSet[PLAYER_ID];
        }
        if (PRODUCT_ID < length) {
            result.productId = payloadSet[PRODUCT_ID];
        }
        return result;
    }


}
