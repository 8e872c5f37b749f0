/*
 * Tests the answers the activity sends back when the game script asks about the device: interface
 * 18 is answered under 105, 28 under 116, a permission check (19) under 106 and a permission
 * request (20) under 107. Each test calls an interface through host.script and reads the replies
 * that host.sent keeps per answer name, in the order they were sent.
 */
package com.zennerio.yisou.bilibili.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;

public class QueriesTest extends AppTest {

    @Test
    public void screenSizeAndPhoneNumberQueriesAnswer() {
        host.script("18", "");
        // The screen answer is three whole numbers joined by "|", for example "1080|1920|420", so
        // only the shape is checked and not the values.
        assertTrue(host.sent("105").get(0).matches("\\d+\\|\\d+\\|\\d+"));
        host.script("28", "");
        // Only the count is checked, since the number the emulated device reports is not fixed by
        // this test.
        assertEquals(1, host.sent("116").size());
    }

    @Test
    public void permissionCheckAnswersWhetherGrantedAndFalseForUnparsableLists() {
        host.script("19", "[\"android.permission.VIBRATE\"]");
        host.script("19", "[\"android.permission.CAMERA\"]");
        // A message that is not a JSON array still gets an answer, with result false.
        host.script("19", "not a list");

        assertEquals("{\"permissions\":[\"android.permission.VIBRATE\"],\"result\":true}", host.sent("106").get(0));
        assertEquals("{\"permissions\":[\"android.permission.CAMERA\"],\"result\":false}", host.sent("106").get(1));
        // The unparsable text is echoed as it came, unquoted, so the answer is not valid JSON.
        assertEquals("{\"permissions\":not a list,\"result\":false}", host.sent("106").get(2));
    }

    @Test
    public void permissionRequestAsksTheUserAndAnswersTheirChoice() {
        String camera = "[\"android.permission.CAMERA\"]";
        host.script("20", camera);
        // A permission not yet granted makes the activity start the system prompt for a result,
        // which Robolectric records instead of showing.
        Intent asked = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(new String[]{"android.permission.CAMERA"}, names);
        shadowOf(host.activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        // The prompt's result is handled on the main looper, so the answer under 107 appears only
        // after idling.
        host.idle();
        assertEquals("{\"permissions\":" + camera + ",\"result\":false}", host.sent("107").get(0));

        shadowOf(host.app).grantPermissions("android.permission.CAMERA");
        // Once the permission is granted, no prompt is started and the answer comes back at once,
        // without idling.
        host.script("20", camera);
        assertEquals("{\"permissions\":" + camera + ",\"result\":true}", host.sent("107").get(1));

        host.script("20", "oops");
        // Unlike the check under 106, an unparsable request is answered without the permissions
        // key.
        assertEquals("{\"result\":false}", host.sent("107").get(2));
    }
}
