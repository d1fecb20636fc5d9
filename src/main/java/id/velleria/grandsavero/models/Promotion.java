/*
 * One promotion: id, title, subtitle, image, description, a display type and the hotels it covers.
 * The hotels list holds HotelPromotionResponse objects from the responses package. Unlike Hotel's
 * lists, it has no default, so getHotels returns null until setHotels is called.
 */
package id.velleria.grandsavero.models;

import id.velleria.grandsavero.responses.HotelPromotionResponse;

import java.util.ArrayList;

public class Promotion {
    private int id;
    private String title;
    private String sub_title;
    /**
     * Image URL.
     */
    private String image;
    private String description;
    /**
     * 1 = one hotel with a book-now button, 2 = a list of participating hotels.
     */
    private int display_type;
    private ArrayList<HotelPromotionResponse> hotels;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Only the values 1 and 2 have a meaning given here; anything else, including the default 0,
     * is unspecified.
     */
    public int getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(int display_type) {
        this.display_type = display_type;
    }

    /**
     * May be null, and is handed out by reference rather than copied.
     */
    public ArrayList<HotelPromotionResponse> getHotels() {
        return hotels;
    }

    public void setHotels(ArrayList<HotelPromotionResponse> hotels) {
        this.hotels = hotels;
    }
}
