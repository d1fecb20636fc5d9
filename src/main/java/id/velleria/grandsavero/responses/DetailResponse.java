/*
 * Holds one set of room figures: a stay date string, room counts, several int prices, two
 * percentages kept as strings, and breakfast, rate type and name strings. Each getter returns its
 * field and each setter overwrites it, with no checks or derived values. Ints start at 0 and
 * strings at null until set.
 */
package id.velleria.grandsavero.responses;

public class DetailResponse {
    private String date_stay;
    /**
     * No rule ties available_room to total_room; any pair of ints is accepted, including an
     * available count above the total or a negative value.
     */
    private int total_room;
    private int available_room;
    /**
     * publish_rate through normalprice are public, so other code may read or write them directly
     * as well as through the accessors; both routes reach the same field and neither validates the
     * value.
     */
    public int publish_rate;
    public int actual_publish_rate;
    public int room_price;
    public int normalprice;
    /**
     * Percentages are stored as strings, so nothing here parses them or checks a range; callers
     * that need a number must convert.
     */
    private String rate_percentage;
    private String available_percentage;
    private String breakfast;
    private String idratetype_FK;
    private String name;
    private int pre_room_price;

    public String getDate_stay() {
        return date_stay;
    }

    public void setDate_stay(String date_stay) {
        this.date_stay = date_stay;
    }

    public int getTotal_room() {
        return total_room;
    }

    public void setTotal_room(int total_room) {
        this.total_room = total_room;
    }

    public int getAvailable_room() {
        return available_room;
    }

    public void setAvailable_room(int available_room) {
        this.available_room = available_room;
    }

    public int getPublish_rate() {
        return publish_rate;
    }

    public void setPublish_rate(int publish_rate) {
        this.publish_rate = publish_rate;
    }

    public int getActual_publish_rate() {
        return actual_publish_rate;
    }

    public void setActual_publish_rate(int actual_publish_rate) {
        this.actual_publish_rate = actual_publish_rate;
    }

    public int getRoom_price() {
        return room_price;
    }

    public void setRoom_price(int room_price) {
        this.room_price = room_price;
    }

    public int getNormalprice() {
        return normalprice;
    }

    public void setNormalprice(int normalprice) {
        this.normalprice = normalprice;
    }

    public String getRate_percentage() {
        return rate_percentage;
    }

    public void setRate_percentage(String rate_percentage) {
        this.rate_percentage = rate_percentage;
    }

    public String getAvailable_percentage() {
        return available_percentage;
    }

    public void setAvailable_percentage(String available_percentage) {
        this.available_percentage = available_percentage;
    }

    public String getBreakfast() {
        return breakfast;
    }

    public void setBreakfast(String breakfast) {
        this.breakfast = breakfast;
    }

    public String getIdratetype_FK() {
        return idratetype_FK;
    }

    public void setIdratetype_FK(String idratetype_FK) {
        this.idratetype_FK = idratetype_FK;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPre_room_price() {
        return pre_room_price;
    }

    public void setPre_room_price(int pre_room_price) {
        this.pre_room_price = pre_room_price;
    }
}
