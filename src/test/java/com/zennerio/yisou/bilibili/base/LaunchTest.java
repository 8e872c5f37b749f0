/*
 * Checks the state right after launch: the splash, the engine's URL and config, and the ad and
 * crash SDKs. It also checks that the engine cache is cleared on the first launch after the stored
 * build version changes, and not on the next launch.
 */
package com.zennerio.yisou.bilibili.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.kakao.ad.tracker.KakaoAdTracker;
import com.zennerio.bugly.BuglyReport;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class LaunchTest extends AppTest {

    @Test
    public void launchShowsSplashInitialisesEngineBridgeAndSdks() throws Exception {
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof LoadingPage);
        assertTrue(splash.isShowing());
        assertEquals(GameURLs.getUrl(), host.engine.getUrl());
        assertTrue(host.engine.config.preloadPath.endsWith("/preloadAssets/"));
        assertFalse(host.engine.config.clearCache);
        assertTrue(KakaoAdTracker.isInitialized());
        assertTrue(logged("AdBrixRm").contains("setEventUploadCountInterval"));
        assertTrue(BuglyReport.useCrashReport);

        host.script("10", "");
        // "10" is answered on "104" with a fixed text.
        assertEquals("monawa", host.sent("104").get(0));
    }

    @Test
    public void engineCacheIsClearedOnceAfterAVersionChange() throws Exception {
        // Closes the activity that @Before launched, so the next launch starts from nothing.
        close();
        // A new Host clears the singletons before the stored version is changed, so the launch
        // reads the new value.
        host = new Host();
        host.app.getSharedPreferences("default_preference_name", 0).edit()
                .putInt("app_build_version_code_cache", 10119).commit();
        File cached = new File(host.app.getCacheDir(), "egret/old.js");
        cached.getParentFile().mkdirs();
        cached.createNewFile();

        host.launch();

        assertTrue(host.engine.config.clearCache);
        assertFalse(cached.exists());
        // After clearing, the launch stores 10120, the value the test expects.
        assertEquals(10120, host.app.getSharedPreferences("default_preference_name", 0)
                .getInt("app_build_version_code_cache", 0));

        close();
        // The stored version now matches, so this launch keeps the cache. @After closes this last
        // activity.
        host = new Host().launch();
        assertFalse(host.engine.config.clearCache);
    }
}
