/*
 * Wraps the Play Billing client to sell one-off in-app products from a BaseMainActivity and report
 * results through an IGooglePay.IPayCallback. initialize builds the client, starts connecting and
 * schedules a 15-second timer that keeps retrying the connection. A purchase runs as a chain of
 * callbacks: buyGoods queries the SKU, onSkuDetailsResponse keeps the detail and calls realPay,
 * realPay opens the payment UI, and onPurchasesUpdated hands each purchase to handlePurchase.
 * handlePurchase consumes it and reports the outcome. Each successful connection also replays
 * purchases left unacknowledged, and the lifecycle handlers silence error toasts while paused and
 * close the client on destroy.
 */
package com.fennotec;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zennerio.yisou.bilibili.base.BaseMainActivity;
import com.zennerio.yisou.bilibili.base.data.DeveloperPayloadMaker;
import com.zennerio.yisou.bilibili.base.data.PayParams;
import com.zennerio.yisou.bilibili.base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The object is its own listener for every billing callback, so the fields below are shared
 * between each request method and its asynchronous response.
 */
public class GooglePay implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener, ConsumeResponseListener {

    /**
     * 用于连接谷歌支付服务和发起支付的Activity
     */
    private BaseMainActivity mActivity;

    /**
     * 谷歌支付客户端管理对象
     */
    private BillingClient billingClient;

    /**
     * 回调
     */
    private IGooglePay.IPayCallback callback;

    /**
     * 是否已连接到谷歌服务
     */
    private boolean isConnected = false;

    /**
     * 是否正在连接
     */
    private boolean isConnecting = false;

    /**
     * 商品信息
     */
    private SkuDetails skuDetail = null;

    /**
     * 想要买的商品信息
     */
    private String willBuyGoodsId = "";
    /**
     * realPay reads orderId, price and playerId from this to build the payload, so buyGoods must
     * set it before the SKU details arrive.
     */
    private PayParams willBuyGoods = null;

    // TAG
    private String TAG = "MainActivityGooglePay";

    /**
     * Starts false, but initialize switches it on, so every guarded log line runs for any instance
     * made through the Builder.
     */
    private boolean DEBUG_LOG = false;

