// Part of the stand-in for the booking API server (see BookingApiServer): its directions call, in place of a directions web service.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

/** Stands in for a directions web service: a few steps computed from two coordinates. */
class Directions {
    /** A route along a grid: north or south first, then a turn east or west, then arrival. */
    static JsonArray directions(Map<String, String> p) {
        String[] from = p.getOrDefault("origin", "").split(","), to = p.getOrDefault("destination", "").split(",");
        double lat1 = Double.parseDouble(from[0].trim()), lng1 = Double.parseDouble(from[1].trim());
        double lat2 = Double.parseDouble(to[0].trim()), lng2 = Double.parseDouble(to[1].trim());
        double northSouth = meters(lat1, lng1, lat2, lng1), eastWest = meters(lat2, lng1, lat2, lng2);
        boolean north = lat2 >= lat1, east = lng2 >= lng1;
        String away = " (" + distanceText(meters(lat1, lng1, lat2, lng2)) + " away in a straight line)";
        JsonArray steps = new JsonArray();
        if (northSouth >= 1)
            steps.add(step("Head <b>" + (north ? "north" : "south") + "</b> toward the destination" + away, northSouth, null));
        if (eastWest >= 1) {
            boolean right = north == east;
            if (northSouth >= 1)
                steps.add(step("Turn <b>" + (right ? "right" : "left") + "</b> and go <b>" + (east ? "east" : "west") + "</b>",
                        eastWest, right ? "turn-right" : "turn-left"));
            else
                steps.add(step("Head <b>" + (east ? "east" : "west") + "</b> toward the destination" + away, eastWest, null));
        }
        steps.add(step("Arrive at the <b>destination</b>", 0, "straight"));
        return steps;
    }

    static JsonObject step(String instructions, double meters, String maneuver) {
        JsonObject distance = new JsonObject();
        distance.addProperty("text", distanceText(meters));
        distance.addProperty("value", Math.round(meters));
        JsonObject o = new JsonObject();
        o.addProperty("html_instructions", instructions);
        o.add("distance", distance);
        if (maneuver != null)
            o.addProperty("maneuver", maneuver);
        return o;
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String distanceText(double meters) {
        return meters < 1000 ? Math.round(meters) + " m" : String.format(Locale.US, "%.1f km", meters / 1000);
    }
}
