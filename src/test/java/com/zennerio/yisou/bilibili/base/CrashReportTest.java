package com.zennerio.yisou.bilibili.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class CrashReportTest extends AppTest {

    @Test
    public void scriptErrorsAndUserIdReachBugly() {
        host.script("23", "user-42");
        assertEquals("user-42", CrashReport.getUserId());

        int logs = ShadowLog.getLogsForTag("MainActivity").size();
        host.script("29", "");
        assertEquals(logs, ShadowLog.getLogsForTag("MainActivity").size());
        host.script("29", "TypeError at " + serverUrl + "main.js");
        host.script("@onError", "{\"error\":\"load\"}");
        host.script("@onJSError", "boom");

        String log = logged("MainActivity");
        assertTrue(log.contains("TypeError at main.js"));
        assertTrue(log.contains("errorIndexLoadFailed"));
        assertTrue(log.contains("Native get onError message: {\"error\":\"load\"}"));
        assertTrue(log.contains("Native get onJSError message: boom"));
        assertFalse(log.contains(serverUrl + "main.js"));
    }
}
