package id.velleria.grandsavero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.cores.Config;
import id.velleria.grandsavero.fragments.FavoriteImageFragment;
import id.velleria.grandsavero.fragments.MainActivityFragment;
import id.velleria.grandsavero.fragments.PromotionFragment;
import id.velleria.grandsavero.fragments.SelectedHotelFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.BookingApiServer;

/** The start (server unreachable, the style choice, the single-hotel app) and the home drawer. */
public class StartJobsTest extends JobTest {

    static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    /** Whether the view shows once the drawer is open. */
    static boolean inDrawer(MainActivity main, int id) {
        for (View v = main.findViewById(id); v.getId() != R.id.nav_view; v = (View) v.getParent())
            if (v.getVisibility() != View.VISIBLE)
                return false;
        return true;
    }

    @Test
    public void serverUnreachableShowsNoNetworkUntilTryAgainReachesIt() {
        BookingApiServer stopped = BookingApiServer.start();
        stopped.stop();
        Config.API_URL = stopped.url();
        Typeface serif = Typeface.SERIF;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View noNetwork = splash.findViewById(R.id.customMessageBox_layout_nonetwork);
        waitFor(() -> noNetwork.getVisibility() == View.VISIBLE);
        assertNotSame(serif, Typeface.SERIF); // the splash's font override took

        Config.API_URL = api.url();
        click(splash, R.id.customMessageBox_btn_tryagain);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(View.GONE, noNetwork.getVisibility());
    }

    @Test
    public void styleIsChosenOnFirstOpenOnlyAndKept() {
        // Cancel closes the splash and stores no style.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertEquals(-1, Config.getStyleMain());

        // The third item is the favourite image home (style 1); its search button swaps in the search.
        MainActivity main = startApp(2);
        assertEquals(1, Config.getStyleMain());
        assertTrue(content(main) instanceof FavoriteImageFragment);
        assertEquals("", text(main, R.id.customHeader_tv_title));
        assertEquals("Home", text(main, R.id.main_tv_home));
        click(main, R.id.main_btn_search);
        assertTrue(content(main) instanceof MainActivityFragment);
        assertEquals("Find a Hotel", text(main, R.id.customHeader_tv_title));
        assertEquals(View.GONE, main.findViewById(R.id.backgroundImage).getVisibility());

        // The next launch asks nothing and opens the main screen with the kept style.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SplashActivity launched = splash;
        waitFor(() -> shadowOf(launched).peekNextStartedActivity() != null);
        main = next(splash, MainActivity.class);
        assertTrue(content(main) instanceof FavoriteImageFragment);
    }

    @Test
    public void singleHotelAppLoadsItsHotelAsHome() {
        Config.HOTEL_ID = "H1";
        MainActivity main = startApp(2); // the favourite image style, which a single hotel shows as its hotel
        assertEquals("H1", Caches.getCart().getHotel().getId());
        assertTrue(content(main) instanceof SelectedHotelFragment);
        assertEquals("Home", text(main, R.id.customHeader_tv_title));
        assertEquals("Home", text(main, R.id.main_tv_home));
        assertEquals("Hotel Melati Jakarta", text(main, R.id.selectedHotel_txt_hotel_name));

        // Leaving the hotel for another screen stops its slide show; back returns to it, and back
        // on it leaves.
        long shows = timers();
        click(main, R.id.main_btn_promotion);
        waitFor(() -> timers() == shows - 1);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(main) instanceof SelectedHotelFragment);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainScreenDatesStartFromTodayWhenRestoredOrKeptOverNight() {
        startApp(0);
        // Restored by the system without the splash: there is no cart yet.
        Caches.setCart(null);
        ActivityController<MainActivity> restored = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("1 NIGHT", text(restored.get(), R.id.main_tv_totalNight));

        // Back on a later day: yesterday's stay starts again today, and the calendar opens on it.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        Caches.getCart().setCheckinDate(yesterday.getTime());
        Caches.getCart().setCheckoutDate(new Date());
        restored.pause().resume();
        click(restored.get(), R.id.main_btn_selectDate);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        assertEquals(day.format(new Date()), day.format(Caches.getCart().getCheckinDate()));
        assertEquals("1 NIGHT", text(restored.get(), R.id.main_tv_totalNight));
    }

    @Test
    public void drawerOpensScreensAndBackReturnsHome() {
        MainActivity main = startApp(0);
        assertTrue(inDrawer(main, R.id.main_btn_signin));
        assertFalse(inDrawer(main, R.id.main_tv_username));
        // Nobody is logged in: no profile, bookings or log out to open.
        assertFalse(inDrawer(main, R.id.main_btn_myprofile));

        click(main, R.id.main_btn_promotion);
        assertTrue(content(main) instanceof PromotionFragment);
        assertEquals("Promotions", text(main, R.id.customHeader_tv_title));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(main) instanceof MainActivityFragment);
        assertEquals("Find a Hotel", text(main, R.id.customHeader_tv_title));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
