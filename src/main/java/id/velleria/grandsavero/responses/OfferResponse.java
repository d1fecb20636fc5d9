/*
 * Holds one priced offer: a list of DetailResponse entries, an id, name and description, an ads
 * flag, a currency, five int amounts and three policy fields. Accessors only store and return
 * values, so nothing computes a total here. end_price is not derived from price, tax or
 * service_charge, and details are not summed into price.
 */
package id.velleria.grandsavero.responses;

import java.util.ArrayList;

public class OfferResponse {
    /**
     * details is null until setDetails runs; getDetails returns the same list, so caller edits
     * change this offer.
     */
    private ArrayList<DetailResponse> details;
    private String offers_id;
    private String name;
    /**
     * ads is read through isAds and starts as false.
     */
    private boolean ads;
    private String currency;
    /**
     * All five amounts are ints that start at 0, with no check on sign or order; for example,
     * original_price may be set below price.
     */
    private int price;
    private int end_price;
    private int service_charge;
    private int tax;
    private int original_price;
    private String description;
    /**
     * cancellation_policy is a list of strings, while guarantee_policy and other_policy are single
     * strings; each is set on its own.
     */
    private ArrayList<String> cancellation_policy;
    private String guarantee_policy;
    private String other_policy;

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

    public String getOffers_id() {
        return offers_id;
    }

    public void setOffers_id(String offers_id) {
        this.offers_id = offers_id;
    }

    public boolean isAds() {
        return ads;
    }

    public void setAds(boolean ads) {
        this.ads = ads;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(int original_price) {
        this.original_price = original_price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGuarantee_policy() {
        return guarantee_policy;
    }

    public void setGuarantee_policy(String guarantee_policy) {
        this.guarantee_policy = guarantee_policy;
    }

    public ArrayList<String> getCancellation_policy() {
        return cancellation_policy;
    }

    public void setCancellation_policy(ArrayList<String> cancellation_policy) {
        this.cancellation_policy = cancellation_policy;
    }

    public String getOther_policy() {
        return other_policy;
    }

    public void setOther_policy(String other_policy) {
        this.other_policy = other_policy;
    }

    public ArrayList<DetailResponse> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<DetailResponse> details) {
        this.details = details;
    }
}
