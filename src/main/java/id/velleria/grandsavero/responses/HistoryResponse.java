/*
 * Holds one past reservation: hotel details, check-in and check-out strings, a status string, int
 * grandtotal and stay, one loyalty entry, and lists of rooms, discounts and packages. Accessors
 * only store and return values. Nothing computes grandtotal from the nested lists or checks that
 * checkout comes after checkin.
 */
package id.velleria.grandsavero.responses;

import java.util.ArrayList;

public class HistoryResponse {
    private String created;
    private String hotel;
    private String address;
    private String hotel_picture;
    /**
     * star is an int here, while HotelOfferResponse keeps star as a String, so code moving values
     * between the two must convert.
     */
    private int star;
    /**
     * created, checkin and checkout are plain strings; this class parses and enforces no format.
     */
    private String checkin;
    private String checkout;
    private String status_reservation;
    /**
     * grandtotal and stay are ints that start at 0, so an unset value cannot be told apart from a
     * real zero.
     */
    private int grandtotal;
    private int stay;
    private LoyaltyHistoryResponse loyalty;
    /**
     * The three lists and loyalty are null until set, so callers must check for null before
     * iterating them.
     */
    private ArrayList<RoomHistoryResponse> rooms;
    private ArrayList<DiscountHistoryResponse> discounts;
    private ArrayList<PackageHistoryResponse> packages;

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getHotel() {
        return hotel;
    }

    public void setHotel(String hotel) {
        this.hotel = hotel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHotel_picture() {
        return hotel_picture;
    }

    public void setHotel_picture(String hotel_picture) {
        this.hotel_picture = hotel_picture;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getCheckin() {
        return checkin;
    }

    public void setCheckin(String checkin) {
        this.checkin = checkin;
    }

    public String getCheckout() {
        return checkout;
    }

    public void setCheckout(String checkout) {
        this.checkout = checkout;
    }

    public String getStatus_reservation() {
        return status_reservation;
    }

    public void setStatus_reservation(String status_reservation) {
        this.status_reservation = status_reservation;
    }

    public int getGrandtotal() {
        return grandtotal;
    }

    public void setGrandtotal(int grandtotal) {
        this.grandtotal = grandtotal;
    }

    public int getStay() {
        return stay;
    }

    public void setStay(int stay) {
        this.stay = stay;
    }

    public LoyaltyHistoryResponse getLoyalty() {
        return loyalty;
    }

    public void setLoyalty(LoyaltyHistoryResponse loyalty) {
        this.loyalty = loyalty;
    }

    public ArrayList<RoomHistoryResponse> getRooms() {
        return rooms;
    }

    public void setRooms(ArrayList<RoomHistoryResponse> rooms) {
        this.rooms = rooms;
    }

    public ArrayList<DiscountHistoryResponse> getDiscounts() {
        return discounts;
    }

    public void setDiscounts(ArrayList<DiscountHistoryResponse> discounts) {
        this.discounts = discounts;
    }

    public ArrayList<PackageHistoryResponse> getPackages() {
        return packages;
    }

    public void setPackages(ArrayList<PackageHistoryResponse> packages) {
        this.packages = packages;
    }
}
