// Stand-in for Google Play services' fused location provider, which needs the Google Play services app:
// it hands on to Android's LocationManager (the GPS provider) and passes each fix to the app's listener.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            if (!client.isConnected())
                throw new IllegalStateException("The client is not connected.");
            removeLocationUpdates(client, listener);
            android.location.LocationListener forward = location -> {
                if (client.isConnected())
                    listener.onLocationChanged(location);
            };
            listeners.put(listener, forward);
            // Only the GPS provider is asked for fixes, with the request's interval and no minimum
            // distance; the real fused provider also draws on network sources.
            manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, forward, Looper.getMainLooper());
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forward = listeners.remove(listener);
            if (forward != null)
                manager(client).removeUpdates(forward);
        }

        private static LocationManager manager(GoogleApiClient client) {
            return (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
        }
    }
}
