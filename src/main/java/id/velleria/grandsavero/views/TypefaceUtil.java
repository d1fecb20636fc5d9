package id.velleria.grandsavero.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class TypefaceUtil {

    /**
     * Replaces the system typeface held in the Typeface field of that name (e.g. "SERIF") with a
     * font from the assets. A failure is only logged, so the caller goes on with the system font.
     */
    public static void overrideFont(Context context, String defaultFontName, String assetFontPath) {
        try {
            Typeface customFont = Typeface.createFromAsset(context.getAssets(), assetFontPath);
            Field field = Typeface.class.getDeclaredField(defaultFontName);
            field.setAccessible(true);
            field.set(null, customFont);
        } catch (Exception e) {
            Log.e("TypefaceUtil", "Can not set " + defaultFontName + " to " + assetFontPath, e);
        }
    }
}
