/*
 * Records one booked room in a history as a name, an int price and an int quantity. The numbers
 * read zero until set.
 */
package id.velleria.grandsavero.responses;

public class RoomHistoryResponse {
    private String name;
    private int price;
    private int qty;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
