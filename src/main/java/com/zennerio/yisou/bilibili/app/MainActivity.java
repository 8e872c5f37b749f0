/*
 * Hosts the game and adds Google Play billing and AdBrix and Kakao ad tracking on top of the
 * Facebook/Google login activity. onCreate sets the base flags, starts the game URL and configures
 * both trackers. Billing is built only in loginGameSuccess, so pay and the lifecycle hooks skip it
 * until then. A successful purchase reports code 1 through sdkPayResult, saves a JSON history
 * entry and sends purchase events to both trackers. Login, logout, role creation, level-ups and
 * tutorial completion are also forwarded to AdBrix.
 */
package com.zennerio.yisou.bilibili.app;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;

import com.zennerio.yisou.bilibili.R;
import com.zennerio.yisou.bilibili.base.GameURLs;
import com.zennerio.yisou.bilibili.base.JSName;
import com.zennerio.yisou.bilibili.base.data.BuriedPointData;
import com.zennerio.yisou.bilibili.base.data.DeveloperPayloadMaker;
import com.zennerio.yisou.bilibili.base.data.PayParams;
import com.zennerio.yisou.bilibili.base.data.PlayerInfoParams;
import com.zennerio.yisou.bilibili.base.network.NetWorkEnumType;
import com.zennerio.yisou.bilibili.base.utils.JsonUtil;
import com.firebase.login.FacebookAndGoogleLoginActivity;
import com.firebase.login.data.FirebaseLoginResultDataParam;
import com.fennotec.GooglePay;
import com.fennotec.GooglePaySuccessParams;
import com.fennotec.IGooglePay;
import com.igaworks.v2.core.AdBrixRm;
import com.kakao.ad.common.json.Product;
import com.kakao.ad.common.json.Purchase;
import com.kakao.ad.common.json.SignUp;
import com.kakao.ad.tracker.KakaoAdTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class MainActivity extends FacebookAndGoogleLoginActivity
        implements AdBrixRm.DeferredDeeplinkListener/*igaworks adbrix 回调接口*/ {
    /**
     * Null until loginGameSuccess runs, which is why every use below checks it first.
     */
    private GooglePay googlePay;

    @Override
    protected String[] mustNeedPermissions() {
        return new String[]{
                Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The builder in loginGameSuccess takes mActivity as its context, so it must be set before
        // any login can happen.
        mActivity = this;
        //是否使用obb
        useObb = true;
        //是否需要查询历史订单
        needCheckHistoryOrder = true;
        //调用支付成功回调游戏
        sendPaySuccessCallbackFunctionName = JSName.sendGooglePaySuccessCallback;

        // The three flags above are assigned before this call, so they already hold these values
        // when the game URL starts running.
        startRun(GameURLs.getUrl());

        //adbrix rm 初始化集成, DeferredDeeplink 接收器
        AdBrixRm.setDeferredDeeplinkListener(this);
        // 设置 adbrix rm 数据同步间隔 (Events数量)
        AdBrixRm.setEventUploadCountInterval(AdBrixRm.AdBrixEventUploadCountInterval.MIN);
        // 设置 adbrix rm 数据同步间隔 (时间)
        AdBrixRm.setEventUploadTimeInterval(AdBrixRm.AdBrixEventUploadTimeInterval.MAX);

        //kakao adfit sdk 初始化
        if (!KakaoAdTracker.isInitialized()) {
            // The isInitialized guard keeps a recreated activity from initializing the tracker a
            // second time. The tracker id is read from a string resource.
            KakaoAdTracker.getInstance().init(getApplicationContext(), getString(R.string.kakao_ad_track_id));
        }
    }

    @Override
    protected void onNetWorkStateChange(NetWorkEnumType netWorkEnumType) {
        // When the connection comes back, the billing client is asked to check its connection.
        // Before login googlePay is null, so nothing happens.
        if (hasNetworkConnected) {
            if (googlePay != null) {
                googlePay.checkBillingClientConnection();
            }
        }
    }

    /**
     * Each successful game login builds a new GooglePay and replaces any earlier instance,
     * together with its callback.
     */
    @Override
    protected void loginGameSuccess(PlayerInfoParams playerInfoParams) {
        //谷歌支付
        googlePay = new GooglePay.Builder()
                .setContext(mActivity)
                .setCallback(new IGooglePay.IPayCallback() {
                    @Override
                    public void onSuccess(GooglePaySuccessParams paySuccessParams) {
                        // Result codes sent to the base activity: 1 for success, 2 for failure, 3
                        // for both pending and cancel. onError sends no code and only reports the
                        // message.
                        sdkPayResult(1);
                        // payParams is null when no pay() call in this activity set it. It is then
                        // rebuilt from the developer payload, filling only playerId, orderId and
                        // price. If the payload is null, those fields keep their defaults.
                        if (payParams == null) {
                            payParams = new PayParams();
                            String developerPayload = paySuccessParams.developerPayload;
                            if (developerPayload != null) {
                                DeveloperPayloadMaker.Params p = DeveloperPayloadMaker.parse(developerPayload);
                                payParams.playerId = p.playerId;
                                payParams.orderId = p.orderId;
                                payParams.price = p.price;
                            }
                        }
                        // Uses the game ids from payParams but the product id (sku) from the
                        // Google result.
                        GooglePaySuccessResultData googlePaySuccessResultData = new GooglePaySuccessResultData();
                        googlePaySuccessResultData.paySuccessParams = paySuccessParams;
                        googlePaySuccessResultData.playerId = payParams.playerId;
                        googlePaySuccessResultData.gameOrderId = payParams.orderId;
                        googlePaySuccessResultData.productId = paySuccessParams.sku;
                        // This JSON is what saveOrderDataToCacheHistory keeps as the history order
                        // entry. adbrixPurchase then reports the same purchase to AdBrix.
                        String data = JsonUtil.toJson(googlePaySuccessResultData);
                        //保存历史订单
                        saveOrderDataToCacheHistory(data);

                        //adbrix 游戏购买上传
                        adbrixPurchase(googlePaySuccessResultData);

                        // Kakao gets the purchase twice: first the raw originalJson from the
                        // store, then a structured Purchase event built below.
                        if (KakaoAdTracker.isInitialized()) {
                            // 参数为支付平台返回的原始数据
                            KakaoAdTracker.getInstance().sendInAppPurchaseData(paySuccessParams.originalJson);

                            // A single product with quantity 1, priced from payParams.price.
                            Product product = new Product();
                            product.name = googlePaySuccessResultData.productId; // Product name 商品名称
                            product.quantity = 1; // Purchase quantity 购买数量
                            product.price = payParams.price; // Price of one item 单个商品的价格
                            final Product[] products = {product};

                            // Calculate total price, total quantity
                            // 计算总价钱，总购买数量
                            double total_price = 0.0;
                            int total_quantity = 0;
                            final List<Product> listProducts = Arrays.asList(products);
                            // The list always holds this one product, so the totals equal its
                            // values: a price of 5000 gives total_price 5000.0 and total_quantity
                            // 1.
                            for (Product item : listProducts) {
                                total_quantity += item.quantity;
                                total_price += item.price;
                            }
                            final Purchase purchase = new Purchase();
                            purchase.tag = "Tag";
                            purchase.products = listProducts; // Product list 商品集合
                            // The currency is fixed to the Korean won by Locale.KOREA, whatever
                            // currency the store charged in.
                            purchase.currency = Currency.getInstance(Locale.KOREA);
                            purchase.total_quantity = total_quantity; // Total number of products you purchased 购买商品总数
                            purchase.total_price = total_price;
                            KakaoAdTracker.getInstance().sendEvent(purchase);

                        }
                    }

                    @Override
                    public void onPending() {
                        //3-超时,waiting
                        sdkPayResult(3);
                    }

                    @Override
                    public void onFailed() {
                        //2-失败
                        sdkPayResult(2);
                    }

                    // A cancel reports the same code 3 as onPending, so the game cannot tell the
                    // two apart.
                    @Override
                    public void onCancel() {
                        //3-超时,waiting
                        sdkPayResult(3);
                    }

                    // Only sends the message to Bugly. The game receives no result code here.
                    @Override
                    public void onError(String errorMessage) {
                        crashReportToBugly(errorMessage);
                    }
                })
                .build();
    }

    @Override
    protected void pay(PayParams payParams) {
        // super.pay runs first and payParams is stored next, so onSuccess and adbrixPurchase can
        // read it. If login has not yet built googlePay, no purchase starts.
        super.pay(payParams);
        this.payParams = payParams;
        if (googlePay == null) return;
        googlePay.buyGoods(payParams);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The billing object follows the activity lifecycle, but only once login has created it.
        if (googlePay != null) googlePay.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (googlePay != null) googlePay.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (googlePay != null) googlePay.onDestroy();
    }

    /**
     * productId and productName come from payParams. When onSuccess rebuilt payParams from the
     * payload, these two fields were not set there.
     */
    private void adbrixPurchase(final GooglePaySuccessResultData data) {
        //adbrix 游戏购买上传
        AdBrixRm.CommerceProductModel commerce = new AdBrixRm.CommerceProductModel()
                .setProductID(payParams.productId)
                .setProductName(payParams.productName)
                .setPrice(payParams.price) //无折扣的单价
                .setQuantity(1);
        ArrayList<AdBrixRm.CommerceProductModel> items = new ArrayList<>();
        items.add(commerce);
        // The AdBrix order id comes from the Google result. The discount is 0.0 and the paid
        // amount equals the unit price, because the quantity is always 1.
        AdBrixRm.Common.purchase(data.paySuccessParams.orderId,
                items,
                0.0,
                payParams.price, //实际支付金额
                AdBrixRm.CommercePaymentMethod.MobilePayment);
    }

    @Override
    protected String getLoginSuccessResult(String result) {
        // The base class result is returned unchanged. It is only parsed here to send the AdBrix
        // login, and nothing is sent if it is null or has no uid.
        String localResult = super.getLoginSuccessResult(result);
        if (localResult != null) {
            FirebaseLoginResultDataParam paramData = JsonUtil.fromJson(localResult,
                    FirebaseLoginResultDataParam.class);
            if (paramData.uid != null) {
                //============================================adbrix rm start
                //登录
                AdBrixRm.login(paramData.uid);
                //============================================adbrix rm end
            }
        }
        return localResult;
    }

    @Override
    protected void logout() {
        super.logout();
        // The AdBrix logout runs after the base logout.
        AdBrixRm.logout();
    }

    @Override
    protected void createrole(PlayerInfoParams playerInfoParams) {
        // The base handling runs first. Then AdBrix receives a CharacterCreated event carrying the
        // server and player attributes, and Kakao receives a SignUp event.
        super.createrole(playerInfoParams);
        //AttrModel用于定义事件相关的属性键值对
        AdBrixRm.AttrModel attrModel = new AdBrixRm.AttrModel();
        attrModel
                .setAttrs("serverId", playerInfoParams.serverId)
                .setAttrs("serverName", playerInfoParams.serverName)
                .setAttrs("playerId", playerInfoParams.playerId)
                .setAttrs("playerName", playerInfoParams.playerName)
                .setAttrs("playerLevel", playerInfoParams.playerLevel);
        //setAttrModel 把事件属性设置进事件中
        AdBrixRm.GameProperties.CharacterCreated event = new AdBrixRm.GameProperties.CharacterCreated()
                .setAttrModel(attrModel);
        AdBrixRm.Game.characterCreated(event);
        //kakao adfit 注册统计数据上传
        final SignUp signUp = new SignUp();
        signUp.tag = "Tag";
        KakaoAdTracker.getInstance().sendEvent(signUp);
    }


    @Override
    protected void roleLevelUp(PlayerInfoParams playerInfoParams) {
        //等级升级上传
        int playerLevel = playerInfoParams.playerLevel;
        // Only multiples of 5 are reported: levels 5, 10 and 15 send LevelAchieved, while 1, 4 and
        // 7 send nothing.
        if (playerLevel > 1) {
            //5等级上传
            if (playerLevel % 5 == 0) {
                AdBrixRm.GameProperties.LevelAchieved event = new AdBrixRm.GameProperties.LevelAchieved()
                        .setLevel(playerLevel);
                AdBrixRm.Game.levelAchieved(event);
            }
        }
    }

    @Override
    protected void buriedData(BuriedPointData buriedPointData) {
        //统计上报
        int createRoleDayIndex = buriedPointData.createRoleDayIndex;
        /**
         * 0 启动引擎 2 资源加载结束 4 领取登陆礼包 3 完成第一章剧情 5 完成新手引导 10000 充值成功 10001 角色升级
         */
        String buriedType = buriedPointData.buriedType;
        // Every case logs, but only CompleteNewbie also sends a tracking event. Types that match
        // no case do nothing.
        switch (buriedType) {
            case BuriedPointData.EnumType.EngineStart:
                //启动引擎
                Log.d(TAG, "启动引擎");
                break;
            case BuriedPointData.EnumType.LoadingEnd:
                //资源加载结束
                Log.d(TAG, "资源加载结束");
                break;
            case BuriedPointData.EnumType.TakeSevenGiftBag:
                //领取登陆礼包
                Log.d(TAG, "领取登陆礼包");
                break;
            case BuriedPointData.EnumType.CompleteFirstChapter:
                //完成第一章剧情
                Log.d(TAG, "完成第一章剧情");
                break;
            case BuriedPointData.EnumType.CompleteNewbie:
                //完成新手引导
                Log.d(TAG, "完成新手引导");
                //============================================adbrix rm start
                //TutorialComplete事件开始。该AttrModel作为参数传递，对它的所有定义都是该事件特有的定义
                AdBrixRm.AttrModel attrModel = new AdBrixRm.AttrModel();
                // Sent with an empty AttrModel, and isSkip is always true.
                AdBrixRm.GameProperties.TutorialComplete tutorialCompleteEvent = new AdBrixRm.GameProperties.TutorialComplete()
                        .setIsSkip(true)
                        .setAttrModel(attrModel);
                AdBrixRm.Game.tutorialComplete(tutorialCompleteEvent);
                //============================================adbrix rm end
                break;
            case BuriedPointData.EnumType.PaySuccess:
                //充值成功
                Log.d(TAG, "充值成功");
                break;
            case BuriedPointData.EnumType.RoleLevelUp:
                //角色升级
                Log.d(TAG, "角色升级");
                break;
        }
    }


    /**
     * Required by the DeferredDeeplinkListener registered in onCreate. The link it receives is
     * ignored.
     */
    @Override
    public void onReceiveDeferredDeeplink(String s) {
        //igaworks adbrix rm 回调接口
    }
}
