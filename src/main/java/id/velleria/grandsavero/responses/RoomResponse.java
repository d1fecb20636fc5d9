/*
 * Describes one room of a hotel: its id, name, guest limit, size text, description and image,
 * together with its facilities and its rate offers.
 */
package id.velleria.grandsavero.responses;

import java.util.ArrayList;

public class RoomResponse {
    private String room_id;
    private String name;
    /**
     * The greatest number of guests, as an int. It is zero until set.
     */
    private int maxguest;
    /**
     * Text, not a number, so no unit conversion or comparison happens here.
     */
    private String size;
    private String description;
    private String image;
    /**
     * Starts as an empty list rather than null, so a new object can be looped over without a
     * check. setFacilities(null) would bring the null back.
     */
    private ArrayList<FacilityResponse> facilities = new ArrayList<>();
    /**
     * Has the same empty-list default as facilities. Each offer in it carries its own prices.
     */
    private ArrayList<OfferResponse> offers = new ArrayList<>();

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMaxguest() {
        return maxguest;
    }

    public void setMaxguest(int maxguest) {
        this.maxguest = maxguest;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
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

    /**
     * Returns the live list, not a copy, so adding to it changes this room.
     */
    public ArrayList<FacilityResponse> getFacilities() {
        return facilities;
    }

    public void setFacilities(ArrayList<FacilityResponse> facilities) {
        this.facilities = facilities;
    }

    public ArrayList<OfferResponse> getOffers() {
        return offers;
    }

    public void setOffers(ArrayList<OfferResponse> offers) {
        this.offers = offers;
    }
}
