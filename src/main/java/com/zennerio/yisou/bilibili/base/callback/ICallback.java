/*
 * Callback contracts for permission request results, OBB file download completion, and OBB
 * download progress reports.
 */
package com.zennerio.yisou.bilibili.base.callback;

public interface ICallback {

    /**
     * 权限申请的回调
     */
    interface IPermission{

        void callback(Boolean result,String... permission);
    }

    /**
     * obb文件下载
     */
    interface IObb {

        void callback();

    }

    interface IObbProgress{

        void callback(int progress,int totalSize);


    }
}
