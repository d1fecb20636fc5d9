package id.velleria.grandsavero.cores;

import id.velleria.grandsavero.models.Cart;
import id.velleria.grandsavero.modules.HotelModule;
import id.velleria.grandsavero.responses.GetRoomOffersResponse;
import id.velleria.grandsavero.responses.HotelOfferResponse;

/**
 * In-memory state shared by the screens. Getters return the same objects that were stored, not
 * copies, so a change to the cart is seen everywhere.
 */
public class Caches {
    private static Cart cart;
    private static HotelModule hotelModule;
    private static HotelOfferResponse hotelOfferResponse;
    private static GetRoomOffersResponse getRoomOffersResponse;

    public static Cart getCart() {
        return cart;
    }

    public static void setCart(Cart cart) {
        Caches.cart = cart;
    }

    public static HotelModule getHotelModule() {
        return hotelModule;
    }

    public static void setHotelModule(HotelModule hotelModule) {
        Caches.hotelModule = hotelModule;
    }

    public static void setHotelOfferResponse(HotelOfferResponse hotelOfferResponse) {
        Caches.hotelOfferResponse = hotelOfferResponse;
    }

    public static void setGetRoomOffersResponse(GetRoomOffersResponse getRoomOffersResponse) {
        Caches.getRoomOffersResponse = getRoomOffersResponse;
    }
}
