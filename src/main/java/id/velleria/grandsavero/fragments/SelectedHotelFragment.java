/*
 * Shows one hotel taken from the cached cart: name, address, star rating, starting price, stay
 * dates, an auto-swiping photo pager, the description, a two-column facility grid and a list of
 * attractions. onCreateView inflates the layout and runs Initialize, which binds the views,
 * creates the loading modules, attaches the listeners and then renders through setHotelOffer. A
 * fetched hotel offer is stored through Caches and rendered by that same method, so each render
 * reads the hotel from Caches.getCart() rather than from the response. Stay dates are changed in a
 * range calendar dialog that writes the cart only when Done is pressed and then opens
 * RoomOfferActivity.
 */
package id.velleria.grandsavero.fragments;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.timessquare.CalendarPickerView;

import id.velleria.grandsavero.DetailsHotelActivity;
import id.velleria.grandsavero.MapActivity;
import id.velleria.grandsavero.R;
import id.velleria.grandsavero.RoomOfferActivity;
import id.velleria.grandsavero.StreetViewActivity;
import id.velleria.grandsavero.adapters.SlidingImageAdapter;
import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.models.Attraction;
import id.velleria.grandsavero.models.Cart;
import id.velleria.grandsavero.models.Facility;
import id.velleria.grandsavero.models.Hotel;
import id.velleria.grandsavero.modules.GetHotelDetailsModule;
import id.velleria.grandsavero.modules.ProgressLoadingModule;
import id.velleria.grandsavero.responses.HotelOfferResponse;
import id.velleria.grandsavero.utilities.DateTimeUtility;
import id.velleria.grandsavero.utilities.StringFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SelectedHotelFragment extends Fragment {

    /**
     * Root of the inflated layout; every findViewById in this class, dialog lookups aside,
     * searches inside it.
     */
    private View mView;
    /**
     * Taken from the inflated view, so it is the context the layout was inflated with and is used
     * for intents, inflaters, Picasso and dialogs.
     */
    private Context mContext;

    /**
     * Facility row currently being filled; setFacility creates it on a left cell and leaves it
     * here so the following right cell can be written into it.
     */
    private View iView;
    /**
     * True when the next facility starts a new row; the render loops flip it after each item and
     * reset it to true before starting.
     */
    private boolean isLeft = true;
    /**
     * Right-hand text and icon of the open facility row, filled on the call after the one that
     * created the row.
     */
    private TextView textViewRight;
    private ImageView iconRight;

    /**
     * Reassigned from Caches.getCart() before most reads, so it reflects the cache at the time of
     * the last render or click.
     */
    private Cart cart;
    /**
     * Null until the first render of a view; setHotelOffer uses null to decide whether to build
     * the pager and timer or only swap images.
     */
    private SlidingImageAdapter slidingImageAdapter;
    /**
     * Both are static, so every instance of this fragment shares one page counter and one page
     * count.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    /**
     * Fires the auto-swipe every 3000 ms; cancelled in onDestroyView.
     */
    private Timer swipeTimer;
    private CalendarPickerView calendar;
    /**
     * Dates picked in the calendar dialog but not yet saved; they start as the cart's dates each
     * time a dialog is built.
     */
    private Date cacheCheckinDate;
    private Date cacheCheckoutDate;

    private LinearLayout selectedHotel_layout_header;
    private ViewPager selectedHotel_pager;
    private TextView selectedHotel_txt_hotel_name;
    private TextView selectedHotel_txt_hotel_address;
    private RatingBar selectedHotel_hotel_class;
    private TextView selectedHotel_btn_hotel_details;
    private TextView selectedHotel_btn_hotel_map;
    private Button selectedHotel_btn_selectRoom;
    private TextView selectedHotel_tv_symbolCurrency;
    private TextView selectedHotel_tv_startprice;
    private ImageView selectedHotel_img_nextRate;
    private LinearLayout selectedHotel_lv_attraction;
    private TextView selectedHotel_tv_hotelDesc;
    private LinearLayout selectedHotel_table_facilities;

    private Button selectedHotel_btn_showmoredesc;
    private Button selectedHotel_btn_showmoreatrractions;
    private Button selectedHotel_btn_showmorefacilities;

    private TextView selectedHotel_btn_virtual_tour;
    private TextView selectedHotel_btn_streetView;


    private LinearLayout main_btn_selectDate;
    private TextView main_tv_checkin;
    private TextView main_tv_checkout;
    private TextView main_tv_daycheckin;
    private TextView main_tv_daycheckout;

    private TextView main_tv_totalNight;

    /**
     * Fetches hotel details and reports through the listener set in InitializeEvents.
     */
    private GetHotelDetailsModule getHotelDetailsModule;
    /**
     * Loading dialog shown while a fetch runs and used to report its failure message.
     */
    private ProgressLoadingModule progressLoadingModule;

    public SelectedHotelFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must inflate first: Initialize and all helpers look views up through mView, and attachToRoot
     * is false because the fragment manager adds the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_selected_hotel, container, false);
        mContext = mView.getContext();

        Initialize();

        return mView;
    }

    /**
     * Every lookup here must run before InitializeEvents, which attaches listeners to these fields
     * and would throw on null.
     */
    public void InitializeComponent() {
        selectedHotel_layout_header = (LinearLayout) mView.findViewById(R.id.selectedHotel_layout_header);
        selectedHotel_pager = (ViewPager) mView.findViewById(R.id.selectedHotel_pager);
        selectedHotel_txt_hotel_name = (TextView) mView.findViewById(R.id.selectedHotel_txt_hotel_name);
        selectedHotel_hotel_class = (RatingBar) mView.findViewById(R.id.selectedHotel_hotel_class);
        selectedHotel_txt_hotel_address = (TextView) mView.findViewById(R.id.selectedHotel_txt_hotel_address);
        selectedHotel_btn_hotel_details = (TextView) mView.findViewById(R.id.selectedHotel_btn_hotel_details);
        selectedHotel_btn_hotel_map = (TextView) mView.findViewById(R.id.selectedHotel_btn_hotel_map);
        selectedHotel_btn_selectRoom = (Button) mView.findViewById(R.id.selectedHotel_btn_selectRoom);
        selectedHotel_img_nextRate = (ImageView) mView.findViewById(R.id.selectedHotel_img_nextRate);
        selectedHotel_tv_symbolCurrency = (TextView) mView.findViewById(R.id.selectedHotel_tv_symbolCurrency);
        selectedHotel_tv_startprice = (TextView) mView.findViewById(R.id.selectedHotel_tv_startprice);
        selectedHotel_lv_attraction = (LinearLayout) mView.findViewById(R.id.selectedHotel_lv_attraction);
        selectedHotel_tv_hotelDesc = (TextView) mView.findViewById(R.id.selectedHotel_tv_hotelDesc);
        selectedHotel_table_facilities = (LinearLayout) mView.findViewById(R.id.selectedHotel_table_facilities);
        selectedHotel_btn_showmoredesc = (Button) mView.findViewById(R.id.selectedHotel_btn_showmoredesc);
        selectedHotel_btn_showmoreatrractions = (Button) mView.findViewById(R.id.selectedHotel_btn_showmoreatrractions);
        selectedHotel_btn_showmorefacilities = (Button) mView.findViewById(R.id.selectedHotel_btn_showmorefacilities);

        selectedHotel_btn_virtual_tour = (TextView) mView.findViewById(R.id.selectedHotel_btn_virtual_tour);
        selectedHotel_btn_streetView = (TextView) mView.findViewById(R.id.selectedHotel_btn_streetView);


        main_btn_selectDate = (LinearLayout) mView.findViewById(R.id.main_btn_selectDate);
        main_tv_checkin = (TextView) mView.findViewById(R.id.main_tv_checkin);
        main_tv_checkout = (TextView) mView.findViewById(R.id.main_tv_checkout);
        main_tv_daycheckin = (TextView) mView.findViewById(R.id.main_tv_daycheckin);
        main_tv_daycheckout = (TextView) mView.findViewById(R.id.main_tv_daycheckout);

        main_tv_totalNight = (TextView) mView.findViewById(R.id.main_tv_totalNight);


    }

    /**
     * Order matters: listeners need the bound views and the modules, and OnLoaded renders into
     * views that must already be bound.
     */
    public void Initialize() {
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }


    public void InitializeVariables() {
        getHotelDetailsModule = new GetHotelDetailsModule(mContext);
        progressLoadingModule = new ProgressLoadingModule(mContext);
    }


    public void InitializeEvents() {


        // onStart shows the progress dialog; onFinish renders the new data before dismissing it,
        // so the screen is filled when the dialog closes.
        getHotelDetailsModule.setListener(new GetHotelDetailsModule.GetHotelDetailsModuleListener() {
            @Override
            public void onStart() {
                progressLoadingModule.show(R.string.label_title_update_data_loading, R.string.label_message_please_wait_loading);
            }

            @Override
            public void onFinish(HotelOfferResponse hotelOfferResponse) {
                onFinishUpdateData(hotelOfferResponse);
                progressLoadingModule.dismiss();
            }

            @Override
            public void onFailure(String message) {

                progressLoadingModule.onFailure(message);
            }
        });

        // The date bar and the select-room button both open a fresh calendar dialog built from the
        // cart's current dates.
        main_btn_selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarDialog().show();
            }
        });

        selectedHotel_btn_hotel_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DetailsHotelActivity.class);
                startActivity(intent);

            }
        });

        selectedHotel_btn_hotel_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MapActivity.class);
                startActivity(intent);

            }
        });

        selectedHotel_btn_selectRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarDialog().show();

            }
        });

        // The handler hides its own button, then reloads the hotel from the cache and shows the
        // full description as HTML.
        selectedHotel_btn_showmoredesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedHotel_btn_showmoredesc.setVisibility(View.GONE);
                cart = Caches.getCart();
                Hotel hotel = cart.getHotel();
                selectedHotel_tv_hotelDesc.setText(Html.fromHtml(hotel.getDescription()));
            }
        });

        // Clears the attraction list before adding every attraction again, so nothing is shown
        // twice.
        selectedHotel_btn_showmoreatrractions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedHotel_btn_showmoreatrractions.setVisibility(View.GONE);
                selectedHotel_lv_attraction.removeAllViews();

                cart = Caches.getCart();
                Hotel hotel = cart.getHotel();
                ArrayList<Attraction> attractions = hotel.getAttractions();

                for (int i = 0; i < attractions.size(); i++) {
                    setAttraction(attractions.get(i));
                }

            }
        });


        // Same details screen as the details button, but with EXTRA_SELECTED_INDEX set to 2.
        selectedHotel_btn_virtual_tour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DetailsHotelActivity.class);
                intent.putExtra("EXTRA_SELECTED_INDEX", 2);
                startActivity(intent);
            }
        });

        selectedHotel_btn_streetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, StreetViewActivity.class);
                startActivity(intent);

            }
        });


        // Rebuilds the whole facility grid; isLeft is reset so the first facility starts a new row
        // even if an earlier loop left it false.
        selectedHotel_btn_showmorefacilities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedHotel_btn_showmorefacilities.setVisibility(View.GONE);
                selectedHotel_table_facilities.removeAllViews();

                cart = Caches.getCart();
                Hotel hotel = cart.getHotel();
                isLeft = true;
                ArrayList<Facility> facilities = hotel.getFacilities();
                int maxFacilities = facilities.size();
                for (int i = 0; i < maxFacilities; i++) {
                    setFacility(facilities.get(i), i >= maxFacilities - 2);
                    isLeft = !isLeft;
                }

            }
        });

    }


    /**
     * Called once per created view, at the end of Initialize.
     */
    public void OnLoaded() {
        cart = Caches.getCart();
        setHotelOffer();
    }


    /**
     * Looks up the hotel by the cart destination's id; the result comes back through the module
     * listener and ends in onFinishUpdateData.
     */
    private void updateData() {
        String hotelId = cart.getDestination().getId();
        getHotel(hotelId);
    }


    private void setHotelOffer() {
        cart = Caches.getCart();
        Hotel hotel = cart.getHotel();
        // With no hotel in the cart nothing is written, so the views keep their layout defaults.
        if (hotel != null) {
            selectedHotel_txt_hotel_name.setText(hotel.getName());
            selectedHotel_txt_hotel_address.setText(hotel.getAddress());
            selectedHotel_tv_symbolCurrency.setText(cart.getCurrency(mContext));
            selectedHotel_hotel_class.setRating(hotel.getStar());
            selectedHotel_tv_startprice.setText(StringFormat.IntegerToStringCurrencyFormat(hotel.getStartingPrice()));


            setMain_tv_checkin(cart.getCheckinDate());
            setMain_tv_checkout(cart.getCheckoutDate());

            // The night count comes from the cart, so it matches the dates set just above.
            main_tv_totalNight.setText(cart.getTotalNightString(mContext).toUpperCase());


            int amountVirtualTour = 0;

            // A null tour list counts as zero, so the virtual tour button is shown only for a
            // non-null, non-empty list.
            if (hotel.getVirtualTours() != null) {
                amountVirtualTour = hotel.getVirtualTours().size();
            }

            if (amountVirtualTour > 0) {
                selectedHotel_btn_virtual_tour.setVisibility(View.VISIBLE);
            } else {
                selectedHotel_btn_virtual_tour.setVisibility(View.GONE);
            }

            // A null or empty street view value hides the street view button.
            if (StringFormat.IsNullOrEmpty(hotel.getStreet_view())) {
                selectedHotel_btn_streetView.setVisibility(View.GONE);
            } else {
                selectedHotel_btn_streetView.setVisibility(View.VISIBLE);
            }


            // The adapter and auto-swipe timer are created once per view. Later renders only swap
            // the image list.
            ArrayList<String> images = hotel.getImages();
            if (slidingImageAdapter == null) {
                initSlidingImageView(images);
            } else {
                slidingImageAdapter.setImages(images);
                slidingImageAdapter.notifyDataSetChanged();
                // currentPage is not reset here; if the new list is shorter, the timer's wrap
                // check sends the pager back to page 0 on its next tick.
                NUM_PAGES = images.size();
            }

            // A starting price of 0 hides the select-room button, so the dialog can then only be
            // opened from the date bar.
            if (hotel.getStartingPrice() == 0) {
                selectedHotel_btn_selectRoom.setVisibility(View.GONE);
            } else {
                selectedHotel_btn_selectRoom.setVisibility(View.VISIBLE);
            }

            String desc = hotel.getDescription();

            // The full description is rendered at once, so the show-more button is hidden.
            selectedHotel_btn_showmoredesc.setVisibility(View.GONE);
            selectedHotel_tv_hotelDesc.setText(Html.fromHtml(desc));

            selectedHotel_table_facilities.removeAllViews();
            ArrayList<Facility> facilities = hotel.getFacilities();


            int maxFacilities = facilities.size();

            selectedHotel_btn_showmorefacilities.setVisibility(View.GONE);
            isLeft = true;
            // Example with 5 facilities: items 0, 2 and 4 start rows; isLast is 4 >= 3 only for
            // item 4, so rows one and two get a divider and the third row keeps its right cell
            // empty.
            for (int i = 0; i < maxFacilities; i++) {
                setFacility(facilities.get(i), i >= maxFacilities - 2);
                isLeft = !isLeft;
            }

            // Every attraction is added and the show-more button is hidden, since nothing is left
            // to reveal.
            selectedHotel_lv_attraction.removeAllViews();
            ArrayList<Attraction> attractions = hotel.getAttractions();
            int maxShow = attractions.size();

            selectedHotel_btn_showmoreatrractions.setVisibility(View.GONE);

            for (int i = 0; i < maxShow; i++) {
                setAttraction(attractions.get(i));
            }


        }

    }

    /**
     * The pattern puts a comma after the weekday name; splitting on it gives the weekday in
     * arrDay[0] and the day, month and year in arrDay[1].
     */
    private void setMain_tv_checkin(Date date) {

        String[] arrDay = DateTimeUtility.Instance().ConvertToString(date, "EEEE,dd MMMM yyyy").split(",");
        main_tv_daycheckin.setText(arrDay[0]);
        main_tv_checkin.setText(arrDay[1]);

    }

    /**
     * Same split as setMain_tv_checkin, written into the check-out views.
     */
    private void setMain_tv_checkout(Date date) {

        String[] arrDay = DateTimeUtility.Instance().ConvertToString(date, "EEEE,dd MMMM yyyy").split(",");
        main_tv_daycheckout.setText(arrDay[0]);
        main_tv_checkout.setText(arrDay[1]);

    }


    /**
     * Runs once per view; later renders reuse this adapter and timer through setHotelOffer.
     */
    private void initSlidingImageView(ArrayList<String> listOfImage) {
        selectedHotel_pager = (ViewPager) mView.findViewById(R.id.selectedHotel_pager);
        slidingImageAdapter = new SlidingImageAdapter(mContext, listOfImage);
        selectedHotel_pager.setAdapter(slidingImageAdapter);

        NUM_PAGES = listOfImage.size();

        // Auto start of viewpager
        final Handler handler = new Handler();
        // Example with 3 images: ticks show pages 0, 1, 2; currentPage then reaches 3, wraps to 0,
        // and the cycle repeats.
        final Runnable update = new Runnable() {
            public void run() {
                if (currentPage >= NUM_PAGES) {
                    currentPage = 0;
                }
                // Post-increment: the pager moves to the current value and the counter then points
                // at the next page.
                selectedHotel_pager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        // Starts after 3000 ms and repeats every 3000 ms. The timer thread only posts update to
        // the handler, so setCurrentItem runs on the thread that created the handler.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 3000, 3000);
    }


    /**
     * Each call inflates one row, wires its click to open MapActivity with the attraction's id,
     * and appends it to the list.
     */
    private void setAttraction(final Attraction attraction) {
        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the row's own root layout params are not applied until
        // addView places it.
        View viewAttr = vi.inflate(R.layout.layout_item_attraction, null);
        final ImageView img = (ImageView) viewAttr.findViewById(R.id.item_attraction_img_iconDestination);
        final TextView txtName = (TextView) viewAttr.findViewById(R.id.item_attraction_tv_name);
        final TextView txtDistance = (TextView) viewAttr.findViewById(R.id.item_attraction_tv_distance);
        viewAttr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MapActivity.class);
                intent.putExtra("EXTRA_ID_SELECTED_ATTRACTION", attraction.getId());
                startActivity(intent);
            }
        });
        txtName.setText(attraction.getName());
        txtDistance.setText(attraction.getDistance());
        Picasso.with(mContext).load(attraction.getIcon()).into(img);
        selectedHotel_lv_attraction.addView(viewAttr);

    }


    /**
     * The divider under a new row is added right after it, so the divider follows that row in the
     * container.
     */
    private void setFacility(final Facility facility, final boolean isLast) {
        if (isLeft) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            iView = vi.inflate(R.layout.layout_item_facility, null);

            final TextView textViewLeft = (TextView) iView.findViewById(R.id.item_facility_txt_name1);
            textViewRight = (TextView) iView.findViewById(R.id.item_facility_txt_name2);

            textViewLeft.setText(facility.getName());

            final ImageView iconLeft = (ImageView) iView.findViewById(R.id.item_facility_img_icon1);
            iconRight = (ImageView) iView.findViewById(R.id.item_facility_img_icon2);

            Picasso.with(mContext).load(facility.getIcon()).into(iconLeft);

            selectedHotel_table_facilities.addView(iView);
            // isLast is only read when a new row is started. A divider follows every row except
            // the last one. With an odd count, that final row's right cell stays empty.
            if (!isLast) {
                View view = new View(mContext);
                view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                // The divider is 2 px tall with 10 px margins above and below.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, 2);
                layoutParams.setMargins(0, 10, 0, 10);
                view.setLayoutParams(layoutParams);
                selectedHotel_table_facilities.addView(view);
            }
        } else {
            // Relies on the previous call having been a left cell; textViewRight and iconRight
            // belong to the row it created.
            textViewRight.setText(facility.getName());
            Picasso.with(mContext).load(facility.getIcon()).into(iconRight);

        }
    }

    /**
     * Asynchronous; the fragment reacts only through the listener callbacks.
     */
    private void getHotel(String id) {
        getHotelDetailsModule.GetHotelDetails(id);
    }

    /**
     * Builds a new dialog on each call; the Done button is the only path that writes dates back to
     * the cart.
     */
    private Dialog calendarDialog() {
        final Dialog dialog = new Dialog(mContext);

        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_calendar_range);

        // Seeded from the cart so closing the dialog without Done leaves the cart's dates
        // untouched.
        cacheCheckinDate = cart.getCheckinDate();
        cacheCheckoutDate = cart.getCheckoutDate();

        // The picker allows dates from today up to one year ahead.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);


        calendar = (CalendarPickerView) dialog.findViewById(R.id.calendar_view);
        final TextView calendar_tv_checkin = (TextView) dialog.findViewById(R.id.calendar_tv_checkin);
        final TextView calendar_tv_checkout = (TextView) dialog.findViewById(R.id.calendar_tv_checkout);
        Button calendar_btn_done = (Button) dialog.findViewById(R.id.calendar_btn_done);
        final LinearLayout calendar_layout_done = (LinearLayout) dialog.findViewById(R.id.calendar_layout_done);
        final TextView calendar_tv_totalnight = (TextView) dialog.findViewById(R.id.calendar_tv_totalnight);
        final TextView calendar_tv_info = (TextView) dialog.findViewById(R.id.calendar_tv_info);


        calendar_tv_checkin.setText(DateTimeUtility.Instance().ConvertToString(cacheCheckinDate, "dd MMM yyyy"));
        calendar_tv_checkout.setText(DateTimeUtility.Instance().ConvertToString(cacheCheckoutDate, "dd MMM yyyy"));


        // Dates are compared by their day-level text, so equal days count as a one-day range: Done
        // is hidden but keeps its space, and the info text asks for a check-out.
        if (calendar_tv_checkin.getText().toString().equals(calendar_tv_checkout.getText().toString())) {
            calendar_layout_done.setVisibility(View.INVISIBLE);
            calendar_tv_info.setVisibility(View.VISIBLE);
            calendar_tv_checkout.setText("");

        } else {
            // Differing dates show their night count from CompareTotalNight, checkout first,
            // checkin second.
            String sTotalNight = StringFormat.TotalNightToString(mContext, StringFormat.CompareTotalNight(cacheCheckoutDate, cacheCheckinDate));

            calendar_tv_totalnight.setText(sTotalNight.toUpperCase());

            calendar_tv_info.setVisibility(View.GONE);

            calendar_layout_done.setVisibility(View.VISIBLE);


        }


        Date today = new Date();

        // RANGE mode with the check-in preselected; the following selectDate of the check-out
        // marks the whole stay.
        calendar.init(today, nextYear.getTime())
                .withSelectedDate(cacheCheckinDate)
                .inMode(CalendarPickerView.SelectionMode.RANGE);

        /**
         * pre select range
         */

        calendar.selectDate(cacheCheckoutDate);

        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {

                // The first and last selected dates give the range; right after a first tap only
                // one date is selected, so both equal it and the equal-day branch hides Done.
                List<Date> dates = calendar.getSelectedDates();
                cacheCheckinDate = dates.get(0);
                cacheCheckoutDate = dates.get(dates.size() - 1);

                calendar_tv_checkin.setText(DateTimeUtility.Instance().ConvertToString(cacheCheckinDate, "dd MMM yyyy"));
                calendar_tv_checkout.setText(DateTimeUtility.Instance().ConvertToString(cacheCheckoutDate, "dd MMM yyyy"));

                if (calendar_tv_checkin.getText().toString().equals(calendar_tv_checkout.getText().toString())) {
                    calendar_tv_info.setVisibility(View.VISIBLE);
                    calendar_layout_done.setVisibility(View.INVISIBLE);
                    calendar_tv_checkout.setText("");

                } else {

                    calendar_tv_info.setVisibility(View.GONE);
                    String sTotalNight = StringFormat.TotalNightToString(mContext, StringFormat.CompareTotalNight(cacheCheckoutDate, cacheCheckinDate));

                    calendar_tv_totalnight.setText(sTotalNight.toUpperCase());


                    calendar_layout_done.setVisibility(View.VISIBLE);

                }


            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });


        // Saves the pending dates, refreshes the night count and both date views on this screen,
        // closes the dialog, then opens the room offer screen.
        calendar_btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cart.setCheckinDate(cacheCheckinDate);
                cart.setCheckoutDate(cacheCheckoutDate);
                main_tv_totalNight.setText(cart.getTotalNightString(mContext).toUpperCase());
                setMain_tv_checkin(cart.getCheckinDate());
                setMain_tv_checkout(cart.getCheckoutDate());
                dialog.dismiss();

                Intent intent = new Intent(mContext, RoomOfferActivity.class);
                startActivity(intent);
            }
        });

        return dialog;
    }


    /**
     * The response is stored in the hotel cache before rendering, since setHotelOffer reads the
     * hotel through Caches rather than from this response.
     */
    private void onFinishUpdateData(HotelOfferResponse hotelOfferResponse) {
        Caches.getHotelModule().addHotelFromHotelOffer(hotelOfferResponse);
        setHotelOffer();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /** The next view gets its own pager adapter and swipe timer. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the auto-swipe timer that belongs to the view being destroyed.
        if (swipeTimer != null) swipeTimer.cancel();
        slidingImageAdapter = null;
    }
}
