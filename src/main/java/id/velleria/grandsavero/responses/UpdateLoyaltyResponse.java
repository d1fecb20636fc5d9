/*
 * Pairs a loyalty_id string with an int price; price starts at 0 and loyalty_id at null until set.
 */
package id.velleria.grandsavero.responses;

public class UpdateLoyaltyResponse {
    private String loyalty_id;
    private int price;

    public String getLoyalty_id() {
        return loyalty_id;
    }

    public void setLoyalty_id(String loyalty_id) {
        this.loyalty_id = loyalty_id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
