package id.velleria.grandsavero.utilities;

import com.google.gson.Gson;

/**
 * One shared Gson, which maps fields by name: a field's name is its JSON key.
 */
public class JSONUtility {
    private static Gson gson = new Gson();

    public static Gson getGSON() {
        return gson;
    }

    public static String ToJSon(Object o) {
        return getGSON().toJson(o);
    }
}
