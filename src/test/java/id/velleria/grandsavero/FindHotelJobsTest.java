/*
 * Drives the app's hotel-search screens under Robolectric as a user would. Each test starts from
 * the main screen, picks a destination or dates, and follows the intents it starts into the next
 * activity. It then checks views, the shared cart in Caches, and what the web views and map load.
 * Server answers come through Config.API_URL, which tests point at the api's url or at an
 * unreachable one to reach the no-network box. The private helpers at the end hand over the
 * destination picker's result without its screen, tap calendar cells by date, run the main looper
 * with the clock moving for image loads, and read texts and icon resources out of rows.
 */
package id.velleria.grandsavero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.cores.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Finding a hotel: the destination, the dates, a city's hotels, a hotel's page, its
 * details, virtual tour, street view and map, each reached from the main screen as a user does.
 */
public class FindHotelJobsTest extends JobTest {

    /**
     * Filters the destination list by keyword, clears the filter, picks a city, and checks that
     * the choice reaches the main screen and the cart, then that the picker reopens on it.
     */
    @Test
    public void choosesADestination() {
        MainActivity main = startApp(0);
        click(main, R.id.main_txt_select_destination);
        FindDestinationActivity find = next(main, FindDestinationActivity.class);
        RecyclerView list = find.findViewById(R.id.findDestination_rv_destinations);
        // The rows arrive after the destinations are fetched, so the test waits for all nine
        // before typing a keyword.
        waitFor(() -> list.getAdapter().getItemCount() == 9);
        ((EditText) find.findViewById(R.id.findDestination_et_keyword)).setText("JAK");
        // Idling the main looper lets the keyword filter run before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        // rows() joins each row's name text, and a row that is itself a TextView adds its own
        // text, so the City and Hotel labels appear between the names.
        assertEquals("City Jakarta Hotel Hotel Melati Jakarta Kenanga Suites Jakarta", rows(list));
        // Child 1 is the Jakarta city row and child 3 the first hotel row, since children 0 and 2
        // are the labels.
        assertEquals(R.mipmap.ic_location_city_black_48dp, icon(list.getChildAt(1), R.id.resultFindDestination_icon));
        assertEquals(R.mipmap.ic_hotel_black_48dp, icon(list.getChildAt(3), R.id.resultFindDestination_icon));
        // Erasing the keyword brings back the full nine-row list.
        click(find, R.id.findDestination_btn_erase);
        assertEquals(9, list.getAdapter().getItemCount());
        // Clicking the city row finishes the picker with its result set.
        list.getChildAt(1).performClick();
        assertTrue(find.isFinishing());
        // The result is not passed between the two screens here, so the test hands the picker's
        // result intent back to the main screen against the request it started.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(find).getResultIntent());
        assertEquals("Jakarta", text(main, R.id.main_txt_select_destination));
        // Cities are stored with type 0, the value pick() passes for a city, while hotelPage
        // passes 1 for a hotel.
        assertEquals("C1", Caches.getCart().getDestination().getId());
        assertEquals(0, Caches.getCart().getDestination().getType());

        // The next opening lists the last destinations, even without the server's answer and
        // after another launch.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // With the api unreachable, the reopened picker can only fill its keyword and rows from
        // the earlier choice, not from a fresh fetch.
        Config.API_URL = unreachable();
        click(main, R.id.main_txt_select_destination);
        FindDestinationActivity again = next(main, FindDestinationActivity.class);
        assertEquals("Jakarta", text(again, R.id.findDestination_et_keyword));
        assertEquals("City Jakarta Hotel Hotel Melati Jakarta Kenanga Suites Jakarta", rows(again.findViewById(R.id.findDestination_rv_destinations)));
    }

