/*
 * Static helpers that read device and network state through Android system services, plus the base
 * URL that requests are built on; tests replace that URL with their own server's address before
 * any activity starts.
 */
package com.evletra.wifimienphi.Include;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Global {
    // The app's server; every request URL starts with it.
    public static String server = "https://apps.example/wifi/";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result, which comes when no network is active, gives false rather than a crash.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // The SSID of the connected Wi-Fi without Android's quotes, or "" when none is connected.
    public static String getCurrentSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // Any supplicant state short of COMPLETED, such as SCANNING or DISCONNECTED, counts as not
        // connected.
        if (info == null || info.getSupplicantState() != SupplicantState.COMPLETED)
            return "";
        // Strips one pair of quotes only when they wrap the whole name: a quoted "Cafe" becomes
        // Cafe, and a name without them comes back unchanged.
        return info.getSSID().replaceAll("^\"(.*)\"$", "$1");
    }

    public static String getDiaChi(Context context, double lat, double lng) throws IOException {
        // Asks for at most one match; no match gives an empty string, and a Geocoder failure
        // reaches the caller as IOException.
        List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
        return list.isEmpty() ? "" : list.get(0).getAddressLine(0);
    }
}
