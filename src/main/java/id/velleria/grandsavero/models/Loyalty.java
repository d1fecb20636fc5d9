/*
 * One loyalty plan a hotel offers, kept in Hotel's loyalties list: id, name, discount label,
 * description, HTML benefits, current and original price, and an image.
 */
package id.velleria.grandsavero.models;

public class Loyalty {
    private String id;
    private String name;
    /**
     * Text, not a number, unlike price and original_price, so any percent sign or wording is part
     * of the string.
     */
    private String discount;
    private String description;
    /**
     * HTML.
     */
    private String benefits;
    /**
     * The current price and, in original_price, the price before the discount, both as plain ints.
     */
    private int price;
    /**
     * Nothing here checks how this relates to price.
     */
    private int original_price;
    private String image;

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

    public String getBenefits() {
        return benefits;
    }

    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(int original_price) {
        this.original_price = original_price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
