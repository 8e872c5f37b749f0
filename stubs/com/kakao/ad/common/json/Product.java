/*
 * Part of the stand-in for the Kakao ad tracker SDK (see KakaoAdTracker): a product of a purchase
 * event.
 */
package com.kakao.ad.common.json;

public class Product {
    public String name;
    public int quantity;
    public double price;
}
