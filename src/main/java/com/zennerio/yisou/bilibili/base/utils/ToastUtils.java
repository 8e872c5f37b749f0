package com.zennerio.yisou.bilibili.base.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Static and overwritten on each call, so a toast uses the activity most recently passed in.
     */
    private static Activity mActivity;

    private static final int OK = 1;

    public static void showToast(Activity activity, String text) {
        mActivity = activity;
        Message message = new Message();
        message.what = OK;
        message.obj = text;
        mHandler.sendMessage(message);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that initialises this class, and
     * toasts are shown on that thread.
     */
    private static Handler mHandler = new Handler() {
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
