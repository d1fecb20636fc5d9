package id.velleria.grandsavero.models;

public class Destination {
    /**
     * A city id or a hotel id, as type says.
     */
    private String id;
    private String name;
    /**
     * 0 = city, 1 = hotel.
     */
    private int type;
    /**
     * Drawable or mipmap resource id.
     */
    private int iconResId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }
}
