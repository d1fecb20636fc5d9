/*
 * One applied discount in a history list: its name and the whole-number amount that was taken off.
 */
package id.velleria.grandsavero.responses;

public class DiscountHistoryResponse {
    /**
     * A label only; nothing here ties it to a Discount object.
     */
    private String name;
    /**
     * Amount taken off.
     */
    private int discount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }
}
