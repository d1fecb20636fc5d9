package id.velleria.grandsavero.cores;

import android.app.Activity;
import android.content.Intent;

import id.velleria.grandsavero.MainActivity;

/**
 * Hands an object from one screen to the next, and leads home at the end of the payment flow.
 */
public class Navigation {
    /** Left as the navigation object by gotoHome(), so MainActivity refreshes the token and profile. */
    public static final int CODE_BACK_TO_HOME = 1;

    private static Object navigationObject;

    public static Object getNavigationObject() {
        return navigationObject;
    }

    public static void setNavigationObject(Object object) {
        navigationObject = object;
    }

    /**
     * Opens MainActivity over a cleared back stack, so the user cannot return into the payment
     * flow.
     */
    public static void gotoHome(Activity activity) {
        navigationObject = CODE_BACK_TO_HOME;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
