/*
 * Immutable latitude and longitude pair: set once in the constructor, read through getters, with
 * no setters.
 */
package id.velleria.grandsavero.models;

public class Position {
    private double lat;
    private double lng;

    public Position(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
