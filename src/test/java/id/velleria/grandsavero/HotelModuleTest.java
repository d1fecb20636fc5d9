/*
 * Feeds HotelModule JSON parsed with the app's Gson into response objects, then checks the hotel
 * and rooms it builds and the currency it puts in the cart. The test adds the hotel first, then
 * sets its rooms by hotel id, and finally adds the same hotel again to see it replace the first
 * one.
 */
package id.velleria.grandsavero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;

import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.models.Cart;
import id.velleria.grandsavero.models.Hotel;
import id.velleria.grandsavero.models.Room;
import id.velleria.grandsavero.modules.HotelModule;
import id.velleria.grandsavero.responses.HotelOfferResponse;
import id.velleria.grandsavero.responses.RoomResponse;
import id.velleria.grandsavero.utilities.JSONUtility;

import java.util.ArrayList;

import org.junit.Test;

/** Hotels and rooms built from the API's responses. */
public class HotelModuleTest {

    /**
     * Single-quoted JSON, which Gson's lenient reading of a string accepts; star is given as a
     * string and comes out as the number 4.
     */
    private static final String HOTEL = "{'id':'H1','name':'Harbour Hotel','star':'4','currency':'IDR',"
            + "'starting_price':500,'tax_service':true,'coordinate':{'lat':-6.2,'lng':106.8},"
            + "'images':['a.png','b.png'],'facilities':[{'name':'Pool','icon':'p.png'}],'virtual_tour':[],"
            + "'attraction':[{'name':'Museum','coordinate':{'lat':-6.1,'lng':106.7}},{'name':'Park','coordinate':{'lat':-6.3,'lng':106.9}}]}";

    /**
     * One room with one offer whose details give available rooms of 3, 1 and 5.
     */
    private static final String ROOMS = "[{'room_id':'R1','name':'Deluxe','maxguest':2,'image':'r.png',"
            + "'facilities':[],'offers':[{'offers_id':'O1','price':900,'end_price':990,'cancellation_policy':['No refund'],"
            + "'details':[{'available_room':3},{'available_room':1},{'available_room':5}]}]}]";

    @Test
    public void buildsHotelsAndRoomsFromResponses() {
        // A fresh cart, since adding a hotel sets the cart's currency.
        Caches.setCart(new Cart());
        HotelModule hotelModule = new HotelModule();
        hotelModule.addHotelFromHotelOffer(JSONUtility.getGSON().fromJson(HOTEL, HotelOfferResponse.class));

        Hotel hotel = hotelModule.getHotelById("H1");
        assertEquals(4, hotel.getStar());
        assertEquals(500, hotel.getStartingPrice());
        // The JSON key tax_service does not set isInclude_tax_service, which stays false.
        assertFalse(hotel.isInclude_tax_service());
        assertEquals(-6.2, hotel.getCoordinate().getLat(), 0);
        assertEquals(2, hotel.getImages().size());
        assertEquals("Pool", hotel.getFacilities().get(0).getName());
        // Attractions get their list index as id, so the second one, Park, gets 1.
        assertEquals(1, hotel.getAttractions().get(1).getId());
        assertEquals("IDR", Caches.getCart().getCurrency(null));

        ArrayList<RoomResponse> rooms = JSONUtility.getGSON().fromJson(ROOMS, new TypeToken<ArrayList<RoomResponse>>(){}.getType());
        hotelModule.setRooms("H1", rooms);
        Room room = hotelModule.getRoomByHotelId_roomId("H1", "R1");
        // Available rooms comes out as 1, the smallest of the details' 3, 1 and 5.
        assertEquals(1, room.getAvailable_room());
        assertEquals(990, room.getOffers().get(0).getEnd_price());
        // A new offer starts with a quantity of 0.
        assertEquals(0, room.getOffers().get(0).getQuantity());
        // An unknown room id gives null.
        assertNull(hotelModule.getRoomByHotelId_roomId("H1", "R9"));

        // Adding the same hotel again replaces it, with its rooms cleared.
        hotelModule.addHotelFromHotelOffer(JSONUtility.getGSON().fromJson(HOTEL, HotelOfferResponse.class));
        // Adding the same hotel again leaves one hotel in the list, not two.
        assertEquals(1, hotelModule.getHotels().size());
        assertTrue(hotelModule.getHotelById("H1").getRooms().isEmpty());
    }
}
