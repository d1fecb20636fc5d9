// Stands in for Google Maps (com.google.android.gms.maps), whose renderer needs Google Play services that this machine lacks.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
