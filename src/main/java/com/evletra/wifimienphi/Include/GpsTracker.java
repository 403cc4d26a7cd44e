package com.evletra.wifimienphi.Include;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last fix that Android knows, from the GPS provider, else the network one. Each value is 0
 * when there is none.
 */
public class GpsTracker {
    private Location location;

    public GpsTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null)
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public float getAccuracy() {
        return location == null ? 0 : location.getAccuracy();
    }
}
