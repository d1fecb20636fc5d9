/*
 * Holds one rate offer of a room: its prices, tax, service charge, policies and detail rows, plus
 * the quantity chosen in a cart. In this code the quantity is the only field that other classes
 * change as selections are made: SelectedRoomOffer sets it to 1 on the first add and then raises
 * or lowers it by one. Cart.getTotal multiplies price by quantity, and Cart.getGrandTotal
 * multiplies end_price by quantity. SelectedRoomOffer.updateDetailsRoomOffer can also overwrite
 * price.
 */
package id.velleria.grandsavero.models;

import id.velleria.grandsavero.responses.DetailResponse;

import java.util.ArrayList;

public class RoomOffer {
    private String id;
    private String name;
    private int price;
    private int originalPrice;
    private String guaranteePolicy;
    private ArrayList<String> cancellationPolicies;
    private String description;
    /**
     * Number of this offer chosen within one selected room; Cart multiplies both price fields by
     * it.
     */
    private int quantity;

    private int tax;
    /**
     * Price used by Cart.getGrandTotal, while getTotal uses price.
     */
    private int end_price;
    private int service_charge;
    private boolean ads;

    private ArrayList<DetailResponse> details;

    /**
     * Compares the two prices only: price 500 and end_price 500 give true, 500 and 550 give false.
     */
    public boolean IsIncludeTaxAndService()
    {
        return price == end_price;
    }
    public int getService_charge() {
        return service_charge;
    }

    public void setService_charge(int service_charge) {
        this.service_charge = service_charge;
    }

    public int getTax() {
        return tax;
    }

    public void setTax(int tax) {
        this.tax = tax;
    }

    public int getEnd_price() {
        return end_price;
    }

    public void setEnd_price(int end_price) {
        this.end_price = end_price;
    }

    public boolean isAds() {
        return ads;
    }

    public void setAds(boolean ads) {
        this.ads = ads;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getGuaranteePolicy() {
        return guaranteePolicy;
    }

    public void setGuaranteePolicy(String guaranteePolicy) {
        this.guaranteePolicy = guaranteePolicy;
    }

    public ArrayList<String> getCancellationPolicies() {
        return cancellationPolicies;
    }

    public void setCancellationPolicies(ArrayList<String> cancellationPolicies) {
        this.cancellationPolicies = cancellationPolicies;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public ArrayList<DetailResponse> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<DetailResponse> details) {
        this.details = details;
    }
}
