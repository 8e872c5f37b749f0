/*
 * Stand-in for the Egret native runtime (an engine that can't be had here). It renders nothing and
 * runs no script: it keeps the config, the engine cache folder and the interfaces registered by
 * name, and it is the script's side of the bridge. The script (the start, a test) calls
 * callFromScript; what the activity sends with callExternalInterface is kept in sent, in order, as
 * "name message" lines.
 */
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EgretNativeAndroid {

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
        /** Where the engine keeps its cache of the game's files. */
        public String cachePath;
    }

    public final Config config = new Config();
    /** Every message the activity sent to the script, as "name message". */
    public final List<String> sent = new CopyOnWriteArrayList<>();

    private final Activity activity;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new ConcurrentHashMap<>();
    private FrameLayout rootFrameLayout;
    private String url;

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
        config.cachePath = new File(activity.getCacheDir(), "egret").getAbsolutePath();
    }

    /** True when the device offers OpenGL ES 2.0 or newer. */
    public boolean checkGlEsVersion() {
        ActivityManager manager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        return manager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public boolean initialize(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        this.url = url;
        File cache = new File(config.cachePath);
        if (config.clearCache) {
            deleteContents(cache);
        }
        cache.mkdirs();
        rootFrameLayout = new FrameLayout(activity);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public String getUrl() {
        return url;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        sent.add(name + " " + message);
    }

    /** The script calls the interface registered under name; false when there is none. */
    public boolean callFromScript(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback == null) {
            return false;
        }
        callback.callback(message);
        return true;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void exitGame() {
        interfaces.clear();
    }

    private static void deleteContents(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }
}
