/*
 * Stand-in for the AdBrix Remastered ad-attribution SDK (an ad service, not rebuilt here): each
 * event the app sends is written to the log under the tag "AdBrixRm" with its fields, so a run
 * shows what the app reported. Only the members that the app calls are here.
 */
package com.igaworks.v2.core;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdBrixRm {
    private static final String TAG = "AdBrixRm";

    public interface DeferredDeeplinkListener {
        void onReceiveDeferredDeeplink(String deeplink);
    }

    public enum AdBrixEventUploadCountInterval { MIN, NORMAL, MAX }

    public enum AdBrixEventUploadTimeInterval { MIN, NORMAL, MAX }

    public enum CommercePaymentMethod { CreditCard, BankTransfer, MobilePayment, ETC }

    static void log(String event, Object... fields) {
        Log.i(TAG, event + " " + new Gson().toJson(fields));
    }

    public static void setDeferredDeeplinkListener(DeferredDeeplinkListener listener) {
        // The stand-in has no install attribution, so it never has a deferred link to hand on.
    }

    public static void setEventUploadCountInterval(AdBrixEventUploadCountInterval interval) {
        log("setEventUploadCountInterval", interval);
    }

    public static void setEventUploadTimeInterval(AdBrixEventUploadTimeInterval interval) {
        log("setEventUploadTimeInterval", interval);
    }

    public static void login(String userId) {
        log("login", userId);
    }

    public static void logout() {
        log("logout");
    }

    public static class AttrModel {
        private final Map<String, Object> attrs = new LinkedHashMap<>();

        public AttrModel setAttrs(String key, Object value) {
            attrs.put(key, value);
            return this;
        }
    }

    public static class CommerceProductModel {
        private String productId;
        private String productName;
        private double price;
        private int quantity;

        public CommerceProductModel setProductID(String productId) {
            this.productId = productId;
            return this;
        }

        public CommerceProductModel setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public CommerceProductModel setPrice(double price) {
            this.price = price;
            return this;
        }

        public CommerceProductModel setQuantity(int quantity) {
            this.quantity = quantity;
            return this;
        }
    }

    public static class Common {
        public static void purchase(String orderId, ArrayList<CommerceProductModel> products, double discount,
                                    double deliveryCharge, CommercePaymentMethod paymentMethod) {
            log("purchase", orderId, products, discount, deliveryCharge, paymentMethod);
        }
    }

    public static class GameProperties {
        public static class CharacterCreated {
            private AttrModel attrModel;

            public CharacterCreated setAttrModel(AttrModel attrModel) {
                this.attrModel = attrModel;
                return this;
            }
        }

        public static class LevelAchieved {
            private int level;

            public LevelAchieved setLevel(int level) {
                this.level = level;
                return this;
            }
        }

        public static class TutorialComplete {
            private boolean isSkip;
            private AttrModel attrModel;

            public TutorialComplete setIsSkip(boolean isSkip) {
                this.isSkip = isSkip;
                return this;
            }

            public TutorialComplete setAttrModel(AttrModel attrModel) {
                this.attrModel = attrModel;
                return this;
            }
        }
    }

    public static class Game {
        public static void characterCreated(GameProperties.CharacterCreated event) {
            log("characterCreated", event);
        }

        public static void levelAchieved(GameProperties.LevelAchieved event) {
            log("levelAchieved", event);
        }

        public static void tutorialComplete(GameProperties.TutorialComplete event) {
            log("tutorialComplete", event);
        }
    }
}
