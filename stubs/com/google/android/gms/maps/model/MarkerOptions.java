// Stand-in for Google Play services' maps: a marker's point and icon.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    public LatLng position;
    public int icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(int resourceId) {
        icon = resourceId;
        return this;
    }
}
