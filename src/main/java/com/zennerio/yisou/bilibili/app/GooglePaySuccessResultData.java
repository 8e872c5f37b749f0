/*
 * Pairs a Google purchase result with game ids; serialized to JSON for order history.
 */
package com.zennerio.yisou.bilibili.app;

import com.fennotec.GooglePaySuccessParams;

public class GooglePaySuccessResultData {
    public GooglePaySuccessParams paySuccessParams;
    //游戏playerId
    public String playerId;
    //游戏订单id
    public String gameOrderId;
    //商品id
    public String productId;

}
