/*
 * Walks the booking screens against the test server in api: from a hotel page through the rooms,
 * one room's page, loyalty and the summary. The helpers at the end build the way there. hotelPage
 * seeds a fresh HotelModule and a Cart for a Monday-to-Wednesday stay; roomOffers, reserve,
 * summary and toSummary each add one more screen; and logIn stores a signed-in profile where a
 * step needs it. After each click that sends a request, answered runs the looper until no progress
 * dialog shows. Rows are found by their visible text, so renaming an offer, package or programme
 * breaks the lookups.
 */
package id.velleria.grandsavero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.cores.Preferences;
import id.velleria.grandsavero.models.Cart;
import id.velleria.grandsavero.models.Destination;
import id.velleria.grandsavero.models.RoomOffer;
import id.velleria.grandsavero.modules.GetTokenModule;
import id.velleria.grandsavero.modules.HotelModule;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BookingApiServer;

/**
 * Booking from a hotel's page: rooms and rates, one room's page, loyalty, the summary and its
 * coupon, changed prices and gone rooms. Stays are two weekday nights (Monday to Wednesday), so
 * H1's Room Only costs 2 x 850,000 before 10% service and 10% tax.
 */
@Config(qualifiers = "h3000dp") // tall enough for every row of the room list to be laid out
public class BookingJobsTest extends JobTest {
    /**
     * Ids of a row's increase and decrease buttons, passed to step as the button to press.
     */
    static final int INC = R.id.item_detailsRoomOffer_incAmount, DEC = R.id.item_detailsRoomOffer_btn_decAmount;

    @Test
    public void roomsAndRatesFillTheCart() {
        RoomOfferActivity rooms = roomOffers("H1");
        // Two nights at 850,000 give a promotion price of 1,700,000, shown beside a normal price
        // of 2,000,000.
        assertEquals("Price for 2 Nights", text(row(rooms, "Room Only"), R.id.item_detailsRoomOffer_layout_labelPrice));
        assertEquals("IDR 1,700,000", text(row(rooms, "Room Only"), R.id.item_detailsRoomOffer_tv_promotionprice));
        assertEquals("IDR 2,000,000", text(row(rooms, "Room Only"), R.id.item_detailsRoomOffer_tv_normalprice));
        // The total starts at zero and is shown without the IDR prefix.
        assertEquals("0", text(rooms, R.id.roomOffer_tv_totalPrice));

        row(rooms, "Room Only").findViewById(R.id.item_detailsRoomOffer_btn_ratesDetails).performClick();
        Dialog rates = ShadowDialog.getLatestDialog();
        // The popup lists one daily-rate row per night, so two rows for this stay.
        assertEquals(2, ((ViewGroup) rates.findViewById(R.id.popup_ratedetails_layout_dailyrates)).getChildCount());
        assertEquals("IDR 1,700,000", text(rates.findViewById(R.id.popup_ratedetails_tv_total)));
        assertTrue(text(rates.findViewById(R.id.popup_ratedetails_tv_cancellation_policy)).startsWith("Free cancellation"));
        rates.findViewById(R.id.popup_ratedetails_btn_close).performClick();

        // Two Room Only units at 1,700,000 make 3,400,000, and one airport transfer at 350,000
        // brings the total to 3,750,000.
        step(rooms, "Room Only", INC, 2);
        step(rooms, "Airport transfer", INC, 1);
        assertEquals("2", text(row(rooms, "Room Only"), R.id.item_detailsRoomOffer_txt_amount));
        assertEquals("3,750,000", text(rooms, R.id.roomOffer_tv_totalPrice));
        click(rooms, R.id.roomOffer_btn_reserve);
        next(rooms, LoyaltyActivity.class);
    }

