/*
 * Describes one step of a route: its instructions as HTML, a nested Distance, and a manoeuvre
 * name.
 */
package id.velleria.grandsavero.responses.googledirection;

public class Step {
    /**
     * Contains HTML markup, so it must be rendered or stripped before it is shown as plain text.
     */
    private String html_instructions;
    private Distance distance;
    /**
     * Google Directions manoeuvre name, such as "turn-left"; null when there is none.
     */
    private String maneuver;

    public String getHtml_instructions() {
        return html_instructions;
    }

    public void setHtml_instructions(String html_instructions) {
        this.html_instructions = html_instructions;
    }

    /**
     * Null until set, so check it before calling getText().
     */
    public Distance getDistance() {
        return distance;
    }

    public void setDistance(Distance distance) {
        this.distance = distance;
    }

    public String getManeuver() {
        return maneuver;
    }

    public void setManeuver(String maneuver) {
        this.maneuver = maneuver;
    }
}
