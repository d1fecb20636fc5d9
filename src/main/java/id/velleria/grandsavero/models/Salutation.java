/*
 * Immutable pair of an id and a name for a form of address, fixed in the constructor; User points
 * to one through salutation_id.
 */
package id.velleria.grandsavero.models;

public class Salutation {
    private int id;
    private String name;

    public Salutation(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
