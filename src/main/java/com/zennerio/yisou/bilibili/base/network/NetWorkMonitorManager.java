/*
 * Process-wide singleton that watches connectivity and pushes a coarse NetWorkEnumType to
 * listeners stored by key. init must run first with an Application; it installs a
 * ConnectivityManager callback on API 21+ or a CONNECTIVITY_CHANGE broadcast receiver below that,
 * and only if ACCESS_NETWORK_STATE is granted. Each change goes through getNetworkStats, which
 * turns NetStateUtils codes into WIFI, GPRS or NONE, and then postNetState calls every registered
 * listener. register throws until init has stored the Application.
 */
package com.zennerio.yisou.bilibili.base.network;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  描述：网络监听
 */
public class NetWorkMonitorManager {

    private static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";//网络改变的广播
    private Application application;
    /**
     * Listeners are kept by key. The ConcurrentHashMap lets postNetState iterate while other
     * threads or callbacks register and unregister, and registering an existing key replaces its
     * listener.
     */
    private Map<String, INetworkCallback.ICallback> netWorkStateChangedMethodMap = new ConcurrentHashMap<>();
    private static NetWorkMonitorManager ourInstance;

    /**
     * Every caller passes through the class lock, so concurrent first calls create only one
     * instance.
     */
    public static NetWorkMonitorManager getInstance() {
        synchronized (NetWorkMonitorManager.class) {
            if (ourInstance == null) {
                ourInstance = new NetWorkMonitorManager();
            }
        }
        return ourInstance;
    }

    private NetWorkMonitorManager() {
    }

    public void init(Application application) {

        // A second init is ignored, even with a different Application, so monitoring is set up at
        // most once.
        if (this.application != null) {
            return;
        }

        if (application == null) {
            throw new NullPointerException("application can not be null");
        }

        // The Application is stored before the permission check, so without ACCESS_NETWORK_STATE
        // register still succeeds but no listener is ever called.
        this.application = application;

        //判断是否有权限
        if (application.getApplicationContext().checkCallingOrSelfPermission(android.Manifest.permission
                .ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {

            initMonitor();
        }

    }


    private void initMonitor() {

        ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);

        // API 21+ uses a NetworkCallback; older versions rely on the broadcast receiver defined at
        // the bottom.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // The state is read from the active network through NetStateUtils, not from
                    // the network argument.
                    postNetState(getNetworkStats(application));

                }

                @Override
                public void onLosing(Network network, int maxMsToLive) {
                    super.onLosing(network, maxMsToLive);
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    // The default network (API 26+) reports NONE. Below that, the lost network may be
                    // one of several, so the state comes from the active network.
                    postNetState(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? NetWorkEnumType.NONE : getNetworkStats(application));
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                }

                @Override
                public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                    super.onLinkPropertiesChanged(network, linkProperties);
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                }
            };

            // On API 26 and up only the default network is followed; below that a plain
            // NetworkRequest can match several networks, so onAvailable may fire more than once
            // for one change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
            } else {
                NetworkRequest request = new NetworkRequest.Builder().build();
                connectivityManager.registerNetworkCallback(request, networkCallback);
            }


        } else {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ANDROID_NET_CHANGE_ACTION);
            application.registerReceiver(receiver, intentFilter);
        }


    }


    /**
     * On API 21+ this does nothing; below that it unregisters the broadcast receiver added by
     * init.
     */
    public void onDestroy() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            application.unregisterReceiver(receiver);
        }
    }


    public void register(String key, INetworkCallback.ICallback callback) {
        if (application == null) {
            throw new NullPointerException("application can not be null,please call the method " +
                    "init(Application application) to add the Application");
        }
        // Null keys or callbacks are ignored without error.
        if (key != null && callback != null) {
            netWorkStateChangedMethodMap.put(key, callback);
        }
    }

    public void unregister(String key) {
        if (key != null && netWorkStateChangedMethodMap != null) {
            netWorkStateChangedMethodMap.remove(key);
        }
    }

    private void postNetState(NetWorkEnumType netState) {
        // Callbacks may run off the main thread. Keys added or removed meanwhile, even from inside
        // a callback, are taken in stride: a removed key is skipped.
        for (String key : netWorkStateChangedMethodMap.keySet()) {
            INetworkCallback.ICallback method = netWorkStateChangedMethodMap.get(key);
            if (method != null) {
                method.callback(netState);
            }
        }
    }


    /**
     * Codes 2, 3 and 4 all collapse to GPRS, while 0 and any unknown code leave NONE; for example,
     * non-roaming LTE gives code 4, which is reported as GPRS.
     */
    private NetWorkEnumType getNetworkStats(Context context) {

        NetWorkEnumType netWorkEnumType = NetWorkEnumType.NONE;
        int type = NetStateUtils.getAPNType(context);
        switch (type) {
            case 0:
                break;
            case 1:
                netWorkEnumType = NetWorkEnumType.WIFI;
                break;
            case 2:
            case 3:

            case 4:
                netWorkEnumType = NetWorkEnumType.GPRS;
                break;

        }
        return netWorkEnumType;
    }


    /**
     * Used only below API 21; the action is compared case-insensitively before the state is
     * re-read from the active network.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ANDROID_NET_CHANGE_ACTION.equalsIgnoreCase(intent.getAction())) {
                postNetState(getNetworkStats(context));
            }
        }
    };


}
