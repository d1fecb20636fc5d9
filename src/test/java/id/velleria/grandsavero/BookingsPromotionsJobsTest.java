/*
 * End-to-end tests run the app under Robolectric against a local booking API server: they create
 * bookings through the same Retrofit interface the app uses, open My Bookings and Promotions from
 * the main screen, and check the rendered rows and detail screens. Server state carries across
 * steps within a test: a booking is made, optionally confirmed through the payment success link,
 * then read back by the UI. Several tests stop `api` mid-way to drive the no-network overlay and
 * the failure toasts. Each test waits with `waitFor` rather than assuming a response has arrived,
 * and reads views back as "|"-joined text through `texts`.
 */
package id.velleria.grandsavero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.onesignal.OneSignal;

import id.velleria.grandsavero.cores.Config;
import id.velleria.grandsavero.cores.Preferences;
import id.velleria.grandsavero.cores.VelleriaAPI;
import id.velleria.grandsavero.modules.GetTokenModule;
import id.velleria.grandsavero.responses.SummaryResponse;

import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import standin.BookingApiServer;

/** My bookings and a booking's details, promotions and a promotion's details, a push that opens one. */
public class BookingsPromotionsJobsTest extends JobTest {
    /**
     * ARGB values, alpha first, compared against `getCurrentTextColor()`: a confirmed status shows
     * green and a pending one red.
     */
    private static final int GREEN = 0xff669900, RED = 0xffcc0000; // holo_green_dark, holo_red_dark

    @Test
    public void myBookingsListsTheUsersReservationsWithTheirStatus() throws Exception {
        // Bookings are made under the logged-in user's token, so login must come first.
        login();
        // H2 is booked first and left pending; H1 is booked second and confirmed, so H1 is the
        // newer booking.
        book("H2", "R21", "O211", "{}", null);
        confirm(book("H1", "R11", "O111", "{}", null));
        MainActivity main = startApp(0);
        ListView list = myBookings(main, 2);
        assertEquals("My Bookings", text(main, R.id.customHeader_tv_title));
        assertEquals(View.GONE, main.findViewById(R.id.mybookings_layout_nobookings).getVisibility());
        // Rows come newest first: child 0 is the H1 booking, made second, and child 1 is H2.
        View newest = list.getChildAt(0), older = list.getChildAt(1);
        // With no ids, `texts` joins every TextView in the row in layout order, including the " -
        // " separator between the dates.
        assertEquals("Hotel Melati Jakarta|04 Mar 2030| - |06 Mar 2030|2 NIGHTS|confirm", texts(newest));
        assertEquals("Kenanga Suites Jakarta|04 Mar 2030| - |06 Mar 2030|2 NIGHTS|pending", texts(older));
        assertEquals(GREEN, ((TextView) newest.findViewById(R.id.summary_tv_status)).getCurrentTextColor());
        assertEquals(RED, ((TextView) older.findViewById(R.id.summary_tv_status)).getCurrentTextColor());
    }

