/*
 * Configures a GoogleMap to show the user's location and moves the camera to it. The isFirstLoad
 * flag is shared by all camera methods: the first successful move uses the stored zoomLevel (16 by
 * default) and then clears the flag. After that, moves use the caller's zoom and the location
 * listener stops recentering. Setup happens only in the constructor, so location permission must
 * already be granted when the module is built.
 */
package id.velleria.grandsavero.modules;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public class MainMapModule {
    private AppCompatActivity mActivity;
    private GoogleMap mGoogleMap;
    /**
     * True until one camera move has gone through; nothing sets it back to true after
     * construction.
     */
    private boolean isFirstLoad = true;
    private float zoomLevel = 16;
    private View view;

    public MainMapModule(AppCompatActivity activity, GoogleMap googleMap) {
        this.mActivity = activity;
        this.mGoogleMap = googleMap;
        isFirstLoad = true;
        Init();
    }

    private void Init() {
        // If neither fine nor coarse location permission is granted, nothing is configured and no
        // listeners are registered; a later permission grant has no effect on this instance.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.getUiSettings().setCompassEnabled(false);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
            mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
            mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    mGoogleMap.getMyLocation();
                }
            });

            mGoogleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                @Override
                public void onMyLocationChange(Location location) {
                    // Only the first non-null fix moves the camera, and without animation, so the
                    // map opens already centred.
                    if(isFirstLoad && location != null) {
                        setPositionCameraMapsNoAnimation(location.getLatitude(), location.getLongitude(), mGoogleMap.getCameraPosition().zoom);
                    }
                }
            });
        }
    }

    /**
     * Recentres with animation at the current zoom; does nothing while the map has no location
     * fix.
     */
    public void GoToMyLocation() {
        Location loc = mGoogleMap.getMyLocation();
        if(loc != null) {
            setPositionCameraMaps(loc.getLatitude(), loc.getLongitude(), mGoogleMap.getCameraPosition().zoom);
        }
    }

    public void setPositionCameraMaps(double latitude, double longitude, float zoom) {
        // A latitude or longitude of exactly 0 is treated as no position, so the call does nothing
        // and leaves isFirstLoad unchanged; this also ignores real points on the equator or prime
        // meridian.
        if (latitude != 0 && longitude != 0) {
            LatLng cameraPosition = new LatLng(latitude, longitude);
            if (isFirstLoad) {
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cameraPosition, getZoomLevel()));
            } else {
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cameraPosition, zoom));
            }

            isFirstLoad = false;
        }
    }

    public void setPositionCameraMapsNoAnimation(double latitude, double longitude, float zoom) {
        if (latitude != 0 && longitude != 0) {
            LatLng cameraPosition = new LatLng(latitude, longitude);
            if(isFirstLoad) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraPosition, getZoomLevel()));
            } else {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraPosition, zoom));
            }

            isFirstLoad = false;
        }
    }



    public LatLng GetCurrentLatLng() {
        // Fixed fallback returned when the map has no location fix.
        LatLng latLng = new LatLng(35.131463, 129.105417);

        Location myLocation = mGoogleMap.getMyLocation();
        if (myLocation != null) {
            latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
        }

        return latLng;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    /**
     * Applies the new zoom by re-animating to the current camera target, which also clears
     * isFirstLoad unless the target has a zero coordinate.
     */
    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;

        setPositionCameraMaps(mGoogleMap.getCameraPosition().target.latitude, mGoogleMap.getCameraPosition().target.longitude, getZoomLevel());
    }
}
