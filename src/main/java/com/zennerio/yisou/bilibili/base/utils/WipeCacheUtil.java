/*
 * Holds the registered cache paths in a CopyOnWriteArraySet, so cleanAll iterates over a snapshot
 * while other threads add or remove paths.
 */
package com.zennerio.yisou.bilibili.base.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the folders that the app registers as wipeable caches. cleanAll deletes what they hold and
 * keeps the folders themselves.
 */
public class WipeCacheUtil {

    private static final Set<String> cacheDirs = new CopyOnWriteArraySet<>();

    public static void add(String path) {
        // Null and empty paths are never stored.
        if (!TextUtils.isEmpty(path)) {
            cacheDirs.add(path);
        }
    }

    public static void remove(String path) {
        cacheDirs.remove(path);
    }

    public static void cleanAll() {
        for (String path : cacheDirs) {
            File[] files = new File(path).listFiles();
            // listFiles gives null when the path is missing or is not a folder, and such entries
            // are skipped.
            if (files != null) {
                for (File file : files) {
                    delete(file);
                }
            }
        }
    }

    /**
     * Deletes a file, or a folder with all it holds. A missing file is left alone.
     */
    public static void delete(File file) {
        // A plain file has no children, so the recursion stops there. Children go first because a
        // folder can only be deleted once it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
