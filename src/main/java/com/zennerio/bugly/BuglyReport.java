/*
 * Wraps Bugly's CrashReport in static methods that share two flags. initCrashReport records the
 * game URL, sets useCrashReport from whether an id was given, and initializes Bugly at most once.
 * The other methods post only when those flags allow it, and crashReportToBugly logs any non-empty
 * message whether or not it posts.
 */
package com.zennerio.bugly;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.zennerio.yisou.bilibili.base.Constant;

public class BuglyReport {

    private static boolean isInitBugly = false;
    public static String gameHomeUrl;

    public static boolean useCrashReport = false;

    public static void initCrashReport(Context context, String buglyId, String gameUrl, String flavorType) {
        gameHomeUrl = gameUrl;
        // Reassigned on every call, even after Bugly is initialized, so a later call with a null
        // id turns posting off again.
        useCrashReport = buglyId != null;
        //初始化
        if (!isInitBugly && useCrashReport) {
            isInitBugly = true;
            CrashReport.initCrashReport(context, buglyId, false);
            CrashReport.setAppChannel(context, flavorType);
        }
    }

    /**
     * 使用bugly上传应用异常
     */
    public static void crashReportToBuglyByThrowable(Throwable error) {
        error.printStackTrace();
        if (useCrashReport && isInitBugly) {
            CrashReport.postCatchedException(error);
        }
    }

    /**
     * 使用bugly上传应用异常
     */
    public static void crashReportToBugly(String errorResult) {
        if (useCrashReport && !TextUtils.isEmpty(errorResult)) {
            try {
                // Removes the game URL, minus its index.html part, from the message before
                // posting. A failure here or in posting is passed to
                // crashReportToBuglyByThrowable.
                String url = gameHomeUrl.replace("index.html", "");
                errorResult = errorResult.replaceAll(url, "");
                CrashReport.postCatchedException(new Error(errorResult));
            } catch (Throwable throwable) {
                crashReportToBuglyByThrowable(throwable);
            }
            Log.e(Constant.TAG, errorResult);
        } else {
            if (!TextUtils.isEmpty(errorResult)) {
                Log.e(Constant.TAG, errorResult);
            }
        }
    }

    public static void setUserId(String uid) {
        if (useCrashReport && isInitBugly && !TextUtils.isEmpty(uid)) {
            CrashReport.setUserId(uid);//玩家信息
        }
    }
}
