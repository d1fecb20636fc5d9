package id.velleria.grandsavero;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import id.velleria.grandsavero.cores.Config;

import org.junit.Test;

/**
 * The app's start: from the manifest's launcher through the splash (token, first-open style
 * choice) to the main screen. Also the README's start command, which prints what the screen shows.
 */
public class AppStartTest extends JobTest {

    @Test
    public void startsAtTheLauncherAndReachesTheMainScreen() {
        // -Dhotel=<id> starts the app of that one hotel; without it, the hotel-group app.
        Config.HOTEL_ID = System.getProperty("hotel");
        MainActivity main = startApp(0);
        assertEquals(Config.HOTEL_ID == null ? "Find a Hotel" : "Home", text(main, R.id.customHeader_tv_title));
        print(main.getWindow().getDecorView(), "");
    }

    /** Prints the texts the screen shows, indented as its views nest. */
    private static void print(View view, String indent) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), view instanceof TextView ? indent : indent + " ");
    }
}
