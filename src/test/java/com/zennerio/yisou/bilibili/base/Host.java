/*
 * Stands in for Android in the tests. The constructor clears the app's static singletons, launch
 * sets up the device and starts MainActivity through Robolectric, and script, idle, sent and await
 * pass script calls to the engine and read its answers. Each message the engine sends is a line
 * "name message", which sent splits back apart by name. A Host must be constructed fresh before
 * each launch, so no singleton keeps an application from an earlier test.
 */
package com.zennerio.yisou.bilibili.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zennerio.yisou.bilibili.app.MainActivity;
import com.zennerio.yisou.bilibili.base.network.NetWorkMonitorManager;
import com.zennerio.yisou.bilibili.base.obb.ObbUtil;
import com.zennerio.yisou.bilibili.base.utils.LocalStorage;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays Android's part for the start and the tests: launches MainActivity as the launcher would
 * (OpenGL ES 2.0, the manifest's permissions granted by the installer), hands the script's calls
 * to the engine stand-in and runs the main looper. Runs with @Config(shadows = Host.ObbDir.class).
 */
public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public ActivityController<? extends MainActivity> controller;
    public MainActivity activity;
    public EgretNativeAndroid engine;

    /**
     * Robolectric gives each test a new application in the same class loader: the app's
     * singletons that keep the application are let go, as in a new process.
     */
    public Host() throws Exception {
        forget(LocalStorage.class, "instance");
        forget(NetWorkMonitorManager.class, "ourInstance");
        forget(ObbUtil.class, "_outputAssetsFolder");
    }

    /**
     * Sets a static field to null by reflection; a renamed field makes getDeclaredField throw,
     * which fails the test at once.
     */
    private static void forget(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    public Host launch() throws Exception {
        return launch(MainActivity.class);
    }

    public Host launch(Class<? extends MainActivity> activityClass) throws Exception {
        ConfigurationInfo gl = new ConfigurationInfo();
        // Android keeps the major version in the upper 16 bits and the minor in the lower, so
        // 0x20000 reads as 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // Grants every permission the manifest requests, so the app never waits on a permission
        // dialog.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The package's launcher intent, so MainActivity starts with the same action and category
        // as from the home screen.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start, postCreate, resume and visible, so the activity is fully shown
        // on return.
        controller = Robolectric.buildActivity(activityClass, intent).setup();
        activity = controller.get();
        engine = activity.nativeAndroid;
        return this;
    }

    /**
     * Android's OBB folder, which Robolectric leaves out: the folder the system property obb.dir
     * names, else beside the external files folder.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class ObbDir extends ShadowContextImpl {
        @Implementation
        protected File getObbDir() {
            // Without obb.dir, the folder is built from the external files folder's grandparent
            // plus "obb/" and that folder's own name.
            File data = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
            String named = System.getProperty("obb.dir");
            File obb = named != null ? new File(named) : new File(data.getParentFile().getParentFile(), "obb/" + data.getName());
            // Created on every call, so callers can write into it at once.
            obb.mkdirs();
            return obb;
        }
    }

    /** The script calls an interface; the main looper then runs. */
    public void script(String name, String message) {
        engine.callFromScript(name, message);
        // Posted work, such as answers to the script, runs before script returns; work on other
        // threads needs await.
        idle();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages sent to the script under name, in order. */
    public List<String> sent(String name) {
        List<String> messages = new ArrayList<>();
        for (String line : engine.sent) {
            // Matching on name plus a space keeps "10" from picking up lines under "100".
            if (line.startsWith(name + " ")) {
                messages.add(line.substring(name.length() + 1));
            }
        }
        return messages;
    }

    /** Runs the main looper until a message under name has been sent, for up to ten seconds. */
    public String await(String name) throws InterruptedException {
        // 500 rounds of 20 ms give the ten seconds. Each round runs the looper, so callbacks
        // posted from other threads are delivered.
        for (int i = 0; i < 500; i++) {
            idle();
            List<String> messages = sent(name);
            if (!messages.isEmpty()) {
                // The newest message under name is returned when several have been sent.
                return messages.get(messages.size() - 1);
            }
            Thread.sleep(20);
        }
        // The failure lists everything sent so far, to show what the script did receive.
        throw new AssertionError("nothing sent on " + name + "; sent: " + engine.sent);
    }
}
