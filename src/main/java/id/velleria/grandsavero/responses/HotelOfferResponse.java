/*
 * Holds one hotel offer: identity and text fields, star and currency as strings, an int starting
 * price, three boolean flags, and a coordinate object. It also carries lists of facilities,
 * virtual tours, attractions and image strings, plus marker and street view strings. Every
 * accessor simply stores or returns its field, so nothing here derives or checks a value.
 */
package id.velleria.grandsavero.responses;

import java.util.ArrayList;

public class HotelOfferResponse {
    private String id;
    private String name;
    /**
     * star is a String here, unlike the int star in HistoryResponse, and no numeric check is made.
     */
    private String star;
    private String address;
    private String description;
    /**
     * image holds a single string next to the images list; the two are set separately and nothing
     * keeps them consistent.
     */
    private String image;
    private String currency;
    /**
     * The boolean fields are read through is-prefixed getters (isTax_service, isUsed_loyalty,
     * isUse_coupon) and start as false until set.
     */
    private boolean tax_service;
    private boolean used_loyalty;
    /**
     * starting_price is an int that starts at 0; nothing in this class computes it from room or
     * offer data.
     */
    private int starting_price;
    /**
     * coordinate stays null until set; no default position is supplied.
     */
    private CoordinateResponse coordinate;
    /**
     * The list getters return the stored lists themselves, not copies, so caller edits change this
     * offer; every list starts as null.
     */
    private ArrayList<FacilityResponse> facilities;
    private ArrayList<VirtualTourResponse> virtual_tour;
    private ArrayList<AttractionResponse> attraction;
    private ArrayList<String> images;
    private String marker;
    private boolean use_coupon;
    private String street_view;

    public boolean isTax_service() {
        return tax_service;
    }

    public void setTax_service(boolean tax_service) {
        this.tax_service = tax_service;
    }

    public boolean isUsed_loyalty() {
        return used_loyalty;
    }

    public void setUsed_loyalty(boolean used_loyalty) {
        this.used_loyalty = used_loyalty;
    }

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

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getStarting_price() {
        return starting_price;
    }

    public void setStarting_price(int starting_price) {
        this.starting_price = starting_price;
    }

    public CoordinateResponse getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(CoordinateResponse coordinate) {
        this.coordinate = coordinate;
    }

    public ArrayList<FacilityResponse> getFacilities() {
        return facilities;
    }

    public void setFacilities(ArrayList<FacilityResponse> facilities) {
        this.facilities = facilities;
    }

    public ArrayList<VirtualTourResponse> getVirtual_tour() {
        return virtual_tour;
    }

    public void setVirtual_tour(ArrayList<VirtualTourResponse> virtual_tour) {
        this.virtual_tour = virtual_tour;
    }

    public ArrayList<AttractionResponse> getAttraction() {
        return attraction;
    }

    public void setAttraction(ArrayList<AttractionResponse> attraction) {
        this.attraction = attraction;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public boolean isUse_coupon() {
        return use_coupon;
    }

    public void setUse_coupon(boolean use_coupon) {
        this.use_coupon = use_coupon;
    }

    public String getStreet_view() {
        return street_view;
    }

    public void setStreet_view(String street_view) {
        this.street_view = street_view;
    }
}
