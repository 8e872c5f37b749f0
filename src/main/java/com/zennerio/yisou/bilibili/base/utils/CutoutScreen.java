/*
 * Answers four questions for an activity's screen: whether it has a notch, how tall the notch is,
 * whether the user has hidden it, and how large the top corner radius is. The platform
 * DisplayCutout from the decor view's root insets is tried first. When that gives nothing, vendor
 * checks chosen by SystemUtil take over, mostly through reflection on hidden system classes or
 * named system dimension resources. getNotchHeight chains the rest: it requires hasNotchInScreen,
 * prefers the cutout's top safe inset, falls back to vendor values, and reports 0 when isHideNotch
 * finds the notch hidden. Emulators are treated as having no notch.
 */
package com.zennerio.yisou.bilibili.base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Method;

public class CutoutScreen {
    /**
     * Returns null below API 28, or when the decor view has no root insets yet, as
     * getRootWindowInsets gives null for a view not attached to a window.
     */
    public static DisplayCutout getDisplayCutout(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets != null) {
                    return windowInsets.getDisplayCutout();
                }
            }
        }
        return null;
    }

    /*
     * 判断是否有刘海
     *
     * */
    public static boolean hasNotchInScreen(Activity activity) {

        if (SystemUtil.isSimulator(activity)) {
            return false;
        }

        DisplayCutout cutout = getDisplayCutout(activity);
        // Any non-null cutout counts as a notch, whatever its bounds.
        if (cutout != null) {
            return true;
        }

        // Only the first matching vendor test is consulted; other devices without a platform
        // cutout report false.
        if (SystemUtil.isHuawei()) {
            return hasNotchHw(activity);
        } else if (SystemUtil.isXiaomi()) {
            return hasNotchXiaoMi(activity);
        } else if (SystemUtil.isOppo()) {
            return hasNotchOPPO(activity);
        } else if (SystemUtil.isVivo()) {
            return hasNotchVIVO(activity);
        }
        return false;
    }

    /*
     * 获取刘海高度
     *
     * */

    public static int getNotchHeight(Activity activity) {

        if (SystemUtil.isSimulator(activity)) {
            return 0;
        }

        if (!hasNotchInScreen(activity)) {
            return 0;
        }

        int notchHeight = 0;

        // The platform's top safe inset is used when available; a zero inset falls through to the
        // vendor-specific values below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout = getDisplayCutout(activity);
            if (cutout != null) {
                notchHeight = cutout.getSafeInsetTop();
            }
        }

        if (notchHeight == 0) {

            try {
                if (SystemUtil.isXiaomi()) {
                    Resources resources = activity.getResources();
                    // Reads a system dimension by name; a missing resource leaves the height at 0.
                    int resourceId = resources.getIdentifier("notch_height", "dimen", "android");
                    if (resourceId > 0) {
                        notchHeight = resources.getDimensionPixelSize(resourceId);
                    }
                } else if (SystemUtil.isOppo()) {
                    // Uses a fixed pixel value with no lookup.
                    notchHeight = 80;
                } else if (SystemUtil.isHuawei()) {
                    // Reflection failures here and in the other branches are caught and leave
                    // notchHeight at 0.
                    Class HwNotchSizeUtil = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Method method = HwNotchSizeUtil.getMethod("getNotchSize");
                    if (method != null) {
                        // Takes element 0 of the int array returned by getNotchSize as the height.
                        notchHeight = ((int[]) method.invoke(HwNotchSizeUtil))[0];
                    }
                } else if (SystemUtil.isVivo()) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // Scales 27 by display density and floors the result, so density 3.0 gives 81
                    // px.
                    notchHeight = (int) Math.floor(metrics.density * 27f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A positive height becomes 0 when isHideNotch reports the notch hidden; the check is
        // skipped when the height is already 0.
        return (notchHeight > 0 && isHideNotch(activity)) ? 0 : notchHeight;
    }


    /*
     *
     * -----------------👇👇👇👇👇判断是不是刘海屏👇👇👇👇👇-----------------
     *
     *
     * */

    //VIVO判断是否有刘海
    private static boolean hasNotchVIVO(Activity activity) {
        // Calls FtFeature.isFeatureSupport(0x20) by reflection; a missing class or method, or any
        // invoke error, is caught and returns false.
        boolean result = false;
        try {
            Class FtFeature = Class.forName("android.util.FtFeature");
            if (FtFeature != null) {
                Method method = FtFeature.getMethod("isFeatureSupport", int.class);
                result = (boolean) method.invoke(FtFeature, 0x00000020);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //OPPO判断是否有刘海
    private static boolean hasNotchOPPO(Activity activity) {
        // A plain system feature query with no reflection.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    //小米判断是否有刘海
    private static boolean hasNotchXiaoMi(Activity activity) {
        boolean result = false;
        try {
            // Reads a system property through the hidden SystemProperties.getInt with default 0;
            // only the value 1 counts as a notch, and any reflection error leaves false.
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            if (SystemProperties != null) {
                Method getInt = SystemProperties.getMethod("getInt", String.class, int.class);
                result = (int) getInt.invoke(SystemProperties, "ro.miui.notch", 0) == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //华为判断是否有刘海
    private static boolean hasNotchHw(Activity activity) {
        boolean result = false;
        try {
            // Any exception, including the class not existing on this device, is caught and yields
            // false. getDeclaredMethod only finds a method declared on that class itself.
            Class HwNotchSizeUtil = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            if (HwNotchSizeUtil != null) {
                Method get = HwNotchSizeUtil.getDeclaredMethod("hasNotchInScreen");
                if (get != null) {
                    result = (boolean) get.invoke(HwNotchSizeUtil);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     *
     * -----------------👇👇👇👇👇------判断刘海🔒是否隐藏------👇👇👇👇👇-----------------
     *
     *
     * */

    public static boolean isHideNotch(Activity activity) {

        if (SystemUtil.isSimulator(activity)) {
            return true;
        }

        final ContentResolver contentResolver = activity.getContentResolver();

        // isExist starts true, so devices without a matching vendor setting go straight to the
        // size comparison. If several vendor tests match, the last one's setting wins.
        boolean isExist = true;

        //华为判断刘海显示隐藏状态。显示刘海 0  隐藏刘海 1
        if (SystemUtil.isHuawei()) {
            isExist = Settings.Secure.getInt(contentResolver, "display_notch_status", 0) == 1;
        }

        //小米判断刘海显示状态,显示刘海 0  隐藏刘海 1
        if (SystemUtil.isXiaomi()) {
            isExist = Settings.Global.getInt(contentResolver, "force_black", 0) == 1;
        }

        //魅族判断刘海显示状态
        if (SystemUtil.isMeizu()) {
            isExist = Settings.Global.getInt(contentResolver, "mz_fringe_hide", 0) == 1;
        }

        // A vendor setting of 0 means the notch is shown, so the method returns false without
        // measuring.
        if (!isExist) {
            return isExist;
        }

        Point screenSize = new Point();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Gets the physical screen size from Display.Mode on API 23+, from getRealSize on 21 and
        // 22, and from the hidden raw size getters below that. A reflection failure leaves it at
        // 0x0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Display.Mode mode = display.getMode();
            screenSize.x = mode.getPhysicalWidth();
            screenSize.y = mode.getPhysicalHeight();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            display.getRealSize(screenSize);
        } else {
            try {
                Method getRawWidth = Display.class.getMethod("getRawWidth");
                Method getRawHeight = Display.class.getMethod("getRawHeight");
                screenSize.set(
                        (Integer) getRawWidth.invoke(display),
                        (Integer) getRawHeight.invoke(display)
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Point decorViewSize = new Point();
        View decorView = activity.getWindow().getDecorView();
        // Renders the decor view into its drawing cache only to read the bitmap's width and
        // height; the cache is destroyed and disabled again right after. A null bitmap leaves the
        // size at 0x0.
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap bitmap = decorView.getDrawingCache();
        if (bitmap != null) {
            decorViewSize.set(bitmap.getWidth(), bitmap.getHeight());
        }
        decorView.destroyDrawingCache();
        decorView.setDrawingCacheEnabled(false);
        Resources resources = activity.getResources();
        // Compares the longer side of each size, so orientation does not matter.
        int x = (screenSize.x > screenSize.y) ? screenSize.x : screenSize.y;
        int y = (decorViewSize.x > decorViewSize.y) ? decorViewSize.x : decorViewSize.y;
        int offset = 0;
        // Status bar height is taken from the system dimension; if it is missing the offset stays
        // 0.
        @SuppressLint("InternalInsetResource")
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            offset = resources.getDimensionPixelSize(resourceId);
        }
        // The notch counts as hidden when the screen's long side equals the decor view's long side
        // plus the status bar, within 1 px. For example, screen 2340, status bar 80 and decor 2260
        // give |2340-2260-80| = 0, which is true; decor 2340 gives 80, which is false.
        return Math.abs(x - y - offset) <= 1;
    }

    /*
     *
     * -----------------👇👇👇👇👇---小米/VIVO机型上方圆角---👇👇👇👇👇-----------------
     *
     *
     * */

    public static int getCornerRadiusTop(Activity activity) {
        // Only two SystemUtil vendor tests lead to a lookup; every other device returns 0.
        int radius = 0;

        if (SystemUtil.isXiaomi()) {
            radius = getCornerRadiusTopXiaomi(activity);
        } else if (SystemUtil.isVivo()) {
            radius = getCornerRadiusTopVivo(activity);
        }

        return radius;
    }

    public static int getCornerRadiusTopXiaomi(Activity activity) {
        int radius = 0;
        Resources resources = activity.getResources();
        // Reads a system dimension by name; the radius is 0 when the resource does not exist.
        @SuppressLint("InternalInsetResource")
        int resourceId = resources.getIdentifier("rounded_corner_radius_top", "dimen", "android");
        if (resourceId > 0) {
            radius = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return radius;
    }

    public static int getCornerRadiusTopVivo(Activity activity) {
        int radius = 0;

        boolean isFeatureSupport = false;
        try {
            Class FtFeature = Class.forName("android.util.FtFeature");
            if (FtFeature != null) {
                Method method = FtFeature.getMethod("isFeatureSupport", int.class);
                // Calls FtFeature.isFeatureSupport(0x8) by reflection; any failure leaves false
                // and so a radius of 0.
                isFeatureSupport = (boolean) method.invoke(FtFeature, 0x00000008);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isFeatureSupport) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Scales 24 by density and floors the result, so density 2.75 gives 66 px.
            radius = (int) Math.floor(metrics.density * 24f);
        }

        return radius;
    }
}
