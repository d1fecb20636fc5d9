/*
 * One room type of a hotel: name, guest limit, size text, HTML description, images, facilities,
 * its offers and how many rooms are left. Its lists start empty and, as in Hotel, are passed by
 * reference through the getters and setters.
 */
package id.velleria.grandsavero.models;

import java.util.ArrayList;

public class Room {
    private String id;
    private String name;
    /**
     * Largest number of guests the room takes; a plain int with no check.
     */
    private int maxGuest;
    /**
     * Text, so any unit is part of the string.
     */
    private String size;
    /**
     * HTML.
     */
    private String description;
    private ArrayList<String> images = new ArrayList<>();
    private ArrayList<Facility> facilities = new ArrayList<>();
    /**
     * The last element of this list is the offer whose details give available_room.
     */
    private ArrayList<RoomOffer> offers = new ArrayList<>();
    /**
     * Rooms left: the lowest available_room over the details of the room's last offer.
     */
    private int available_room;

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

    public int getMaxGuest() {
        return maxGuest;
    }

    public void setMaxGuest(int maxGuest) {
        this.maxGuest = maxGuest;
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

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public ArrayList<Facility> getFacilities() {
        return facilities;
    }

    public void setFacilities(ArrayList<Facility> facilities) {
        this.facilities = facilities;
    }

    public ArrayList<RoomOffer> getOffers() {
        return offers;
    }

    public void setOffers(ArrayList<RoomOffer> offers) {
        this.offers = offers;
    }

    /**
     * Set from outside; for example, if the last offer's details report 3, 1 and 5 rooms, this
     * holds 1.
     */
    public int getAvailable_room() {
        return available_room;
    }

    public void setAvailable_room(int available_room) {
        this.available_room = available_room;
    }
}
