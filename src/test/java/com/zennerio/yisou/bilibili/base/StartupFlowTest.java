/*
 * Tests the start-up flow against a local server the test serves files from: the version config is
 * fetched and reported under 121, the OBB archive is unpacked with progress under 110, and the
 * update dialog shown for interface 31 either downloads an APK or opens a page. serveVersion
 * writes the config that each test's startUp then reads, so it must run before startUp. The app's
 * own version is 10120, one below the served newVersion 10121, which is what makes an update
 * available.
 */
package com.zennerio.yisou.bilibili.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.zennerio.yisou.bilibili.app.MainActivity;
import com.zennerio.yisou.bilibili.base.obb.ObbUtil;
import com.zennerio.yisou.bilibili.base.utils.PathUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StartupFlowTest extends AppTest {

    /**
     * forceUpdateVersions is raw JSON put into the config as given, keyed by version as in
     * {"v10120":true}; fileTotalSize 7 matches the seven bytes of "APKDATA" that the APK tests
     * serve.
     */
    private void serveVersion(String downloadUrl, String forceUpdateVersions, boolean isShowUpdate) {
        served.put("/android_version.json", ("{\"monawa\":{\"newVersion\":10121,\"downloadUrl\":\"" + downloadUrl
                + "\",\"fileName\":\"UpdateRelease.apk\",\"fileTotalSize\":7,\"forceUpdateVersions\":"
                + forceUpdateVersions + ",\"isShowUpdate\":" + isShowUpdate + "}}").getBytes());
    }

    @Test
    public void startUpFlowLoadsConfigSendsInfoUnpacksObbThenAnswers109() throws Exception {
        serveVersion("", "{}", false);
        // The OBB must carry the app's version code, 10120, in its name to be found in the OBB
        // folder.
        File obb = new File(host.activity.getObbDir(), "main.10120.com.monawa.borderline.obb");
        obb.getParentFile().mkdirs();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb));
        // Twelve entries, so the progress answers under 110 read "12,n" for done count n out of
        // 12.
        for (int i = 0; i < 12; i++) {
            zip.putNextEntry(new ZipEntry("res/file" + i + ".txt"));
            zip.write(("content " + i).getBytes());
            zip.closeEntry();
        }
        zip.close();

        startUp();

        JSONObject info = new JSONObject(host.sent("121").get(0));
        assertEquals(10121, info.getInt("lastVersionCode"));
        assertFalse(info.getBoolean("isShowAppUpdate"));
        assertEquals(10120, info.getInt("appVersionCode"));
        // Only the tenth and the last progress report are checked, since how many are sent in
        // between is not fixed.
        assertTrue(host.sent("110").contains("12,10"));
        assertTrue(host.sent("110").contains("12,12"));
        String target = ObbUtil.getOutputAssetsFolder(host.activity) + "http/127.0.0.1#0A"
                + serverUrl.substring("http://127.0.0.1:".length());
        assertEquals("content 11", new String(Files.readAllBytes(new File(target, "res/file11.txt").toPath())));
        assertTrue(new File(PathUtil.localDataRoot).isDirectory());
    }

    @Test
    public void startUpFlowGoesOnWithoutAVersionConfig() throws Exception {
        startUp();

        // With no config served, the flow still answers 121 and reports 1 as the latest version.
        assertEquals(1, new JSONObject(host.sent("121").get(0)).getInt("lastVersionCode"));
        host.script("31", "{}");
        // Without a config there is no update, so interface 31 shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateCheckShowsTheTextsAndDownloadsTheApk() throws Exception {
        served.put("/update.apk", "APKDATA".getBytes());
        serveVersion(serverUrl + "update.apk", "{}", true);
        startUp();

        // The labels and texts of the update dialog come from the script's message, not from the
        // config.
        host.script("31", "{\"title\":\"New\",\"message\":\"Get it\",\"updateLabel\":\"Go\",\"closeLabel\":\"Later\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New", shadowOf(dialog).getTitle().toString());
        assertEquals("Get it", shadowOf(dialog).getMessage().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        Button update = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Go", update.getText().toString());

        update.performClick();
        Intent install = null;
        // The download does not finish within one idle, so the test polls for the install intent
        // up to 500 times, 20 ms apart, about ten seconds.
        for (int i = 0; i < 500 && install == null; i++) {
            host.idle();
            install = shadowOf(host.app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The APK is saved under the app's root files folder with the fileName from the config.
        assertEquals(new File(PathUtil.rootFilesPath(host.activity), "UpdateRelease.apk"), apk);
        assertArrayEquals("APKDATA".getBytes(), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void anApkDownloadCutShortIsNotOffered() throws Exception {
        served.put("/update.apk", "APKDATA".getBytes());
        // The download of this path is cut short, so fewer bytes arrive than the 7 the config
        // announces.
        cutShort.add("/update.apk");
        serveVersion(serverUrl + "update.apk", "{}", true);
        startUp();

        host.script("31", "{}");
        // Pressing the update button replaces the update dialog with a download dialog, which is
        // the latest alert from then on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < 500 && download.isShowing(); i++) {
            host.idle();
            Thread.sleep(20);
        }
        assertFalse(download.isShowing());
        assertNull(shadowOf(host.app).getNextStartedActivity());
        // A short download is neither offered for install nor kept on disk.
        assertFalse(new File(PathUtil.rootFilesPath(host.activity), "UpdateRelease.apk").exists());
    }

    /** A game that asks for no permissions at the start. */
    public static class NoDefaultPermissions extends MainActivity {
        @Override
        protected String[] defaultPermissions() {
            return new String[0];
        }
    }

    @Test
    public void withNoDefaultPermissionsTheVersionConfigStillLoads() throws Exception {
        serveVersion("", "{}", false);
        // The activity launched by the test base is torn down first so that the subclass can be
        // launched in its place.
        host.controller.pause().stop().destroy();
        host.launch(NoDefaultPermissions.class);

        startUp();

        assertEquals(10121, new JSONObject(host.sent("121").get(0)).getInt("lastVersionCode"));
    }

    @Test
    public void forcedUpdateToAPageHasNoCancelAndOpensTheBrowser() throws Exception {
        // The key "v10120" names the app's own version, so this update is forced.
        serveVersion("https://store.example/game", "{\"v10120\":true}", true);
        startUp();

        host.script("31", "{}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A forced update hides the cancel button rather than removing it.
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();

        Intent browser = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // This download URL is opened in a browser through ACTION_VIEW instead of being
        // downloaded.
        assertEquals("https://store.example/game", browser.getDataString());
    }
}
