/*
 * Mutable holder pairing a string id with an int count; count starts at 0 and id at null until
 * set.
 */
package id.velleria.grandsavero.parameters;

public class AdditionalParam {
    private String id;
    private int count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
