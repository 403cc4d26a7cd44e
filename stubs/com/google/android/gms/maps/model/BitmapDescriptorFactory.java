// Stand-in for Google Play services' maps: an icon is the drawable's resource id.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
    public static int fromResource(int resourceId) {
        return resourceId;
    }
}
