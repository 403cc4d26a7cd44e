/*
 * Robolectric tests for the connect button of ThongTinWifi; no server is needed, so they do not
 * extend Phone. Each test sets the supplicant state on the WifiManager shadow, opens the screen
 * with a name and a password, clicks connect, and then checks either the saved WifiConfiguration
 * or the spinner and banner after looper time has passed.
 */
package com.evletra.wifimienphi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ThongTinWifiTest {
    private final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);

    /**
     * The info carries only a supplicant state; its SSID stays unset.
     */
    private void state(SupplicantState state) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSupplicantState(state);
        shadowOf(wifi).setConnectionInfo(info);
    }

    private ThongTinWifi connect(SupplicantState state, String matkhau) {
        // The state is set before the screen is built and clicked, so the connect attempt sees it.
        state(state);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThongTinWifi.class);
        intent.putExtra("EX_TEN", "Cà phê");
        intent.putExtra("EX_MATKHAU", matkhau);
        ThongTinWifi activity = Robolectric.buildActivity(ThongTinWifi.class, intent).setup().get();
        activity.btketnoi.performClick();
        return activity;
    }

    @Test
    public void connectAddsAndEnablesTheNetwork() {
        ThongTinWifi activity = connect(SupplicantState.SCANNING, "12345678");
        // Starts in SCANNING so the click has to wait, then switches to COMPLETED; idling through
        // 10 s of looper time runs any delayed check.
        state(SupplicantState.COMPLETED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // get(0) relies on the click having added the only configured network.
        WifiConfiguration conf = wifi.getConfiguredNetworks().get(0);
        // Android keeps the SSID and the WPA key wrapped in double quotes.
        assertEquals("\"Cà phê\"", conf.SSID);
        assertEquals("\"12345678\"", conf.preSharedKey);
        assertEquals(WifiConfiguration.Status.ENABLED, conf.status);
        assertEquals(View.VISIBLE, activity.loading.getVisibility());
        assertEquals("", activity.tvloi.getText().toString());
    }

    @Test
    public void openNetworkTakesNoKey() {
        // An empty password gives an open network: key management NONE and no preSharedKey.
        connect(SupplicantState.COMPLETED, "");
        WifiConfiguration conf = wifi.getConfiguredNetworks().get(0);
        assertTrue(conf.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertNull(conf.preSharedKey);
    }

    @Test
    public void unavailableNetworkShowsBanner() {
        ThongTinWifi activity = connect(SupplicantState.DISCONNECTED, "12345678");
        assertEquals(View.VISIBLE, activity.loading.getVisibility());
        // The network never completes, so after 10 s of looper time the spinner hides and the
        // unavailable-network banner shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, activity.loading.getVisibility());
        assertEquals("Mạng Wi-Fi không khả dụng, xin vui lòng chọn mạng khác.", activity.tvloi.getText().toString());
    }
}
