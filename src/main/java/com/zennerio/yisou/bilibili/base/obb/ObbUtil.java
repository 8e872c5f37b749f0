/*
 * Extracts the app's main OBB expansion archive into a folder under the app's files root, once per
 * app version, and reports progress and completion through two callbacks. unObbZip stores its
 * arguments in static fields and starts a worker thread. That thread locates the OBB by version
 * code and counts its entries for progress. It runs unZip unless an obb_history marker named after
 * that OBB already exists, and creates the marker after a successful extraction. The activity,
 * URL, callbacks and counters are static fields read by both the worker thread and unZip.
 */
package com.zennerio.yisou.bilibili.base.obb;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.zennerio.yisou.bilibili.base.Constant;
import com.zennerio.yisou.bilibili.base.callback.ICallback;
import com.zennerio.yisou.bilibili.base.utils.PathUtil;
import com.zennerio.yisou.bilibili.base.utils.WipeCacheUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ObbUtil {

    /*
     * 实时进度回调
     *
     * */
    private static ICallback.IObbProgress mObbProgress;
    //解压完成回调
    private static ICallback.IObb mCallback;

    /**
     * Kept for the worker thread, which uses it to find the OBB file, the cache directory and the
     * root path.
     */
    private static Activity mActivity;

    /**
     * Only the directory part is used, through getFileDirByUrl, to name the extraction subfolder.
     */
    private static String mUrlString;

    /**
     * The path comes from the first context passed in and is then cached, so later calls return
     * the same string whatever context they pass. It always ends with a slash so a relative folder
     * can be appended.
     */
    public static String getOutputAssetsFolder(Context context) {
        if (_outputAssetsFolder == null) {
            _outputAssetsFolder = rootPath(context) + "/preloadAssets/";
        }
        return _outputAssetsFolder;
    }

    private static String rootPath(Context context) {
        return PathUtil.rootFilesPath(context);
    }

    private static String getFileDirByUrl(String url) {
        return url.substring(0, url.lastIndexOf('/') + 1).replaceFirst("://", "/").replace(":", "#0A");
    }

    /*
     * 转换前置路径，获取OUTPUTFOLDER
     * */
    private static String _outputAssetsFolder;

    //解压文件记录总数
    private static int totalCount = 5000;

    //当前进度步子值
    private static int currentCount;

    /*
     * 解压主包
     */
    public static void unObbZip(Activity activity, String urlString, ICallback.IObb callback, ICallback.IObbProgress progressCallBack) {
        mActivity = activity;
        mCallback = callback;
        mUrlString = urlString;
        mObbProgress = progressCallBack;
        final String assetsFolder = getOutputAssetsFolder(activity);

        Log.d(Constant.TAG, "assetsFolder -> " + assetsFolder);
        // Without an activity the run ends at once on the caller's thread, reporting full progress
        // with whatever totalCount currently holds.
        if (mActivity == null || TextUtils.isEmpty(assetsFolder)) {
            mObbProgress.callback(totalCount, totalCount);
            mCallback.callback();
            return;
        }

        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Expected at getObbDir()/main.<versionCode>.<packageName>.obb; null when the
                // package lookup fails, which skips straight to the final callbacks.
                String path = getFilePath(mActivity);
                Log.d(Constant.TAG, "obbFilePath -> " + path);
                if (path != null) {
                    File zipFile = new File(path);
                    if (zipFile.exists()) {

                        try {
                            // ZipFile reads the archive's directory only to count entries for
                            // progress; it is closed before the entries are streamed with
                            // ZipInputStream.
                            ZipFile obb = new ZipFile(path);
                            totalCount = obb.size();
                            obb.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            totalCount = 6500;
                        }
                        currentCount = 0;
                        Log.d(Constant.TAG, "obbFile.totalFileCount -> " + totalCount);
                        File f = mActivity.getExternalCacheDir();
                        String targetPath = assetsFolder + getFileDirByUrl(mUrlString);
                        // The marker sits in obb_history inside the external cache dir, or inside
                        // the files root when that dir is unavailable. It is named after the OBB
                        // file, so a new version code gives a new marker and a fresh extraction.
                        String filesHistoryPath =  (f!=null ? f.getAbsolutePath() : rootPath(mActivity)) + "/obb_history/";
                        String filesPath = filesHistoryPath + getFileName(mActivity);
                        //记录路径到WipeCacheUtil
                        WipeCacheUtil.add(filesHistoryPath);

                        // With false this only tests existence. The marker is created after unZip
                        // returns, so an IOException during extraction leaves no marker and the
                        // next run extracts again.
                        if (!checkTargetExist(filesPath,false)) {
                            try {
                                String[] permissions = new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                };
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    if (mActivity.checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                                        mActivity.requestPermissions(permissions, 111);
                                    }
                                }

                                // unZip skips files that already exist, so whatever
                                // WipeCacheUtil.delete leaves in targetPath is kept rather than
                                // overwritten.
                                WipeCacheUtil.delete(new File(targetPath));
                                Log.d(Constant.TAG, "资源包解压目录 -> " + targetPath);
                                unZip(zipFile, targetPath);
                                // The marker is created as a directory through mkdirs; only its
                                // existence is checked later.
                                checkTargetExist(filesPath,true);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d(Constant.TAG, "资源包 [" + getFileName(mActivity) + "] 已经解压过了");
                        }
                    } else {
                        Log.d(Constant.TAG, "obb资源包不存在");
                    }
                }
                // Reached on every worker outcome, and both callbacks run on this worker thread
                // rather than the UI thread.
                mObbProgress.callback(totalCount, totalCount);
                mCallback.callback();
            }
        };
        new Thread(run).start();
    }

    /**
     * 解压zip文件
     *
     * @param zipFile 要解压的zip文件
     * @throws IOException IO异常
     */
    private static void unZip(File zipFile, String saveFileDir) throws IOException {

        // saveFileDir ends with a slash from getFileDirByUrl, so entry names are appended to it
        // directly.
        checkTargetExist(saveFileDir, true);

        InputStream is = new FileInputStream(zipFile);
        ZipInputStream zipInputStream = new ZipInputStream(is);
        ZipEntry zipEntry = null;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {

            String filePath = zipEntry.getName();

            if (zipEntry.isDirectory()) {
                // Drops the trailing slash of the directory entry name before creating the folder.
                checkTargetExist(saveFileDir + filePath.substring(0, filePath.length() - 1), true);
            } else {
                File file = new File(saveFileDir + filePath);
                //跳过指向解压目录之外的条目
                if (file.getCanonicalPath().startsWith(new File(saveFileDir).getCanonicalPath() + File.separator)) {
                    checkTargetExist(file.getParent(), true);
                    // An existing file is left untouched and its data is not read; getNextEntry
                    // moves past it.
                    if (!file.exists()) {
                        file.createNewFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = zipInputStream.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            fos.flush();
                        }
                        fos.close();
                    }
                }
            }
            // Counts every entry, including directories, entries outside the target and files that
            // already existed, so progress tracks entries rather than bytes.
            currentCount++;
            // With totalCount 25, progress fires at 10, 20 and 25. If the real count exceeds
            // totalCount, every later entry reports and is clamped to (total, total).
            if (mObbProgress != null && (currentCount % 10 == 0 || currentCount >= totalCount)) {
                //每10个文件更新一次进度
                //监听事件 进度
                if (currentCount > totalCount) {
                    currentCount = totalCount;
                }
                mObbProgress.callback(currentCount, totalCount);
            }
        }
        zipInputStream.close();
    }

    /**
     * Returns true only when the path already existed. With isCreate it calls mkdirs on a missing
     * path but still returns false, and a null path returns false with nothing created.
     */
    public static boolean checkTargetExist(String path, boolean isCreate) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            if (isCreate) {
                file.mkdirs();
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Null when getFileName cannot resolve the package info.
     */
    private static String getFilePath(Context context) {
        String fileName = getFileName(context);
        if (fileName != null) {
            return context.getObbDir() + File.separator + fileName;
        }
        return null;
    }

    /**
     * Builds main.<version>.<package>.obb; for example, version 12 of package a.b gives
     * main.12.a.b.obb. API 28 and later read the long version code, while older releases read the
     * int versionCode.
     */
    private static String getFileName(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager().getPackageInfo(packageName, 0);
            long version = 0;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                version = packageInfo.getLongVersionCode();
            } else {
                version = packageInfo.versionCode;
            }
            return "main." + version + "." + packageName + ".obb";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


}
