/*
 * Robolectric tests for the share screen, run against Phone's per-test server: each opens
 * ChiaSeWifi with a coordinate in the EX_LAT and EX_LNG extras, fills its fields, presses share,
 * and checks either the result code or the error banner.
 */
package com.evletra.wifimienphi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

public class ChiaSeWifiTest extends Phone {
    private static ChiaSeWifi open(double lat, double lng) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChiaSeWifi.class);
        intent.putExtra("EX_LAT", lat);
        intent.putExtra("EX_LNG", lng);
        return Robolectric.buildActivity(ChiaSeWifi.class, intent).setup().get();
    }

    @Test
    public void opensFilledAndSharesTheConnectedWifi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The state must be COMPLETED, because Global.getCurrentSsid returns an empty name for any
        // other state and the name field would then stay unfilled.
        shadowOf(info).setSSID("Nhà Lan");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        ChiaSeWifi activity = open(10.776, 106.7);
        assertEquals("Nhà Lan", activity.edtenwifi.getText().toString());
        activity.eddiachi.setText("12 Lê Lợi, Quận 1");
        activity.edmatkhauwifi.setText("12345678");
        activity.btchiase.performClick();
        // Sharing does not finish within the click; until pumps the main looper until the screen
        // closes, and result code 1 marks success.
        Phone.until(activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void shareErrorsShowTheirBanner() throws Exception {
        ChiaSeWifi activity = open(10.776, 106.7);
        // A single space counts as empty, so the empty-fields banner shows.
        activity.edtenwifi.setText(" ");
        activity.btchiase.performClick();
        assertEquals("Thông tin còn trống, vui lòng nhập đủ", activity.tvloi.getText().toString());

        activity.edtenwifi.setText("Quán");
        // With the server stopped, the request fails and the banner gets the generic app-error
        // text.
        server.stop();
        activity.btchiase.performClick();
        Phone.until(() -> activity.tvloi.getText().toString().startsWith("Ứng dụng xảy ra lỗi"));

        // 0,0 is what GpsTracker reports when there is no fix; here it gives the unknown-address
        // banner instead of a share.
        ChiaSeWifi noFix = open(0, 0);
        noFix.edtenwifi.setText("Quán");
        noFix.btchiase.performClick();
        assertEquals("Không xác định được địa chỉ.", noFix.tvloi.getText().toString());
        noFix.llback.performClick();
        assertTrue(noFix.isFinishing());
    }
}
