/*
 * Holds the hotel search form (destination, check-in and check-out dates, night count and a search
 * button), all backed by the shared Cart in Caches. The view is built once in onCreateView.
 * onResume reloads the cart and redraws the form each time the screen comes back, so stale or
 * missing values are replaced. The destination comes back from FindDestinationActivity through
 * onActivityResult. Dates come from a range calendar dialog that edits working copies and writes
 * them into the cart only on Done. Search then opens a hotel list or a single hotel, depending on
 * the destination type.
 */
package id.velleria.grandsavero.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.timessquare.CalendarPickerView;

import id.velleria.grandsavero.FindDestinationActivity;
import id.velleria.grandsavero.HotelOfferActivity;
import id.velleria.grandsavero.R;
import id.velleria.grandsavero.SelectedHotelActivity;
import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.cores.Config;
import id.velleria.grandsavero.models.Cart;
import id.velleria.grandsavero.models.Destination;
import id.velleria.grandsavero.utilities.DateTimeUtility;
import id.velleria.grandsavero.utilities.StringFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainActivityFragment extends Fragment {

    /**
     * These keys are shared with FindDestinationActivity: the name goes out with the request, and
     * the id, name and type are read back from its result.
     */
    public static final String EXTRA_ID_DESTINATION = "EXTRA_ID_DESTINATION";
    public static final String EXTRA_NAME_DESTINATION = "EXTRA_NAME_DESTINATION";
    public static final String EXTRA_TYPE_DESTINATION = "EXTRA_TYPE_DESTINATION";
    /**
     * onActivityResult checks this code so that other results are ignored.
     */
    public static final int REQUEST_CODE_SELECT_DESTINATION = 1;

    private View view;
    private Context mContext;
    private TextView main_txt_select_destination;

    private LinearLayout main_btn_selectDate;
    private TextView main_tv_checkin, main_tv_checkout, main_tv_daycheckin, main_tv_daycheckout, main_tv_totalNight,
            main_tv_destination_label, main_tv_checkin_label, main_tv_checkout_label;

    private LinearLayout main_bg_layout;

    // fragment
    private Date cacheCheckinDate, cacheCheckoutDate;
    private CalendarPickerView calendar;
    /**
     * Reloaded from Caches in InitializeVariables; the click handlers, the date dialog and
     * onActivityResult all read and write this field, and search hands it back with
     * Caches.setCart.
     */
    private Cart cart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_main_activity, container, false);
        mContext = view.getContext();
        Initialize();
        return view;
    }

    public void InitializeComponent() {
        this.main_txt_select_destination = (TextView) view.findViewById(R.id.main_txt_select_destination);
        this.main_btn_selectDate = (LinearLayout) view.findViewById(R.id.main_btn_selectDate);
        this.main_tv_checkin = (TextView) view.findViewById(R.id.main_tv_checkin);
        this.main_tv_checkout = (TextView) view.findViewById(R.id.main_tv_checkout);
        this.main_tv_daycheckin = (TextView) view.findViewById(R.id.main_tv_daycheckin);
        this.main_tv_daycheckout = (TextView) view.findViewById(R.id.main_tv_daycheckout);
        this.main_tv_totalNight = (TextView) view.findViewById(R.id.main_tv_totalNight);
        this.main_tv_destination_label = (TextView) view.findViewById(R.id.main_tv_destination_label);
        this.main_tv_checkin_label = (TextView) view.findViewById(R.id.main_tv_checkin_label);
        this.main_tv_checkout_label = (TextView) view.findViewById(R.id.main_tv_checkout_label);

        this.main_bg_layout = (LinearLayout) view.findViewById(R.id.main_bg_layout);
        if (Config.getStyleMain() == 2) {
            main_bg_layout.getBackground().setAlpha(150);
            main_tv_destination_label.setTextColor(Color.WHITE);
            main_tv_checkin_label.setTextColor(Color.WHITE);
            main_tv_checkout_label.setTextColor(Color.WHITE);
        } else {
            main_bg_layout.getBackground().setAlpha(0);
            main_tv_destination_label.setTextColor(Color.BLACK);
            main_tv_checkin_label.setTextColor(Color.BLACK);
            main_tv_checkout_label.setTextColor(Color.BLACK);
        }
    }

    /**
     * onResume runs after onCreateView and again each time the user comes back to this screen. An
     * existing cart keeps its dates and destination but loses its hotel, so a new search does not
     * carry over the hotel chosen last time.
     */
    @Override
    public void onResume() {
        super.onResume();

        Cart cart = Caches.getCart();
        if (cart == null) {
            cart = new Cart();

            cart.setCheckinDate(DateTimeUtility.Instance().GetCurrentLocalTime());

            // default add 1 day
            Calendar calResult = Calendar.getInstance();
            calResult.setTime(cart.getCheckinDate());
            // Calendar.add with DATE rolls over month and year ends, so check-out is always the
            // next calendar day.
            calResult.add(Calendar.DATE, 1);
            cart.setCheckoutDate(calResult.getTime());

            Caches.setCart(cart);
        } else {
            cart.setHotel(null);
        }

        // The destination text is cleared, and OnLoaded writes it back whenever the cart has a
        // destination. onActivityResult runs before onResume, so a newly picked destination is
        // shown again here.
        main_txt_select_destination.setText("");
        InitializeVariables();
        OnLoaded();
    }

    public void Initialize() {
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }

    /**
     * Initialize runs from onCreateView, which comes before the onResume that creates the cart, so
     * a screen restored without the splash makes the cart here. A check-in day that has passed
     * (the app kept open from an earlier day) starts again today, and OnLoaded puts checkout one
     * day later, since the calendar offers no earlier day.
     */
    public void InitializeVariables() {
        cart = Caches.getCart();
        if (cart == null) {
            cart = new Cart();
            Caches.setCart(cart);
        }
        // yyyyMMdd strings are fixed-width with the year first, so comparing them as strings
        // orders them like the days themselves and ignores the time. A check-in from earlier today
        // therefore does not count as past.
        String today = DateTimeUtility.Instance().ConvertToString(DateTimeUtility.Instance().GetCurrentLocalTime(), "yyyyMMdd");
        if (cart.getCheckinDate() != null && DateTimeUtility.Instance().ConvertToString(cart.getCheckinDate(), "yyyyMMdd").compareTo(today) < 0) {
            cart.setCheckinDate(null);
            cart.setCheckoutDate(null);
        }

        if (cart.getCheckinDate() == null) // checkin date set today
            cart.setCheckinDate(DateTimeUtility.Instance().GetCurrentLocalTime());
    }

    public void InitializeEvents() {
        main_btn_selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarDialog().show();
            }
        });

        Button main_btn_search = (Button) view.findViewById(R.id.main_btn_search);
        main_txt_select_destination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FindDestinationActivity.class);
                intent.putExtra(EXTRA_NAME_DESTINATION, main_txt_select_destination.getText());
                startActivityForResult(intent, REQUEST_CODE_SELECT_DESTINATION);
            }
        });
        main_btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks can fire at once: a missing destination opens the picker and zero
                // nights also opens the calendar dialog.
                if (cart.getDestination() == null || cart.getTotalNight() <= 0) {
                    // Check destination
                    if (cart.getDestination() == null) {
                        Intent intent = new Intent(mContext, FindDestinationActivity.class);
                        intent.putExtra(EXTRA_NAME_DESTINATION, main_txt_select_destination.getText());
                        startActivityForResult(intent, REQUEST_CODE_SELECT_DESTINATION);
                    }

                    // Check total night
                    if (cart.getTotalNight() == 0) {
                        calendarDialog().show();
                    }
                } else {
                    Caches.setCart(cart);
                    // if type destination is city show list of hotel
                    if (cart.getDestination().getType() == 0) {
                        Intent intent = new Intent(mContext, HotelOfferActivity.class);
                        startActivity(intent);
                    }
                    // if type destination is hotel show selected hotel
                    else {
                        // For a hotel destination, its id sets the hotel on the cached cart before
                        // SelectedHotelActivity opens.
                        Caches.getCart().setHotel(cart.getDestination().getId());
                        Intent intent = new Intent(mContext, SelectedHotelActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or results that are not OK such as a cancelled picker,
        // leave the cart untouched.
        if (requestCode != REQUEST_CODE_SELECT_DESTINATION) return;
        if (resultCode != Activity.RESULT_OK) return;

        Destination selectedDestination = new Destination();
        selectedDestination.setId(data.getStringExtra(EXTRA_ID_DESTINATION));
        selectedDestination.setName(data.getStringExtra(EXTRA_NAME_DESTINATION));
        selectedDestination.setType(data.getIntExtra(EXTRA_TYPE_DESTINATION, 0));

        // The destination is stored only on this fragment's cart; it reaches Caches when search
        // calls setCart.
        cart.setDestination(selectedDestination);
        main_txt_select_destination.setText(selectedDestination.getName());
    }

    public void OnLoaded() {

        setMain_tv_checkin(cart.getCheckinDate());
        // A null check-out comes from InitializeVariables clearing past dates or creating a new
        // cart; updateCheckOutDate then fills it in.
        if (cart.getCheckoutDate() == null) updateCheckOutDate();
        else // date cache
        {
            setMain_tv_checkout(cart.getCheckoutDate());
            main_tv_totalNight.setText(cart.getTotalNightString(mContext).toUpperCase());
        }
        if (cart.getDestination() != null)
            main_txt_select_destination.setText(cart.getDestination().getName());
    }

    /**
     * The night label is written for exactly one night instead of being read from the cart,
     * because this method sets check-out one day after check-in.
     */
    private void updateCheckOutDate() {
        // default checkout date add 1 day
        Calendar calResult = Calendar.getInstance();
        calResult.setTime(cart.getCheckinDate());
        calResult.add(Calendar.DATE, 1);
        cart.setCheckoutDate(calResult.getTime());
        main_tv_totalNight.setText(StringFormat.TotalNightToString(mContext, 1).toUpperCase());
        setMain_tv_checkout(cart.getCheckoutDate());
    }

    /**
     * Builds a new dialog on each call. The cache fields start as copies of the cart's dates and
     * change as days are tapped. Only Done writes them back, so closing the dialog any other way
     * leaves the cart as it was.
     */
    private Dialog calendarDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_calendar_range);

        cacheCheckinDate = cart.getCheckinDate();
        cacheCheckoutDate = cart.getCheckoutDate();

        // for lock until 1 year
        Calendar nextYear = Calendar.getInstance();
        // Used as the picker's last selectable day, one year from now.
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
        // Matching formatted days mean only one end of the range is known: Done is hidden, the
        // info text shows and the check-out field is blanked until a second day is picked.
        if (calendar_tv_checkin.getText().toString().equals(calendar_tv_checkout.getText().toString())) {
            calendar_layout_done.setVisibility(View.INVISIBLE);
            calendar_tv_info.setVisibility(View.VISIBLE);
            calendar_tv_checkout.setText("");
        } else {
            String sTotalNight = StringFormat.TotalNightToString(mContext,
                    StringFormat.CompareTotalNight(cacheCheckoutDate, cacheCheckinDate));
            calendar_tv_totalnight.setText(sTotalNight.toUpperCase());
            calendar_tv_info.setVisibility(View.GONE);
            calendar_layout_done.setVisibility(View.VISIBLE);
        }

        calendar_btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done commits the working dates to the cart and redraws the main form from them.
                cart.setCheckinDate(cacheCheckinDate);
                cart.setCheckoutDate(cacheCheckoutDate);
                main_tv_totalNight.setText(cart.getTotalNightString(mContext).toUpperCase());

                // set date main layout
                setMain_tv_checkin(cart.getCheckinDate());
                setMain_tv_checkout(cart.getCheckoutDate());

                dialog.dismiss();
            }
        });

        final Date today = new Date();
        // Days from today to one year ahead can be picked. The cart's check-in is preselected, and
        // selectDate on the check-out then extends the selection into a range.
        calendar.init(today, nextYear.getTime()).withSelectedDate(cacheCheckinDate)
                .inMode(CalendarPickerView.SelectionMode.RANGE);
        calendar.selectDate(cacheCheckoutDate);

        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // In RANGE mode the selected list runs from the first to the last day of the
                // range, so its first and last entries are check-in and check-out. After the first
                // tap of a new range the list holds one day, so both are equal and the single-day
                // branch runs.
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
                    String sTotalNight = StringFormat.TotalNightToString(mContext,
                            StringFormat.CompareTotalNight(cacheCheckoutDate, cacheCheckinDate));
                    calendar_tv_totalnight.setText(sTotalNight.toUpperCase());
                    calendar_layout_done.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (cart.getTotalNight() == 0) {
                }
            }
        });

        return dialog;
    }

    private void setMain_tv_checkin(Date date) {
        // The pattern has two commas, so the split gives weekday, month with day, and year. The
        // weekday goes uppercased to its own view, and the other two are joined back with a comma.
        String[] arrDay = DateTimeUtility.Instance().ConvertToString(date, "EEEE,MMM dd, yyyy").split(",");
        main_tv_daycheckin.setText(arrDay[0].toUpperCase());
        main_tv_checkin.setText(arrDay[1] + ", " + arrDay[2]);
    }

    /**
     * Uses the same split as setMain_tv_checkin, written to the check-out views.
     */
    private void setMain_tv_checkout(Date date) {
        String[] arrDay = DateTimeUtility.Instance().ConvertToString(date, "EEEE,MMM dd, yyyy").split(",");
        main_tv_daycheckout.setText(arrDay[0].toUpperCase());
        main_tv_checkout.setText(arrDay[1] + ", " + arrDay[2]);
    }
}
