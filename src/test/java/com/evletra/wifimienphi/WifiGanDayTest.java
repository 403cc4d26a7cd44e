/*
 * Robolectric tests for the launcher's nearby Wi-Fi list, run against Phone's per-test server.
 * Most tests seed the server with Phone.share, launch WifiGanDay, answer its search with a GPS
 * fix, and wait for the loading dialog to close before reading rows from the dswifi adapter. Other
 * tests raise error banners by dropping the network, disabling GPS or stopping the server. One
 * test serves a hand-written JSON answer, and the rest cover voting, the details and share
 * screens, the exit dialog and the choice between fixes.
 */
package com.evletra.wifimienphi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evletra.wifimienphi.Include.Global;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class WifiGanDayTest extends Phone {
    private WifiGanDay launch() {
        // setup runs create through resume; idling then runs the work posted meanwhile, such as
        // the API client's onConnected.
        WifiGanDay activity = Robolectric.buildActivity(WifiGanDay.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Gives the device a fix and waits until the search it answers has finished. */
    private static void fixAndWait(WifiGanDay activity, double lat, double lng) throws Exception {
        Phone.fix(lat, lng, 20);
        // Unlike Start, this reads loading without a null check, so the dialog must already exist.
        Phone.until(() -> !activity.loading.isShowing());
    }

    private static View search(WifiGanDay activity, double lat, double lng) throws Exception {
        // The click starts a fresh search, and the fix below lets it finish.
        activity.bttimkiemwifi.performClick();
        fixAndWait(activity, lat, lng);
        return activity.dswifi.getAdapter().getView(0, null, activity.dswifi);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void launchFindsNearbyWifiNearestFirst() throws Exception {
        // Xa is 0.004° north of the fix at 10.7760, about 445 m away, and Gần is 0.001° north,
        // about 111 m, so Gần is row 0 and shows 111m.
        Phone.share("Xa", "222", 10.7800, 106.7000);
        Phone.share("Gần", "111", 10.7770, 106.7000);
        WifiGanDay activity = launch();
        fixAndWait(activity, 10.7760, 106.7000);
        assertEquals(2, activity.dswifi.getAdapter().getCount());
        View row = activity.dswifi.getAdapter().getView(0, null, activity.dswifi);
        assertEquals("Gần", text(row, R.id.tv_tenwifi));
        assertEquals("Mật khẩu: 111", text(row, R.id.tv_matkhau));
        assertEquals("111m", text(row, R.id.tv_khoangcach));
        assertEquals("0đ", text(row, R.id.tv_rank));
        // This AdView loads nothing, so the banner has no children.
        assertEquals(0, ((AdView) activity.findViewById(R.id.adView)).getChildCount());

        // Once the client is disconnected, FusedLocationApi drops fixes and refuses new requests,
        // so the third row only appears if the click reconnects the client; the idle runs the
        // posted onConnected before the fix arrives.
        activity.mGoogleApiClient.disconnect();
        // Mới is 0.0001° away, about 11 m, so three rows are expected.
        Phone.share("Mới", "333", 10.7761, 106.7000);
        activity.bttimkiemwifi.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fixAndWait(activity, 10.7760, 106.7000);
        assertEquals(3, activity.dswifi.getAdapter().getCount());
    }

    @Test
    public void searchErrorsShowTheirBanner() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null network makes Global.isNetworkAvailable return false, so launch shows the
        // no-Internet banner; the old NetworkInfo is kept so it can be restored below.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WifiGanDay activity = launch();
        assertEquals("Kết nối Internet hiện không khả dụng, xin vui lòng thử lại sau.", activity.tvloi.getText().toString());
        assertEquals(View.VISIBLE, activity.blockloi.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With GPS disabled, the click is expected to stop at the turn-on-location banner.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity.bttimkiemwifi.performClick();
        assertEquals("Vui lòng bật định vị, để lấy toạ độ của bạn.", activity.tvloi.getText().toString());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Cleared so that the next assertion proves the failed request set the banner again.
        activity.tvloi.setText("");
        // With the server down, the search still waits for its fix; then the request fails and
        // shows the no-Internet banner.
        server.stop();
        activity.bttimkiemwifi.performClick();
        fixAndWait(activity, 10.776, 106.7);
        assertEquals("Kết nối Internet hiện không khả dụng, xin vui lòng thử lại sau.", activity.tvloi.getText().toString());
    }

    @Test
    public void rowWithMissingFieldIsDropped() throws Exception {
        // Port 0 lets the OS pick a free loopback port.
        HttpServer answer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Row 1 has only wifiid and ten, while row 2 has every key; the test expects row 1 to be
        // dropped. Keys are unquoted and strings are single-quoted.
        byte[] body = ("{status:true,msg:'',data:[{wifiid:1,ten:'Thiếu'},{wifiid:2,ten:'Đủ',matkhau:'',diachi:'',latitude:1,"
                + "longitude:1,toado:'',khoangcach:5,vote:0,myvote:0}]}").getBytes(StandardCharsets.UTF_8);
        answer.createContext("/", exchange -> {
            // The charset is named so that the accented names decode as UTF-8.
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        answer.start();
        // Replaces the URL that Phone set, so this search reaches the hand-written answer.
        Global.server = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + answer.getAddress().getPort() + "/";
        WifiGanDay activity = launch();
        View row = search(activity, 1, 1);
        answer.stop(0);
        assertEquals(1, activity.dswifi.getAdapter().getCount());
        assertEquals("Đủ", text(row, R.id.tv_tenwifi));
    }

    @Test
    public void voteThenTakeItBack() throws Exception {
        Phone.share("Quán cà phê", "123", 10.777, 106.7);
        WifiGanDay activity = launch();
        View row = search(activity, 10.776, 106.7);
        row.findViewById(R.id.btrankwifi).performClick();
        // msgvote turning non-null is taken to mean the vote answer has arrived.
        Phone.until(() -> activity.msgvote != null);
        assertEquals("1đ", text(row, R.id.tv_rank));

        // A new search reloads from the server: the vote was stored, and a row this device voted
        // on shows the #0082f8 text colour and the _y icon.
        row = search(activity, 10.776, 106.7);
        TextView rank = row.findViewById(R.id.tv_rank);
        assertEquals("1đ", rank.getText().toString());
        assertEquals(Color.parseColor("#0082f8"), rank.getCurrentTextColor());
        ImageButton vote = row.findViewById(R.id.btrankwifi);
        assertEquals(R.drawable.btrankwifi_y, shadowOf(vote.getDrawable()).getCreatedFromResId());
        vote.performClick();
        // Reset so that the wait below sees the answer to this click, not to the earlier one.
        activity.msgvote = null;
        Phone.until(() -> activity.msgvote != null);
        assertEquals("0đ", rank.getText().toString());
        assertEquals(R.drawable.btrankwifi_n, shadowOf(vote.getDrawable()).getCreatedFromResId());
        // A fresh search shows that the server also dropped the vote.
        assertEquals("0đ", text(search(activity, 10.776, 106.7), R.id.tv_rank));

        server.stop();
        // With the server stopped, the vote fails: the error block shows and the count stays 0đ.
        vote.performClick();
        Phone.until(() -> activity.blockloi.getVisibility() == View.VISIBLE);
        assertEquals("0đ", rank.getText().toString());
    }

    @Test
    public void rowOpensDetailsWithMap() throws Exception {
        Phone.share("Thư viện", "sach", 10.777, 106.7);
        WifiGanDay activity = launch();
        // Robolectric records the started intent without launching it, so the details screen is
        // built from that intent by hand.
        search(activity, 10.776, 106.7).findViewById(R.id.blockThumb).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ThongTinWifi details = Robolectric.buildActivity(ThongTinWifi.class, intent).setup().get();
        assertEquals("Thư viện", details.tvten.getText().toString());
        assertEquals("sach", details.tvmatkhau.getText().toString());
        // This GoogleMap keeps its camera and markers, so the coordinates can be read straight
        // back.
        GoogleMap map = ((MapFragment) details.getFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(10.777, map.camera.target.latitude, 1e-9);
        assertEquals(106.7, map.markers.get(0).position.longitude, 1e-9);
        details.btback.performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void addOpensShareWithTheFixThenSearchesAgain() throws Exception {
        WifiGanDay activity = launch();
        fixAndWait(activity, 10.776, 106.7);
        activity.btaddwifi.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChiaSeWifi.class.getName(), intent.getComponent().getClassName());
        // The share screen gets the current fix as extras.
        assertEquals(10.776, intent.getDoubleExtra("EX_LAT", 0), 1e-9);

        Phone.share("Mới", "1", 10.776, 106.7);
        // Result 1 is what the share screen sets after a successful share; here it is expected to
        // start a new search, which the next fix completes.
        shadowOf(activity).receiveResult(intent, 1, null);
        fixAndWait(activity, 10.776, 106.7);
        assertEquals(1, activity.dswifi.getAdapter().getCount());
    }

    @Test
    public void backAsksBeforeClosing() {
        WifiGanDay activity = launch();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bạn muốn đóng ứng dụng?", shadowOf(dialog).getMessage().toString());
        // The negative button only dismisses the dialog: it closes and the activity keeps running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void moreAccurateFixWins() {
        WifiGanDay activity = launch();
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(10.5);
        gps.setAccuracy(5);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        Location fused = new Location("fused");
        fused.setLatitude(10.9);
        fused.setAccuracy(50);
        // The 50 m fused fix is less accurate than the 5 m last-known GPS fix, so lat keeps 10.5.
        activity.onLocationChanged(fused);
        assertEquals(10.5, activity.lat, 1e-9);
        fused.setAccuracy(1);
        // At 1 m the fused fix is the better one, and lat becomes 10.9.
        activity.onLocationChanged(fused);
        assertEquals(10.9, activity.lat, 1e-9);
    }
}
