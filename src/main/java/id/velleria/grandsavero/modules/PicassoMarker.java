/*
 * Serves as a Picasso load target that replaces a map Marker's icon with the downloaded image once
 * it arrives. Equality and hash code come from the wrapped marker, so two wrappers around equal
 * markers count as the same target.
 */
package id.velleria.grandsavero.modules;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PicassoMarker implements Target {

    Marker mMarker;

    public PicassoMarker(Marker marker) {
        mMarker = marker;
    }

    @Override
    public int hashCode(){
        return mMarker.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PicassoMarker) {
            Marker marker = ((PicassoMarker) o).mMarker;
            return mMarker.equals(marker);
        } else {
            return false;
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Enlarge the loaded image 2.5x and use it as the marker icon
        int width = (int)(bitmap.getWidth() * 2.5);
        int height = (int)(bitmap.getHeight() * 2.5);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(scaledBitmap));
    }

    /**
     * Both this callback and onPrepareLoad leave the marker's current icon in place.
     */
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
