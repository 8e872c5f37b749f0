/*
 * Stand-in for the Kakao ad tracker SDK (an ad service, not rebuilt here): each event the app
 * sends is written to the log under the tag "KakaoAdTracker" with its fields. It is initialised
 * only after init.
 */
package com.kakao.ad.tracker;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

public class KakaoAdTracker {
    private static final String TAG = "KakaoAdTracker";
    private static final KakaoAdTracker instance = new KakaoAdTracker();

    private String trackId;

    public static boolean isInitialized() {
        return instance.trackId != null;
    }

    public static KakaoAdTracker getInstance() {
        return instance;
    }

    public void init(Context context, String trackId) {
        this.trackId = trackId;
        Log.i(TAG, "init " + trackId);
    }

    public void sendInAppPurchaseData(String purchaseData) {
        Log.i(TAG, "sendInAppPurchaseData " + purchaseData);
    }

    public void sendEvent(Object event) {
        Log.i(TAG, "sendEvent " + event.getClass().getSimpleName() + " " + new Gson().toJson(event));
    }
}
