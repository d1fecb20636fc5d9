package id.velleria.grandsavero.cores;

import id.velleria.grandsavero.R;

/**
 * Fixed values shared by the screens.
 */
public class Constants {

    /**
     * The icon for a route step's manoeuvre: every "...-left" one (turn, slight, sharp, uturn,
     * ramp, fork, keep, roundabout) gets the left icon, every "...-right" one the right icon, and
     * the rest (straight, merge, ferry) the straight icon.
     */
    public static int getResIdIconDirection(String maneuver) {
        if (maneuver.endsWith("-left")) {
            return R.drawable.ic_direction_left;
        } else if (maneuver.endsWith("-right")) {
            return R.drawable.ic_direction_right;
        }
        return R.drawable.ic_direction_straight;
    }
}