    /**
     * Picks check-in three days ahead and check-out two days later in the calendar dialog, then
     * confirms.
     */
    @Test
    public void choosesDatesInTheCalendar() {
        MainActivity main = startApp(0);
        click(main, R.id.main_btn_selectDate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // After the check-in tap alone, Done stays hidden and the info line shows, so a single
        // date cannot be confirmed.
        tap(dialog, 3);
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.calendar_layout_done).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.calendar_tv_info).getVisibility());
        tap(dialog, 5);
        // Days 3 to 5 make two nights, labelled in upper case in the dialog and on the main
        // screen.
        assertEquals("2 NIGHTS", ((TextView) dialog.findViewById(R.id.calendar_tv_totalnight)).getText().toString());
        dialog.findViewById(R.id.calendar_btn_done).performClick();
        assertFalse(dialog.isShowing());
        // day() builds midnight dates, so these checks need the cart's dates to carry no time of
        // day.
        assertEquals(day(3), Caches.getCart().getCheckinDate());
        assertEquals(day(5), Caches.getCart().getCheckoutDate());
        assertEquals("2 NIGHTS", text(main, R.id.main_tv_totalNight));
        // Only the part of the check-out text before its comma is compared, as month and day of
        // month.
        assertEquals(new SimpleDateFormat("MMM dd").format(day(5)), text(main, R.id.main_tv_checkout).split(",")[0]);
    }

    /**
     * Search with something missing starts nothing new and asks for that piece instead.
     */
    @Test
    public void searchAsksForWhatIsMissing() {
        MainActivity main = startApp(0);
        // With no destination, Search opens the destination picker, and the latest dialog is not
        // showing.
        click(main, R.id.main_btn_search);
        next(main, FindDestinationActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A destination with check-out equal to check-in is zero nights, so Search starts no
        // activity and shows the calendar dialog.
        pick(main, "C1", "Jakarta", 0);
        Caches.getCart().setCheckoutDate(Caches.getCart().getCheckinDate());
        click(main, R.id.main_btn_search);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.calendar_view));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Checks Jakarta's two rows, their prices, sold-out labels, banners and buttons, then that
     * each button picks the hotel and opens its screen.
     */
    @Test
    public void listsTheHotelsOfACity() {
        ListView list = hotelsOf("C1", "Jakarta", 2);
        HotelOfferActivity offers = (HotelOfferActivity) list.getContext();
        assertEquals("Jakarta", text(offers, R.id.customHeader_tv_title));
        View melati = list.getChildAt(0), kenanga = list.getChildAt(1);
        assertEquals("Hotel Melati Jakarta", text(melati, R.id.item_hoteloffer_txt_hotel_name));
        assertEquals("Kenanga Suites Jakarta", text(kenanga, R.id.item_hoteloffer_txt_hotel_name));
        // Currency and price sit in separate views and are joined with a space for the check.
        assertEquals("IDR 450,000", text(kenanga, R.id.item_hoteloffer_txt_currency) + " " + text(kenanga, R.id.item_hoteloffer_txt_hotel_price));
        assertEquals(View.GONE, kenanga.findViewById(R.id.item_hoteloffer_tv_soldout).getVisibility());
        View banner = melati.findViewById(R.id.img_layout);
        // The test waits for the banner to turn visible while the clock moves, then checks its
        // drawable is not the no-image resource.
        waitForImages(() -> banner.getVisibility() == View.VISIBLE);
        assertNotEquals(R.mipmap.ic_no_image, shadowOf(((ImageView) banner).getDrawable()).getCreatedFromResId());
        // Melati shows both the tour and the street view buttons; Kenanga shows neither.
        assertEquals(View.VISIBLE, melati.findViewById(R.id.item_hoteloffer_btn_virtual_tour).getVisibility());
        assertEquals(View.VISIBLE, melati.findViewById(R.id.item_hoteloffer_btn_streetView).getVisibility());
        assertEquals(View.GONE, kenanga.findViewById(R.id.item_hoteloffer_btn_virtual_tour).getVisibility());
        assertEquals(View.GONE, kenanga.findViewById(R.id.item_hoteloffer_btn_streetView).getVisibility());

        // Each of the row's buttons picks its hotel and opens its screen.
        int[] buttons = {R.id.item_hoteloffer_btn_hotel_rates, R.id.item_hoteloffer_btn_hotel_details, R.id.item_hoteloffer_btn_hotel_map,
                R.id.item_hoteloffer_btn_virtual_tour, R.id.item_hoteloffer_btn_streetView};
        // screens pairs with buttons by index: rates opens the hotel page, details and virtual
        // tour both open the details screen, and map and street view open their own screens.
        Class<?>[] screens = {SelectedHotelActivity.class, DetailsHotelActivity.class, MapActivity.class, DetailsHotelActivity.class, StreetViewActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Clearing the cart's hotel before each click proves that this click, not an earlier
            // one, set H1.
            Caches.getCart().setHotel(null);
            melati.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(offers).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Only the virtual tour button, at index 3, sends a selected index, 2, which
            // opensAVirtualTour shows as the tab selected; the others lack the extra and read as
            // the default -1.
            assertEquals(i == 3 ? 2 : -1, intent.getIntExtra(DetailsHotelActivity.EXTRA_SELECTED_INDEX, -1));
            assertEquals("H1", Caches.getCart().getHotel().getId());
        }
    }

    @Test
    public void showsASoldOutHotel() {
        // Yogyakarta's one hotel is sold out, so its sold-out label replaces the starting price
        // and its page hides Select Room.
        ListView list = hotelsOf("C3", "Yogyakarta", 1);
        View row = list.getChildAt(0);
        assertEquals("Cempaka Garden Hotel Yogyakarta", text(row, R.id.item_hoteloffer_txt_hotel_name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_hoteloffer_tv_soldout).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_hoteloffer_layout_startingprice).getVisibility());
        row.findViewById(R.id.item_hoteloffer_btn_hotel_rates).performClick();
        SelectedHotelActivity page = next((Activity) list.getContext(), SelectedHotelActivity.class);
        assertEquals(View.GONE, page.findViewById(R.id.selectedHotel_btn_selectRoom).getVisibility());
        // Loaded again for other dates, the page tells there are no rooms.
        click(page, R.id.customHeader_btn_changeDate);
        // The date panel's calendar dialog gets check-in two days ahead and check-out three days
        // ahead before Done and Select reload the page.
        click(page, R.id.changeDate_btn_selectDate);
        tap(ShadowDialog.getLatestDialog(), 2);
        tap(ShadowDialog.getLatestDialog(), 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.calendar_btn_done).performClick();
        click(page, R.id.changeDate_btn_select);
        // Reloaded for those dates, the page is expected to show the no-room background.
        waitFor(() -> page.findViewById(R.id.changeDate_layout_backgroundNoRoom).getVisibility() == View.VISIBLE);
    }

    @Test
    public void hidesToursAndStreetViewOfAHotelWithout() {
        // Kenanga has no tour or street view, so of these three buttons only the map stays
        // visible.
        SelectedHotelActivity page = hotelPage("H2", "Kenanga Suites Jakarta");
        assertEquals(View.GONE, page.findViewById(R.id.selectedHotel_btn_virtual_tour).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.selectedHotel_btn_streetView).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.selectedHotel_btn_hotel_map).getVisibility());
    }

    @Test
    public void offersTryAgainWhenTheServerIsUnreachable() {
        // Breaks and restores the api around the destination picker, then the hotel list, checking
        // that the no-network box and Try Again recover each one.
        MainActivity main = startApp(0);
        // The url is broken before the picker opens, so its very first load fails.
        Config.API_URL = unreachable();
        click(main, R.id.main_txt_select_destination);
        FindDestinationActivity find = next(main, FindDestinationActivity.class);
        View box = find.findViewById(R.id.customMessageBox_layout_nonetwork);
        waitFor(() -> box.getVisibility() == View.VISIBLE);
        // The failure shows the inline no-network box, not a dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The api url is restored before Try Again, so the reload fills all nine rows and hides
        // the box.
        Config.API_URL = api.url();
        click(find, R.id.customMessageBox_btn_tryagain);
        waitFor(() -> ((RecyclerView) find.findViewById(R.id.findDestination_rv_destinations)).getAdapter().getItemCount() == 9);
        assertEquals(View.GONE, box.getVisibility());

        // The hotel list fails the same way, showing the box with zero rows until Try Again
        // succeeds with the url restored.
        pick(main, "C1", "Jakarta", 0);
        Config.API_URL = unreachable();
        click(main, R.id.main_btn_search);
        HotelOfferActivity offers = next(main, HotelOfferActivity.class);
        waitFor(() -> offers.findViewById(R.id.customMessageBox_layout_nonetwork).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) offers.findViewById(R.id.hotelOffer_list)).getCount());
        Config.API_URL = api.url();
        click(offers, R.id.customMessageBox_btn_tryagain);
        waitFor(() -> ((ListView) offers.findViewById(R.id.hotelOffer_list)).getChildCount() == 2);
        assertEquals(View.GONE, offers.findViewById(R.id.customMessageBox_layout_nonetwork).getVisibility());

        // A server that answers with an error status gets the same Try Again.
        Config.API_URL = api.url() + "gone/";
        // The main screen still holds Jakarta, so Search starts a new hotel list screen against
        // the failing path.
        click(main, R.id.main_btn_search);
        HotelOfferActivity failed = next(main, HotelOfferActivity.class);
        waitFor(() -> failed.findViewById(R.id.customMessageBox_layout_nonetwork).getVisibility() == View.VISIBLE);
    }

    /**
     * Checks every part of H1's page, from header, address and price to facilities, attractions,
     * slider and the three action buttons.
     */
    @Test
    public void showsTheHotelPickedOnTheMainScreen() {
        // hotelPage picks H1 as a hotel, type 1, so Search goes straight to its page.
        SelectedHotelActivity page = hotelPage("H1", "Hotel Melati Jakarta");
        assertEquals("H1", Caches.getCart().getHotel().getId());
        assertEquals("Hotel Melati Jakarta", text(page, R.id.customHeader_tv_title));
        assertEquals("Jl. Melati Raya 12, Jakarta", text(page, R.id.selectedHotel_txt_hotel_address));
        assertEquals("IDR", text(page, R.id.selectedHotel_tv_symbolCurrency));
        // The starting price depends on tonight: index 1 of H1_PRICE for a Friday or Saturday
        // night, otherwise index 0.
        assertEquals(H1_PRICE[weekend(0) ? 1 : 0], text(page, R.id.selectedHotel_tv_startprice));
        assertTrue(text(page, R.id.selectedHotel_tv_hotelDesc).startsWith("A business hotel in the heart of Jakarta"));
        ViewGroup facilities = page.findViewById(R.id.selectedHotel_table_facilities);
        // The table's children 0 and 2 are read, each holding two facility names.
        assertEquals("Free Wi-Fi Swimming pool", text(facilities.getChildAt(0), R.id.item_facility_txt_name1) + " " + text(facilities.getChildAt(0), R.id.item_facility_txt_name2));
        assertEquals("Restaurant Fitness centre", text(facilities.getChildAt(2), R.id.item_facility_txt_name1) + " " + text(facilities.getChildAt(2), R.id.item_facility_txt_name2));
        ViewGroup attractions = page.findViewById(R.id.selectedHotel_lv_attraction);
        assertEquals(2, attractions.getChildCount());
        assertEquals("Old Town Square", text(attractions.getChildAt(1), R.id.item_attraction_tv_name));
        ViewPager slider = page.findViewById(R.id.selectedHotel_pager);
        assertEquals(3, slider.getAdapter().getCount());
        // The slider has three pages, and the first page's image view is awaited with the clock
        // moving.
        waitForImages(() -> slider.getChildAt(0).findViewById(R.id.img_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.selectedHotel_btn_selectRoom).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.selectedHotel_btn_virtual_tour).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.selectedHotel_btn_streetView).getVisibility());
    }

    /**
     * Moves the stay to a night of the other price class and checks that the page reloads with the
     * other price and the new dates.
     */
    @Test
    public void changesTheDatesOfTheHotelPage() {
        // The test picks a stay in the other price class from tonight's and expects the page to
        // switch to the other price.
        SelectedHotelActivity page = hotelPage("H1", "Hotel Melati Jakarta");
        // From a weekday night to a weekend one, or back: the price changes with the dates.
        int in = nextNight(!weekend(0));
        click(page, R.id.customHeader_btn_changeDate);
        // Before any change, the panel shows the default stay of one night.
        assertEquals(View.VISIBLE, page.findViewById(R.id.changeDate_layout_backgroundDate).getVisibility());
        assertEquals("1 NIGHT", text(page, R.id.changeDate_tv_totalNight));
        click(page, R.id.changeDate_btn_selectDate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog, in);
        tap(dialog, in + 1);
        dialog.findViewById(R.id.calendar_btn_done).performClick();
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(day(in)), text(page, R.id.changeDate_tv_checkin));
        click(page, R.id.changeDate_btn_select);
        // The expected price is the opposite class from tonight's, since the new night was chosen
        // to differ.
        String price = H1_PRICE[weekend(0) ? 0 : 1];
        waitFor(() -> text(page, R.id.selectedHotel_tv_startprice).equals(price));
        assertEquals(day(in), Caches.getCart().getCheckinDate());
        // The header subtitle shows the new stay as a day-and-month range.
        assertEquals(new SimpleDateFormat("dd MMM").format(day(in)) + " - " + new SimpleDateFormat("dd MMM").format(day(in + 1)),
                text(page, R.id.customHeader_tv_subtitle));
    }

    @Test
    public void showsTheHotelOfTheSingleHotelApp() {
        // Setting Config.HOTEL_ID before the app starts makes the main screen show H1's page views
        // and Select Room.
        Config.HOTEL_ID = "H1";
        MainActivity main = startApp(0);
        assertEquals("Hotel Melati Jakarta", text(main, R.id.selectedHotel_txt_hotel_name));
        assertEquals(H1_PRICE[weekend(0) ? 1 : 0], text(main, R.id.selectedHotel_tv_startprice));
        assertEquals("1 NIGHT", text(main, R.id.main_tv_totalNight));
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.selectedHotel_lv_attraction)).getChildCount());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.selectedHotel_pager)).getAdapter().getCount());

        // Select Room asks for the dates first, then goes on to the rooms.
        click(main, R.id.selectedHotel_btn_selectRoom);
        // Select Room opens the calendar first; confirming days 2 to 4 stores them, updates the
        // night count and then starts the room offers screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog, 2);
        tap(dialog, 4);
        dialog.findViewById(R.id.calendar_btn_done).performClick();
        assertEquals(day(2), Caches.getCart().getCheckinDate());
        assertEquals(day(4), Caches.getCart().getCheckoutDate());
        assertEquals("2 NIGHTS", text(main, R.id.main_tv_totalNight));
        assertEquals(RoomOfferActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the details screen from its button, checks the about tab, then opens a picture full
     * screen from the pictures tab.
     */
    @Test
    public void showsTheHotelDetailsAndItsPictures() {
        SelectedHotelActivity page = hotelPage("H1", "Hotel Melati Jakarta");
        click(page, R.id.selectedHotel_btn_hotel_details);
        DetailsHotelActivity details = next(page, DetailsHotelActivity.class);
        assertEquals("Hotel Melati Jakarta", text(details, R.id.customHeader_tv_title));
        TabLayout tabs = details.findViewById(R.id.detailsHotel_tabs);
        assertEquals(3, tabs.getTabCount());
        // Opened from the details button, the details screen selects its first tab.
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(text(details, R.id.aboutHotel_tv_description).startsWith("A business hotel"));
        ViewGroup facilities = details.findViewById(R.id.aboutHotel_table_facility);
        assertEquals("Fitness centre", text(facilities.getChildAt(2), R.id.item_facility_txt_name2));

        // Selecting the pictures tab and idling lets its grid build its three images.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        GridView pictures = details.findViewById(R.id.frag_hotelPictures_lv_images);
        assertEquals(3, pictures.getChildCount());
        // Tapping the third picture opens the full-screen pager on that same index, 2.
        pictures.getChildAt(2).performClick();
        FullScreenImageActivity image = next(details, FullScreenImageActivity.class);
        ViewPager pager = image.findViewById(R.id.fullScreenImage_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    /**
     * Opens the details screen from the tour button, then checks that a tour entry loads its page
     * in a web view.
     */
    @Test
    public void opensAVirtualTour() {
        SelectedHotelActivity page = hotelPage("H1", "Hotel Melati Jakarta");
        click(page, R.id.selectedHotel_btn_virtual_tour);
        DetailsHotelActivity details = next(page, DetailsHotelActivity.class);
        // The tour button opens the details screen on tab index 2.
        assertEquals(2, ((TabLayout) details.findViewById(R.id.detailsHotel_tabs)).getSelectedTabPosition());
        GridView tours = details.findViewById(R.id.frag_virtualTour_lv_images);
        assertEquals(2, tours.getChildCount());
        tours.getChildAt(1).performClick();
        VirtualTourHotelActivity tour = next(details, VirtualTourHotelActivity.class);
        assertEquals("Hotel Melati Jakarta", text(tour, R.id.customHeader_tv_title));
        // The second tour entry loads its page from the api's tour path.
        assertEquals(api.url() + "tour/h1-room", shadowOf((WebView) tour.findViewById(R.id.virtualTourHotel_webview)).getLastLoadedUrl());
    }

    /**
     * Checks that the street view screen loads its HTML with the hotel's street view image.
     */
    @Test
    public void showsTheStreetView() {
        SelectedHotelActivity page = hotelPage("H1", "Hotel Melati Jakarta");
        click(page, R.id.selectedHotel_btn_streetView);
        StreetViewActivity street = next(page, StreetViewActivity.class);
        assertEquals("Hotel Melati Jakarta", text(street, R.id.customHeader_tv_title));
        // Street view loads HTML through loadDataWithBaseURL rather than a url, and the html is
        // passed as the failure message so a mismatch shows it.
        String html = shadowOf((WebView) street.findViewById(R.id.streetview_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<img src=\"" + api.url() + "images/streetview-h1.png\""));
    }

    /**
     * Checks the markers and the first camera position, then that tapping an attraction shows its
     * route steps and moves the camera, and that Back returns to the list.
     */
    @Test
    public void showsTheMapAndTheRouteToAnAttraction() {
        SelectedHotelActivity page = hotelPage("H1", "Hotel Melati Jakarta");
        click(page, R.id.selectedHotel_btn_hotel_map);
        MapActivity map = next(page, MapActivity.class);
        // googleMap() gives the map from the fragment's async callback.
        GoogleMap googleMap = googleMap(map);
        // There are three markers: the hotel's, then its two attractions' in order.
        assertEquals(3, googleMap.getMarkers().size());
        assertEquals("Hotel Melati Jakarta National Monument Old Town Square", googleMap.getMarkers().get(0).getTitle() + " "
                + googleMap.getMarkers().get(1).getTitle() + " " + googleMap.getMarkers().get(2).getTitle());
        // Marker icons load as images, so the first and last ones are awaited with the clock
        // moving.
        waitForImages(() -> googleMap.getMarkers().get(0).getIcon() != null && googleMap.getMarkers().get(2).getIcon() != null);
        assertEquals(-6.1862, googleMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(16, googleMap.getCameraPosition().zoom, 0);

        ListView attractions = map.findViewById(R.id.map_lv_attractions);
        assertEquals("National Monument", text(attractions.getChildAt(0), R.id.item_attraction_tv_name));
        // Tapping an attraction swaps the attraction list for three route steps once the route
        // arrives, and moves the camera.
        attractions.getChildAt(0).performClick();
        ListView steps = map.findViewById(R.id.map_lv_steps);
        waitFor(() -> steps.getVisibility() == View.VISIBLE && steps.getChildCount() == 3);
        assertEquals(View.GONE, attractions.getVisibility());
        assertEquals(-6.1754, googleMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals("Turn right and go east", text(steps.getChildAt(1), R.id.itemDirection_txt_description));
        // The first step's turn icon is invisible, keeping its space, while later steps show the
        // right and straight drawables.
        assertEquals(View.INVISIBLE, steps.getChildAt(0).findViewById(R.id.itemDirection_img_rightIcon).getVisibility());
        assertEquals(R.drawable.ic_direction_right, icon(steps.getChildAt(1), R.id.itemDirection_img_rightIcon));
        assertEquals(R.drawable.ic_direction_straight, icon(steps.getChildAt(2), R.id.itemDirection_img_rightIcon));
        // Back brings the attraction list back.
        map.onBackPressed();
        assertEquals(View.VISIBLE, attractions.getVisibility());
    }

    /**
     * Tapping an attraction on the hotel page opens the map on that attraction's route.
     */
    @Test
    public void opensTheMapOnAnAttractionOfTheHotelPage() {
        SelectedHotelActivity page = hotelPage("H1", "Hotel Melati Jakarta");
        ((ViewGroup) page.findViewById(R.id.selectedHotel_lv_attraction)).getChildAt(1).performClick();
        // Tapping the second attraction on the hotel page opens the map already showing its route,
        // with no further tap.
        MapActivity map = next(page, MapActivity.class);
        ListView steps = map.findViewById(R.id.map_lv_steps);
        waitFor(() -> steps.getChildCount() > 0);
        assertEquals("Turn left and go west", text(steps.getChildAt(1), R.id.itemDirection_txt_description));
        assertEquals(-6.1352, googleMap(map).getCameraPosition().target.latitude, 1e-9);
    }

    /** The map of the map screen, once it is ready. */
    private static GoogleMap googleMap(MapActivity map) {
        // getMapAsync calls back on the main looper, so the array holds the map only after the
        // idle below, and stays null if the callback has not run.
        GoogleMap[] ready = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_fragment_map)).getMapAsync(m -> ready[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return ready[0];
    }

    /** Hotel Melati's lowest price of a weekday night and of a Friday or Saturday night. */
    private static final String[] H1_PRICE = {"1,028,500", "1,149,500"};

    /**
     * True when the night starting that day is a Friday or Saturday night, the nights the higher
     * H1_PRICE entry applies to.
     */
    private static boolean weekend(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.setTime(day(fromToday));
        return day.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
    }

    /** Days from today to the next Friday, or to the next Monday. */
    private static int nextNight(boolean weekend) {
        // Counting starts at 1, so today is never returned even if it already matches; the loop
        // ends within a week, since both classes occur every week.
        int days = 1;
        while (weekend(days) != weekend)
            days++;
        return days;
    }

    /** A hotel's page, picked as a hotel on the main screen, once it shows. */
    private static SelectedHotelActivity hotelPage(String id, String name) {
        // Type 1 marks a hotel, and the wait on the name view ensures the hotel's data has reached
        // the page before tests read it.
        MainActivity main = startApp(0);
        pick(main, id, name, 1);
        click(main, R.id.main_btn_search);
        SelectedHotelActivity page = next(main, SelectedHotelActivity.class);
        waitFor(() -> text(page, R.id.selectedHotel_txt_hotel_name).equals(name));
        return page;
    }

    /** The hotel list of a city picked on the main screen, once its rows show. */
    private static ListView hotelsOf(String cityId, String name, int count) {
        // Type 0 marks a city; the wait for exactly count laid-out rows lets callers read every
        // row with getChildAt.
        MainActivity main = startApp(0);
        pick(main, cityId, name, 0);
        click(main, R.id.main_btn_search);
        ListView list = next(main, HotelOfferActivity.class).findViewById(R.id.hotelOffer_list);
        waitFor(() -> list.getChildCount() == count);
        return list;
    }

    /** Runs the main looper with its clock moving on: Picasso hands loaded images over after a delay. */
    private static void waitForImages(BooleanSupplier condition) {
        waitFor(() -> {
            // Each check moves the clock on by 100 ms, so work posted with a delay can run, which
            // a plain idle would never reach.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Hands the main screen a destination as the destination picker returns it. */
    private static void pick(MainActivity main, String id, String name, int type) {
        click(main, R.id.main_txt_select_destination);
        // The started intent serves as the request, and replying with these extras, the ones the
        // picker puts in its result, stands in for a pick on the picker screen.
        Intent request = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("EXTRA_ID_DESTINATION", id)
                .putExtra("EXTRA_NAME_DESTINATION", name).putExtra("EXTRA_TYPE_DESTINATION", type));
    }

    /** Midnight of today plus the given days, as the calendar gives its dates. */
    private static Date day(int fromToday) {
        // Zeroing hour down to millisecond makes the dates compare equal to the cart's: today at
        // 15:42 plus 3 gives that day at 00:00:00.000.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, fromToday);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    /** Taps a day in the dialog's calendar, today plus the given days, as a user taps its cell. */
    private static void tap(Dialog dialog, int fromToday) {
        // The calendar's month pages are indexed from the current month.
        CalendarPickerView calendar = dialog.findViewById(R.id.calendar_view);
        Calendar day = Calendar.getInstance(), today = Calendar.getInstance();
        day.setTime(day(fromToday));
        // month counts months from today's: today in December and a day in January gives 1 * 12 +
        // 0 - 11 = 1.
        int month = (day.get(Calendar.YEAR) - today.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - today.get(Calendar.MONTH);
        // The adapter builds that month's view afresh and its cells are searched for the day
        // number, so the cell need not be on screen.
        cell(calendar.getAdapter().getView(month, null, calendar), "" + day.get(Calendar.DAY_OF_MONTH)).performClick();
        // Idling lets the tap's selection update the dialog before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CalendarCellView cell(View view, String dayOfMonth) {
        // isCurrentMonth skips cells of neighbouring months whose day numbers repeat on the same
        // page.
        if (view instanceof CalendarCellView && ((CalendarCellView) view).isCurrentMonth()
                && ((CalendarCellView) view).getDayOfMonthTextView().getText().toString().equals(dayOfMonth))
            return (CalendarCellView) view;
        // Searches depth-first through view groups; a view that is neither a match nor a group
        // with a match gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CalendarCellView cell = cell(((ViewGroup) view).getChildAt(i), dayOfMonth);
            if (cell != null)
                return cell;
        }
        return null;
    }

    /**
     * Joins the visible rows' texts with single spaces, reading the name view of a row, or the row
     * itself when it is a TextView.
     */
    private static String rows(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row instanceof TextView ? (TextView) row : row.findViewById(R.id.resultFindDestination_name);
            s.append(i == 0 ? "" : " ").append(name.getText());
        }
        return s.toString();
    }

    /**
     * Gives the resource id the row's image drawable was created from, so icons compare against R
     * ids.
     */
    private static int icon(View row, int id) {
        ImageView icon = row.findViewById(id);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
