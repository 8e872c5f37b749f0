/*
 * Connects the base activity's crash-reporting hooks to BuglyReport: each override forwards
 * straight to the matching static method, and initCrashReport passes the application context,
 * getBuglyId(), the inherited gameURL and flavorType() as the reporting channel.
 */
package com.zennerio.bugly;

import com.zennerio.yisou.bilibili.base.BaseMainActivity;

public class BuglyMainActivity extends BaseMainActivity {
    @Override
    protected void initCrashReport() {
        BuglyReport.initCrashReport(getApplicationContext(), getBuglyId(), gameURL, flavorType());
    }

    @Override
    protected void setUserIdToBuglyReport(String uid) {
        BuglyReport.setUserId(uid);
    }

    @Override
    protected void crashReportToBuglyByThrowable(Throwable throwable) {
        BuglyReport.crashReportToBuglyByThrowable(throwable);
    }

    @Override
    protected void crashReportToBugly(String errorResult) {
        BuglyReport.crashReportToBugly(errorResult);
    }

    @Override
    protected String getBuglyId() {
        return "YOUR_BUGLY_APP_ID";
    }
}
