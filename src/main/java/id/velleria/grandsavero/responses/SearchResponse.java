/*
 * Describes one search hit: an id, a display name, and a type string that tells a hotel apart from
 * a city.
 */
package id.velleria.grandsavero.responses;

public class SearchResponse {
    private String id;
    private String name;
    /**
     * "Hotel" for a hotel (compared case-insensitively); anything else is a city.
     */
    private String type;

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

    /**
     * Returns the type unchanged. The case-insensitive comparison against "Hotel" is up to the
     * caller.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
