package com.bralazo.bindnetwork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.bralazo.GameTestBase;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Network listening and socket binding as Unity calls them on the running game; answers go to AndroidTool. */
public class BindNetWorkTest extends GameTestBase {
    /**
     * JUnit creates a test object per method, so each test gets its own BindNetWork.
     */
    private final BindNetWork bind = new BindNetWork();

    /**
     * The last matching message wins, since later answers replace earlier ones.
     */
    private static JSONObject last(String method) throws Exception {
        String arg = null;
        for (String[] m : UnityPlayer.sentMessages) {
            // Each entry holds the target object, the method and the argument, in that order.
            if (m[0].equals("AndroidTool") && m[1].equals(method)) arg = m[2];
        }
        return arg == null ? null : new JSONObject(arg);
    }

    @Test
    public void listensForWifiAndCellularAndBindsToAnAvailableNetwork() throws Exception {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        assertTrue(bind.StartNetworkListener());
        // One callback for the Wi-Fi request and one for the cellular request.
        assertEquals(2, cm.getNetworkCallbacks().size());

        UnityPlayer.sentMessages.clear();
        // Transport 3 is neither of the two values tried below, so the call fails without sending
        // anything.
        assertFalse(bind.BindSocketToNetwork(7, 3));
        assertTrue("an unknown transport tells nobody", UnityPlayer.sentMessages.isEmpty());

        // the system brings up a Wi-Fi network for the request
        Network wifi = ShadowNetwork.newInstance(100);
        bind.m_wifiCallback.onAvailable(wifi);
        JSONObject status = last("OnNetworkStatusMessage");
        assertEquals("true", status.getString("isWifi"));
        assertEquals("onAvailable", status.getString("message"));
        // the fd goes into Android's FileDescriptor field "descriptor", which the JVM's lacks: the
        // attempt is reported to Unity as failed, for either transport
        assertFalse(bind.BindSocketToNetwork(7, 1));
        assertTrue(last("OnBindNetworkResult").getString("WifiNetwork bind feild:").contains("descriptor"));
        assertFalse(bind.BindSocketToNetwork(7, 2));
        // The answer echoes both arguments.
        assertEquals("paramInt1 = 7, paramInt2 = 2", last("OnBindNetworkResult").getString("paramInts"));
        bind.m_wifiCallback.onLost(wifi);
        assertEquals("onLost", last("OnNetworkStatusMessage").getString("message"));
        // onLost clears the stored network, so a later bind has none to use.
        assertNull(bind.m_wifiNetwork);

        bind.StopNetworkListener();
        // A second stop, with nothing left registered, must not throw.
        bind.StopNetworkListener();
        assertTrue(cm.getNetworkCallbacks().isEmpty());
    }

    @Test
    public void testOnADeviceWithoutMobileRadioReportsItNotConnected() throws Exception {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Null network info for TYPE_MOBILE is how a device without a mobile radio looks.
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertTrue(bind.StartNetworkListener());
        // Test() reports the mobile connection state to Unity.
        bind.Test();
        assertFalse(last("OnNetworkStatusMessage").getBoolean("mMobileNetworkInfo.isConnected"));
    }

    @Test
    public void startWithoutTheGameActivityIsReportedToUnity() throws Exception {
        UnityPlayer.currentActivity = null;
        assertFalse(bind.StartNetworkListener());
        JSONObject status = last("OnNetworkStatusMessage");
        assertEquals("false", status.getString("isWifi"));
        assertTrue(status.getString("message").startsWith("StartNetworkListener Failed:"));
    }
}
