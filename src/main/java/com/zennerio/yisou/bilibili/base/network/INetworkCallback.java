/*
 * Listener contract that NetWorkMonitorManager calls with each new network state.
 */
package com.zennerio.yisou.bilibili.base.network;

public interface INetworkCallback {
    interface ICallback {
        void callback(NetWorkEnumType type);
    }
}
