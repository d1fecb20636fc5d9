package id.velleria.grandsavero.cores;

import android.content.Context;
import android.content.SharedPreferences;

import id.velleria.grandsavero.R;
import id.velleria.grandsavero.models.Destination;

/**
 * The app's configuration: the booking API's address, whether this is a hotel-group app or the app
 * of one hotel, and the main page style.
 */
public class Config {
    /** The booking API's address; every VelleriaAPI call site builds its Retrofit on it. */
    public static String API_URL = "https://api.booking.example/";

    /** The hotel of a single-hotel app; null makes this a hotel-group app. */
    public static String HOTEL_ID = null;

    private static final String KEY_STYLE_MAIN = "style_main";

    private static boolean hotelGroupApplication = true;
    private static SharedPreferences preferences;

    /** Null for a hotel-group app, else the one hotel (type 1), named after the app. */
    public static Destination getDestination(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("Config", Context.MODE_PRIVATE);
        if (HOTEL_ID == null)
            return null;
        Destination destination = new Destination();
        destination.setId(HOTEL_ID);
        destination.setName(context.getString(R.string.app_name));
        destination.setType(1);
        return destination;
    }

    public static boolean isHotelGroupApplication() {
        return hotelGroupApplication;
    }

    public static void setHotelGroupApplication(boolean hotelGroupApplication) {
        Config.hotelGroupApplication = hotelGroupApplication;
    }

    /**
     * -1 until a style is chosen; 0 standard, 1 favourite image first, 2 background image. The
     * choice is kept across launches.
     */
    public static int getStyleMain() {
        return preferences == null ? -1 : preferences.getInt(KEY_STYLE_MAIN, -1);
    }

    public static void setStyleMain(int styleMain) {
        preferences.edit().putInt(KEY_STYLE_MAIN, styleMain).apply();
    }
}
