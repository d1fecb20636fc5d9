/*
 * One payment option the user can pick: its id, display name, logo and an optional web page that
 * sets it apart from ATM or bank transfer.
 */
package id.velleria.grandsavero.models;

public class PaymentMethod {
    private String payment_id;
    private String name;
    /**
     * Payment web page; null or empty for ATM / bank transfer.
     */
    private String url;
    /**
     * Logo image URL.
     */
    private String logo;

    public String getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Callers must treat both null and an empty string as having no page.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
