// Part of the stand-in for the booking API server (see BookingApiServer): reservations and payment.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.BookingApiServer.*;

/** Summaries that store reservations, payment by transfer or on the web page, and history. */
class Bookings {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The expiry as PaymentWebviewActivity's ATM address carries it. */
    private static final DateTimeFormatter ATM_EXPIRY = DateTimeFormatter.ofPattern("dd-M-yyyy HH:mm");

    private final BookingApiServer server;
    private final JsonObject seed;
    private final Accounts accounts;
    private final Hotels hotels;
    private final List<Reservation> reservations = new ArrayList<>();
    private int reservationCount;

    private static class Reservation {
        int number;
        String id;
        String email;
        String hotelId;
        String checkin;
        String checkout;
        List<LocalDate> nights;
        Map<String, Integer> units = new LinkedHashMap<>(); // room id -> units
        int amount;
        String status = "pending";
        String created;
        String virtualAccount;
        String expired;
        JsonObject history;
    }

    Bookings(BookingApiServer server, JsonObject seed, Accounts accounts, Hotels hotels) {
        this.server = server;
        this.seed = seed;
        this.accounts = accounts;
        this.hotels = hotels;
    }

    JsonObject summary(Map<String, String> p) {
        JsonObject user = accounts.user(p);
        JsonObject form = server.gson.fromJson(p.get("form"), JsonObject.class);
        JsonArray roomParams = server.gson.fromJson(p.get("rooms"), JsonArray.class);
        JsonObject packageParam = server.gson.fromJson(p.getOrDefault("package", "{}"), JsonObject.class);
        JsonObject h = hotels.hotel(str(form, "id"));
        if (h == null)
            throw new Refusal(404, "No hotel " + str(form, "id"));
        List<LocalDate> nights = Hotels.nights(str(form, "checkin"), str(form, "checkout"));
        if (nights.isEmpty() || roomParams.size() == 0)
            throw new Refusal(400, "A stay needs at least one night and one room");

        // What is booked: units per room, and per room and offer, in the order sent.
        Map<String, Integer> units = new LinkedHashMap<>();
        Map<String, Integer> offerUnits = new LinkedHashMap<>();
        for (JsonElement e : roomParams) {
            String roomId = str(e.getAsJsonObject(), "room_id"), offerId = str(e.getAsJsonObject(), "offers_id");
            JsonObject room = Hotels.find(h.getAsJsonArray("rooms"), "room_id", roomId);
            if (room == null || Hotels.find(room.getAsJsonArray("offers"), "offers_id", offerId) == null)
                throw new Refusal(400, "No offer " + offerId + " of room " + roomId + " at " + str(h, "id"));
            units.merge(roomId, 1, Integer::sum);
            offerUnits.merge(roomId + " " + offerId, 1, Integer::sum);
        }
        JsonArray additional = packageParam.has("additional") ? packageParam.getAsJsonArray("additional") : new JsonArray();
        for (JsonElement e : additional)
            if (Hotels.find(h.getAsJsonArray("additional_package"), "additional_id", str(e.getAsJsonObject(), "id")) == null)
                throw new Refusal(400, "No package " + str(e.getAsJsonObject(), "id") + " at " + str(h, "id"));
        JsonObject loyalty = null;
        String loyaltyId = packageParam.has("loyalty") ? str(packageParam.getAsJsonObject("loyalty"), "id") : "";
        if (!loyaltyId.isEmpty()) {
            loyalty = Hotels.find(seed.getAsJsonArray("loyalty_program"), "loyalty_id", loyaltyId);
            if (loyalty == null || !h.get("used_loyalty").getAsBoolean())
                throw new Refusal(400, "No loyalty programme " + loyaltyId + " at " + str(h, "id"));
        }

        // An unpaid reservation of this user for the same hotel and stay is replaced by this one.
        Reservation old = null;
        for (Reservation r : reservations)
            if (r.email.equals(str(user, "email")) && r.hotelId.equals(str(h, "id")) && r.checkin.equals(str(form, "checkin"))
                    && r.checkout.equals(str(form, "checkout")) && r.status.equals("pending") && r.virtualAccount == null)
                old = r;
        if (old != null)
            take(old, -1);

        JsonObject response = new JsonObject();
        for (Map.Entry<String, Integer> u : units.entrySet()) {
            JsonObject room = Hotels.find(h.getAsJsonArray("rooms"), "room_id", u.getKey());
            if (hotels.freeEveryNight(room, nights) < u.getValue()) {
                if (old != null)
                    take(old, 1);
                response.addProperty("updated", 3);
                response.addProperty("message", "Sorry, the " + str(room, "name") + " is no longer available for these dates.");
                return response;
            }
        }

        // The total as Cart.getGrandTotal computes it: end prices per unit, packages times count, loyalty.
        int roomTotal = 0, total = 0;
        JsonObject update = new JsonObject();
        JsonArray updateRooms = new JsonArray(), updatePackages = new JsonArray(), historyRooms = new JsonArray(), historyPackages = new JsonArray();
        for (Map.Entry<String, Integer> u : offerUnits.entrySet()) {
            String[] ids = u.getKey().split(" ");
            JsonObject room = Hotels.find(h.getAsJsonArray("rooms"), "room_id", ids[0]);
            JsonObject priced = hotels.offer(h, room, Hotels.find(room.getAsJsonArray("offers"), "offers_id", ids[1]), nights);
            roomTotal += priced.get("end_price").getAsInt() * u.getValue();
            JsonObject r = new JsonObject();
            r.addProperty("room_id", ids[0]);
            r.addProperty("offers_id", ids[1]);
            r.addProperty("price", priced.get("price").getAsInt());
            updateRooms.add(r);
            historyRooms.add(line(str(room, "name") + " - " + str(priced, "name"), priced.get("end_price").getAsInt(), u.getValue()));
        }
        total += roomTotal;
        for (JsonElement e : additional) {
            JsonObject a = Hotels.find(h.getAsJsonArray("additional_package"), "additional_id", str(e.getAsJsonObject(), "id"));
            int count = e.getAsJsonObject().get("count").getAsInt();
            total += a.get("price").getAsInt() * count;
            JsonObject r = new JsonObject();
            r.addProperty("additional_id", str(a, "additional_id"));
            r.addProperty("price", a.get("price").getAsInt());
            updatePackages.add(r);
            historyPackages.add(line(str(a, "name"), a.get("price").getAsInt(), count));
        }
        if (loyalty != null) {
            total += loyalty.get("price").getAsInt();
            JsonObject r = new JsonObject();
            r.addProperty("loyalty_id", loyaltyId);
            r.addProperty("price", loyalty.get("price").getAsInt());
            update.add("loyalty_program", r);
        }

        // Coupon and loyalty discount, both taken off the rooms.
        JsonArray discounts = new JsonArray();
        int amount = total;
        String code = p.get("coupon");
        if (code != null && !code.isEmpty()) {
            JsonObject c = null;
            for (JsonElement e : seed.getAsJsonArray("coupons"))
                if (str(e.getAsJsonObject(), "code").equalsIgnoreCase(code.trim()))
                    c = e.getAsJsonObject();
            JsonObject coupon;
            if (c == null || !h.get("use_coupon").getAsBoolean()) {
                coupon = discount(0, code, "The coupon code " + code + " is not valid here");
            } else {
                int off = roomTotal * c.get("percent").getAsInt() / 100;
                if (c.has("max"))
                    off = Math.min(off, c.get("max").getAsInt());
                coupon = discount(off, str(c, "name"), str(c, "description"));
                discounts.add(discountLine(str(c, "name"), off));
            }
            amount -= coupon.get("total").getAsInt();
            response.add("coupon", coupon);
        }
        if (loyalty != null && loyalty.get("discount").getAsInt() > 0) {
            int off = roomTotal * loyalty.get("discount").getAsInt() / 100;
            response.add("discount", discount(off, str(loyalty, "name"), loyalty.get("discount").getAsInt() + "% member discount on the rooms"));
            discounts.add(discountLine(str(loyalty, "name"), off));
            amount -= off;
        }

        Reservation r = new Reservation();
        r.number = old != null ? old.number : ++reservationCount;
        r.id = "RSV" + r.number;
        r.email = str(user, "email");
        r.hotelId = str(h, "id");
        r.checkin = str(form, "checkin");
        r.checkout = str(form, "checkout");
        r.nights = nights;
        r.units = units;
        r.amount = amount;
        r.created = LocalDateTime.now().format(STAMP);
        JsonObject history = new JsonObject();
        history.addProperty("created", r.created);
        history.addProperty("hotel", str(h, "name"));
        history.addProperty("address", str(h, "address"));
        history.addProperty("hotel_picture", server.link(str(h, "image")));
        history.addProperty("star", h.get("star").getAsInt());
        history.addProperty("checkin", r.checkin);
        history.addProperty("checkout", r.checkout);
        history.addProperty("grandtotal", amount);
        history.addProperty("stay", nights.size());
        if (loyalty != null) {
            JsonObject l = new JsonObject();
            l.addProperty("name", str(loyalty, "name"));
            l.addProperty("price", loyalty.get("price").getAsInt());
            history.add("loyalty", l);
        }
        history.add("rooms", historyRooms);
        history.add("packages", historyPackages);
        history.add("discounts", discounts);
        r.history = history;
        reservations.remove(old);
        reservations.add(r);
        take(r, 1);

        JsonArray payments = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("payment_methods")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("payment_id", str(m, "payment_id"));
            o.addProperty("name", str(m, "name"));
            o.addProperty("logo", server.link(str(m, "logo")));
            if (m.has("url"))
                o.addProperty("url", server.link(str(m, "url")) + "?rsv_id=" + r.id);
            payments.add(o);
        }
        response.addProperty("rsv_id", r.id);
        response.addProperty("updated", 0);
        response.addProperty("message", "Reservation " + r.id + " is waiting for payment.");
        response.addProperty("amount", amount);
        response.add("payment_list", payments);
        // A total other than the client's is booked all the same, at these prices: SummaryActivity
        // applies the update and offers this answer's payment methods without asking again.
        if (total != Integer.parseInt(p.getOrDefault("total", "0"))) {
            update.add("room", updateRooms);
            update.add("additional_package", updatePackages);
            response.addProperty("updated", 2);
            response.addProperty("message", "The prices have changed since you chose. The new total is " + server.money(total) + ".");
            response.add("update", update);
        }
        return response;
    }

    /** Takes a reservation's rooms out of availability (sign 1) or gives them back (sign -1). */
    private void take(Reservation r, int sign) {
        for (Map.Entry<String, Integer> u : r.units.entrySet())
            for (LocalDate night : r.nights)
                hotels.take(u.getKey(), night, sign * u.getValue());
    }

    private JsonObject line(String name, int price, int qty) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("price", price);
        o.addProperty("qty", qty);
        return o;
    }

    private JsonObject discount(int total, String name, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("total", total);
        o.addProperty("name", name);
        o.addProperty("description", description);
        return o;
    }

    private JsonObject discountLine(String name, int amount) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("discount", amount);
        return o;
    }

    private Reservation reservation(String id) {
        for (Reservation r : reservations)
            if (r.id.equals(id))
                return r;
        throw new Refusal(404, "No reservation " + id);
    }

    /** The reservation's virtual account, issued once, due in 24 hours. */
    private void issueVirtualAccount(Reservation r, String prefix) {
        if (r.virtualAccount != null)
            return;
        r.virtualAccount = prefix + String.format("%012d", r.number);
        r.expired = LocalDateTime.now().plusHours(24).withNano(0).format(STAMP);
    }

    JsonObject paymentTransfer(Map<String, String> p) {
        JsonObject user = accounts.user(p);
        Reservation r = reservation(p.get("rsv_id"));
        if (!r.email.equals(str(user, "email")))
            throw new Refusal(404, "No reservation " + r.id);
        JsonObject method = Hotels.find(seed.getAsJsonArray("payment_methods"), "payment_id", p.getOrDefault("payment_id", ""));
        if (method == null || !method.has("va_prefix"))
            throw new Refusal(400, "No transfer payment method " + p.get("payment_id"));
        issueVirtualAccount(r, str(method, "va_prefix"));
        JsonObject o = message("Transfer " + server.money(r.amount) + " to the virtual account " + r.virtualAccount + " before " + r.expired + ".");
        o.addProperty("virtual_account", r.virtualAccount);
        o.addProperty("amount", r.amount);
        o.addProperty("expired", r.expired);
        return o;
    }

    String paymentPage(Map<String, String> p) {
        Reservation r = reservation(p.get("rsv_id"));
        return page("Payment", "<p>Reservation " + r.id + ": " + server.money(r.amount) + "</p>"
                + "<p><a id=\"pay\" href=\"" + server.url() + "notification/success?rsv_id=" + r.id + "\">Pay now</a></p>"
                + "<p><a id=\"atm\" href=\"" + server.url() + "payment/atm?rsv_id=" + r.id + "\">Pay at an ATM</a></p>"
                + "<p><a id=\"cancel\" href=\"" + server.url() + "notification/failed?rsv_id=" + r.id + "\">Cancel</a></p>");
    }

    /** Issues a virtual account and sends the browser to the ATM address that PaymentWebviewActivity parses. */
    String paymentAtm(Map<String, String> p) {
        Reservation r = reservation(p.get("rsv_id"));
        String prefix = "";
        for (JsonElement e : seed.getAsJsonArray("payment_methods"))
            if (prefix.isEmpty() && e.getAsJsonObject().has("va_prefix"))
                prefix = str(e.getAsJsonObject(), "va_prefix");
        issueVirtualAccount(r, prefix);
        String expiry = LocalDateTime.parse(r.expired, STAMP).format(ATM_EXPIRY).replace(" ", "%20");
        return "redirect:" + server.url() + "notification/paymentatmbersama?va=" + r.virtualAccount + "&am=" + r.amount + "00"
                + "&ed=" + expiry + "&uri=" + server.url() + "payment/atm-instructions";
    }

    String paymentOutcome(Map<String, String> p, boolean paid) {
        Reservation r = reservation(p.get("rsv_id"));
        if (paid)
            r.status = "confirm";
        return page(paid ? "Payment received" : "Payment failed", "<p>Reservation " + r.id + ": " + r.status + "</p>");
    }

    JsonObject history(Map<String, String> p) {
        JsonObject user = accounts.user(p);
        String from = p.getOrDefault("from", "0000-00-00"), to = p.getOrDefault("to", "9999-99-99");
        JsonArray list = new JsonArray();
        for (int i = reservations.size() - 1; i >= 0; i--) {
            Reservation r = reservations.get(i);
            String day = r.created.substring(0, 10);
            if (r.email.equals(str(user, "email")) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                JsonObject o = r.history.deepCopy();
                o.addProperty("status_reservation", r.status);
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("reservation", list);
        return o;
    }
}
