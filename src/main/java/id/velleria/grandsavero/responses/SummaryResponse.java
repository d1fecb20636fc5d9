/*
 * Holds the server's reply for a booking summary: the reservation id, a coupon and a discount, the
 * payment methods, the total amount, an update code with a message, and any new prices. In the
 * booking tests the cart keeps this object and reads the reservation id back from it.
 */
package id.velleria.grandsavero.responses;

import id.velleria.grandsavero.models.Discount;
import id.velleria.grandsavero.models.PaymentMethod;

import java.util.ArrayList;

public class SummaryResponse {
    /**
     * Reservation id. A successful summary in the booking tests gives "RSV1".
     */
    private String rsv_id;
    /**
     * The coupon and the discount share the Discount type but stay separate fields, and the
     * summary screen shows them on separate lines.
     */
    private Discount coupon;
    private Discount discount;
    /**
     * Not initialised, unlike RoomResponse's lists, so it is null until set and must be checked
     * before it is looped over.
     */
    private ArrayList<PaymentMethod> payment_list;
    /**
     * Total as a whole-unit int. For one Room Only unit plus an airport transfer, the booking
     * tests show 2,407,000.
     */
    private int amount;
    /**
     * 2 = prices changed, 3 = rooms gone; any other value: the summary is shown as it is.
     */
    private int updated;
    private String message;
    /**
     * New prices of rooms, packages and loyalty, applied when the user accepts a price change.
     */
    private UpdateResponse update;

    public String getRsv_id() {
        return rsv_id;
    }

    public void setRsv_id(String rsv_id) {
        this.rsv_id = rsv_id;
    }

    public Discount getCoupon() {
        return coupon;
    }

    public void setCoupon(Discount coupon) {
        this.coupon = coupon;
    }

    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    public ArrayList<PaymentMethod> getPayment_list() {
        return payment_list;
    }

    public void setPayment_list(ArrayList<PaymentMethod> payment_list) {
        this.payment_list = payment_list;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getUpdated() {
        return updated;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Null until set, so check it before new prices are applied from it.
     */
    public UpdateResponse getUpdate() {
        return update;
    }

    public void setUpdate(UpdateResponse update) {
        this.update = update;
    }
}
