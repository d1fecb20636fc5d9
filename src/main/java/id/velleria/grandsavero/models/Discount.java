/*
 * Plain holder for a discount: a whole-number total with its name and description, which are null
 * or 0 until set.
 */
package id.velleria.grandsavero.models;

public class Discount {
    /**
     * An int, so no fractional amount can be stored.
     */
    private int total;
    private String name;
    private String description;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
