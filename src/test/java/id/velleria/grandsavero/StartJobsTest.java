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

import org.junit.Test;
import org.robolectric.Robolectric;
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
        MainActivity main = startApp(0);
        assertEquals("H1", Caches.getCart().getHotel().getId());
        assertTrue(content(main) instanceof SelectedHotelFragment);
        assertEquals("Home", text(main, R.id.customHeader_tv_title));
        assertEquals("Home", text(main, R.id.main_tv_home));
        assertEquals("Hotel Melati Jakarta", text(main, R.id.selectedHotel_txt_hotel_name));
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
