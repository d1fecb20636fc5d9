/*
 * Request parameters naming a hotel and a stay: the hotel id, with check-in and check-out dates
 * held as strings.
 */
package id.velleria.grandsavero.parameters;

public class FormParam {
    /**
     * checkin and checkout are "yyyy-MM-dd".
     */
    private String checkin;
    /**
     * Same format as checkin; nothing here checks that checkout comes after checkin.
     */
    private String checkout;
    /**
     * Hotel id.
     */
    private String id;

    public String getCheckin() {
        return checkin;
    }

    public void setCheckin(String checkin) {
        this.checkin = checkin;
    }

    public String getCheckout() {
        return checkout;
    }

    public void setCheckout(String checkout) {
        this.checkout = checkout;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
