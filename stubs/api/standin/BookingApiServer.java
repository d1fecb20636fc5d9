// Stands in for the booking API server (VelleriaAPI), which cannot be had: it serves every call from stubs/api/seed.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A small working booking API on 127.0.0.1: the HTTP side and the routes. The work is done by
 * Accounts (users, tokens), Hotels (search, prices per night, rooms free per night, promotions),
 * Bookings (summaries that store reservations, payment, history) and Directions. Every image path
 * answers one placeholder PNG. Each start() reads the seed afresh, so every server starts from the
 * same state.
 */
public class BookingApiServer {
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject seed;
    private final byte[] image;
    private final HttpServer server;

    private final Accounts accounts;
    private final Hotels hotels;
    private final Bookings bookings;

    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static BookingApiServer start() {
        try {
            return new BookingApiServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private BookingApiServer() throws IOException {
        seed = gson.fromJson(new String(Files.readAllBytes(Paths.get("stubs/api/seed.json")), StandardCharsets.UTF_8), JsonObject.class);
        image = Files.readAllBytes(Paths.get("stubs/api/image.png"));
        accounts = new Accounts(seed);
        hotels = new Hotels(this, seed);
        bookings = new Bookings(this, seed, accounts, hotels);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> p = params(exchange);
            Object reply = route(exchange.getRequestMethod(), path, p);
            if (reply instanceof byte[]) {
                send(exchange, 200, "image/png", (byte[]) reply);
            } else if (reply instanceof String && ((String) reply).startsWith("redirect:")) {
                exchange.getResponseHeaders().set("Location", ((String) reply).substring(9));
                exchange.sendResponseHeaders(302, -1);
            } else if (reply instanceof String) {
                send(exchange, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Refusal r) {
            send(exchange, r.code, "application/json; charset=utf-8", gson.toJson(message(r.getMessage())).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 400, "application/json; charset=utf-8", gson.toJson(message("Bad request: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), p);
        if ("POST".equals(exchange.getRequestMethod()))
            decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        return p;
    }

    private void decode(String form, Map<String, String> p) throws IOException {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private Object route(String method, String path, Map<String, String> p) {
        boolean get = method.equals("GET"), post = method.equals("POST");
        if (get && path.startsWith("images/"))
            return image;
        if (get && path.startsWith("tour/"))
            return page("Virtual tour", "<p>" + path.substring(5) + "</p><img src=\"" + url() + "images/" + path.substring(5) + ".png\" width=\"100%\"/>");
        switch (method + " " + path) {
            case "GET api/token": return accounts.guestToken();
            case "POST api/login": return accounts.login(p);
            case "POST api/register": return accounts.register(p);
            case "POST api/forgot-password": return accounts.forgotPassword(p);
            case "GET api/profile": return accounts.publicUser(accounts.user(p));
            case "POST api/profile": return accounts.updateProfile(p);
            case "POST api/password": return accounts.updatePassword(p);
            case "GET api/search": return hotels.search(p);
            case "GET api/hotel-offers": return hotels.hotelOffers(p);
            case "GET api/room-offers": return hotels.roomOffers(p);
            case "POST api/summary": return bookings.summary(p);
            case "POST api/payment-transfer": return bookings.paymentTransfer(p);
            case "GET api/reservations": return bookings.history(p);
            case "GET api/promotions": return hotels.promotions();
            case "GET api/promotion": return hotels.promotion(p);
            case "GET api/directions": return Directions.directions(p);
            case "GET payment/web": return bookings.paymentPage(p);
            case "GET payment/atm": return bookings.paymentAtm(p);
            case "GET payment/atm-instructions": return page("ATM instructions", "<ol><li>Choose Transfer at the ATM.</li><li>Enter the virtual account number.</li><li>Check the amount and confirm.</li></ol>");
            case "GET notification/success": return bookings.paymentOutcome(p, true);
            case "GET notification/failed": return bookings.paymentOutcome(p, false);
            case "GET notification/paymentatmbersama":
            case "GET notification/paymentatmmandiri":
                return page("Pay at an ATM", "<p>Virtual account " + p.get("va") + "</p>");
        }
        throw new Refusal(get || post ? 404 : 405, "No such call: " + method + " /" + path);
    }

    // ---------------------------------------------------------------- helpers for all parts

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A seed path made absolute on this server. */
    String link(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : url() + path;
    }

    String money(int amount) {
        return str(seed, "currency") + " " + String.format(Locale.US, "%,d", amount);
    }

    static JsonObject message(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }
}
