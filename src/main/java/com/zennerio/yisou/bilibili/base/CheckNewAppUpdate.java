/*
 * Checks a remote JSON version file for a newer build and, when one exists, shows an update dialog
 * that either downloads the package with a progress bar or opens the link in a browser, then
 * starts the system installer. loadVersionConfig fetches and parses the file on a worker thread
 * and fills the fields that startCheckUpdate later reads, so it must finish first; before it runs,
 * both version codes are 1 and no dialog appears. The download runs on a second worker thread and
 * reports progress and completion through mHandler. The static isReadyCheck flag is shared by all
 * instances and blocks a second check while a dialog or download is active.
 */
package com.zennerio.yisou.bilibili.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.zennerio.yisou.bilibili.R;
import com.zennerio.yisou.bilibili.base.utils.PathUtil;
import com.zennerio.yisou.bilibili.base.utils.StringUtil;
import com.zennerio.yisou.bilibili.base.utils.SystemUtil;
import com.zennerio.yisou.bilibili.base.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckNewAppUpdate {

    /* 是否准备检查更新 */
    private static boolean isReadyCheck = true;
    private String TAG = "MainActivity_Update_Mgr";
    /* 上下文 */
    private Context mContext;
    /* 是否中断下载 */
    private boolean intercept = false;
    /* 内部名字 */
    private String saveFileName = "UpdateRelease.apk";
    /* 内部路径 */
    private String installFile = "";
    /* 下载进度对话框 */
    private AlertDialog downloadProgressDialog;
    /* 下载进度条 */
    private ProgressBar mProgress;
    /* 下载进度 */
    private int progress;
    /* 下载地址 */
    private String apkDownloadUrl;
    /* 下载地址是否合法 */
    private boolean isValidForDownloadURL = false;
    /* 版本号信息文件名字 */
    private String versionDownloadUrl = "android_version.json";
    /* 版本CODE */
    private int curVersionCode = 1;
    /* 最新版本CODE */
    public int lastVersionCode = 1;
    /* 是否显示原生层的检查更新功能(默认显示) */
    public boolean isShowAppUpdate = true;
    /* 是否强制更新 */
    private boolean forceUpdate = false;
    /* 下载文件总大小 */
    private int fileTotalSize = 0;
    /* 以下几个是升级原生的提示内容  */
    private String title = "新版本提示";
    private String message = "发现新版本，更新后体验游戏更佳";
    private String updateLabel = "更新";
    private String closeLabel = "取消";
    /* 主线程回调函数句柄 */
    private IAppUpdateCallback callbackFunction;

    //下载状态
    private static final int DOWN_UPDATE = 1;
    /**
     * DOWN_UPDATE makes mHandler copy progress into the bar, and DOWN_OVER makes it run
     * installAPK; the download thread posts both.
     */
    private static final int DOWN_OVER = 2;
    private static final int NEW_VERSION = 3;

    /**
     * The context shows the dialogs, inflates the progress layout and starts the browser and
     * installer, so it must be one that can show windows, such as an Activity.
     */
    public CheckNewAppUpdate(Context context) {
        this.mContext = context;
    }

    /**
     * Runs the caller's callback if one was given; it is always invoked from the loader's worker
     * thread, not from the main thread.
     */
    private void callbackToMainActivity() {
        if (callbackFunction != null)
            callbackFunction.callback();
    }

    /**
     * Derives the version file address from installUrl, so .../index.html becomes
     * .../android_version.json?v followed by the current milliseconds, and each call requests a
     * distinct URL. If installUrl has no index.html, it is used unchanged. The callback fires when
     * the worker finishes, including when the response is empty, has no matching key, or fails to
     * parse.
     */
    public final void loadVersionConfig(String installUrl, IAppUpdateCallback callback) {
        callbackFunction = callback;
        //版本描述文件地址
        versionDownloadUrl = installUrl.replace(
                "index.html",
                "android_version.json?v" + System.currentTimeMillis()
        );

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty response skips the check and leaves all version fields as they
                    // were, so startCheckUpdate compares stale or default codes.
                    String versionJson = Utils.getText(versionDownloadUrl);
                    //没有获取到版本配置信息，跳过本次版本校验过程
                    if (StringUtil.isEmpty(versionJson)) {
                        Log.e(TAG, "未获取到版本号信息, 本次不做更新");
                        callbackToMainActivity();
                        return;
                    }

                    //读取版本信息
                    isReadyCheck = true;
                    JSONObject remoteVersionObj = new JSONObject(versionJson);
                    JSONObject curVersionObj = null;
                    JSONObject forceUpdateVersionObj = null;
                    String keyNameString = mContext.getPackageName();
                    // The "monawa" entry wins over one named after the package. With neither
                    // present, the check is skipped and the callback still runs.
                    if (remoteVersionObj.has("monawa")) {
                        keyNameString = "monawa";
                        curVersionObj = remoteVersionObj.getJSONObject(keyNameString);
                    } else if (remoteVersionObj.has(keyNameString)) {
                        curVersionObj = remoteVersionObj.getJSONObject(keyNameString);
                    }

                    //如果没有包名的子键，暂时不进行版本检查
                    if (curVersionObj == null) {
                        callbackToMainActivity();
                        return;
                    }

                    //获取当前软件的版本
                    curVersionCode = SystemUtil.getAppBuildVersionCode(mContext);
                    //下载应用文件的总大小
                    fileTotalSize = curVersionObj.has("fileTotalSize") ?
                            curVersionObj.getInt("fileTotalSize") : 0;
                    //下载地址
                    apkDownloadUrl = curVersionObj.has("downloadUrl") ?
                            curVersionObj.optString("downloadUrl") : "";
                    // A download is offered only when downloadUrl is non-empty. Otherwise the
                    // dialog's single button just closes it.
                    isValidForDownloadURL = !TextUtils.isEmpty(apkDownloadUrl);
                    //是否强制更新
                    forceUpdateVersionObj = curVersionObj.has("forceUpdateVersions") ?
                            curVersionObj.getJSONObject("forceUpdateVersions") : null;
                    if (forceUpdateVersionObj != null) {
                        // Forced update is decided per installed build: with versionCode 7 the key
                        // is "v7", and its presence removes every cancel button. Without
                        // forceUpdateVersions, forceUpdate keeps its earlier value.
                        String versionKeyName = "v" + curVersionCode;
                        forceUpdate = forceUpdateVersionObj.has(versionKeyName);
                    }
                    //最新安装包的版本号
                    lastVersionCode = curVersionObj.has("newVersion") ?
                            curVersionObj.getInt("newVersion") : 0;
                    //安装包的文件名
                    String fileNameString = curVersionObj.has("fileName") ?
                            curVersionObj.getString("fileName") : null;
                    //isShowUpdate是true表示需要显示原生的检查更新功能，false不显示
                    isShowAppUpdate = curVersionObj.has("isShowUpdate") ?
                            curVersionObj.getBoolean("isShowUpdate") : true;
                    // A missing newVersion gives lastVersionCode 0, which never exceeds the
                    // installed code. A custom fileName is used only when it resolves inside the
                    // files root; a name like ../x.apk fails the test, and UpdateRelease.apk is
                    // kept.
                    if (!StringUtil.isEmpty(fileNameString)
                            && isInsideFolder(String.valueOf(PathUtil.rootFilesPath(mContext)), fileNameString)) {
                        saveFileName = fileNameString;
                    }
                    // This one path is where the download writes and where installAPK reads.
                    installFile = PathUtil.rootFilesPath(mContext) + "/" + saveFileName;
                } catch (JSONException e) {
                    // Fields assigned before the parse error keep their new values, and the
                    // callback below still runs.
                    e.printStackTrace();
                    isReadyCheck = true;
                }
                //主线程回调继续执行
                callbackToMainActivity();
            }
        }).start();
    }

    /**
     * Canonicalizing both paths resolves .. segments and links before the prefix test. Appending
     * the separator rejects a sibling such as base2/x and the base itself, so "." gives false. An
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(String baseDir, String name) {
        try {
            File base = new File(baseDir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /*
     *   重置检查更新
     * */
    public final void stopCheckUpdate() {
        /* 重置拦截标记 */
        intercept = false;
        // Clearing intercept lets a later download loop run. Dismissing and nulling the dialog
        // matches what installAPK does; only these two things are touched here.
        if (downloadProgressDialog != null) {
            downloadProgressDialog.dismiss();
            downloadProgressDialog = null;
        }
    }

    /*
     *   开始检查更新
     * */
    public final void startCheckUpdate(
            String newTitle,
            String newMessage,
            String newUpdateLabel,
            String newCloseLabel
    ) {
        // Repeated calls do nothing while a dialog or download is active. When no newer version
        // exists, the flag stays false, so later calls return early until loadVersionConfig resets
        // it.
        if (!isReadyCheck) {
            Log.d(TAG, "已经在检查更新中了！！！！！！");
            return;
        }
        isReadyCheck = false;
        if (curVersionCode < lastVersionCode) {
            Log.d(TAG, "有新版本，请更新 => " + lastVersionCode);
            // Empty arguments keep the current texts, so labels set by an earlier call persist.
            if (!TextUtils.isEmpty(newTitle)) title = newTitle;
            if (!TextUtils.isEmpty(newMessage)) message = newMessage;
            if (!TextUtils.isEmpty(newUpdateLabel)) updateLabel = newUpdateLabel;
            if (!TextUtils.isEmpty(newCloseLabel)) closeLabel = newCloseLabel;
            isReadyCheck = false;
            showUpdateDialog();
        } else {
            //当前已是最新版本
            Log.d(TAG, "当前已是最新版本");
        }
    }

    /**
     * The dialog is not cancelable, so only its buttons close it. With a valid URL, the positive
     * button downloads an address ending in apk inside the app and sends any other address to the
     * browser. Without a valid URL, that button carries closeLabel and only closes the dialog and
     * re-arms isReadyCheck.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);
        // 是否关闭对话框
        builder.setCancelable(false);
        // 更新
        builder.setPositiveButton(isValidForDownloadURL ? updateLabel : closeLabel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isValidForDownloadURL) {
                            //以APK结尾的都是直接进入APK进度下载
                            if (apkDownloadUrl.endsWith("apk")) {
                                showDownloadDialog();
                            } else {
                                //以其他结尾的通通用浏览器下载
                                openBrowser();
                            }
                        }
                        else {
                            dialog.dismiss();
                            isReadyCheck = true;
                        }
                    }
                });

        //如果不是强制更新，而且下载地址合法才显示取消按钮
        if (!forceUpdate && isValidForDownloadURL) {
            // 稍后更新
            builder.setNegativeButton(closeLabel, new DialogInterface.OnClickListener() {
                // Declining re-arms isReadyCheck, so the next startCheckUpdate can show the dialog
                // again.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isReadyCheck = true;
                }
            });
        }
        AlertDialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /* 打开浏览器（用于特殊地址配置） */
    private void openBrowser() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(apkDownloadUrl);
        intent.setData(uri);
        mContext.startActivity(intent);
        //重新弹出框，重复循环下去
        showUpdateDialog();
    }

    //显示下载框
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setCancelable(false);

        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View viewHub = inflater.inflate(R.layout.progressbar, null);
        // mProgress must be assigned before downloadApk starts, because every DOWN_UPDATE message
        // writes to it.
        mProgress = viewHub.findViewById(R.id.progress);

        builder.setView(viewHub);
        // Forced updates get no cancel button. Cancelling sets intercept, so the loop exits after
        // its current read and DOWN_OVER is never sent, which means nothing installs.
        if (!forceUpdate) {
            builder.setNegativeButton(closeLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    intercept = true;
                    isReadyCheck = true;
                    downloadProgressDialog = null;
                }
            });
        }
        // The dialog is kept so installAPK and stopCheckUpdate can dismiss it.
        downloadProgressDialog = builder.show();
        downloadApk();
    }

    //下载安装包
    private void downloadApk() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The response is written straight to installFile, replacing any earlier
                    // download at that path.
                    URL url = new URL(apkDownloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // When the server reports no length, the configured fileTotalSize is used.
                    // With neither, progress stays 0 throughout.
                    if (length <= 0 && fileTotalSize > 0) length = fileTotalSize;
                    // 创建输入流
                    InputStream is = conn.getInputStream();
                    File file = new File(installFile);
                    FileOutputStream fos = new FileOutputStream(file);
                    int count = 0;
                    byte[] buffer = new byte[1024];
                    //循环读取并写入文件，直到读完或被中断
                    while (!intercept) {
                        int numread = is.read(buffer);
                        if (numread > 0) count += numread;
                        // Progress is in percent: 512000 of 1024000 bytes gives 50. A message is
                        // posted after every read, including the last one, which returns -1 and
                        // ends the loop.
                        progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                        if (numread > 0) {
                            fos.write(buffer, 0, numread);
                        } else {
                            break;
                        }
                    }
                    fos.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Re-arming the flag lets the user start another check. DOWN_OVER is still
                    // sent below unless the download was cancelled.
                    isReadyCheck = true;
                    // A partial download is not offered: installAPK finds no file.
                    new File(installFile).delete();
                }
                // 取消下载对话框显示
                if (!intercept) {
                    Log.d(TAG,"下载完成通知安装");
                    // Sent whenever the loop ended without a cancel, including after a failure;
                    // installAPK then checks whether the file exists.
                    mHandler.sendEmptyMessage(DOWN_OVER);
                }
            }
        }).start();
    }

    /**
     * The no-argument constructor binds this handler to the Looper of the thread that constructs
     * the object, so bar updates and installAPK run there. That thread must have a Looper,
     * normally the main thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE: {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The animated setProgress overload exists only from API 24.
                        mProgress.setProgress(progress, true);
                    } else {
                        mProgress.setProgress(progress);
                    }
                }
                break;
                case DOWN_OVER:
                    installAPK();
                    break;
                default:
                    break;
            }
        }
    };

    private void installAPK() {
        // The dialog is dismissed and isReadyCheck re-armed before the file check, so a missing
        // file ends the flow without any message.
        if (downloadProgressDialog != null) {
            downloadProgressDialog.dismiss();
            downloadProgressDialog = null;
        }
        File file = new File(installFile);
        isReadyCheck = true;
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets startActivity work from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 判读版本是否在7.0以上
            Log.d(TAG, mContext.getPackageName());
            Uri uri = Uri.fromFile(file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            // setData and setType each clear the other, so only the final setDataAndType decides
            // what the intent carries.
            intent.setType("application/vnd.android.package-archive");
            intent.setData(Uri.fromFile(file));
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    //回调方法
    public interface IAppUpdateCallback {
        /**
         * Called once per loadVersionConfig, from its worker thread.
         */
        void callback();
    }
}
