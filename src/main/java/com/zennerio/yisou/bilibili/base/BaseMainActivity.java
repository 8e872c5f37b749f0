/*
 * Hosts an Egret native game inside an Android activity and connects the game script to native
 * services. startRun configures the engine, registers the script-to-native handlers by name with
 * setExternalInterface, and only then initializes the engine. Messages from native code to the
 * script go out through callExternalInterface. When the script asks for default permissions, the
 * grant result starts an app-update config load. checkDefaultPermissionCompleted then sends device
 * info, unpacks OBB assets when useObb is set, and tells the script to continue. Login, payment,
 * role events, crash reporting and SDK screens are empty protected hooks for a subclass, while
 * fields such as payParams, playerInfoParams and the network flags carry state between handlers.
 */
package com.zennerio.yisou.bilibili.base;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zennerio.yisou.bilibili.base.callback.ICallback;
import com.zennerio.yisou.bilibili.base.data.AppNativeDefaultInfo;
import com.zennerio.yisou.bilibili.base.data.AppParamsOfYisou;
import com.zennerio.yisou.bilibili.base.data.BuriedPointData;
import com.zennerio.yisou.bilibili.base.data.CheckAppUpdateTipParams;
import com.zennerio.yisou.bilibili.base.data.CustomerServiceParams;
import com.zennerio.yisou.bilibili.base.data.PayParams;
import com.zennerio.yisou.bilibili.base.data.PlayerInfoParams;
import com.zennerio.yisou.bilibili.base.data.UserCertParams;
import com.zennerio.yisou.bilibili.base.network.INetworkCallback;
import com.zennerio.yisou.bilibili.base.network.NetWorkEnumType;
import com.zennerio.yisou.bilibili.base.network.NetWorkMonitorManager;
import com.zennerio.yisou.bilibili.base.obb.ObbUtil;
import com.zennerio.yisou.bilibili.base.utils.CutoutScreen;
import com.zennerio.yisou.bilibili.base.utils.JsonUtil;
import com.zennerio.yisou.bilibili.base.utils.LocalStorage;
import com.zennerio.yisou.bilibili.base.utils.PathUtil;
import com.zennerio.yisou.bilibili.base.utils.PayUtils;
import com.zennerio.yisou.bilibili.base.utils.ShareUtil;
import com.zennerio.yisou.bilibili.base.utils.StringUtil;
import com.zennerio.yisou.bilibili.base.utils.SystemUtil;
import com.zennerio.yisou.bilibili.base.utils.ToastUtils;
import com.zennerio.yisou.bilibili.base.utils.WipeCacheUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class BaseMainActivity extends Activity {
    /**
     * Log tag taken from Constant, so every log line from this activity and its subclasses uses
     * one filter string.
     */
    protected final String TAG = Constant.TAG;
    public final boolean DEBUG_LOG = true;
    /**
     * Self reference that startRun assigns when it is still null. It is the Context passed to
     * toasts, the engine, the loading page and the utility classes, so those calls only work after
     * startRun has run.
     */
    protected BaseMainActivity mActivity;
    /**
     * Created in startRun before any request. getPermissionsRequest uses it, so permission
     * requests need startRun first.
     */
    protected RxPermissions rxPermissions;
    //egret 核心对象
    protected EgretNativeAndroid nativeAndroid;

    //脚本端url
    protected String gameURL;
    //用户角色登录类型记录
    protected String currentLoginType = "";
    //用户支付数据记录
    protected PayParams payParams = null;
    //ICallback.IPermission 接口实例化
    protected ICallback.IPermission defaultPermissionCallback = null;

    //记录当前网络状态标识
    protected boolean hasNetworkConnected = true;
    //是否需要提示当前网络状态标识(用于存储上次状态记录值，在网络状态改变时，判定是否需要弹窗提示)
    protected boolean hasNeedTipNetworkState = false;

    //是否使用obb扩展资源包机制（默认true）
    protected boolean useObb = true;
    //是否开启历史订单检测功能
    protected boolean needCheckHistoryOrder = false;
    //存储脚本给入的支付成功回调方法名
    protected String sendPaySuccessCallbackFunctionName = null;

    /**
     * Created only inside defaultPermissionCallback, after the default permission request settles.
     * sendAppNativeInfo and the update-check handler read it, and onDestroy stops and clears it.
     */
    private CheckNewAppUpdate checkNewAppUpdate;

    // 创建界面时调用的方法 --
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Storage and the network monitor are set up here rather than in startRun, so the first
        // network callback can arrive before the engine exists. The callback itself only touches
        // flags, toasts and the overridable onNetWorkStateChange hook.
        super.onCreate(savedInstanceState);

        //初始化本地持久化存储
        LocalStorage.init(this.getApplicationContext());
        //监听当前网络状态
        NetWorkMonitorManager netWorkMonitor = NetWorkMonitorManager.getInstance();
        netWorkMonitor.init(this.getApplication());
        // Registered under the key "changedNetwork". onDestroy unregisters the same key, so the
        // two strings must stay equal.
        netWorkMonitor.register("changedNetwork", new INetworkCallback.ICallback() {
            @Override
            public void callback(NetWorkEnumType param) {
                // Any state other than NONE counts as connected; the exact type is passed on
                // unchanged to onNetWorkStateChange.
                boolean isConnected = param != NetWorkEnumType.NONE;
                Log.e(TAG, "changedNetwork++++=====>>>" + isConnected);
                // Toasts only on a real change. On the first callback hasNeedTipNetworkState is
                // still false, so only a disconnect is announced. Example: the first event is NONE
                // while hasNetworkConnected starts as true, which gives false != true and shows
                // "network disconnected". A first event of WIFI shows nothing. After any callback,
                // every change is shown.
                if ((hasNeedTipNetworkState || !isConnected) && hasNetworkConnected != isConnected) {
                    makeToast(isConnected ? "network connected" : "network disconnected");
                }
                // The cached flag is updated before the hook runs, so checkNetworkConnected inside
                // onNetWorkStateChange already sees the new state.
                hasNetworkConnected = isConnected;
                onNetWorkStateChange(param);
                hasNeedTipNetworkState = true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (checkNewAppUpdate != null) {
            // Stops any running update check before the reference is dropped, so the checker does
            // not outlive the activity.
            checkNewAppUpdate.stopCheckUpdate();
            checkNewAppUpdate = null;
        }
        NetWorkMonitorManager netWorkMonitorManager = NetWorkMonitorManager.getInstance();
        netWorkMonitorManager.unregister("changedNetwork");
        // Removes this activity's listener and then shuts down the shared monitor singleton that
        // onCreate initialized with the application.
        netWorkMonitorManager.onDestroy();
    }

    // 游戏暂停或恢复时调用Pause或Resume --
    @Override
    protected void onPause() {
        super.onPause();
        // Relies on nativeAndroid having been created by startRun before the first pause. The same
        // holds for resume below.
        nativeAndroid.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // 接管返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the system never finishes the activity on its
        // own. Leaving the app goes through the script's getGameQuit handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            notifyQuit();//通知脚本退出，如果脚本不处理则不会退出App
            return true;// true不继续处理，false继续处理（会执行finish引擎上下文对象销毁）
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the flag kept by the network callback rather than querying the system, and toasts
     * when it is false, so callers can write `if (!checkNetworkConnected()) return;`.
     */
    protected boolean checkNetworkConnected() {
        if (!hasNetworkConnected) {
            makeToast("network disconnected");
        }
        return hasNetworkConnected;
    }

    /**
     * The device-id chain in getIMEI falls back to this; overriding it changes that fallback.
     */
    protected String getOAID() {
        return SystemUtil.getUUID();
    }

    /**
     * 监听底层配置 (特殊配置在开始引擎之前注入)
     */
    private void setNativeAndroidConfig() {
        // These values are read when the engine initializes, so startRun calls this before
        // nativeAndroid.initialize.
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 10;
        nativeAndroid.config.disableNativeRender = true;
        // Evaluated once per launch. isCleanEgretCache also updates the stored version and clears
        // the one-shot flag, so calling it a second time would usually return false.
        nativeAndroid.config.clearCache = isCleanEgretCache();
        //是否在 onCreate 时(指native onCreate)hide系统ui
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;
        // Points engine preloading at the folder that ObbUtil unpacks into.
        nativeAndroid.config.preloadPath = ObbUtil.getOutputAssetsFolder(mActivity);
    }

    /**
     * 清除 native 本地 egret 缓存
     *
     * @return true(清除) false(不清除)
     */
    private boolean isCleanEgretCache() {
        // Returns true when a clean was requested through getCleanAppCacheData, or when the stored
        // build code is nonzero and lower than the running one. Example: stored 5, running 6, so 5
        // < 6 and the cache is cleared. Stored 0 on a first install, so it is not cleared. Stored
        // 6, running 6, so it is not cleared.
        int nativeVersionCode = SystemUtil.getAppBuildVersionCode(mActivity);
        int cacheVersionCode = LocalStorage.getInt(Constant.APP_BUILD_VERSION_CODE_CACHE, 0);
        boolean isCleanCache = LocalStorage.getBoolean(Constant.SING_CLEAN_EGRET_CACHE, false);

        if (!isCleanCache) {
            isCleanCache = cacheVersionCode != 0 && (cacheVersionCode >= 0 && cacheVersionCode < nativeVersionCode);
        }
        // The current code and a cleared flag are written back every time, so an upgrade or a
        // requested clean triggers exactly one cache clear.
        LocalStorage.putInt(Constant.APP_BUILD_VERSION_CODE_CACHE, nativeVersionCode);
        LocalStorage.putBoolean(Constant.SING_CLEAN_EGRET_CACHE, false);

        return isCleanCache;
    }

    /**
     * Binds each script-side name from JSName to a native action. startRun calls this before
     * nativeAndroid.initialize because the bindings must exist before the engine starts. Replies
     * to the script go back through the matching JSName.send* names.
     */
    protected void setExternalInterfaces() {
        nativeAndroid.setExternalInterface(JSName.getRequestDefaultPermission, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The script starts the permission flow here. defaultPermissionCallback must
                // already exist, and startRun assigns it after a successful initialize.
                defaultPermissionsRequest();
            }
        });
        nativeAndroid.setExternalInterface(JSName.getLogout, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                logout();
            }
        });
        nativeAndroid.setExternalInterface(JSName.getLogin, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String type) {
                // The login type is stored before login() runs, so a subclass can read
                // currentLoginType inside its login hook.
                currentLoginType = type;
                login();
            }
        });
        nativeAndroid.setExternalInterface(JSName.getPay, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    // The parsed params are kept in payParams because saveOrderDataToCacheHistory
                    // later builds its order key from payParams.playerId and orderId.
                    payParams = JsonUtil.fromJson(message, PayParams.class);
                    pay(payParams);
                } catch (Throwable e) {
                    // Any parse or pay failure is reported to the script as pay result 3 and then
                    // sent to crash reporting.
                    sdkPayResult(3);
                    crashReportToBuglyByThrowable(e);
                }
            }
        });
        nativeAndroid.setExternalInterface(JSName.getCustomerService, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    // A malformed message is only reported; customerService is not called.
                    CustomerServiceParams params = JsonUtil.fromJson(message, CustomerServiceParams.class);
                    customerService(params);
                } catch (Throwable e) {
                    crashReportToBuglyByThrowable(e);
                }
            }
        });
        nativeAndroid.setExternalInterface(JSName.getHideLoading, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                hideLoadingView();
            }
        });
        nativeAndroid.setExternalInterface(JSName.getResetApp, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                resetApp();
            }
        });
        nativeAndroid.setExternalInterface(JSName.getVibrate, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The message must be a decimal integer of milliseconds; parseInt throws on any
                // other text, and vibrate ignores values of zero or less.
                vibrate(mActivity, Integer.parseInt(message));
            }
        });
        nativeAndroid.setExternalInterface(JSName.getShare, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // An empty payload, meaning no image data, gets a toast instead of a share
                // attempt.
                if (TextUtils.isEmpty(message)) {
                    makeToast("Failed to obtain image information,please try again.");
                } else {
                    showShare(message);
                }
            }
        });
        nativeAndroid.setExternalInterface(JSName.getNotifyZone, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Parsing also stores the result in playerInfoParams. A null result means the JSON
                // was bad, and the zone hook is skipped.
                PlayerInfoParams params = createPlayerInfoParamsFromJson(message);
                if (params != null) {
                    notifyzone(params);
                }
            }
        });
        nativeAndroid.setExternalInterface(JSName.getCreateRole, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                PlayerInfoParams params = createPlayerInfoParamsFromJson(message);
                if (params != null) {
                    createrole(params);
                    // The same message is parsed a second time into tracking data and tagged as a
                    // create-role event. That only happens when the player params parsed.
                    BuriedPointData buriedPointData = JsonUtil.fromJson(message, BuriedPointData.class);
                    buriedPointData.buriedType = BuriedPointData.EnumType.CreateRole;
                    buriedData(buriedPointData);
                }
            }
        });
        nativeAndroid.setExternalInterface(JSName.getRoleLevelUp, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                PlayerInfoParams params = createPlayerInfoParamsFromJson(message);
                if (params != null) {
                    roleLevelUp(params);
                    BuriedPointData buriedPointData = JsonUtil.fromJson(message, BuriedPointData.class);
                    // Same pattern as role creation, tagged as a level-up event.
                    buriedPointData.buriedType = BuriedPointData.EnumType.RoleLevelUp;
                    buriedData(buriedPointData);
                }
            }
        });
        nativeAndroid.setExternalInterface(JSName.getLoginGameSuccess, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                PlayerInfoParams params = createPlayerInfoParamsFromJson(message);
                if (params != null) {
                    loginGameSuccess(params);
                    BuriedPointData buriedPointData = JsonUtil.fromJson(message, BuriedPointData.class);
                    // Same pattern, tagged as entering the game world.
                    buriedPointData.buriedType = BuriedPointData.EnumType.EnterGame;
                    buriedData(buriedPointData);
                }
            }
        });
        nativeAndroid.setExternalInterface(JSName.getPlatform, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Replies with the flavor string, which is "monawa" unless a subclass overrides
                // flavorType.
                nativeAndroid.callExternalInterface(JSName.sendPlatformResult, flavorType());
            }
        });
        nativeAndroid.setExternalInterface(JSName.getGameQuit, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // 杀进程
                exitGame();
                // The engine is told to exit before the activity finishes, so engine teardown
                // happens while the activity is still alive.
                finish();
            }
        });
        nativeAndroid.setExternalInterface(JSName.getShowNativeExitGameDialog, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                onShowNativeExitGameDialog();
            }
        });
        nativeAndroid.setExternalInterface(JSName.getCopyToClipboard, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                copyToClipboard(message);
            }
        });

        nativeAndroid.setExternalInterface(JSName.getUserCenter, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                openUserCenter(message);
            }
        });

        nativeAndroid.setExternalInterface(JSName.getShowFloatIcon, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                showFloatIcon(message);
            }
        });

        nativeAndroid.setExternalInterface(JSName.getHideFloatIcon, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                hideFloatIcon(message);
            }
        });

        nativeAndroid.setExternalInterface(JSName.getStatusBarHeight, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // getRealMetrics gives the full physical display size, including system bars.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                int offsetHeight = CutoutScreen.getNotchHeight(mActivity);


                // The reply format is "width|height|notch". Example: a 1080x2340 screen with an 80
                // px cutout gives "1080|2340|80".
                String result = dm.widthPixels + "|" + dm.heightPixels + "|" + offsetHeight;
                nativeAndroid.callExternalInterface(JSName.sendStatusBarHeight, result);
            }
        });

        nativeAndroid.setExternalInterface(JSName.getCheckPermission, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                String[] permissionArray = getCheckAndRequestPermissionsByString(message);
                // The script's message is inserted raw, so it must itself be a JSON array.
                // Example: ["android.permission.CAMERA"] yields
                // {"permissions":["android.permission.CAMERA"],"result":true}. Unparseable input
                // gives a null array and result false.
                String result = "{\"permissions\":" + message
                        + ",\"result\":" + (permissionArray != null && getCheckPermission(permissionArray)) + "}";
                nativeAndroid.callExternalInterface(JSName.sendCheckPermission, result);
            }
        });

        nativeAndroid.setExternalInterface(JSName.getRequestPermission, new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                String[] permissionArray = getCheckAndRequestPermissionsByString(message);
                // An empty JSON array expands to defaultPermissions(), and invalid JSON leaves the
                // array null. In that case the reply {"result":false} carries no permissions
                // field.
                if (permissionArray != null) {
                    getPermissionsRequest(new ICallback.IPermission() {
                        @Override
                        public void callback(Boolean isSuccess, String... permissions) {
                            // The reply echoes the script's own array text, so the script can
                            // match it to its request.
                            String result = "{\"permissions\":" + message
                                    + ",\"result\":" + isSuccess + "}";
                            nativeAndroid.callExternalInterface(JSName.sendRequestPermission, result);
                        }
                    }, permissionArray);
                } else {
                    nativeAndroid.callExternalInterface(JSName.sendRequestPermission, "{\"result\":false}");
                }
            }
        });

        nativeAndroid.setExternalInterface(JSName.getCrashUseIdForBugly, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                setUserIdToBuglyReport(message);
            }
        });

        nativeAndroid.setExternalInterface(JSName.getRealNameAuthentication, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // params stays null for an empty or unparseable message, and showUserCert is still
                // called, so implementations must accept null.
                UserCertParams params = null;
                if (!TextUtils.isEmpty(message)) {
                    try {
                        params = JsonUtil.fromJson(message, UserCertParams.class);
                    } catch (Exception e) {
                    }
                }
                showUserCert(params);
            }
        });

        nativeAndroid.setExternalInterface(JSName.getDeleteAccountSuccess, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                deleteAccount();
            }
        });

        nativeAndroid.setExternalInterface(JSName.getTelephoneNumber, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sendTelephoneNumber();
            }
        });

        nativeAndroid.setExternalInterface(JSName.getBuglyReportErrorMessage, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Empty error text is dropped rather than reported.
                if (!StringUtil.isEmpty(message)) {
                    crashReportToBugly(message);
                }
            }
        });

        nativeAndroid.setExternalInterface(JSName.getCheckNativeAppUpdate, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // This needs checkNewAppUpdate, which exists only after the default permission
                // callback has run, so the script must call it after the permission flow.
                CheckAppUpdateTipParams params = JsonUtil.fromJson(message, CheckAppUpdateTipParams.class);
                checkNewAppUpdate.startCheckUpdate(params.title, params.message, params.updateLabel, params.closeLabel);
            }
        });


        nativeAndroid.setExternalInterface(JSName.getOrderSuccessSendToServer, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Both order handlers do nothing unless needCheckHistoryOrder is true. The default
                // is false.
                if (needCheckHistoryOrder) {
                    deleteLocalStorageOrderData(message);
                }
            }
        });
        nativeAndroid.setExternalInterface(JSName.getCheckHistoryOrder, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (needCheckHistoryOrder) {
                    startCheckHistoryOrder();
                }
            }
        });
        nativeAndroid.setExternalInterface(JSName.getOpenDefaultBrowser, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Empty messages are ignored. Any other text is parsed as a URI and offered to
                // whichever app handles ACTION_VIEW; a link that no app handles is dropped.
                if (TextUtils.isEmpty(message)) return;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(message));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        nativeAndroid.setExternalInterface(JSName.getIsInPayState, new INativePlayer.INativeInterface() {
            // Registered with an empty body so the script's call has a receiver.
            @Override
            public void callback(String message) {
                // 不做处理
            }
        });

        nativeAndroid.setExternalInterface(JSName.getBuriedPoint, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Generic tracking event. The buried type is whatever the script's JSON contains;
                // no type is forced here.
                BuriedPointData buriedPointData = JsonUtil.fromJson(message, BuriedPointData.class);
                buriedData(buriedPointData);
            }
        });
        nativeAndroid.setExternalInterface(JSName.getSetProductIdsToNative, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Reuses the JSON-array parser that permissions use. An empty array therefore
                // turns into the default permission list, and invalid JSON gives null and a toast.
                productIds = getCheckAndRequestPermissionsByString(message);
            }
        });

        nativeAndroid.setExternalInterface(JSName.getCleanAppCacheData, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Sets the one-shot flag that isCleanEgretCache reads on the next launch, so the
                // engine cache is also cleared at startup.
                LocalStorage.putBoolean(Constant.SING_CLEAN_EGRET_CACHE, true);
                String cachePath = nativeAndroid.config.cachePath;

                // 未给入参数或给入 "true" 时，同时清除引擎缓存并重启
                boolean needResetApp = TextUtils.isEmpty(message) || "true".equals(message);
                if (needResetApp) {
                    WipeCacheUtil.add(cachePath);
                }
                WipeCacheUtil.cleanAll();
                if (needResetApp) {
                    // The engine cache path is removed again right after cleanAll, so later
                    // cleanAll calls leave it alone.
                    WipeCacheUtil.remove(cachePath);
                    resetApp();
                }
            }
        });

        nativeAndroid.setExternalInterface(JSName.getSDKOpenCommunity, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String uid) {
                sdkOpenCommunity(uid);
            }
        });
        nativeAndroid.setExternalInterface(JSName.getSDKOpenOfficial, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkOpenOfficial();
            }
        });
        nativeAndroid.setExternalInterface(JSName.getSDKOpenStore, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String appStoreId) {
                sdkOpenStoreReview(appStoreId);
            }
        });
        nativeAndroid.setExternalInterface(JSName.getSDKOpenCustomerService, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkOpenCustomerService();
            }
        });
        //monitor test
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                String reportMsg = "Native get onError message: " + message;
                // getJsonValue returns "" when the message is not JSON or lacks "error"; that
                // lands in the default branch. The full raw message is reported in every case.
                String error = getJsonValue(message, "error");
                switch (error) {
                    case "load":
                        Log.e(TAG, "errorIndexLoadFailed");
                        break;
                    case "start":
                        Log.e(TAG, "errorJSLoadFailed");
                        break;
                    case "stopRunning":
                        Log.e(TAG, "errorJSCorrupted");
                        break;
                    default:
                        Log.e(TAG, "handleErrorEvent ====>>>> " + error);
                }
                crashReportToBugly(reportMsg);
            }
        });

        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                String stateMsg = "Native get onState message: " + message;
                // Only logged. Unknown or unparseable states fall to the default branch as "".
                String state = getJsonValue(message, "state");
                switch (state) {
                    case "running":
                        Log.d(TAG, "stateEngineRunning");
                        break;
                    case "starting":
                        Log.d(TAG, "stateEngineStarted");
                        break;
                    default:
                        Log.e(TAG, "handleStateEvent===>>>" + state);
                        break;
                }
                Log.d(TAG, stateMsg);
            }
        });
        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                String reportMsg = "Native get onJSError message: " + message;
                crashReportToBugly(reportMsg);
            }
        });

        // Runs last, so subclass bindings are registered after the base ones and still before
        // engine initialization.
        specialExternalInterfaces();
    }

    protected void specialExternalInterfaces() {
        //  子类自定义 特殊注册 事件在此实现
    }

    /**
     * Holds the last successfully parsed player data. sdkPayResult reuses it to build the
     * pay-success tracking event.
     */
    protected PlayerInfoParams playerInfoParams = null;

    /**
     * 玩家数据转换（暂时私有）
     */
    private PlayerInfoParams createPlayerInfoParamsFromJson(String message) {
        try {
            // The field is only overwritten when parsing succeeds. On failure it keeps the
            // previous player's data, and the method returns null.
            playerInfoParams = JsonUtil.fromJson(message, PlayerInfoParams.class);
            return playerInfoParams;
        } catch (Exception e) {
            crashReportToBugly("玩家数据json转换格式错误：" + message);
        }
        return null;
    }

    /**
     * Returns the string at key, or "" when the text is not a JSON object or lacks the key.
     * Callers switch on the result, so it never returns null.
     */
    private String getJsonValue(String json, String key) {
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            value = jsonObject.getString(key);
        } catch (JSONException e) {
            Log.e(TAG, key + " message failed to analyze");
        }
        return value;
    }

    /**
     * Turns a JSON array into strings. Example: ["a","b"] gives {"a","b"}. An empty array [] gives
     * defaultPermissions(). Invalid JSON shows the parser message as a toast and returns null.
     */
    private String[] getCheckAndRequestPermissionsByString(String message) {
        String[] permissionArray = null;
        try {
            JSONArray jsonArray = new JSONArray(message);
            int length = jsonArray.length();
            if (length > 0) {
                permissionArray = new String[length];
                for (int i = 0; i < length; i++) {
                    permissionArray[i] = jsonArray.get(i).toString();
                }
            } else {
                permissionArray = defaultPermissions();
            }
        } catch (JSONException e) {
            ToastUtils.showToast(mActivity, e.getMessage());
        }
        return permissionArray;
    }

    /**
     * 默认权限
     */
    protected String[] defaultPermissions() {
        // Overridable. Returning an empty array makes defaultPermissionsRequest skip the system
        // dialog.
        return new String[]{
                Manifest.permission.VIBRATE,             // 震动
                Manifest.permission.INTERNET,             // 网络
                Manifest.permission.WAKE_LOCK,             // 电源管理器
                Manifest.permission.READ_PHONE_STATE,     //　手机信息
                Manifest.permission.ACCESS_WIFI_STATE,     //　Wifi标识
                Manifest.permission.ACCESS_NETWORK_STATE, //　网络状态
                Manifest.permission.CHANGE_NETWORK_STATE, //　改变网络状态
                Manifest.permission.READ_EXTERNAL_STORAGE, //　读取存储卡
                Manifest.permission.WRITE_EXTERNAL_STORAGE, //　写入存储卡
        };
    }

    // app入口调用方法
    protected final void startRun(String gameURL) {
        // Keeps a reference that a subclass may have set before calling this.
        if (mActivity == null) {
            mActivity = this;
        }
        this.gameURL = gameURL;
        Log.d(TAG, "gameURL:" + this.gameURL);

        Log.d(TAG, "current is [monawa] MainActivity");

        // 初始化崩溃上报
        initCrashReport();
        //设置屏幕长亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //全屏显示app
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideBottomUIMenu();
        // The loading page stays up until the script calls getHideLoading.
        showLoadingView();
        //初始化权限申请库
        rxPermissions = new RxPermissions(this);
        //当前引擎实例化
        nativeAndroid = new EgretNativeAndroid(mActivity);
        //判断opengl版本
        if (!nativeAndroid.checkGlEsVersion()) {
            makeToast("This device does not support OpenGL ES 2.0.");
            return;
        }
        // 提供自定义配置选项
        setNativeAndroidConfig();
        // 所以通讯必须在引擎初始化之前注册
        setExternalInterfaces();
        // 初始化引擎实例化
        if (!nativeAndroid.initialize(gameURL)) {
            // On failure the method stops before setContentView and before the permission callback
            // is created.
            makeToast("Initialize native failed.");
            return;
        }
        //把实例内容区域往当前app上面叠加
        setContentView(nativeAndroid.getRootFrameLayout());

        // Runs once the default permissions settle, whatever their outcome. It creates the update
        // checker, loads the version config for gameURL, and only when that load calls back does
        // the completion flow start.
        defaultPermissionCallback = new ICallback.IPermission() {
            @Override
            public void callback(Boolean isSuccess, String... permissions) {
                checkNewAppUpdate = new CheckNewAppUpdate(mActivity);
                checkNewAppUpdate.loadVersionConfig(gameURL, new CheckNewAppUpdate.IAppUpdateCallback() {
                    @Override
                    public void callback() {
                        checkDefaultPermissionCompleted();
                    }
                });
            }
        };
    }

    protected final void makeToast(String text) {
        ToastUtils.showToast(mActivity, text);
    }

    protected void initCrashReport() {
        //获取当前bundleId 的bugly crash config
    }

    /* 默认权限申请完成后的初始化流程
     *  */
    protected final void checkDefaultPermissionCompleted() {
        //可选项处理
        initMiitHelper();
        //初始化路径工具
        PathUtil.init(mActivity);
        //默认权限申请完成调用方法
        authorizationPermissionCompleted();
        //启动sdk
        initializeSDK();

        // Must follow PathUtil.init, because it registers PathUtil.imagesRoot for wiping.
        setCacheDirsToUtil();
        //默认发送脚本端需要App的native信息
        sendAppNativeInfo("");
        if (useObb) {
            // The script is told to continue only after unpacking finishes. Without OBB it is told
            // at once.
            ObbUtil.unObbZip(mActivity, gameURL, new ICallback.IObb() {
                @Override
                public void callback() {
                    sendRequestDefaultPermission();
                }
            }, new ICallback.IObbProgress() {
                @Override
                public void callback(int curCount, int totalCount) {
                    // Progress is sent as "total,current". Example: 30 of 120 files gives
                    // "120,30".
                    nativeAndroid.callExternalInterface(JSName.sendObbUnzipProgress, totalCount + "," + curCount);
                }
            });
        } else {
            sendRequestDefaultPermission();
        }
    }

    private final void setCacheDirsToUtil() {
        WipeCacheUtil.add(PathUtil.imagesRoot);
        try {
            // getExternalCacheDir can return null when external storage is unavailable. The
            // resulting exception is reported, and only the images root stays registered.
            WipeCacheUtil.add(mActivity.getExternalCacheDir().getAbsolutePath());
        } catch (Exception e) {
            crashReportToBuglyByThrowable(e);
        }
    }

    private LoadingPage dialogLoading = null;

    protected final void showLoadingView() {
        // A new page replaces any earlier reference. It takes the window's current attributes
        // before fading in.
        dialogLoading = new LoadingPage(mActivity);
        dialogLoading.onInitParams(getWindow().getAttributes());
        dialogLoading.fadein();
    }

    protected final void hideLoadingView() {
        // Posted to the UI thread so any caller can use it. The null check and reset make repeated
        // calls harmless.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialogLoading != null) {
                    dialogLoading.fadeout();
                    dialogLoading = null;
                }
            }
        });
    }

    // 默认权限申请
    protected final void defaultPermissionsRequest() {
        // A subclass that returns an empty list skips the system request; the update config still
        // loads before the completion flow.
        if (defaultPermissions().length > 0) {
            getPermissionsRequest(defaultPermissionCallback, defaultPermissions());
        } else {
            defaultPermissionCallback.callback(true);
        }
    }

    /**
     * 启动第三方sdk
     */
    protected void initializeSDK() {
        //启动第三方sdk
    }

    /**
     * 可选项处理
     */
    protected void initMiitHelper() {
        //可选项处理
    }

    /**
     * 必须权限统筹
     *
     * @return 应该包含的权限
     */
    protected String[] mustNeedPermissions() {
        return new String[]{};
    }

    /**
     * 需要的权限都申请完毕后
     */
    protected void authorizationPermissionCompleted() {
        //权限申请完毕
    }

    /**
     * @return 给入的权限是否均已授予（READ_PHONE_STATE 未授予时不影响结果）
     */
    protected final boolean getCheckPermission(String... permissions) {
        // A null or empty list counts as granted.
        if (permissions == null || permissions.length == 0) {
            return true;
        } else {
            for (int index = 0; index < permissions.length; ++index) {
                String permission = permissions[index];
                int checkPermission = checkCallingOrSelfPermission(permission);
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "权限申请失败：" + permission);
                    // A denied READ_PHONE_STATE is logged but never fails the check; any other
                    // denied permission returns false at once.
                    if (!Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 静态权限
     * 在app启动 sdk初始化 之前申请完成
     * 设置mustneedpermissions 用于做必须权限的处理（然后再审查当前给入的permissions是否满足必须权限）
     */
    protected final void getPermissionsRequest(final ICallback.IPermission callback, final String... permissions) {
        // RxPermissions emits one Boolean for the whole batch, true only when all were granted.
        // The callback may run after this method returns.
        rxPermissions.request(permissions)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        boolean isSuccess = aBoolean;
                        // On denial the result is rescued in two ways. With no must-have list it
                        // becomes true. With one, it is rechecked only when more permissions were
                        // asked than the must-have count. Example: 9 defaults and 2 must-haves
                        // checks just those 2. Asking for 2 or fewer leaves it false.
                        if (!isSuccess) {
                            String[] mustneedpermissions = mustNeedPermissions();
                            int mustLength = mustneedpermissions.length;
                            if (mustLength > 0) {
                                //如果给入的权限大于必须权限，且有必须权限存在，那么做一次必须权限检查条件
                                if (permissions.length > mustLength) {
                                    isSuccess = getCheckPermission(mustneedpermissions);
                                }
                            } else {
                                isSuccess = true;
                            }
                        }
                        callback.callback(isSuccess, permissions);
                        Log.d(TAG, Arrays.toString(permissions));
                    }
                });
    }

    protected final void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Hides the navigation and status bars, with sticky immersive mode so they hide again
        // after a swipe.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.setAttributes(params);
    }

    /**
     * 获取当前的电话号码
     */
    protected final String getTelephoneNumber() {
        try {
            TelephonyManager phoneMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            // Any one of the three permissions is enough to try reading the line number. Without
            // them, or if the call throws, the result is "".
            boolean hasPermission = checkCallingOrSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                    || checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED
                    || checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            return hasPermission ? phoneMgr.getLine1Number() : "";
        } catch (Exception e) {
            crashReportToBuglyByThrowable(e);
            return "";
        }
    }

    private Vibrator vibrator = null;

    /**
     * 震动
     *
     * @param activity
     * @param milliseconds
     */
    protected final void vibrate(Activity activity, long milliseconds) {
        // The service is fetched once and cached. Durations of zero or less never vibrate.
        if (vibrator == null) {
            vibrator = (Vibrator) activity.getSystemService(VIBRATOR_SERVICE);
        }
        if (null != vibrator && milliseconds > 0) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * 退出游戏
     */
    protected void exitGame() {
        nativeAndroid.exitGame();
    }

    /**
     * sdk登录完成
     */
    protected final void sdkLoginSuccess(String userID) {
        nativeAndroid.callExternalInterface(JSName.sendLoginResult, userID);
    }

    /**
     * sdk pay结果返回
     */
    protected final void sdkPayResult(int payResult) {
        // The script always gets the numeric result. Only result 1 also produces tracking data.
        nativeAndroid.callExternalInterface(JSName.sendPayResult, "" + payResult);
        if (payResult == 1) {
            if (this.playerInfoParams != null) {
                // The player data is copied into tracking data through a JSON round trip, then
                // tagged as pay success. Nothing is tracked if no player data has been parsed yet.
                BuriedPointData buriedPointData = JsonUtil.fromJson(JsonUtil.toJson(this.playerInfoParams), BuriedPointData.class);
                buriedPointData.buriedType = BuriedPointData.EnumType.PaySuccess;
                buriedData(buriedPointData);
            }
        }
    }

    /**
     * sdk 实名回执
     */
    protected final void sdkRealNameAuthenticationResult() {
        nativeAndroid.callExternalInterface(JSName.sendRealNameAuthenticationResult, "");
    }

    /**
     * 脚本退出
     */
    protected final void notifyQuit() {
        nativeAndroid.callExternalInterface(JSName.sendNotifyQuit, "");
    }

    /**
     * sdk完成游戏账户链接
     */
    protected final void sendLinkAccountResult(boolean result) {
        // Success is sent as "1" and failure as "", so the script tests for a non-empty string.
        nativeAndroid.callExternalInterface(JSName.sendLinkAccountResult, result ? "1" : "");
    }

    /**
     * 脚本请求申请当前默认权限
     */
    protected final void sendRequestDefaultPermission() {
        nativeAndroid.callExternalInterface(JSName.sendRequestDefaultPermission, "");
    }

    /**
     * 发送当前用户退出中或者进入到前台，是否暂停音乐
     */
    protected final void sendPauseBackgroundAudio(boolean isPause) {
        // Same convention: "true" to pause, "" to resume.
        nativeAndroid.callExternalInterface(JSName.sendPauseBackgroundAudio, isPause ? "true" : "");
    }

    /**
     * native删除账户本地操作完成后
     */
    protected final void sendDeleteAccountSuccess() {
        nativeAndroid.callExternalInterface(JSName.sendDeleteAccountSuccess, "");
    }

    protected final void sendTelephoneNumber() {
        nativeAndroid.callExternalInterface(JSName.sendTelephoneNumber, getTelephoneNumber());
    }

    protected final void sendImmediateShowGameExitAlert() {
        nativeAndroid.callExternalInterface(JSName.sendImmediateShowGameExitAlert, "");
    }

    /**
     * 是否有sdk 退出游戏弹窗
     */
    protected final void hasSdkExitGameDialog(boolean result) {
        // Sends a small JSON object instead of the default info. Example: true gives
        // {"isSdkExitGameDialog":true}.
        sendAppNativeInfo("{\"isSdkExitGameDialog\":" + result + "}");
    }

    /**
     * 主动向脚本端发送app基本信息
     * 如果onOptionsInfoData为空，则使用默认值
     */
    protected final void sendAppNativeInfo(String onOptionsInfoData) {
        String jsonData;
        // An empty argument builds the full default payload. Any other text is forwarded
        // unchanged.
        if (TextUtils.isEmpty(onOptionsInfoData)) {
            AppNativeDefaultInfo appNativeDefaultInfo = new AppNativeDefaultInfo();
            appNativeDefaultInfo.deviceName = SystemUtil.getDeviceBrand();                //设备品牌
            appNativeDefaultInfo.deviceModel = SystemUtil.getSystemModel();                //设备型号
            appNativeDefaultInfo.sysVersion = SystemUtil.getSystemVersion();                //系统版本
            appNativeDefaultInfo.sysLanguage = SystemUtil.getSystemLanguage();                //系统语言
            appNativeDefaultInfo.deviceRam = SystemUtil.getTotalRam();                    //总RAM
            appNativeDefaultInfo.deviceId = getIMEI(mActivity);                            //唯一设备号
            appNativeDefaultInfo.clientIp = "";                            //客户端IP
            appNativeDefaultInfo.isPhone = !SystemUtil.isSimulator(mActivity);            //是否真机
            appNativeDefaultInfo.useNativeReportErrorLog = getUseNativeReportErrorLog();   //是否使用原生接口上报错误信息
            // Starts at 1 so the payload still has a version when the package lookup fails.
            appNativeDefaultInfo.appVersionCode = 1;                                        //当前App的版本号 默认为1，如果能获取到则改为获取的值
            // Reads fields of checkNewAppUpdate, so the default payload needs the update checker
            // to exist.
            appNativeDefaultInfo.lastVersionCode = checkNewAppUpdate.lastVersionCode;            //最新版本号
            appNativeDefaultInfo.isShowAppUpdate = checkNewAppUpdate.isShowAppUpdate;
            appNativeDefaultInfo.packageName = getPackageName();
            Log.e(TAG, "lastVersionCode = " + appNativeDefaultInfo.lastVersionCode);
            try {
                PackageInfo info = this.getApplicationContext().getPackageManager().getPackageInfo(appNativeDefaultInfo.packageName, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // From Android P the long version code is used, cast to int. Older releases
                    // use the int versionCode field.
                    appNativeDefaultInfo.appVersionCode = (int) info.getLongVersionCode();
                } else {
                    appNativeDefaultInfo.appVersionCode = info.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                crashReportToBuglyByThrowable(e);
            }
            jsonData = JsonUtil.toJson(appNativeDefaultInfo);
        } else {
            jsonData = onOptionsInfoData;
        }
        // Only non-empty JSON is sent, which makes an empty argument that fails to build produce
        // no message.
        if (!TextUtils.isEmpty(jsonData)) {
            nativeAndroid.callExternalInterface(JSName.sendAppNativeInfo, jsonData);
        }
    }

    /**
     * 把生日数据传到脚本端
     */
    protected final void sendUpdateBirthday(String date) {
        if (!TextUtils.isEmpty(date)) {
            nativeAndroid.callExternalInterface(JSName.sendUpdateBirthday, date);
        }
    }

    /**
     * 把商品查询结果以json形式传到脚本端
     */
    protected final void sendQueryWithProducts(Map<String, String> map) {
        // Builds a flat JSON object from the map with every value quoted as a string. Example:
        // {a=1, b=2} gives {"a":"1","b":"2"}, in the map's iteration order. Null or empty maps
        // send nothing, and exceptions are swallowed.
        if (map != null && map.size() > 0) {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                Set<Map.Entry<String, String>> sets = map.entrySet();
                for (Map.Entry<String, String> entry : sets) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append("\"");
                    stringBuilder.append(entry.getKey());
                    stringBuilder.append("\":\"");
                    stringBuilder.append(entry.getValue());

                    stringBuilder.append("\"");
                }
                Log.e(TAG, "{" + stringBuilder.toString() + "}");
                nativeAndroid.callExternalInterface(JSName.sendQueryWithProducts, "{" + stringBuilder.toString() + "}");
            } catch (Exception e) {
            }
        }
    }

    protected final String getIMEI(Activity activity) {
        // The id is computed once and stored, so later calls, and later launches, return the
        // stored value without touching the telephony APIs.
        String deviceId = LocalStorage.getString("device_unique_identification");

        if (TextUtils.isEmpty(deviceId)) {
            boolean hasPermission = checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            TelephonyManager mTelephonyMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyMgr != null && hasPermission) {
                try {
                    // From Android O, IMEI is tried with MEID as fallback. Earlier releases use
                    // getDeviceId with the SIM serial as fallback. A throw here just leaves the id
                    // empty.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        deviceId = mTelephonyMgr.getImei();
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = mTelephonyMgr.getMeid();
                        }
                    } else {
                        deviceId = mTelephonyMgr.getDeviceId();
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = mTelephonyMgr.getSimSerialNumber();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            try {
                // Values shorter than 15 characters are discarded. Example: a 14-character value
                // becomes "" and falls through to getOAID, then ANDROID_ID, then a generated UUID.
                if (deviceId != null && deviceId.length() < 15) {
                    deviceId = "";
                }
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = getOAID();
                }
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            //如果上面方法都无法获取到有效的设备ID 则自己生成一个基于UUID的ID
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = SystemUtil.getUUID();
            }

            // Whatever was chosen, including a generated UUID, is stored, so the id stays stable
            // until local storage is cleared.
            LocalStorage.putString("device_unique_identification", deviceId);
        }
        Log.e(TAG, "deviceId -> " + deviceId);
        return deviceId;
    }

    protected final AppParamsOfYisou getYiSouParamsData() {
        // Loads client.properties from the app assets. Missing keys stay null, and a missing or
        // unreadable file leaves every field unset instead of throwing.
        AppParamsOfYisou data = new AppParamsOfYisou();
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = this.getAssets().open("client.properties");
            properties.load(in);
            data.es_appId = properties.getProperty("appId");
            data.es_partnerId = properties.getProperty("partnerId");
            data.es_key = properties.getProperty("key");
            data.es_qn = properties.getProperty("qn");
            // key 不写入日志
            Log.e(TAG, "app_params_yisou -> appId:" + data.es_appId + " partnerId:" + data.es_partnerId + " qn:" + data.es_qn);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so it is released even when loading fails.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    protected final void showShare(String imageBase64) {
        ShareUtil.shareByBase64Data(mActivity, imageBase64);
    }

    protected final void resetApp() {
        // Restarts by launching the package's own launch intent. CLEAR_TOP removes activities
        // above an existing instance of that entry activity.
        Intent i = this.getBaseContext().getPackageManager().getLaunchIntentForPackage(
                this.getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    protected final void copyToClipboard(String message) {
        if (!TextUtils.isEmpty(message)) {
            // Empty text is ignored, so the clipboard is never overwritten with nothing.
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("clipLabel", message);
            clipboardManager.setPrimaryClip(clipData);
        }
    }

    /**
     * 把orderData存储到本地订单存储区，回调游戏当前订单数据
     */
    protected final void saveOrderDataToCacheHistory(String orderData) {
        Log.d(TAG, "saveOrderDataToCacheHistory result" + orderData + " payParams:" + payParams);
        // The order key combines payParams.playerId and orderId, so this needs payParams from the
        // getPay handler. The saved data is then echoed to the script.
        PayUtils.Orders.saveOrderData(PayUtils.Orders.getPlayerIdOrderId(payParams.playerId, payParams.orderId), orderData);
        postGameServerCallback(orderData);
    }

    /**
     * 删除本地存储中的订单数据，并且回调游戏当前订单处理数据
     */
    protected final void deleteLocalStorageOrderData(String orderUUID) {
        // Deletes the order by its id, passes the delete result to checkHistoryOrder, and forwards
        // whatever that returns to the script.
        String result = PayUtils.Orders.checkHistoryOrder(PayUtils.Orders.deleteOrderData(orderUUID));
        postGameServerCallback(result);
        Log.d(TAG, "deleteLocalStorageOrderData => postGameServerCallback result:" + result);
    }

    /**
     * 验证历史订单返回脚本值
     */
    protected final void startCheckHistoryOrder() {
        // Same needCheckHistoryOrder gate as the script handler, so direct calls from subclasses
        // are gated too.
        if (needCheckHistoryOrder) {
            String result = PayUtils.Orders.checkHistoryOrder();
            postGameServerCallback(result);
            Log.d(TAG, "startCheckHistoryOrder => postGameServerCallback result:" + result);
        }
    }

    /**
     * 本地订单提交游戏验证结果
     * 通过脚本给入的回调方法名回传
     */
    protected final void postGameServerCallback(String data) {
        // Sends only when there is data and a script callback name. With either empty, the call is
        // a no-op, and errors from the engine call are logged rather than thrown.
        if (!TextUtils.isEmpty(data)) {
            if (!TextUtils.isEmpty(sendPaySuccessCallbackFunctionName)) {
                try {
                    nativeAndroid.callExternalInterface(sendPaySuccessCallbackFunctionName, data);
                } catch (Exception e) {
                    Log.e(TAG, "postGameServerCallback exception:", e);
                }
            }
        }
    }

    /**
     * 埋点数据上传方法
     */
    protected void buriedData(BuriedPointData buriedPointData) {
    }

    /**
     * 脚本监听错误捕获方法（bugly）
     */
    protected void crashReportToBugly(String msg) {
    }

    /**
     * 本地异常捕获方法（bugly）
     */
    protected void crashReportToBuglyByThrowable(Throwable e) {
    }

    /**
     * 设置游戏内部的UID到bugly
     */
    protected void setUserIdToBuglyReport(String userId) {

    }

    /**
     * Empty by default. A subclass returns its own crash-report app id.
     */
    protected String getBuglyId() {
        return "";
    }

    /**
     * Sent to the script by the getPlatform handler. Subclasses override it to name their build
     * flavor.
     */
    protected String flavorType() {
        return "monawa";
    }

    /**
     * Copied into the default device-info payload as useNativeReportErrorLog.
     */
    protected boolean getUseNativeReportErrorLog() {
        return true;
    }

    // 脚本触发SDK登录逻辑
    protected void login() {
    }

    // 脚本触发登出
    protected void logout() {
    }

    /**
     * 打开社区
     */
    protected void sdkOpenCommunity(String uid){
        //调用sdk打开社区页处理
    }

    /**
     * 打开客服
     */
    protected void sdkOpenCustomerService(){
        //调用sdk打开客服
    }

    /**
     * 打开官网
     */
    protected void sdkOpenOfficial(){
        //调用sdk打开官网
    }

    /**
     * 打开应用商店评论页
     */
    protected void sdkOpenStoreReview(String appStore){
    }

    /**
     * 支付函数的 直接引用调用
     */
    protected void pay(PayParams payParams) {
        //调用sdk支付方法
    }

    /**
     * 游戏脚本角色level 升级时回调的方法
     */
    protected void roleLevelUp(PlayerInfoParams playerInfoParams) {
        //调用sdk角色升级接口
    }

    /**
     * 游戏脚本角色登录成功（进入游戏世界）时回调的方法
     */
    protected void loginGameSuccess(PlayerInfoParams playerInfoParams) {
        //调用sdk区服登录成功接口
    }

    /**
     * 游戏脚本角色 创建新角色时回调的方法
     */
    protected void createrole(PlayerInfoParams playerInfoParams) {
        //调用sdk创建角色接口
    }

    /**
     * 游戏脚本通知区服信息时回调的方法
     */
    protected void notifyzone(PlayerInfoParams playerInfoParams) {
    }

    /**
     * 客服
     */
    protected void customerService(CustomerServiceParams params) {
    }

    // 打开用户中心
    protected void openUserCenter(String message) {
    }

    // 显示悬浮icon
    protected void showFloatIcon(String message) {
    }

    // 隐藏悬浮icon
    protected void hideFloatIcon(String message) {
    }

    // 显示实名认证
    protected void showUserCert(UserCertParams params) {
    }

    // 删除账户前置操作
    protected void deleteAccount() {
    }

    /**
     * 自定义显示游戏退出原生页面
     */
    protected void onShowNativeExitGameDialog() {
        //sdk自定义游戏退出原生页面处理函数
    }

    /**
     * 网络状态变化回调事件
     */
    protected void onNetWorkStateChange(NetWorkEnumType state) {

    }

    /**
     * Filled by the getSetProductIdsToNative handler from a JSON array. It is null until then, or
     * after invalid JSON, and becomes the default permission list if the script sends an empty
     * array.
     */
    protected String[] productIds = null;
}
