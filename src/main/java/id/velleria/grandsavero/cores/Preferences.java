package id.velleria.grandsavero.cores;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import id.velleria.grandsavero.models.User;
import id.velleria.grandsavero.responses.SearchResponse;
import id.velleria.grandsavero.utilities.JSONUtility;

import java.util.ArrayList;

/**
 * The user's data kept across launches: the API token, the logged-in profile (null when nobody is
 * logged in) and the last destinations the server sent.
 */
public class Preferences {
    private static final String PREFS_NAME = "Preferences";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PROFILE = "profile";

    /** The key the destinations are stored under; SplashActivity makes it unique per app. */
    private static final String PREF_DESTINATION = "destinations";
    private static String prefDestination = PREF_DESTINATION;

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getToken(Context context) {
        return get(context).getString(KEY_TOKEN, null);
    }

    public static void setToken(Context context, String token) {
        get(context).edit().putString(KEY_TOKEN, token).apply();
    }

    public static User getProfile(Context context) {
        return JSONUtility.getGSON().fromJson(get(context).getString(KEY_PROFILE, null), User.class);
    }

    /** A null user logs the profile out. */
    public static void setProfile(Context context, User user) {
        get(context).edit().putString(KEY_PROFILE, user == null ? null : JSONUtility.ToJSon(user)).apply();
    }

    /** Never null: an empty list when nothing was stored yet. */
    public static ArrayList<SearchResponse> getDestinations(Context context) {
        ArrayList<SearchResponse> list = JSONUtility.getGSON().fromJson(get(context).getString(prefDestination, null),
                new TypeToken<ArrayList<SearchResponse>>(){}.getType());
        return list == null ? new ArrayList<SearchResponse>() : list;
    }

    public static void setDestinations(Context context, ArrayList<SearchResponse> destinations) {
        get(context).edit().putString(prefDestination, JSONUtility.ToJSon(destinations)).apply();
    }

    /** The base key, which SplashActivity extends by the app's name at each launch. */
    public static String getPrefDestination() {
        return PREF_DESTINATION;
    }

    public static void setPrefDestination(String prefDestination) {
        Preferences.prefDestination = prefDestination;
    }
}