    @Test
    public void reserveNeedsARoomAndSteppersKeepToWhatIsFree() {
        RoomOfferActivity rooms = roomOffers("H1");
        step(rooms, "Suite with Breakfast", INC, 2); // R12 has one unit
        assertEquals("1", text(row(rooms, "Suite with Breakfast"), R.id.item_detailsRoomOffer_txt_amount));
        // Stepping down stops at zero. With no unit chosen the total is zero and reserve is
        // hidden.
        step(rooms, "Suite with Breakfast", DEC, 2);
        assertEquals("0", text(row(rooms, "Suite with Breakfast"), R.id.item_detailsRoomOffer_txt_amount));
        assertEquals("0", text(rooms, R.id.roomOffer_tv_totalPrice));
        assertEquals(View.GONE, rooms.findViewById(R.id.roomOffer_btn_reserve).getVisibility());

        step(rooms, "Dinner for two", INC, 6); // at most 5 of a package
        assertEquals("5", text(row(rooms, "Dinner for two"), R.id.item_detailsRoomOffer_txt_amount));
        // Five dinners at 500,000 each make 2,500,000.
        assertEquals("2,500,000", text(rooms, R.id.roomOffer_tv_totalPrice));
        assertEquals(View.GONE, rooms.findViewById(R.id.roomOffer_btn_reserve).getVisibility()); // no room yet
        // One room unit makes reserve appear, where packages alone did not.
        step(rooms, "Room Only", INC, 1);
        assertEquals(View.VISIBLE, rooms.findViewById(R.id.roomOffer_btn_reserve).getVisibility());
    }

    @Test
    public void leftHotelAndRoomPagesStopTheirSlideShows() {
        // The timer count is taken as a baseline, so the later checks stay relative to it whatever
        // earlier tests left.
        long before = timers();
        RoomOfferActivity rooms = roomOffers("H1"); // its hotel page stays open
        rooms.findViewById(R.id.item_roomOffer_btn_roomDetails).performClick();
        ActivityController<SelectedRoomActivity> room = Robolectric.buildActivity(SelectedRoomActivity.class, shadowOf(rooms).getNextStartedActivity()).setup();
        ActivityController<SelectedHotelActivity> hotel = Robolectric.buildActivity(SelectedHotelActivity.class).setup();
        // Three more timers run: the hotel page under the room list, the room page and the second
        // hotel page. After two of them are destroyed, one remains, the hotel page that is still
        // open.
        waitFor(() -> timers() == before + 3);
        room.pause().stop().destroy();
        hotel.pause().stop().destroy();
        waitFor(() -> timers() == before + 1);
    }

    @Test
    public void roomPageShowsTheRoomAndReserves() {
        RoomOfferActivity rooms = roomOffers("H1");
        rooms.findViewById(R.id.item_roomOffer_btn_roomDetails).performClick(); // the first room: Deluxe Room
        SelectedRoomActivity room = next(rooms, SelectedRoomActivity.class);
        assertEquals("Deluxe Room", text(room, R.id.selectedRoom_tv_roomName));
        assertEquals("28 m2", text(room, R.id.selectedRoom_tv_roomSize));
        assertEquals("A queen bed, a work desk and a city view.", text(room, R.id.selectedRoom_tv_roomDesc).trim());
        // Facilities are looked up on the room page under the hotel layout's view id,
        // selectedHotel_table_facilities.
        assertNotNull(find(room.findViewById(R.id.selectedHotel_table_facilities), "Television"));
        assertEquals(1, ((ViewPager) room.findViewById(R.id.selectedRoom_pager)).getAdapter().getCount());
        // Reserve stays hidden on the room page as well until an offer unit is chosen.
        assertEquals(View.GONE, room.findViewById(R.id.selectedRoom_btn_reserve).getVisibility());

        // One unit of Room with Breakfast costs 2,000,000 for the two nights, and the rate popup's
        // total agrees.
        step(room, "Room with Breakfast", INC, 1);
        assertEquals("2,000,000", text(room, R.id.selectedRoom_tv_totalPrice));
        row(room, "Room with Breakfast").findViewById(R.id.item_detailsRoomOffer_btn_ratesDetails).performClick();
        assertEquals("IDR 2,000,000", text(ShadowDialog.getLatestDialog().findViewById(R.id.popup_ratedetails_tv_total)));
        click(room, R.id.selectedRoom_btn_reserve);
        next(room, LoyaltyActivity.class);
    }

