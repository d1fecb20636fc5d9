/*
 * Pairs an additional package's id with an int price. The price is zero until set.
 */
package id.velleria.grandsavero.responses;

public class UpdateAdditionalPackageResponse {
    private String additional_id;
    private int price;

    public String getAdditional_id() {
        return additional_id;
    }

    public void setAdditional_id(String additional_id) {
        this.additional_id = additional_id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
