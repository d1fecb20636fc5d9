/*
 * Mutable holder for a single string id, null until setId is called.
 */
package id.velleria.grandsavero.parameters;

public class LoyaltyParam {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
