/*
 * Checks what reaches the crash report and the report uploads. Script interfaces "23", "29",
 * "@onError" and "@onJSError" should set Bugly's user ID and write MainActivity log lines.
 * HttpUtils.post should send each report's own form parameters even when two are sent back to
 * back.
 */
package com.zennerio.yisou.bilibili.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.bugly.crashreport.CrashReport;
import com.zennerio.yisou.bilibili.base.utils.HttpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

public class CrashReportTest extends AppTest {

    @Test
    public void scriptErrorsAndUserIdReachBugly() {
        host.script("23", "user-42");
        assertEquals("user-42", CrashReport.getUserId());

        // The log count before and after an empty "29" shows that an empty error writes nothing.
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
        // The server's URL prefix is stripped from the error text, leaving "TypeError at main.js".
        assertFalse(log.contains(serverUrl + "main.js"));
    }

    @Test
    public void twoReportsInARowEachPostTheirOwnParameters() throws Exception {
        HttpUtils.post(serverUrl + "first", Collections.singletonMap("event", "one"));
        HttpUtils.post(serverUrl + "second", Collections.singletonMap("event", "two"));
        // The posts complete on other threads, so this polls every 20 ms for up to ten seconds
        // until both bodies have arrived.
        for (int i = 0; i < 500 && posted.size() < 2; i++) {
            Thread.sleep(20);
        }
        // Bodies are form-encoded as key=value and stored by request path.
        assertEquals("event=one", posted.get("/first"));
        assertEquals("event=two", posted.get("/second"));
    }
}
