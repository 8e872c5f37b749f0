/*
 * Resolves the app's root storage directory. In init it also derives images and local_storage_data
 * folders beneath that root and keeps all three paths in public static fields. The fields stay
 * empty strings until init runs.
 */
package com.zennerio.yisou.bilibili.base.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zennerio.yisou.bilibili.base.Constant;

import java.io.File;

public class PathUtil {

    public static String filesRoot = "";
    public static String imagesRoot = "";
    public static String localDataRoot = "";

    public static void init(Activity context) {
        filesRoot = rootFilesPath(context);
        imagesRoot = filesRoot + File.separator + "images";
        localDataRoot = filesRoot + File.separator + "local_storage_data";

        checkAndCreatePath(imagesRoot);
        checkAndCreatePath(localDataRoot);
    }

    /**
     * Returns true if the directory exists or mkdirs created it, and false when creation fails or
     * an exception is thrown.
     */
    public static boolean checkAndCreatePath(String path) {
        try {
            File file = new File(path);
            boolean exist = file.exists();
            if(!exist) {
                exist = file.mkdirs();
                if(!exist) {
                    Log.e(Constant.TAG, "files create failed");
                }
            }
            return exist;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String rootFilesPath(Context context) {
        if (context != null) {
            // Prefers the parent of the external files dir, that is the app's external data
            // folder. It then tries the internal files dir, the cache dir and the external cache
            // dir in turn.
            File fileDir = context.getExternalFilesDir("");
            if (fileDir != null) {
                return fileDir.getParent();
            }
            fileDir = context.getFilesDir();
            if (fileDir == null) {
                fileDir = context.getCacheDir();
            }
            if (fileDir == null) {
                fileDir = context.getExternalCacheDir();
            }
            if (fileDir != null) {
                return fileDir.getAbsolutePath();
            }

            // As a last resort, builds a fixed path from the package name, creates only its last
            // level with mkdir, and returns it with a trailing slash.
            String cacheDir = "/sdcard/Android/data/" + context.getPackageName() + "/files/";
            File file = new File(cacheDir);
            if (!file.exists()) {
                file.mkdir();
            }
            return cacheDir;
        }
        // A null context yields an empty string.
        return "";
    }
}
