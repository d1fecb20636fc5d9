/*
 * Server data for an extra package a hotel sells: id, name, price and normal price. Because the
 * two prices have different types, callers must parse price before any arithmetic with
 * normal_price.
 */
package id.velleria.grandsavero.responses;

public class AdditionalPackageResponse {
    private String additional_id;
    private String name;
    /**
     * A number sent as a String, unlike normal_price.
     */
    private String price;
    /**
     * Sent as a number, so a price of "75000" next to a normal_price of 100000 must be converted
     * before the two are compared.
     */
    private int normal_price;

    public String getAdditional_id() {
        return additional_id;
    }

    public void setAdditional_id(String additional_id) {
        this.additional_id = additional_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getNormal_price() {
        return normal_price;
    }

    public void setNormal_price(int normal_price) {
        this.normal_price = normal_price;
    }
}