    @Test
    public void aBookingsRowOpensItsDetails() throws Exception {
        login();
        // Two P11 packages, loyalty L1 and coupon HEMAT10 go into the summary request, so every
        // subtotal on the details screen is non-empty.
        confirm(book("H1", "R11", "O111", "{\"additional\":[{\"id\":\"P11\",\"count\":2}],\"loyalty\":{\"id\":\"L1\"}}", "HEMAT10"));
        MainActivity main = startApp(0);
        myBookings(main, 1).getChildAt(0).findViewById(R.id.summary_layout_item).performClick();
        DetailsHistoryActivity details = next(main, DetailsHistoryActivity.class);
        assertEquals("Booking Details", text(details, R.id.customHeader_tv_title));
        assertEquals("Hotel Melati Jakarta|04 Mar 2030|06 Mar 2030|2 NIGHTS", texts(details, R.id.summary_txt_hotel_name,
                R.id.summary_tv_checkindate, R.id.summary_tv_checkoutdate, R.id.summary_tv_totalNight));
        assertEquals("Jl. Melati Raya 12, Jakarta", text(details, R.id.summary_txt_hotel_address));
        assertEquals(4, ((RatingBar) details.findViewById(R.id.summary_hotel_class)).getRating(), 0);
        // 2 nights at 850,000 + 10% service + 10% tax; 2 transfers; Silver; 10% coupon and 5% Silver off the rooms.
        assertEquals("1x|Deluxe Room - Room Only|IDR|2,057,000", texts(row(details, R.id.summary_lv_roomSelection, 0)));
        assertEquals("2x|Airport transfer|IDR|700,000", texts(row(details, R.id.summary_lv_additionalPackage, 0)));
        // The loyalty fee of 150,000 shows beside the member level and is not itself a discount
        // row.
        assertEquals("Silver Member|IDR|150,000", texts(details, R.id.summary_tv_selectedLoyalty,
                R.id.summary_tv_currencyLoyaltySubTotal, R.id.summary_tv_loyaltySubTotal));
        // Coupon: 10% of the 2,057,000 room subtotal = 205,700; Silver: 5% of the same = 102,850;
        // both are taken off the rooms only.
        assertEquals("HEMAT10|205,700", texts(row(details, R.id.summary_lv_discount, 0), R.id.itemDiscount_tv_name, R.id.itemDiscount_tv_price));
        assertEquals("Silver Member|102,850", texts(row(details, R.id.summary_lv_discount, 1), R.id.itemDiscount_tv_name, R.id.itemDiscount_tv_price));
        // Discount subtotal 205,700 + 102,850 = 308,550; total 2,057,000 + 700,000 + 150,000 −
        // 308,550 = 2,598,450.
        assertEquals("2,057,000|700,000|308,550|IDR|2,598,450", texts(details, R.id.summary_tv_roomSubTotal,
                R.id.summary_tv_additionalSubTotal, R.id.summary_tv_discountSubTotal, R.id.summary_tv_currencyTotal, R.id.summary_tv_total));
        // An existing booking cannot take a coupon, so the coupon button is hidden on the details
        // screen.
        assertEquals(View.GONE, details.findViewById(R.id.summary_btn_coupon).getVisibility());
        assertEquals("Status: confirm", text(details, R.id.detailHistory_tv_info));
        assertEquals(GREEN, ((TextView) details.findViewById(R.id.detailHistory_tv_info)).getCurrentTextColor());
        assertEquals(View.VISIBLE, details.findViewById(R.id.detailHistory_img_paid).getVisibility());
    }

