/*
 * Mutable holder for one point of interest listed with a hotel; Hotel keeps these in its
 * attractions list. It carries the same fields as AttractionResponse, plus an index id and a
 * Position in place of the nested CoordinateResponse.
 */
package id.velleria.grandsavero.models;

public class Attraction {
    /**
     * Position of the attraction in its hotel's list (0, 1, 2, ...), not a server id.
     */
    private int id;
    private String name;
    /**
     * Text, not a number, so any unit or rounding is part of the string.
     */
    private String distance;
    /**
     * Icon image URL.
     */
    private String icon;
    /**
     * Null until set; unlike Hotel's lists, nothing here gives it a default.
     */
    private Position coordinate;
    private String address;
    private String description;
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public Position getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(Position coordinate) {
        this.coordinate = coordinate;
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
