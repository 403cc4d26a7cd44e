/*
 * Base for the activity tests: before each test a new WifiServer starts, Global.server points at
 * it and location permissions are granted, and after each test the server stops; static helpers
 * seed shares, feed GPS fixes and pump the main looper.
 */
package com.evletra.wifimienphi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.evletra.wifimienphi.Include.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import wifiserver.WifiServer;

/** Runs the app as a phone would under Robolectric: the stand-in server, location allowed, GPS fixes. */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {
    protected WifiServer server;

    @Before
    public void start() throws Exception {
        server = new WifiServer();
        // Must be set before any activity is built, since request URLs start with Global.server.
        Global.server = server.url();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stop() {
        // Tests that stopped the server early to force failures reach this call a second time.
        server.stop();
    }

    /** Shares a network straight with the server, as another device would. */
    static void share(String ten, String mk, double lat, double lng) throws Exception {
        // The parameters go in the query string of a POST, with diachi empty; only ten is
        // URL-encoded.
        URL url = new URL(Global.server + "chiasewifi.aspx?ten=" + Uri.encode(ten) + "&mk=" + mk + "&diachi=&latitude=" + lat + "&longitude=" + lng);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        // Opening the response stream sends the request and waits for the answer; its body is
        // dropped.
        connection.getInputStream().close();
    }

    static void fix(double lat, double lng, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation hands the fix to listeners on the GPS provider, which
        // LocationServices.FusedLocationApi listens on.
        shadowOf(manager).simulateLocation(location);
    }

    /** Lets the main thread run, as it does on a phone, until done holds. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of 20 ms, about 10 s in all: the sleep lets other threads make
        // progress, and idle runs what they posted to the main thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last check, so that a condition met in the final round is not reported as a timeout.
        if (!done.getAsBoolean())
            throw new AssertionError("timed out");
    }
}
