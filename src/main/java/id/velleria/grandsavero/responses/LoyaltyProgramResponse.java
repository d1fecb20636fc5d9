/*
 * Describes one loyalty programme: its id, name, discount text, description, benefits as HTML, its
 * prices kept as strings, and an image.
 */
package id.velleria.grandsavero.responses;

public class LoyaltyProgramResponse {
    /**
     * The snake_case names matter when this class is read through a field-name mapping such as the
     * Gson in JSONUtility, where a field fills only from the JSON key of exactly the same name.
     */
    private String loyalty_id;
    private String name;
    /**
     * Kept as text, so any arithmetic on it needs a parse first.
     */
    private String discount;
    private String description;
    /**
     * HTML.
     */
    private String benefits;
    /**
     * price and original_price are numbers sent as Strings.
     */
    private String price;
    /**
     * Held as text like price, so it must be parsed before two prices can be compared.
     * Integer.parseInt on null or empty text throws NumberFormatException.
     */
    private String original_price;
    private String image;

    public String getLoyalty_id() {
        return loyalty_id;
    }

    public void setLoyalty_id(String loyalty_id) {
        this.loyalty_id = loyalty_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the HTML as it is, so it must be rendered before display.
     */
    public String getBenefits() {
        return benefits;
    }

    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
