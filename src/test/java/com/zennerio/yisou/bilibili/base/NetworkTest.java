/*
 * Checks that the network monitor toasts only when connectivity really changes, and that callbacks
 * may unregister while a change is being delivered. Both tests feed the ConnectivityManager
 * callback that the app registered and run the main looper, because the toasts are posted there.
 */
package com.zennerio.yisou.bilibili.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zennerio.yisou.bilibili.base.network.INetworkCallback;
import com.zennerio.yisou.bilibili.base.network.NetWorkEnumType;
import com.zennerio.yisou.bilibili.base.network.NetWorkMonitorManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NetworkTest extends AppTest {

    /** The callback the app registered with Android for network changes. */
    private ConnectivityManager.NetworkCallback networkCallback() {
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Takes the first registered network callback, so the tests assume the app registers
        // exactly one.
        return shadowOf(connectivity).getNetworkCallbacks().iterator().next();
    }

    @Test
    public void onlyAChangeOfNetworkIsToasted() {
        ConnectivityManager.NetworkCallback callback = networkCallback();

        // The first available event matches the known state and shows no toast.
        callback.onAvailable(null);
        host.idle();
        assertEquals(0, ShadowToast.shownToastCount());

        callback.onLost(null);
        host.idle();
        assertEquals("network disconnected", ShadowToast.getTextOfLatestToast());
        // A second loss is no change, so the toast count stays at 1.
        callback.onLost(null);
        host.idle();
        assertEquals(1, ShadowToast.shownToastCount());

        callback.onAvailable(null);
        host.idle();
        assertEquals("network connected", ShadowToast.getTextOfLatestToast());
        // Back online, the connected toast makes two toasts in all.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void aCallbackMayUnregisterWhileAChangeIsDelivered() {
        final NetWorkMonitorManager monitor = NetWorkMonitorManager.getInstance();
        INetworkCallback.ICallback once = new INetworkCallback.ICallback() {
            @Override
            public void callback(NetWorkEnumType state) {
                // Unregisters both listeners from inside the delivery, so the monitor's callback
                // list changes while it is being walked.
                monitor.unregister("first");
                monitor.unregister("second");
            }
        };
        monitor.register("first", once);
        monitor.register("second", once);

        networkCallback().onLost(null);
        host.idle();
        // The toast still appears, so delivery finished despite the unregistering.
        assertEquals("network disconnected", ShadowToast.getTextOfLatestToast());
    }
}
