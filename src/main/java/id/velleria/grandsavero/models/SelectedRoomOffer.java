/*
 * Groups the offers chosen for one room inside a copy of that room. setRoom builds a new Room,
 * copies the descriptive fields and gives it an empty offer list, so offers added here go into the
 * copy's list instead of the source room's list. Offers are matched by id: adding a new id stores
 * it with quantity 1, adding a known id increments it, and removing decrements it or drops it at
 * 1.
 */
package id.velleria.grandsavero.models;

import java.util.ArrayList;

public class SelectedRoomOffer {
    private Room room;

    public SelectedRoomOffer() {
        // An empty room with an empty offer list, so getRoomOffers and the index search work
        // before setRoom is called.
        this.room = new Room();
        this.room.setOffers(new ArrayList<RoomOffer>());
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        // Any Room field not copied below keeps whatever a new Room starts with; the offer list is
        // always fresh and empty.
        this.room = new Room();

        this.room.setImages(room.getImages());
        this.room.setOffers(new ArrayList<RoomOffer>());
        this.room.setAvailable_room(room.getAvailable_room());
        this.room.setDescription(room.getDescription());
        this.room.setFacilities(room.getFacilities());
        this.room.setSize(room.getSize());
        this.room.setMaxGuest(room.getMaxGuest());
        this.room.setId(room.getId());
        this.room.setName(room.getName());
    }

    public ArrayList<RoomOffer> getRoomOffers() {
        return this.room.getOffers();
    }

    public void setRoomOffers(ArrayList<RoomOffer> listDetailsRoomOffer) {
        // Replaces the list that the add, remove and update methods work on from now on.
        this.room.setOffers(listDetailsRoomOffer);
    }

    public void updateDetailsRoomOffer(String mDetailsId, int mNewPrice)
    {
        // Changes only price; end_price stays as it was, so getGrandTotal is not affected.
        int index = getIndexDetailsRoomOffers(mDetailsId);
        if (index > -1)
        {
            this.room.getOffers().get(index).setPrice(mNewPrice);
        }
    }

    public void addDetailsRoomOffer(RoomOffer mDetailsRoomOffer) {
        int index = getIndexDetailsRoomOffers(mDetailsRoomOffer.getId());
        if (index > -1) {
            int quantity = this.room.getOffers().get(index).getQuantity();
            this.room.getOffers().get(index).setQuantity(++quantity);
        } else {
            // The quantity is reset to 1 on the passed object itself before it is stored.
            mDetailsRoomOffer.setQuantity(1);
            this.room.getOffers().add(mDetailsRoomOffer);
        }
    }

    public void removeDetailsRoomOffer(RoomOffer mDetailsRoomOffer) {
        int index = getIndexDetailsRoomOffers(mDetailsRoomOffer.getId());

        if (index > -1) {
            int quantity = this.room.getOffers().get(index).getQuantity();

            // At quantity 1 the offer is removed; for example, quantity 2 becomes 1 instead.
            if (quantity == 1) {
                this.room.getOffers().remove(index);
            } else {
                this.room.getOffers().get(index).setQuantity(--quantity);
            }
        }
    }

    /**
     * Linear search by id using equals; returns the first match or -1.
     */
    private int getIndexDetailsRoomOffers(String mID) {
        int index = -1;

        for (int i = 0; i < this.room.getOffers().size(); i++) {
            if (this.room.getOffers().get(i).getId().equals(mID)) {
                index = i;
                break;
            }
        }

        return index;
    }

}
