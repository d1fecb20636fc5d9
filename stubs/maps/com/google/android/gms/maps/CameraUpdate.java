// Stands in for Google Maps (com.google.android.gms.maps), whose renderer needs Google Play services that this machine lacks.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera move to a target at a zoom, as CameraUpdateFactory.newLatLngZoom makes it. */
public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
