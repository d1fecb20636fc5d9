/*
 * Describes one hotel promotion with plain fields: an id, an image, the hotel's name and address,
 * a star rating and a price. Strings are null and numbers are zero until set.
 */
package id.velleria.grandsavero.responses;

public class HotelPromotionResponse {
    private String id;
    private String image;
    /**
     * Hotel name.
     */
    private String hotel;
    private String address;
    /**
     * Stored as an int, so a star count that was never set reads as zero.
     */
    private int star;
    /**
     * A whole-unit int, so no fraction is kept and amounts above 2,147,483,647 do not fit.
     */
    private int price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getHotel() {
        return hotel;
    }

    public void setHotel(String hotel) {
        this.hotel = hotel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
