/*
 * Server data for one attraction near a hotel. It has the fields of the app's Attraction except
 * id, which Attraction takes from list position, and it holds the coordinate as a nested
 * CoordinateResponse rather than a Position.
 */
package id.velleria.grandsavero.responses;

public class AttractionResponse {
    /**
     * Gson leaves this null when the response has no coordinate object, so code that builds a
     * Position from it must check.
     */
    private CoordinateResponse coordinate;
    /**
     * Text, as in Attraction.
     */
    private String distance;
    private String icon;
    private String name;
    private String address;
    private String description;
    private String image;

    public CoordinateResponse getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(CoordinateResponse coordinate) {
        this.coordinate = coordinate;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
