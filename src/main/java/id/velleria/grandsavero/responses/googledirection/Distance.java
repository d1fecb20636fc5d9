/*
 * Wraps the readable text of one step's distance. It is null until set.
 */
package id.velleria.grandsavero.responses.googledirection;

public class Distance {
    /**
     * Readable distance, such as "1.2 km".
     */
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
