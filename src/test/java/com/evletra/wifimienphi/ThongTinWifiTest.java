package com.evletra.wifimienphi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ThongTinWifiTest {
    private final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);

    private ThongTinWifi connect(SupplicantState state) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSupplicantState(state);
        shadowOf(wifi).setConnectionInfo(info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThongTinWifi.class);
        intent.putExtra("EX_TEN", "Cà phê");
        intent.putExtra("EX_MATKHAU", "12345678");
        ThongTinWifi activity = Robolectric.buildActivity(ThongTinWifi.class, intent).setup().get();
        activity.btketnoi.performClick();
        return activity;
    }

    @Test
    public void connectAddsAndEnablesTheNetwork() {
        ThongTinWifi activity = connect(SupplicantState.ASSOCIATING);
        WifiConfiguration conf = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"Cà phê\"", conf.SSID);
        assertEquals("\"12345678\"", conf.preSharedKey);
        assertEquals(WifiConfiguration.Status.ENABLED, conf.status);
        assertEquals(View.VISIBLE, ThongTinWifi.loading.getVisibility());
        assertEquals("", activity.tvloi.getText().toString());
    }

    @Test
    public void unavailableNetworkShowsBanner() {
        ThongTinWifi activity = connect(SupplicantState.DISCONNECTED);
        assertEquals(View.GONE, ThongTinWifi.loading.getVisibility());
        assertEquals("Mạng Wi-Fi không khả dụng, xin vui lòng chọn mạng khác.", activity.tvloi.getText().toString());
    }
}
