// Stand-in for Google Play services' maps: no rendering; the map keeps its camera and markers.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public CameraPosition camera;
    public final List<MarkerOptions> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();

    public static class UiSettings {
        public void setRotateGesturesEnabled(boolean enabled) {
        }
    }

    public void animateCamera(CameraPosition position) {
        camera = position;
    }

    /**
     * Does nothing here, whereas the real map shows the device's location layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }
}
