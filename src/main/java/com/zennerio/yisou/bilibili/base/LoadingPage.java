/*
 * A full-screen splash dialog that covers the game while it loads and fades in and out over one
 * second. onInitParams must run before fadein or fadeout: it builds the content, and both
 * animations look up the loading_splash view in that content. The caller's layout params are
 * changed in place to fill the screen and then applied to the window. fadein shows the dialog
 * before animating; fadeout dismisses it only when its animation ends. The back key is swallowed,
 * so the page cannot be closed with it.
 */
package com.zennerio.yisou.bilibili.base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.zennerio.yisou.bilibili.R;

/*
 *          加载页面效果
 * */
public class LoadingPage extends Dialog {

    public LoadingPage(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * requestWindowFeature must come before setContentView, as it does here, or the window feature
     * request fails.
     */
    public void onInitParams(WindowManager.LayoutParams params) {
        //固定不显示标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉底部导航栏
        hideBottomUIMenu();

        //首先加载XML效果
        setContentView(R.layout.loading_splash);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        //全屏
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        // Night mode is detected by masking uiMode; only then does the loading image get the white
        // drawable as its background.
        if ((getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES) {
            //暗黑模式下单独设置背景
            ImageView bgImageView=findViewById(R.id.loading_img);
            bgImageView.setBackground(getContext().getResources().getDrawable(R.drawable.white));
        }

        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The width and height set above take effect only once the changed params are applied
        // here.
        dialogWindow.setAttributes(params);
    }

    /**
     * 隐藏虚拟按键，并且全屏
     */
    protected void hideBottomUIMenu() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The sticky immersive flags hide the status and navigation bars together, letting the
        // splash draw over the whole screen.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        window.setAttributes(params);
    }

    /*
     *              渐入
     * */
    public void fadein() {
        // show() comes first, because the view must be on screen for the animation to play.
        show();
        playAnimation(R.id.loading_splash, true).setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /*
     *              渐出
     * */
    public void fadeout() {
        // The dialog stays shown until the fade ends, then onAnimationEnd dismisses it.
        playAnimation(R.id.loading_splash, false).setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /*
     *          渐变效果
     * */
    protected AlphaAnimation playAnimation(int id, boolean fadeIn) {
        // Fade-in starts at 0.1 rather than 0, while fade-out ends fully transparent; both run for
        // 1000 ms.
        AlphaAnimation anim;
        if (fadeIn) {
            anim = new AlphaAnimation(0.1f, 1.0f);
        } else {
            anim = new AlphaAnimation(1.0f, 0.0f);
        }
        anim.setDuration(1000);
        // findViewById returns null here if onInitParams has not set the content yet.
        findViewById(id).startAnimation(anim);
        return anim;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //表示按返回键 时的操作
            // Returning true consumes the back press, so the dialog stays up.
            return true;     //已处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
