package com.fennotec;

/**
 * 谷歌支付回调类
 */

public class IGooglePay {
    /**
     * Lookup and launch failures call onError and then onFailed; purchase-update errors call
     * onError alone.
     */
    public interface IPayCallback {
        /**
         * 支付中
         */
        void onPending();

        /**
         * 支付成功
         *
         * @param params 支付成功返回的参数
         */
        void onSuccess(GooglePaySuccessParams params);

        /**
         * 用户取消
         */
        void onCancel();

        /**
         * 严重错误
         *
         * @param errorMessage 错误信息
         */
        void onError(String errorMessage);

        /**
         * 支付失败
         */
        void onFailed();
    }
}