    @Test
    public void myBookingsWithoutBookingsRefusedOrUnreachable() {
        // No login here, so the app still holds a guest token.
        MainActivity main = startApp(0);
        click(main, R.id.main_btn_mybookings);
        View overlay = main.findViewById(R.id.customMessageBox_layout_nonetwork);
        waitFor(() -> overlay.getVisibility() == View.VISIBLE); // a guest's token is refused
        login();
        // After login the retry succeeds, but the user has no bookings, so the empty-state layout
        // replaces the list.
        click(main, R.id.customMessageBox_btn_tryagain);
        // Waiting for the progress dialog to close tells the test that the response has been
        // handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mybookings_layout_nobookings).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mybookings_lv_bookings).getVisibility());
        // With the server down, the retry fails; the overlay returns and the progress dialog must
        // not be left open.
        api.stop();
        click(main, R.id.customMessageBox_btn_tryagain);
        waitFor(() -> overlay.getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void promotionsListTheServersPromotionsAndRefresh() {
        MainActivity main = startApp(0);
        RecyclerView list = promotions(main);
        assertEquals("Promotions", text(main, R.id.customHeader_tv_title));
        assertEquals("Weekend in Bandung|Villas with breakfast", texts(list.getChildAt(0), R.id.item_promotion_tv_title, R.id.item_promotion_tv_subtitle));
        assertEquals("Jakarta City Break", text(list.getChildAt(1), R.id.item_promotion_tv_title));
        // The second seeded promotion has no subtitle, so its subtitle view is hidden rather than
        // left blank.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.item_promotion_tv_subtitle).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.promotion_tv_emptyInfo).getVisibility());
        SwipeRefreshLayout swipe = main.findViewById(R.id.promotion_swiperefresh);
        // SwipeRefreshLayout calls its listener only on a real pull, so the test sets the spinner
        // itself and then invokes the listener directly.
        swipe.setRefreshing(true); // what a pull does before it tells the listener
        refreshListener(swipe).onRefresh();
        // The listener's handler must clear the spinner when the reload ends; the same two cards
        // come back.
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void aPromotionsDetailsListItsHotelsAndOpenTheChosenOne() {
        MainActivity main = startApp(0);
        promotions(main).getChildAt(1).performClick();
        DetailsPromotionActivity details = next(main, DetailsPromotionActivity.class);
        // Opened from the list, the details screen is told it is not the first activity; this
        // decides what Back does.
        assertFalse(details.getIntent().getBooleanExtra(DetailsPromotionActivity.EXTRA_FIRST_ACTIVITY, true));
        RecyclerView hotels = details.findViewById(R.id.details_promotion_list_hotel);
        // Hotels load asynchronously after the screen opens; two participating hotels are expected
        // for this promotion.
        waitFor(() -> hotels.getChildCount() == 2);
        assertEquals("Promotion Details|Jakarta City Break", texts(details, R.id.customHeader_tv_title, R.id.details_promotion_tv_title));
        assertEquals("Two hotels in Jakarta at their best rates.", text(details, R.id.details_promotion_tv_content).trim());
        // This promotion's content is a hotel list, so the description is hidden, the
        // "participating hotels" label is shown and Book Now is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.details_promotion_tv_desc).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.details_promotion_tv_participatingHotel).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.details_promotion_btn_booknow).getVisibility());
        assertEquals("Hotel Melati Jakarta", text(hotels.getChildAt(0), R.id.item_promotionhotel_tv_title));
        assertEquals("Kenanga Suites Jakarta|Jl. Kenanga 5, Jakarta|IDR|450,000", texts(hotels.getChildAt(1), R.id.item_promotionhotel_tv_title,
                R.id.item_promotionhotel_tv_address, R.id.item_promotionhotel_tv_currency, R.id.item_promotionhotel_tv_price));
        hotels.getChildAt(1).performClick();
        // Tapping a hotel loads that hotel before SelectedHotelActivity is started, hence the
        // wait.
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals("Kenanga Suites Jakarta", text(next(details, SelectedHotelActivity.class), R.id.selectedHotel_txt_hotel_name));
        details.onBackPressed(); // opened from the list: Back just closes it
        assertTrue(details.isFinishing());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void aPushOpensItsPromotionWhoseBookNowOpensTheHotelAndBackLeadsToTheMainScreen() throws Exception {
        // Only `create()` runs before the push is delivered, so the open event is already pending
        // when the splash starts and resumes.
        ActivityController<SplashActivity> launch = Robolectric.buildActivity(SplashActivity.class).create();
        // Type 1 with `promotion_id` "1" is the push that targets the Bandung promotion.
        OneSignal.notificationOpened("Weekend in Bandung", new JSONObject("{\"type\":1,\"promotion_id\":\"1\"}"), false);
        SplashActivity splash = launch.start().resume().visible().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Opened from a push, the details screen is flagged as the first activity, so Back must
        // not simply close it.
        assertTrue(shadowOf(splash).peekNextStartedActivity().getBooleanExtra(DetailsPromotionActivity.EXTRA_FIRST_ACTIVITY, false));
        DetailsPromotionActivity details = next(splash, DetailsPromotionActivity.class);
        View bookNow = details.findViewById(R.id.details_promotion_btn_booknow);
        // This promotion has a single hotel, so Book Now appears once its details have loaded.
        waitFor(() -> bookNow.getVisibility() == View.VISIBLE);
        assertEquals("Weekend in Bandung|Villas with breakfast", texts(details, R.id.details_promotion_tv_title, R.id.details_promotion_tv_desc));
        // Because Book Now targets one hotel, the participating-hotels list label is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.details_promotion_tv_participatingHotel).getVisibility());
        bookNow.performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals("Hotel Anggrek Bandung", text(next(details, SelectedHotelActivity.class), R.id.selectedHotel_txt_hotel_name));
        // As the first activity, Back starts MainActivity and then finishes the details screen.
        details.onBackPressed();
        next(details, MainActivity.class);
        assertTrue(details.isFinishing());

        // A later start from the launcher asks for the style and goes to the main screen, not to the promotion.
        startApp(0);
    }

    @Test
    public void anUnknownPromotionIsToldAndItsProgressCloses() {
        // Id 99 is not among the server's promotions, so the lookup answers "Not Found".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsPromotionActivity.class)
                .putExtra(DetailsPromotionActivity.EXTRA_SELECTED_PROMOTION_ID, 99);
        Robolectric.buildActivity(DetailsPromotionActivity.class, intent).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
        // The loading dialog must also be dismissed on this error path.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void promotionsWithTheServerUnreachable() {
        MainActivity main = startApp(0);
        // The server is stopped before Promotions opens, so the first load fails.
        api.stop();
        click(main, R.id.main_btn_promotion);
        View overlay = main.findViewById(R.id.customMessageBox_layout_nonetwork);
        waitFor(() -> overlay.getVisibility() == View.VISIBLE);
        // On failure the spinner is stopped and the empty-info text stays hidden; the overlay
        // alone reports the problem.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.promotion_swiperefresh)).isRefreshing());
        assertEquals(View.GONE, main.findViewById(R.id.promotion_tv_emptyInfo).getVisibility());
        api = BookingApiServer.start(); // the server is back
        // The restarted server is reached through its own URL, and the app reads its base URL from
        // `Config.API_URL`.
        Config.API_URL = api.url();
        click(main, R.id.customMessageBox_btn_tryagain);
        RecyclerView list = main.findViewById(R.id.promotion_recyclerView);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, overlay.getVisibility());
        list.getChildAt(0).performClick();
        DetailsPromotionActivity details = next(main, DetailsPromotionActivity.class);
        View bookNow = details.findViewById(R.id.details_promotion_btn_booknow);
        waitFor(() -> bookNow.getVisibility() == View.VISIBLE);
        // Stopped again after the promotion has loaded, so only the Book Now hotel request fails.
        api.stop();
        bookNow.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The Retrofit failure callback toasts a message prefixed "onFailure: ", and no activity
        // is started.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("onFailure: "));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs the seed's user in as LoginActivity does, through GetTokenModule. */
    private void login() {
        // Login stores the profile on success; its presence in Preferences is what the wait
        // checks.
        Context context = RuntimeEnvironment.getApplication();
        new GetTokenModule(context).login("rina@example.com", "secret123");
        waitFor(() -> Preferences.getProfile(context) != null);
    }

    /**
     * Books one room for 4-6 March 2030 with SummaryActivity's arguments; the total sent is left
     * to the server, which books at its own prices and says they changed.
     */
    private String book(String hotel, String room, String offer, String packages, String coupon) throws Exception {
        // A standalone Retrofit client for the same `VelleriaAPI` interface, pointed at whatever
        // `Config.API_URL` holds now.
        VelleriaAPI service = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Config.API_URL).build().create(VelleriaAPI.class);
        // The token saved by `login()`; without it the booking would be made as a guest.
        String token = Preferences.getToken(RuntimeEnvironment.getApplication());
        String form = "{\"checkin\":\"2030-03-04\",\"checkout\":\"2030-03-06\",\"id\":\"" + hotel + "\"}";
        String rooms = "[{\"room_id\":\"" + room + "\",\"offers_id\":\"" + offer + "\"}]";
        // The total argument is 0; the summary call runs synchronously on this thread.
        SummaryResponse summary = service.getSummary(token, form, rooms, 0, packages, coupon).execute().body();
        // 2 is the server's signal that it repriced the booking; the booking itself is still
        // created.
        assertEquals(2, summary.getUpdated());
        // The reservation id is what `confirm` needs to mark the booking paid.
        return summary.getRsv_id();
    }

    /** The payment page's success link, as the web payment reaches it. */
    private void confirm(String rsvId) throws Exception {
        // Opening and closing the stream sends one GET; the body is not read.
        new URL(api.url() + "notification/success?rsv_id=" + rsvId).openStream().close();
    }

    /** Opens My Bookings from the drawer and waits for its rows. */
    private static ListView myBookings(MainActivity main, int rows) {
        click(main, R.id.main_btn_mybookings);
        ListView list = main.findViewById(R.id.mybookings_lv_bookings);
        // Rows appear only after the response, so the wait both syncs with the server and checks
        // the row count.
        waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    /** Opens Promotions from the drawer and waits for the seed's two cards. */
    private static RecyclerView promotions(MainActivity main) {
        click(main, R.id.main_btn_promotion);
        RecyclerView list = main.findViewById(R.id.promotion_recyclerView);
        waitFor(() -> list.getChildCount() == 2);
        return list;
    }

    /**
     * `SwipeRefreshLayout` keeps its listener in the private field `mListener` and exposes no
     * getter, so reflection reads it.
     */
    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout swipe) {
        try {
            java.lang.reflect.Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
            field.setAccessible(true);
            return (SwipeRefreshLayout.OnRefreshListener) field.get(swipe);
        } catch (ReflectiveOperationException e) {
            // Rethrown unchecked so callers need no `throws` clause and the test fails on the
            // spot.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the position-th child view of the list; only rows already laid out exist as
     * children.
     */
    private static View row(Activity activity, int listId, int position) {
        return ((ViewGroup) activity.findViewById(listId)).getChildAt(position);
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView or a subclass such as a
     * Button.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts of the given views, or of every TextView in a row, joined with "|". */
    private static String texts(Object in, int... ids) {
        StringBuilder s = new StringBuilder();
        // A separator is added only once the builder holds text, so an empty first value leaves no
        // leading "|".
        for (int id : ids)
            s.append(s.length() > 0 ? "|" : "").append(in instanceof Activity ? text((Activity) in, id) : text((View) in, id));
        // With no ids, the row is walked instead; the `View` cast means only a View may be passed
        // in this form.
        if (ids.length == 0)
            collect((View) in, s);
        return s.toString();
    }

    /**
     * Depth-first, parent before children, so texts come out in layout order; any TextView
     * subclass, buttons included, contributes.
     */
    private static void collect(View view, StringBuilder s) {
        if (view instanceof TextView)
            s.append(s.length() > 0 ? "|" : "").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), s);
    }
}
