/*
 * Checks JBYProtocol's device queries against Robolectric's connectivity and battery state. isWifi
 * answers "1" only when the Wi-Fi network is connected, and getBatteryLevel turns the battery
 * broadcast into a whole percentage.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceQueryTest {
    private AppActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    // as Android has it: Robolectric's NetworkInfo has no type name
    private static NetworkInfo network(int type, String typeName, boolean connected) {
        // Builds a NetworkInfo of the given type and state, with subtype 0 and marked available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }

    @Test
    public void isWifiOnlyForAConnectedWifiNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
        // A connected mobile network is not enough: with Wi-Fi disconnected the answer is "0".
        assertEquals("0", JBYProtocol.isWifi(""));

        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", true));
        assertEquals("1", JBYProtocol.isWifi(""));
    }

    @Test
    public void batteryLevelIsThePercentageOfTheBatteryBroadcast() {
        // Before any battery broadcast has been sent, the answer is 50.
        assertEquals("50", JBYProtocol.getBatteryLevel(""));

        // Level 199 of scale 200 is 99.5 percent, reported as "99": the fraction is dropped, not
        // rounded.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 199).putExtra("scale", 200));
        assertEquals("99", JBYProtocol.getBatteryLevel(""));
    }
}