    @Test
    public void loyaltyIsPickedOrClearedThenSummary() {
        logIn();
        LoyaltyActivity loyalty = reserve("H1", "Room Only");
        // Tapping a row, not its checkbox, opens the programme's details popup.
        row(loyalty, "Gold Member").performClick();
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.popup_loyalty_tv_benefits)).contains("Lounge access"));

        CheckBox silver = row(loyalty, "Silver Member").findViewById(R.id.itemloyalty_cb);
        CheckBox gold = row(loyalty, "Gold Member").findViewById(R.id.itemloyalty_cb);
        // The checkboxes act as a single choice. Checking Gold unchecks Silver and makes L2 the
        // cart's loyalty, and unchecking Gold leaves no loyalty at all.
        silver.performClick();
        gold.performClick();
        assertFalse(silver.isChecked());
        assertEquals("L2", Caches.getCart().getSelectedLoyalty().getId());
        gold.performClick();
        assertNull(Caches.getCart().getSelectedLoyalty());
        // Silver ends up selected, and the summary must show it.
        silver.performClick();

        click(loyalty, R.id.loyalty_btn_continue);
        SummaryActivity summary = next(loyalty, SummaryActivity.class);
        answered();
        // The rooms' 2,057,000 is 1,700,000 plus 170,000 service plus 187,000 tax, where the tax
        // is 10% of the 1,870,000 that already includes service.
        assertEquals("Silver Member", text(summary, R.id.summary_tv_selectedLoyalty));
        assertEquals("102,850", text(summary, R.id.summary_tv_discountSubTotal)); // 5% of the rooms' 2,057,000
        assertEquals("2,104,150", text(summary, R.id.summary_tv_total));
    }

    @Test
    public void withoutProgrammesLoyaltyIsSkippedAndAGuestRegisters() {
        // With no one signed in, the loyalty page for H2 finishes at once and starts registration.
        LoyaltyActivity loyalty = reserve("H2", "Best Available Rate");
        assertTrue(loyalty.isFinishing());
        next(loyalty, RegistrationActivity.class);
    }

    @Test
    public void summaryBooksTheCart() {
        logIn();
        RoomOfferActivity rooms = roomOffers("H1");
        step(rooms, "Room Only", INC, 1);
        step(rooms, "Airport transfer", INC, 1);
        SummaryActivity summary = summary(rooms);
        ViewGroup roomRows = summary.findViewById(R.id.summary_lv_roomSelection);
        // One unit of Room Only is listed at 1,700,000 with its service and tax lines.
        assertEquals("1x", text(roomRows, R.id.summaryItem_quantity));
        assertEquals("1,700,000", text(roomRows, R.id.summaryItem_price));
        assertNotNull(find(roomRows, "170,000")); // service
        assertNotNull(find(roomRows, "187,000")); // tax
        assertEquals("350,000", text(summary, R.id.summary_tv_additionalSubTotal));
        // 2,057,000 for the room plus 350,000 for the transfer gives 2,407,000.
        assertEquals("2,407,000", text(summary, R.id.summary_tv_total));
        // The server's reply lists two payment methods, and each gets a row.
        assertEquals(2, ((ViewGroup) summary.findViewById(R.id.summary_lv_payment)).getChildCount());
        // The reservation id is kept on the summary response that the cart holds.
        assertEquals("RSV1", Caches.getCart().getSummaryResponse().getRsv_id());
    }

    @Test
    public void aCouponTakesOffItsDiscount() {
        SummaryActivity summary = toSummary("H1", "Room Only");
        summary.findViewById(R.id.summary_btn_coupon).performClick();
        Dialog coupon = ShadowDialog.getLatestDialog();
        ((EditText) coupon.findViewById(R.id.popupCoupon_et_code)).setText("hemat10");
        coupon.findViewById(R.id.popupCoupon_btn_submit).performClick();
        answered();
        assertEquals("10% off the rooms, at most IDR 500,000", text(summary, R.id.summary_tv_couponDescription));
        // 10% of 2,057,000 is 205,700, which is under the 500,000 cap, so the full 10% is taken
        // off.
        assertEquals("205,700", text(summary, R.id.summary_tv_couponSubTotal));
        assertEquals("1,851,300", text(summary, R.id.summary_tv_total)); // 2,057,000 - 205,700
    }

    @Test
    public void changedPricesAreAppliedAndCanBePaid() {
        logIn();
        RoomOfferActivity rooms = roomOffers("H2");
        // The cached offer is changed before reserving, so the cart carries 800,000 while the
        // server knows 900,000. That makes the summary report changed prices.
        RoomOffer offer = Caches.getHotelModule().getRoomByHotelId_roomId("H2", "R21").getOffers().get(0);
        offer.setPrice(800000); // the price the user saw before the hotel raised it to 900,000
        // end_price is set along with price, so both read 800,000.
        offer.setEnd_price(800000);
        step(rooms, "Best Available Rate", INC, 1);
        SummaryActivity summary = summary(rooms);
        AlertDialog changed = (AlertDialog) ShadowDialog.getLatestDialog();
        // The price-change dialog names the new price.
        assertTrue(shadowOf(changed).getMessage().toString().contains("IDR 900,000"));
        // Accepting the dialog applies the new price, so the room subtotal and the total both
        // become 900,000.
        ok(changed);
        assertEquals("900,000", text(summary, R.id.summary_tv_roomSubTotal));
        assertEquals("900,000", text(summary, R.id.summary_tv_total));
        // Card payment opens the payment web view.
        click(summary, R.id.summary_btn_cc);
        next(summary, PaymentWebviewActivity.class);
    }

    @Test
    public void goneRoomsCloseTheSummary() {
        logIn();
        // The suite has one unit, so holding it for the first booking leaves none for the second.
        LoyaltyActivity loyalty = reserve("H1", "Suite with Breakfast");
        click(loyalty, R.id.loyalty_btn_continue);
        SummaryActivity first = next(loyalty, SummaryActivity.class);
        answered();
        click(first, R.id.summary_btn_atm); // the suite is held for this transfer
        next(first, ATMConfirmationActivity.class);
        answered();

        click(loyalty, R.id.loyalty_btn_continue); // back on the loyalty page, booking it once more
        SummaryActivity again = next(loyalty, SummaryActivity.class);
        answered();
        // The second summary finds the room gone and shows a dialog naming it. Confirming the
        // dialog closes the summary.
        AlertDialog gone = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(gone).getMessage().toString().contains("Executive Suite is no longer available"));
        ok(gone);
        assertTrue(again.isFinishing());
    }

    @Test
    public void serverUnreachableShowsTryAgain() {
        logIn();
        SelectedHotelActivity hotel = hotelPage("H1");
        // Stopping the server before the room list loads makes the request fail, which shows an
        // "onFailure" toast and the no-network box.
        api.stop();
        click(hotel, R.id.selectedHotel_btn_selectRoom);
        RoomOfferActivity rooms = next(hotel, RoomOfferActivity.class);
        answered();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("onFailure"));
        assertEquals(View.VISIBLE, rooms.findViewById(R.id.customMessageBox_layout_nonetwork).getVisibility());
        api = BookingApiServer.start();
        // The name is fully qualified because Config in this file is Robolectric's annotation. It
        // is pointed at the new server, since the old url no longer answers.
        id.velleria.grandsavero.cores.Config.API_URL = api.url();
        // Try again reloads the list, which hides the no-network box.
        click(rooms, R.id.customMessageBox_btn_tryagain);
        answered();
        assertEquals(View.GONE, rooms.findViewById(R.id.customMessageBox_layout_nonetwork).getVisibility());
        step(rooms, "Room Only", INC, 1);

        click(rooms, R.id.roomOffer_btn_reserve);
        LoyaltyActivity loyalty = next(rooms, LoyaltyActivity.class);
        // The server is stopped again after reaching loyalty, so the summary's request fails and
        // its no-network box shows.
        api.stop();
        click(loyalty, R.id.loyalty_btn_continue);
        SummaryActivity summary = next(loyalty, SummaryActivity.class);
        answered();
        assertEquals(View.VISIBLE, summary.findViewById(R.id.customMessageBox_layout_nonetwork).getVisibility());
    }

    // ------------------------------------------------------------------ the way there

    static void logIn() {
        // Signs in directly through GetTokenModule, with no login screen. The wait ends once a
        // profile is stored.
        new GetTokenModule(RuntimeEnvironment.getApplication()).login("rina@example.com", "secret123");
        waitFor(() -> Preferences.getProfile(RuntimeEnvironment.getApplication()) != null);
    }

    /** A hotel's page, reached as MainActivity's search for a hotel reaches it, for next week's Monday to Wednesday. */
    static SelectedHotelActivity hotelPage(String hotelId) {
        // A fresh HotelModule drops any rooms cached by earlier tests.
        Caches.setHotelModule(new HotelModule());
        Cart cart = new Cart();
        Calendar day = Calendar.getInstance();
        // Moves to a Monday at least a week away. From a Monday (2) that is (2-2+7)%7+7 = 7 days,
        // and from a Wednesday (4) it is (2-4+7)%7+7 = 12 days, so check-in is always 7 to 13 days
        // off.
        day.add(Calendar.DAY_OF_MONTH, (Calendar.MONDAY - day.get(Calendar.DAY_OF_WEEK) + 7) % 7 + 7);
        cart.setCheckinDate(day.getTime());
        // Check-out is two days later, a Wednesday, which gives two weekday nights.
        day.add(Calendar.DAY_OF_MONTH, 2);
        cart.setCheckoutDate(day.getTime());
        Destination destination = new Destination();
        destination.setId(hotelId);
        destination.setType(1);
        cart.setDestination(destination);
        cart.setHotel(hotelId);
        // The cart is cached before the page is built, so the page starts with these dates and
        // this hotel.
        Caches.setCart(cart);
        SelectedHotelActivity hotel = Robolectric.buildActivity(SelectedHotelActivity.class).setup().get();
        // Waits for the hotel page's own load to finish.
        answered();
        return hotel;
    }

    static RoomOfferActivity roomOffers(String hotelId) {
        SelectedHotelActivity hotel = hotelPage(hotelId);
        click(hotel, R.id.selectedHotel_btn_selectRoom);
        RoomOfferActivity rooms = next(hotel, RoomOfferActivity.class);
        answered();
        return rooms;
    }

    /** The loyalty page after choosing one unit of an offer. */
    static LoyaltyActivity reserve(String hotelId, String offer) {
        RoomOfferActivity rooms = roomOffers(hotelId);
        step(rooms, offer, INC, 1);
        click(rooms, R.id.roomOffer_btn_reserve);
        return next(rooms, LoyaltyActivity.class);
    }

    /** Reserve, then the summary (past the loyalty page when there is one), answered. */
    static SummaryActivity summary(RoomOfferActivity rooms) {
        click(rooms, R.id.roomOffer_btn_reserve);
        LoyaltyActivity loyalty = next(rooms, LoyaltyActivity.class);
        // A loyalty page that finishes on its own has no continue to press. The summary is then
        // read from it all the same.
        if (!loyalty.isFinishing())
            click(loyalty, R.id.loyalty_btn_continue);
        SummaryActivity summary = next(loyalty, SummaryActivity.class);
        answered();
        return summary;
    }

    static SummaryActivity toSummary(String hotelId, String offer) {
        logIn();
        RoomOfferActivity rooms = roomOffers(hotelId);
        step(rooms, offer, INC, 1);
        return summary(rooms);
    }

    /** Runs the main looper until no progress dialog is showing: the stand-in has answered. */
    static void answered() {
        // Only a ProgressDialog counts, so other dialogs such as price-change alerts may stay
        // open.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** The row (offer, package or loyalty programme) named so. */
    static View row(Activity activity, String name) {
        // Searches the whole window, so a matching text in any visible screen part counts.
        View found = find(activity.getWindow().getDecorView(), name);
        // Fails with the name as the message when no text matches.
        assertNotNull(name, found);
        // Returns the label's parent as the row, which holds only while the label sits directly in
        // the row layout.
        return (View) found.getParent();
    }

    static View find(View view, String text) {
        // Searches depth first and returns the first exact, case-sensitive match, or null. Hidden
        // views are searched too.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the dialog's handler and what it triggers run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void step(Activity activity, String name, int stepper, int times) {
        // The row is looked up again for every click, so a view rebuilt by the previous step is
        // not reused.
        for (int i = 0; i < times; i++)
            row(activity, name).findViewById(stepper).performClick();
        // The main looper is idled once, after all the clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }
}
