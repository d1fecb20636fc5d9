/*
 * Plain data holder for an extra package in the cart: its id, name, current price, original price
 * and the quantity chosen. It has getters and setters only, with no checks.
 */
package id.velleria.grandsavero.models;

public class AdditionalPackage {
    private String id;
    private String name;
    /**
     * Unlike originalPrice, this has no documented meaning for 0.
     */
    private int price;
    /**
     * Normal price before any reduction; 0 when there is none.
     */
    private int originalPrice;
    /**
     * Units in the cart.
     */
    private int quantity;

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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Any int is accepted, including zero or a negative value; no check is made here.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
