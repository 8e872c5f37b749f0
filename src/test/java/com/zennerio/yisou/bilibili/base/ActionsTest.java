/*
 * Drives the app through the script interfaces and checks their effects on Android through
 * Robolectric shadows: vibration, clipboard, opening links, product IDs, back and exit, image
 * sharing, cache wiping, restart and the splash. Each test starts from the activity that AppTest
 * launches. Tests that touch files call startUp first so the start-up flow has set up PathUtil's
 * folders.
 */
package com.zennerio.yisou.bilibili.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Base64;
import android.view.KeyEvent;

import com.zennerio.yisou.bilibili.app.MainActivity;
import com.zennerio.yisou.bilibili.base.utils.LocalStorage;
import com.zennerio.yisou.bilibili.base.utils.PathUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class ActionsTest extends AppTest {

    @Test
    public void vibrateCopyOpenIdsBackAndExit() {
        // "5" vibrates for the milliseconds given as text, here 200.
        host.script("5", "200");
        assertEquals(200, shadowOf((Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        host.script("12", "code-123");
        ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // "35" opens the URL in an ACTION_VIEW activity.
        host.script("35", "https://example.com/news");
        Intent view = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());
        shadowOf(host.app).checkActivities(true);
        host.script("35", "nosuch://news");
        assertNull(shadowOf(host.app).getNextStartedActivity());
        // "39" takes a JSON array of product IDs and stores them on the activity.
        host.script("39", "[\"gem_1\",\"gem_2\"]");
        assertArrayEquals(new String[]{"gem_1", "gem_2"}, host.activity.productIds);

        // Back is consumed and reported to the script as an empty "102" message; the activity
        // keeps running until the script answers "11".
        assertTrue(host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("", host.sent("102").get(0));
        assertFalse(host.activity.isFinishing());
        host.script("11", "");
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void shareSavesTheImageAndOffersItAndEmptyDataToasts() throws Exception {
        startUp();
        // Arbitrary bytes; the test only checks they come back unchanged from the saved file.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        host.script("6", "data:image/png;base64," + Base64.encodeToString(image, Base64.NO_WRAP));

        Intent chooser = shadowOf(host.app).getNextStartedActivity();
        // The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File saved = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(PathUtil.imagesRoot), saved.getParentFile());
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));

        // Empty data must end in the toast instead of a share.
        host.script("6", "");
        assertEquals("Failed to obtain image information,please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wipeEmptiesRegisteredCachesAndRestartsWithTheEngineCache() throws Exception {
        startUp();
        File image = new File(PathUtil.imagesRoot, "old.png");
        File engineFile = new File(host.engine.config.cachePath, "game.js");
        engineFile.getParentFile().mkdirs();
        assertTrue(image.createNewFile() && engineFile.createNewFile());

        // "40" with "false" empties the registered caches, such as imagesRoot, but leaves the
        // engine cache alone and does not restart.
        host.script("40", "false");
        assertFalse(image.exists());
        assertTrue(engineFile.exists());
        assertNull(shadowOf(host.app).getNextStartedActivity());

        // "40" with an empty message also empties the engine cache, sets the LocalStorage flag and
        // restarts MainActivity with CLEAR_TOP. imagesRoot itself survives because cleanAll only
        // deletes what the folders hold.
        host.script("40", "");
        assertFalse(engineFile.exists());
        assertTrue(new File(PathUtil.imagesRoot).isDirectory());
        assertTrue(LocalStorage.getBoolean("sing_clean_egret_cache"));
        Intent restart = shadowOf(host.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void restartLaunchesTheAppAgainAndHideSplashFadesItOut() {
        // "4" needs no start-up: it starts MainActivity again at once.
        host.script("4", "");
        Intent restart = shadowOf(host.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        host.script("14", "");
        // The splash fades out on the main looper, so two seconds of looper time are run before
        // checking it has gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
