/*
 * Pair of ids that picks one room and one of its offers; both are strings and null until set.
 */
package id.velleria.grandsavero.parameters;

public class RoomParam {
    private String room_id;
    private String offers_id;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getOffers_id() {
        return offers_id;
    }

    public void setOffers_id(String offers_id) {
        this.offers_id = offers_id;
    }
}
