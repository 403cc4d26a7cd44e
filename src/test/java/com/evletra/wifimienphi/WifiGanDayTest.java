package com.evletra.wifimienphi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wifiserver.WifiServer;

@RunWith(RobolectricTestRunner.class)
public class WifiGanDayTest {
    private WifiServer server;

    @Before
    public void setUp() throws Exception {
        server = Phone.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private WifiGanDay launch() {
        WifiGanDay activity = Robolectric.buildActivity(WifiGanDay.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void launchFindsNearbyWifiNearestFirst() throws Exception {
        Phone.share("Xa", "222", 10.7800, 106.7000);
        Phone.share("Gần", "111", 10.7770, 106.7000);
        WifiGanDay activity = launch();
        Phone.fix(10.7760, 106.7000, 20);
        Phone.until(() -> !activity.loading.isShowing());
        assertEquals(2, activity.dswifi.getAdapter().getCount());
        View row = activity.dswifi.getAdapter().getView(0, null, activity.dswifi);
        assertEquals("Gần", text(row, R.id.tv_tenwifi));
        assertEquals("Mật khẩu: 111", text(row, R.id.tv_matkhau));
        assertEquals("111m", text(row, R.id.tv_khoangcach));
        assertEquals("0đ", text(row, R.id.tv_rank));
        assertEquals(0, ((AdView) activity.findViewById(R.id.adView)).getChildCount());
    }
}
