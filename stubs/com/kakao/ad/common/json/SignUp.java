/*
 * Part of the stand-in for the Kakao ad tracker SDK (see KakaoAdTracker): a sign-up event.
 */
package com.kakao.ad.common.json;

public class SignUp {
    public String tag;
}
