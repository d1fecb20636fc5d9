/*
 * Mutable aggregate for one hotel as the app shows it: identity, star rating, address, images,
 * HTML description, starting price, coupon flag, map position and marker, tax and loyalty flags
 * and street view HTML. It also holds lists of facilities, virtual tours, attractions, loyalty
 * plans, extra packages and rooms. Each list starts empty, so a Hotel filled only through scalar
 * setters still returns lists that can be iterated. Getters hand out the stored lists themselves,
 * and setters keep the caller's list rather than a copy, so every holder of a list sees the same
 * changes.
 */
package id.velleria.grandsavero.models;

import java.util.ArrayList;

public class Hotel {
    private String id;
    private String name;
    /**
     * A plain int; no range is enforced here.
     */
    private int star;
    private String address;
    private String image;
    /**
     * Image URL for the hotel's map marker.
     */
    private String marker;
    /**
     * HTML.
     */
    private String description;
    /**
     * A whole number with no currency or scale held here; 0 until set.
     */
    private int startingPrice;
    private boolean couponAvailable;
    /**
     * Null until set; unlike the lists it has no default, so code placing the map marker must
     * handle a missing coordinate.
     */
    private Position coordinate;
    /**
     * True when room prices already include tax and service (the negation of
     * HotelOfferResponse.tax_service).
     */
    private boolean include_tax_service;
    /**
     * False by default, like include_tax_service; only the setter changes it.
     */
    private boolean used_loyalty;
    /**
     * HTML for the street view web page; null or empty when there is none.
     */
    private String street_view;
    /**
     * Each list defaults to an empty ArrayList; only a setter called with null can make its getter
     * return null.
     */
    private ArrayList<String> images = new ArrayList<>();
    private ArrayList<Facility> facilities = new ArrayList<>();
    private ArrayList<VirtualTour> virtualTours = new ArrayList<>();
    private ArrayList<Attraction> attractions = new ArrayList<>();
    private ArrayList<Loyalty> loyalties = new ArrayList<>();
    private ArrayList<AdditionalPackage> additionalPackages = new ArrayList<>();
    private ArrayList<Room> rooms = new ArrayList<>();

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

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStartingPrice() {
        return startingPrice;
    }

    public void setStartingPrice(int startingPrice) {
        this.startingPrice = startingPrice;
    }

    public boolean isCouponAvailable() {
        return couponAvailable;
    }

    public void setCouponAvailable(boolean couponAvailable) {
        this.couponAvailable = couponAvailable;
    }

    public Position getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(Position coordinate) {
        this.coordinate = coordinate;
    }

    public boolean isInclude_tax_service() {
        return include_tax_service;
    }

    public void setInclude_tax_service(boolean include_tax_service) {
        this.include_tax_service = include_tax_service;
    }

    public boolean isUsed_loyalty() {
        return used_loyalty;
    }

    public void setUsed_loyalty(boolean used_loyalty) {
        this.used_loyalty = used_loyalty;
    }

    public String getStreet_view() {
        return street_view;
    }

    public void setStreet_view(String street_view) {
        this.street_view = street_view;
    }

    /**
     * Returns the stored list, not a copy: adding to it changes this Hotel.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    /**
     * Replaces the reference outright; passing null undoes the empty default.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public ArrayList<Facility> getFacilities() {
        return facilities;
    }

    public void setFacilities(ArrayList<Facility> facilities) {
        this.facilities = facilities;
    }

    public ArrayList<VirtualTour> getVirtualTours() {
        return virtualTours;
    }

    public void setVirtualTours(ArrayList<VirtualTour> virtualTours) {
        this.virtualTours = virtualTours;
    }

    public ArrayList<Attraction> getAttractions() {
        return attractions;
    }

    public void setAttractions(ArrayList<Attraction> attractions) {
        this.attractions = attractions;
    }

    public ArrayList<Loyalty> getLoyalties() {
        return loyalties;
    }

    public void setLoyalties(ArrayList<Loyalty> loyalties) {
        this.loyalties = loyalties;
    }

    public ArrayList<AdditionalPackage> getAdditionalPackages() {
        return additionalPackages;
    }

    public void setAdditionalPackages(ArrayList<AdditionalPackage> additionalPackages) {
        this.additionalPackages = additionalPackages;
    }

    /**
     * Each Room carries its own offers and its available_room count.
     */
    public ArrayList<Room> getRooms() {
        return rooms;
    }

    public void setRooms(ArrayList<Room> rooms) {
        this.rooms = rooms;
    }
}
