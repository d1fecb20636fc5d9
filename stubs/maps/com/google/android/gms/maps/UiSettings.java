// Stands in for Google Maps (com.google.android.gms.maps), whose renderer needs Google Play services that this machine lacks.
package com.google.android.gms.maps;

/** Accepts the settings the app makes; nothing is drawn, so they change nothing. */
public final class UiSettings {
    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
