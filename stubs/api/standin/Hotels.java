// Part of the stand-in for the booking API server (see BookingApiServer): hotels, prices and promotions.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.BookingApiServer.*;

/** Destinations, hotels priced per night for the dates sent, rooms free per night, and promotions. */
class Hotels {
    private final BookingApiServer server;
    private final JsonObject seed;
    /** "roomId date" -> units taken. */
    private final Map<String, Integer> taken = new HashMap<>();

    Hotels(BookingApiServer server, JsonObject seed) {
        this.server = server;
        this.seed = seed;
    }

    JsonArray search(Map<String, String> p) {
        String query = p.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (String kind : new String[]{"cities", "hotels"})
            for (JsonElement e : seed.getAsJsonArray(kind)) {
                JsonObject o = e.getAsJsonObject();
                if (!str(o, "name").toLowerCase(Locale.ROOT).contains(query))
                    continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", str(o, "id"));
                item.addProperty("name", str(o, "name"));
                item.addProperty("type", kind.equals("cities") ? "City" : "Hotel");
                list.add(item);
            }
        return list;
    }

    JsonObject hotel(String id) {
        for (JsonElement e : seed.getAsJsonArray("hotels"))
            if (str(e.getAsJsonObject(), "id").equals(id))
                return e.getAsJsonObject();
        return null;
    }

    static JsonObject find(JsonArray array, String key, String id) {
        for (JsonElement e : array)
            if (str(e.getAsJsonObject(), key).equals(id))
                return e.getAsJsonObject();
        return null;
    }

    /** The nights of a stay; today and tomorrow when the dates are left out. */
    static List<LocalDate> nights(String checkin, String checkout) {
        LocalDate in = checkin == null ? LocalDate.now() : LocalDate.parse(checkin);
        LocalDate out = checkout == null ? in.plusDays(1) : LocalDate.parse(checkout);
        List<LocalDate> nights = new ArrayList<>();
        for (LocalDate d = in; d.isBefore(out); d = d.plusDays(1))
            nights.add(d);
        return nights;
    }

    private int free(JsonObject room, LocalDate night) {
        return room.get("total_room").getAsInt() - taken.getOrDefault(str(room, "room_id") + " " + night, 0);
    }

    /** Takes units of a room out of availability for a night, or gives them back with a negative count. */
    void take(String roomId, LocalDate night, int units) {
        taken.merge(roomId + " " + night, units, Integer::sum);
    }

    int freeEveryNight(JsonObject room, List<LocalDate> nights) {
        int min = nights.isEmpty() ? 0 : Integer.MAX_VALUE;
        for (LocalDate night : nights)
            min = Math.min(min, free(room, night));
        return min;
    }

    /** The room price of one night: the weekend price on Friday and Saturday nights, if any. */
    private int nightPrice(JsonObject offer, LocalDate night) {
        boolean weekend = night.getDayOfWeek() == DayOfWeek.FRIDAY || night.getDayOfWeek() == DayOfWeek.SATURDAY;
        return weekend && offer.has("weekend_price") ? offer.get("weekend_price").getAsInt() : offer.get("price").getAsInt();
    }

    /** {service, tax} on a price: 10% service, then 10% tax on price and service, for hotels whose prices leave them out. */
    private int[] charges(JsonObject hotel, int price) {
        if (!hotel.get("tax_service").getAsBoolean())
            return new int[]{0, 0};
        int service = price / 10;
        return new int[]{service, (price + service) / 10};
    }

    private int endPrice(JsonObject hotel, int price) {
        int[] c = charges(hotel, price);
        return price + c[0] + c[1];
    }

    /** The lowest nightly end price among offers of rooms free every night; 0 when none is free. */
    int startingPrice(JsonObject hotel, List<LocalDate> nights) {
        int start = 0;
        for (JsonElement r : hotel.getAsJsonArray("rooms")) {
            if (freeEveryNight(r.getAsJsonObject(), nights) <= 0)
                continue;
            for (JsonElement o : r.getAsJsonObject().getAsJsonArray("offers"))
                for (LocalDate night : nights) {
                    int end = endPrice(hotel, nightPrice(o.getAsJsonObject(), night));
                    if (start == 0 || end < start)
                        start = end;
                }
        }
        return start;
    }

