/*
 * Name and icon of one amenity; Hotel and Room each keep a list of these.
 */
package id.velleria.grandsavero.models;

public class Facility {
    private String name;
    /**
     * Icon image URL.
     */
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
