/*
 * Plain id and name pair with getters and setters.
 */
package id.velleria.grandsavero.models;

public class Nationality {
    private String id;
    private String Name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