    JsonArray hotelOffers(Map<String, String> p) {
        List<LocalDate> nights = nights(p.get("checkin"), p.get("checkout"));
        JsonArray list = new JsonArray();
        String type = p.getOrDefault("type", "");
        if (!type.equalsIgnoreCase("City") && !type.equalsIgnoreCase("Hotel"))
            throw new Refusal(400, "type must be City or Hotel");
        for (JsonElement e : seed.getAsJsonArray("hotels")) {
            JsonObject h = e.getAsJsonObject();
            if (str(h, type.equalsIgnoreCase("City") ? "city_id" : "id").equals(p.get("id")))
                list.add(hotelOffer(h, nights));
        }
        return list;
    }

    private JsonObject hotelOffer(JsonObject h, List<LocalDate> nights) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "name", "address", "description"})
            o.addProperty(key, str(h, key));
        o.addProperty("star", Integer.toString(h.get("star").getAsInt()));
        o.addProperty("image", server.link(str(h, "image")));
        o.addProperty("marker", server.link(str(h, "marker")));
        o.addProperty("currency", str(seed, "currency"));
        for (String key : new String[]{"tax_service", "used_loyalty", "use_coupon"})
            o.addProperty(key, h.get(key).getAsBoolean());
        o.addProperty("starting_price", startingPrice(h, nights));
        o.add("coordinate", h.get("coordinate").deepCopy());
        o.add("facilities", facilities(h.getAsJsonArray("facilities")));
        JsonArray images = new JsonArray();
        for (JsonElement i : h.getAsJsonArray("images"))
            images.add(server.link(i.getAsString()));
        o.add("images", images);
        JsonArray tours = new JsonArray();
        for (JsonElement t : h.getAsJsonArray("virtual_tour")) {
            JsonObject tour = new JsonObject();
            tour.addProperty("cover", server.link(str(t.getAsJsonObject(), "cover")));
            tour.addProperty("url", server.link(str(t.getAsJsonObject(), "url")));
            tours.add(tour);
        }
        o.add("virtual_tour", tours);
        o.addProperty("street_view", str(h, "street_view").replace("{base}", server.url()));
        JsonObject at = h.getAsJsonObject("coordinate");
        JsonArray attractions = new JsonArray();
        for (JsonElement a : h.getAsJsonArray("attractions")) {
            JsonObject attraction = a.getAsJsonObject().deepCopy();
            JsonObject c = attraction.getAsJsonObject("coordinate");
            attraction.addProperty("distance", Directions.distanceText(Directions.meters(at.get("lat").getAsDouble(), at.get("lng").getAsDouble(),
                    c.get("lat").getAsDouble(), c.get("lng").getAsDouble())));
            attraction.addProperty("icon", server.link(str(attraction, "icon")));
            attraction.addProperty("image", server.link(str(attraction, "image")));
            attractions.add(attraction);
        }
        o.add("attraction", attractions);
        return o;
    }

    private JsonArray facilities(JsonArray seedFacilities) {
        JsonArray list = new JsonArray();
        for (JsonElement f : seedFacilities) {
            JsonObject facility = new JsonObject();
            facility.addProperty("name", str(f.getAsJsonObject(), "name"));
            facility.addProperty("icon", server.link(str(f.getAsJsonObject(), "icon")));
            list.add(facility);
        }
        return list;
    }

    JsonObject roomOffers(Map<String, String> p) {
        JsonObject h = hotel(p.get("id"));
        if (h == null)
            throw new Refusal(404, "No hotel " + p.get("id"));
        List<LocalDate> nights = nights(p.get("checkin"), p.get("checkout"));
        JsonArray rooms = new JsonArray();
        for (JsonElement r : h.getAsJsonArray("rooms")) {
            JsonObject room = r.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String key : new String[]{"room_id", "name", "size", "description"})
                o.addProperty(key, str(room, key));
            o.addProperty("maxguest", room.get("maxguest").getAsInt());
            o.addProperty("image", server.link(str(room, "image")));
            o.add("facilities", facilities(room.getAsJsonArray("facilities")));
            JsonArray offers = new JsonArray();
            for (JsonElement offer : room.getAsJsonArray("offers"))
                offers.add(offer(h, room, offer.getAsJsonObject(), nights));
            o.add("offers", offers);
            rooms.add(o);
        }
        JsonObject response = new JsonObject();
        response.add("room", rooms);
        JsonArray packages = new JsonArray();
        for (JsonElement e : h.getAsJsonArray("additional_package")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("additional_id", str(a, "additional_id"));
            o.addProperty("name", str(a, "name"));
            o.addProperty("price", Integer.toString(a.get("price").getAsInt()));
            o.addProperty("normal_price", a.get("normal_price").getAsInt());
            packages.add(o);
        }
        response.add("additional_package", packages);
        JsonArray loyalties = new JsonArray();
        if (h.get("used_loyalty").getAsBoolean())
            for (JsonElement e : seed.getAsJsonArray("loyalty_program")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                for (String key : new String[]{"discount", "price", "original_price"})
                    o.addProperty(key, Integer.toString(o.get(key).getAsInt()));
                o.addProperty("image", server.link(str(o, "image")));
                loyalties.add(o);
            }
        response.add("loyalty_program", loyalties);
        return response;
    }

    /** One offer priced over the stay, with one details entry per night. */
    JsonObject offer(JsonObject h, JsonObject room, JsonObject offer, List<LocalDate> nights) {
        int price = 0, original = 0, service = 0, tax = 0;
        JsonArray details = new JsonArray();
        for (LocalDate night : nights) {
            int nightly = nightPrice(offer, night);
            int normal = Math.max(offer.get("normal_price").getAsInt(), nightly);
            int[] c = charges(h, nightly);
            price += nightly;
            original += normal;
            service += c[0];
            tax += c[1];
            int total = room.get("total_room").getAsInt(), available = free(room, night);
            JsonObject d = new JsonObject();
            d.addProperty("date_stay", night.toString());
            d.addProperty("total_room", total);
            d.addProperty("available_room", available);
            d.addProperty("publish_rate", normal);
            d.addProperty("actual_publish_rate", nightly);
            d.addProperty("room_price", nightly);
            d.addProperty("normalprice", normal);
            d.addProperty("pre_room_price", normal);
            d.addProperty("rate_percentage", Integer.toString((normal - nightly) * 100 / normal));
            d.addProperty("available_percentage", Integer.toString(total == 0 ? 0 : available * 100 / total));
            d.addProperty("breakfast", offer.get("breakfast").getAsBoolean() ? "Yes" : "No");
            d.addProperty("idratetype_FK", str(offer, "offers_id"));
            d.addProperty("name", str(offer, "name"));
            details.add(d);
        }
        JsonObject o = new JsonObject();
        for (String key : new String[]{"offers_id", "name", "description", "guarantee_policy", "other_policy"})
            o.addProperty(key, str(offer, key));
        o.addProperty("ads", offer.has("ads") && offer.get("ads").getAsBoolean());
        o.addProperty("currency", str(seed, "currency"));
        o.addProperty("price", price);
        o.addProperty("original_price", original);
        o.addProperty("service_charge", service);
        o.addProperty("tax", tax);
        o.addProperty("end_price", price + service + tax);
        o.add("cancellation_policy", offer.get("cancellation_policy").deepCopy());
        o.add("details", details);
        return o;
    }


    private JsonObject promotionHead(JsonObject promotion) {
        JsonObject o = new JsonObject();
        o.addProperty("id", promotion.get("id").getAsInt());
        for (String key : new String[]{"title", "sub_title", "description"})
            o.addProperty(key, str(promotion, key));
        o.addProperty("image", server.link(str(promotion, "image")));
        o.addProperty("display_type", promotion.get("display_type").getAsInt());
        return o;
    }

    JsonArray promotions() {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("promotions"))
            list.add(promotionHead(e.getAsJsonObject()));
        return list;
    }

    /** One promotion with its hotels, each priced from tonight. */
    JsonObject promotion(Map<String, String> p) {
        for (JsonElement e : seed.getAsJsonArray("promotions")) {
            if (!e.getAsJsonObject().get("id").getAsString().equals(p.get("id")))
                continue;
            JsonObject o = promotionHead(e.getAsJsonObject());
            JsonArray hotels = new JsonArray();
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("hotels")) {
                JsonObject h = hotel(id.getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("id", str(h, "id"));
                item.addProperty("image", server.link(str(h, "image")));
                item.addProperty("hotel", str(h, "name"));
                item.addProperty("address", str(h, "address"));
                item.addProperty("star", h.get("star").getAsInt());
                item.addProperty("price", startingPrice(h, nights(null, null)));
                hotels.add(item);
            }
            o.add("hotels", hotels);
            return o;
        }
        throw new Refusal(404, "No promotion " + p.get("id"));
    }
}
