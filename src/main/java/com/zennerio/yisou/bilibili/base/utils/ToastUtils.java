/*
 * Shows a short toast from any thread by passing the text to a main-looper Handler, along with an
 * activity held in a static field.
 */
package com.zennerio.yisou.bilibili.base.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

public class ToastUtils {

    private static Activity mActivity;

    private static final int OK = 1;

    public static void showToast(Activity activity, String text) {
        // The activity is read only when the message is handled, so several calls made before that
        // all show with the most recently passed activity.
        mActivity = activity;
        Message message = new Message();
        message.what = OK;
        message.obj = text;
        mHandler.sendMessage(message);
    }

    /**
     * Bound to the main looper, so toasts are shown on the main thread whichever thread calls.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case OK:
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
