// Part of the stand-in for the booking API server (see BookingApiServer): accounts.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static standin.BookingApiServer.*;

/** Users and tokens: a guest token, login, registration, profile and password. */
class Accounts {
    private final JsonObject seed;
    /** token -> user; guest tokens are not kept, so they name no user. */
    private final Map<String, JsonObject> tokens = new HashMap<>();

    Accounts(JsonObject seed) {
        this.seed = seed;
    }

    JsonObject guestToken() {
        JsonObject o = new JsonObject();
        o.addProperty("token", "guest-" + UUID.randomUUID().toString().replace("-", ""));
        return o;
    }

    private JsonObject tokenFor(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.add("user", publicUser(user));
        return o;
    }

    /** The user of a token, or 401 for a guest or unknown token. */
    JsonObject user(Map<String, String> p) {
        JsonObject user = tokens.get(p.get("token"));
        if (user == null)
            throw new Refusal(401, "Unknown token: please log in");
        return user;
    }

    private JsonObject userByEmail(String email) {
        for (JsonElement e : seed.getAsJsonArray("users"))
            if (str(e.getAsJsonObject(), "email").equalsIgnoreCase(email == null ? "" : email.trim()))
                return e.getAsJsonObject();
        return null;
    }

    JsonObject publicUser(JsonObject user) {
        JsonObject o = user.deepCopy();
        o.remove("password");
        return o;
    }

    JsonObject login(Map<String, String> p) {
        JsonObject user = userByEmail(p.get("email"));
        if (user == null || !str(user, "password").equals(p.get("password")))
            throw new Refusal(401, "Wrong email or password");
        return tokenFor(user);
    }

    JsonObject register(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        if (email.isEmpty() || p.getOrDefault("password", "").isEmpty())
            throw new Refusal(400, "Email and password are needed");
        if (userByEmail(email) != null)
            throw new Refusal(501, "The email " + email + " is already registered");
        JsonObject user = new JsonObject();
        user.addProperty("email", email);
        user.addProperty("password", p.get("password"));
        setProfile(user, p);
        seed.getAsJsonArray("users").add(user);
        return tokenFor(user);
    }

    private void setProfile(JsonObject user, Map<String, String> p) {
        if (p.containsKey("salutation_id"))
            user.addProperty("salutation_id", Integer.parseInt(p.get("salutation_id")));
        for (String key : new String[]{"first_name", "last_name", "dob", "phone", "city", "nationality"})
            if (p.containsKey(key))
                user.addProperty(key, p.get(key));
    }

    JsonObject forgotPassword(Map<String, String> p) {
        JsonObject user = userByEmail(p.get("email"));
        if (user == null)
            throw new Refusal(404, "No account with the email " + p.get("email"));
        return message("We have sent a link to reset your password to " + str(user, "email"));
    }

    JsonObject updateProfile(Map<String, String> p) {
        JsonObject user = user(p);
        setProfile(user, p);
        return userUpdate("ok", "Your profile has been updated", user);
    }

    JsonObject updatePassword(Map<String, String> p) {
        JsonObject user = user(p);
        if (!str(user, "password").equals(p.get("old_password")))
            return userUpdate("failed", "The old password is not correct", null);
        if (p.getOrDefault("new_password", "").isEmpty())
            return userUpdate("failed", "The new password is empty", null);
        user.addProperty("password", p.get("new_password"));
        setProfile(user, p);
        return userUpdate("ok", "Your password has been changed", user);
    }

    private JsonObject userUpdate(String status, String message, JsonObject user) {
        JsonObject o = message(message);
        o.addProperty("status", status);
        if (user != null)
            o.add("user", publicUser(user));
        return o;
    }
}
