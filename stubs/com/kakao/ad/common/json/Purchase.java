/*
 * Part of the stand-in for the Kakao ad tracker SDK (see KakaoAdTracker): a purchase event.
 */
package com.kakao.ad.common.json;

import java.util.Currency;
import java.util.List;

public class Purchase {
    public String tag;
    public List<Product> products;
    public Currency currency;
    public int total_quantity;
    public double total_price;
}
