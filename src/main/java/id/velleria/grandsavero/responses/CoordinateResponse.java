/*
 * Latitude and longitude as sent by the server. Unlike the immutable Position, it has setters, and
 * Gson leaves each value at 0.0 when the field is absent.
 */
package id.velleria.grandsavero.responses;

public class CoordinateResponse {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
