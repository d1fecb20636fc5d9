/*
 * Unit tests for `Cart`: they build rooms, offers and packages by hand, add and remove them, and
 * check counts and totals. `getTotal` sums offer prices, and `getGrandTotal` sums end prices, with
 * packages and loyalty added to both. Removing a selection removes one unit, and a group or
 * package is dropped once its count reaches zero.
 */
package id.velleria.grandsavero;

import static org.junit.Assert.assertEquals;

import id.velleria.grandsavero.models.AdditionalPackage;
import id.velleria.grandsavero.models.Cart;
import id.velleria.grandsavero.models.Loyalty;
import id.velleria.grandsavero.models.Room;
import id.velleria.grandsavero.models.RoomOffer;

import org.junit.Test;

/** The booking total and the selections that make it up. */
public class CartTest {

    private static Room room(String id) {
        Room room = new Room();
        room.setId(id);
        return room;
    }

    /**
     * `price` feeds `getTotal` and `endPrice` feeds `getGrandTotal`, so the test can tell the two
     * sums apart.
     */
    private static RoomOffer offer(String id, int price, int endPrice) {
        RoomOffer offer = new RoomOffer();
        offer.setId(id);
        offer.setPrice(price);
        offer.setEnd_price(endPrice);
        return offer;
    }

    private static AdditionalPackage pack(String id, int price) {
        AdditionalPackage additionalPackage = new AdditionalPackage();
        additionalPackage.setId(id);
        additionalPackage.setPrice(price);
        // Each package starts at quantity 1; adding the same id again raises the count on the
        // first entry.
        additionalPackage.setQuantity(1);
        return additionalPackage;
    }

    @Test
    public void totalsAddRoomsByQuantityPackagesAndLoyalty() {
        Cart cart = new Cart();
        Room deluxe = room("R1");
        RoomOffer breakfast = offer("O1", 100, 110);
        cart.addSelectedDetailsRoomOffer(deluxe, breakfast);
        cart.addSelectedDetailsRoomOffer(deluxe, breakfast);
        cart.addSelectedDetailsRoomOffer(room("R2"), offer("O2", 300, 330));
        cart.addAdditionalPackage(pack("P1", 50));
        Loyalty loyalty = new Loyalty();
        loyalty.setPrice(20);
        cart.setSelectedLoyalty(loyalty);

        // Counts are per room id: R1 was added twice with the same offer.
        assertEquals(2, cart.getAmountSelectedRoom("R1"));
        // 200 + 300 + 50 + 20 = 570 from base prices; the grand total is 220 + 330 + 50 + 20 = 620
        // from end prices.
        assertEquals(100 * 2 + 300 + 50 + 20, cart.getTotal());
        assertEquals(110 * 2 + 330 + 50 + 20, cart.getGrandTotal());

        cart.removeLoyalty();
        // 570 − 20 loyalty = 550.
        assertEquals(550, cart.getTotal());
        cart.removeAll();
        assertEquals(0, cart.getTotal());
    }

    @Test
    public void removingSelectionsDropsEmptyGroupsAndPackages() {
        Cart cart = new Cart();
        Room deluxe = room("R1");
        RoomOffer breakfast = offer("O1", 100, 100);
        RoomOffer roomOnly = offer("O2", 80, 80);
        cart.addSelectedDetailsRoomOffer(deluxe, breakfast);
        cart.addSelectedDetailsRoomOffer(deluxe, breakfast);
        cart.addSelectedDetailsRoomOffer(deluxe, roomOnly);

        cart.removeSelectedDetailsRoomOffer(deluxe, breakfast);
        // One breakfast and the room-only offer remain, so R1 still counts 2 across its offers.
        assertEquals(2, cart.getAmountSelectedRoom("R1"));
        cart.removeSelectedDetailsRoomOffer(deluxe, breakfast);
        cart.removeSelectedDetailsRoomOffer(deluxe, roomOnly);
        assertEquals(0, cart.getSelectedRoomOffers().size());

        AdditionalPackage dinner = pack("P1", 40);
        cart.addAdditionalPackage(dinner);
        cart.addAdditionalPackage(pack("P1", 40));
        // The second `pack("P1", 40)` is a new object with the same id, yet it merges into the
        // existing entry as quantity 2.
        assertEquals(2, cart.getAdditionalPackages().get(0).getQuantity());
        cart.removeAdditionalPackage(dinner);
        // One unit is removed: 1 × 40 remains.
        assertEquals(40, cart.getTotal());
        cart.removeAdditionalPackage(dinner);
        assertEquals(0, cart.getAdditionalPackages().size());
    }
}
