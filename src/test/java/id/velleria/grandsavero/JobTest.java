package id.velleria.grandsavero;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.cores.Config;
import id.velleria.grandsavero.cores.Navigation;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.BookingApiServer;

/**
 * A job as a user meets it: the app's own screens under Robolectric, talking to a fresh API
 * stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    static {
        // Retrofit hands its callbacks to the main looper only on Android's VM.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected BookingApiServer api;

    @Before
    public void startApi() {
        api = BookingApiServer.start();
        Config.API_URL = api.url();
        Config.HOTEL_ID = null;
        Caches.setCart(null);
        Navigation.setNavigationObject(null);
        SplashActivity.promotionId = -1;
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** The address of a server that has gone. */
    protected static String unreachable() {
        BookingApiServer down = BookingApiServer.start();
        down.stop();
        return down.url();
    }

    /** The slide shows' timer threads now running. */
    protected static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** Runs the main looper until the condition holds: the stand-in answers on another thread. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches the app at its launcher and, once the style dialog is up, picks a style (list position). */
    protected static MainActivity startApp(int styleItem) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView styles = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        styles.performItemClick(styles.getChildAt(styleItem), styleItem, 0);
        return next(splash, MainActivity.class);
    }

    /** The activity that `from` started, checked to be of the given class, created and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> activityClass) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