    // 重连服务器定时器
    private final int BILLING_RECONNECT = 10000;
    /**
     * Created in startReconnectBillingClientTaskTimer; stopReconnectBillingClientTaskTimer cancels
     * it and sets it to null.
     */
    private Timer reconnectBillingClientTaskTimer;
    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so
     * reconnect checks run there and not on the Timer's thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // BILLING_RECONNECT is only the message code that marks a reconnect request; it is not
            // a delay.
            if (msg.what == BILLING_RECONNECT) {
                checkBillingClientConnection();
            }
        }
    };
    /**
     * Runs on the Timer's background thread and only posts a message, leaving the billing calls to
     * the handler.
     */
    TimerTask reconnectBillingClientTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = BILLING_RECONNECT;
            mHandler.sendMessage(message);
        }
    };

    //开启定时器，开启任务间隔时间为15s执行一次
    private void startReconnectBillingClientTaskTimer() {
        // 避免定时器任务未被正确关闭时重复添加
        if (isTimerStarting) return;
        // Without an activity the billing client cannot be built, so no timer is scheduled.
        if (mActivity == null) return;

        reconnectBillingClientTaskTimer = new Timer();
        // The first run comes after 15 s and then every 15 s; each run does nothing while the
        // client is connecting or already connected and ready.
        reconnectBillingClientTaskTimer.schedule(reconnectBillingClientTask, 15000, 15000);
        isTimerStarting = true;
    }

    //在onDestroy生命周期里停定时任务，关闭定时器任务
    private void stopReconnectBillingClientTaskTimer() {
        // reconnectBillingClientTask 可能未在启动状态，取消时会出现问题
        if (!isTimerStarting) return;

        if (reconnectBillingClientTaskTimer != null) {
            reconnectBillingClientTaskTimer.cancel();
            reconnectBillingClientTaskTimer = null;
        }

        isTimerStarting = false;
    }

    /**
     * True between start and stop, so each onResume call does not schedule a second timer.
     */
    private boolean isTimerStarting = false;

    /**
     * Set on ON_PAUSE and cleared on ON_RESUME; it only suppresses the failure log and toast while
     * the activity is in the background.
     */
    private boolean isPaused = false;

    /**
     * 服务连接完成回调
     */
    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        int code = billingResult.getResponseCode();

        // Only OK counts as connected; any other code leaves isConnected false so the next timer
        // tick tries again. Clearing isConnecting lets that retry start.
        isConnected = code == BillingClient.BillingResponseCode.OK;
        isConnecting = false;

        // 非用户主动退出产生的服务连接失败，提示用户
        if (!isConnected && !isPaused) {
            Log.e(TAG, "finished: google pay billingClient cannot Connection code => " + code);
            ToastUtils.showToast(mActivity, "billingClient cannot connection code=>" + code);
        }
        if (isConnected) {
            // Runs after every successful setup, including reconnects, so purchases completed
            // while disconnected still get reported.
            queryAndProcessUnacknowledgedPurchases();
        }
    }

    /**
     * 服务被断开回调
     */
    @Override
    public void onBillingServiceDisconnected() {
        // Clearing both flags lets the next checkBillingClientConnection call startConnection
        // again.
        isConnected = false;
        isConnecting = false;
        // 非用户主动退出产生的服务断开，提示用户
        if (!isPaused) {
            Log.e(TAG, "google pay billingClient cannot Connection");
            ToastUtils.showToast(mActivity, "billingClient cannot connection");
        }
    }

    /**
     * 加载到商品信息回调
     */
    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetails) {
        int code = billingResult.getResponseCode();
        // This message is used for a non-OK code; an OK code with an empty or null list replaces
        // it with the "Unable to obtain" text.
        String errMessage = "getSkuList[" + willBuyGoodsId + "]" + billingResult.getDebugMessage();
        if (code == BillingClient.BillingResponseCode.OK) {
            errMessage = "Unable to obtain details of specified merchandise[" + willBuyGoodsId + "]";
            // buyGoods requests exactly one SKU, so only the first entry is used.
            if (skuDetails != null && skuDetails.size() > 0) {
                skuDetail = skuDetails.get(0);
                realPay();
                errMessage = null;
            }
        }
        if (errMessage != null) {
            // On any failure here the callback gets onError followed by onFailed.
            callback.onError(errMessage);
            callback.onFailed();
        }
    }

    /**
     * 购买结果更新回调
     *
     * @param billingResult 支付结果
     * @param list          消费信息
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // The debug message stays as the error unless the code is OK and the list is non-null. For
        // example, USER_CANCELED fires onCancel and then also onError with this message.
        String errMessage = billingResult.getDebugMessage();
        int code = billingResult.getResponseCode();

        if (DEBUG_LOG) Log.d(TAG, "onPurchasesUpdated code:" + code);

        if (code == BillingClient.BillingResponseCode.OK) {
            if (list != null) {
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
                errMessage = null;
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            callback.onCancel();
        }
        if (errMessage != null) {
            callback.onError(errMessage);
        }
    }

    /**
     * 消费回调
     *
     * @param billingResult
     * @param s
     */
    @Override
    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
        // The consume result is only logged; nothing else reacts to it.
        if (DEBUG_LOG)
            Log.d(TAG, "onConsumeResponse s:" + s + " code:" + billingResult.getResponseCode());
    }

    /**
     * 初始化方法
     *
     * @param mActivity        初始化的上下文
     * @param payCallback 回调
     */
    public void initialize(BaseMainActivity mActivity, IGooglePay.IPayCallback payCallback) {
        // Both must be stored before connecting, because the client is built with mActivity and
        // later results go to callback.
        this.mActivity = mActivity;
        this.callback = payCallback;
        checkBillingClientConnection();
        DEBUG_LOG = true;

        // The periodic check acts as a fallback when this first connection attempt fails or later
        // drops.
        startReconnectBillingClientTaskTimer();
    }

    /**
     * Activity暂停事件 标记暂停状态
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        isPaused = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Restarts the reconnect timer after a pause; this does nothing if it is already running.
        startReconnectBillingClientTaskTimer();
        isPaused = false;
    }


    /**
     * Activity销毁时事件 退出销毁服务
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // The timer is stopped first; a tick after billingClient is nulled would otherwise build a
        // new client.
        stopReconnectBillingClientTaskTimer();

        // 当结束程序时再结束服务连接
        if (billingClient != null && billingClient.isReady()) {
            // The connection is ended only when the client reports ready. Nulling it makes the
            // next checkBillingClientConnection build a fresh client.
            billingClient.endConnection();
            billingClient = null;
        }
    }


    /**
     * 校验/连接服务
     */
    public void checkBillingClientConnection() {
        // The client is built lazily, once per instance until it is nulled. enablePendingPurchases
        // allows the PENDING state that handlePurchase reports through onPending.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(mActivity)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
        }
        // Connects only when no attempt is in flight and either flag shows a lost link. For
        // example, isConnected true but isReady false after a silent drop still triggers a
        // reconnect.
        if (!isConnecting && (!isConnected || !billingClient.isReady())) {
            isConnecting = true;
            billingClient.startConnection(this);
        }
    }

    /**
     * 发起购买
     */
    public void buyGoods(PayParams goods) {
        // Fails immediately without querying when not connected.
        if (!isConnected) {
            callback.onError("Current region does not support Google payments. not connected");
            callback.onFailed();
            return;
        }

        willBuyGoodsId = goods.productId;
        willBuyGoods = goods;
        // Cleared so a detail left from an earlier purchase can never be launched for this one.
        skuDetail = null;

        List<String> skuList = new ArrayList<>();
        skuList.add(willBuyGoodsId);

        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // The result arrives asynchronously in onSkuDetailsResponse, which continues to realPay.
        billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), this);
    }

    /**
     * 在加载信息/用户点击支付按钮后是否可以立刻支付
     */
    private void realPay() {
        String errMessage = null;
        if (isConnected) {
            // On a missing or mismatched detail this only logs and returns, and no callback fires.
            if (skuDetail == null || !skuDetail.getSku().equals(willBuyGoodsId)) {
                Log.e(TAG, "skuDetail is invalid or not equals productId");
                return;
            }

            String payload = DeveloperPayloadMaker.build(willBuyGoods.orderId, willBuyGoods.price, willBuyGoods.playerId);
            if (DEBUG_LOG)
                Log.d(TAG, String.format("realPay payload:%s", payload));

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetail)
                    .setObfuscatedAccountId(payload)
                    .build();
            // This result only tells whether the payment UI started; the purchase outcome comes
            // later through onPurchasesUpdated.
            BillingResult billingResult = billingClient.launchBillingFlow(mActivity, billingFlowParams);
            int responseCode = billingResult.getResponseCode();
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                errMessage = responseCode + ":Current region does not support Google payments";
            }
        } else {
            errMessage = "Current region does not support Google payments. not connected";
        }
        if (errMessage != null) {
            callback.onError(errMessage);
            callback.onFailed();
        }
    }

    /**
     * 处理购买返回的数据
     *
     * @param purchase 支付返回数据
     */
    private void handlePurchase(Purchase purchase) {
        int payResult = purchase.getPurchaseState();

        if (payResult == Purchase.PurchaseState.PURCHASED) {
            // Consuming also acknowledges the purchase and lets the product be bought again.
            // onSuccess below is reported whether or not this branch ran.
            if (!purchase.isAcknowledged()) {
                // 款项以收到
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                // 消费项目
                billingClient.consumeAsync(consumeParams, this);
            }

            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();

            if (DEBUG_LOG)
                if (accountIdentifiers == null) {
                    Log.d(TAG, "getAccountIdentifiers: null");
                } else {
                    Log.d(TAG, "getAccountIdentifiers: " + accountIdentifiers.getObfuscatedProfileId() + " " + accountIdentifiers.getObfuscatedAccountId());
                }

            GooglePaySuccessParams params = new GooglePaySuccessParams();
            // Holds the payload set in realPay, or null when the purchase carries no account
            // identifiers.
            params.developerPayload = accountIdentifiers == null ? null : accountIdentifiers.getObfuscatedAccountId();
            params.orderId = purchase.getOrderId();
            params.originalJson = purchase.getOriginalJson();
            params.packageName = purchase.getPackageName();
            // State and time become strings by concatenation; the time is the millisecond value
            // from getPurchaseTime.
            params.purchaseState = purchase.getPurchaseState() + "";
            params.purchaseTime = purchase.getPurchaseTime() + "";
            params.purchaseToken = purchase.getPurchaseToken();
            params.signature = purchase.getSignature();
            params.sku = purchase.getSku();

            if (callback != null) callback.onSuccess(params);

        } else if (payResult == Purchase.PurchaseState.PENDING) {
            if (callback != null) callback.onPending();
        } else {
            // Any state other than PURCHASED or PENDING is reported as a failure.
            if (callback != null) callback.onFailed();
        }
    }

    /**
     * 在启动时连接的时候调用来处理遗留下的订单
     */
    private void queryAndProcessUnacknowledgedPurchases() {
        // 查询已购买的商品
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        // On a failed query the leftovers wait for the next successful setup.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        // 循环处理
        for (Purchase purchase : result.getPurchasesList()) {
            // Only purchased, unacknowledged items are replayed, so the callback can receive
            // onSuccess for a purchase from an earlier session.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    handlePurchase(purchase);
                    if (DEBUG_LOG)
                        Log.d(TAG, "queryAndProcessUnacknowledgedPurchases purchase.payload:" + purchase.getDeveloperPayload());
                }
            }
        }
    }

    /**
     * build rejects a missing context or callback and calls initialize, so the returned object is
     * already connecting and its timer is scheduled.
     */
    public static class Builder {
        private IGooglePay.IPayCallback mCallback;
        private BaseMainActivity mContext;

        public Builder setCallback(IGooglePay.IPayCallback callback){
            this.mCallback = callback;
            return this;
        }

        public Builder setContext(BaseMainActivity context){
            this.mContext = context;
            return this;
        }

        public GooglePay build(){
            if(this.mContext == null){
                throw new NullPointerException("need set context");
            }

            if(this.mCallback == null){
                throw new NullPointerException("need set callback");
            }

            GooglePay googlePay = new GooglePay();
            googlePay.initialize(this.mContext, mCallback);
            return googlePay;
        }
    }
}
