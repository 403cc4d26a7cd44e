/*
 * Manual run of the launcher: it starts WifiGanDay against a fresh server, sends one GPS fix,
 * waits for the loading dialog to close, and prints the banner and the five text fields of each
 * list row.
 */
package com.evletra.wifimienphi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start (mvn test -Dtest=Start): runs the launcher on Robolectric and prints what its screen shows. */
public class Start extends Phone {
    @Test
    public void run() throws Exception {
        WifiGanDay activity = Robolectric.buildActivity(WifiGanDay.class).setup().get();
        // Runs work posted during setup, such as the API client's connect callback, before the fix
        // is sent.
        shadowOf(Looper.getMainLooper()).idle();
        Phone.fix(10.7769, 106.7009, 10);
        // A loading dialog that was never created counts as done.
        Phone.until(() -> activity.loading == null || !activity.loading.isShowing());
        ListAdapter list = activity.dswifi.getAdapter();
        System.out.println("Banner: " + activity.tvloi.getText() + "\nWi-Fi nearby: " + (list == null ? 0 : list.getCount()));
        for (int i = 0; list != null && i < list.getCount(); i++) {
            View row = list.getView(i, null, activity.dswifi);
            for (int id : new int[]{R.id.tv_tenwifi, R.id.tv_matkhau, R.id.tv_diachi, R.id.tv_khoangcach, R.id.tv_rank})
                System.out.print(((TextView) row.findViewById(id)).getText() + "  ");
            System.out.println();
        }
    }
}
