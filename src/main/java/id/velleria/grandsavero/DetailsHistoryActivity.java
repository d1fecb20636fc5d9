/*
 * Shows a read-only summary of one past reservation, taken from the HistoryResponse that
 * Navigation holds when the activity is created. onCreate sets the layout and toolbar, then
 * Initialize binds the views and runs OnLoaded, which fills in the hotel header, the dates and the
 * status. OnLoaded also builds one section each for rooms, additional packages, loyalty and
 * discounts, hiding any section that has no data. The three add* helpers inflate one row per item
 * and append it to that section's LinearLayout. The grand total is the response's own value and is
 * not summed from the section subtotals.
 */
package id.velleria.grandsavero;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import id.velleria.grandsavero.cores.Navigation;
import id.velleria.grandsavero.responses.DiscountHistoryResponse;
import id.velleria.grandsavero.responses.HistoryResponse;
import id.velleria.grandsavero.responses.LoyaltyHistoryResponse;
import id.velleria.grandsavero.responses.PackageHistoryResponse;
import id.velleria.grandsavero.responses.RoomHistoryResponse;
import id.velleria.grandsavero.utilities.DateTimeUtility;
import id.velleria.grandsavero.utilities.StringFormat;

public class DetailsHistoryActivity extends AppCompatActivity {
    /**
     * Used for resource lookups and for the layout inflater service in the row helpers.
     */
    private Context mContext = this;
    /**
     * Every line of OnLoaded reads this object, so it must be non-null by the time Initialize
     * runs.
     */
    private HistoryResponse selectedHistory;

    /**
     * These view fields are bound from summary_* ids in activity_details_history, except the
     * status text and paid image, which use detailHistory_* ids.
     */
    private TextView detailHistory_txt_hotel_name;
    private RatingBar detailHistory_hotel_class;
    private TextView detailHistory_txt_hotel_address;
    private TextView detailHistory_tv_checkindate;
    private TextView detailHistory_tv_checkoutdate;
    private TextView detailHistory_tv_totalNight;
    private LinearLayout detailHistory_layout_details;
    private LinearLayout detailHistory_layout_room;
    private LinearLayout detailHistory_lv_roomSelection;
    private TextView detailHistory_tv_currencyRoomSubTotal;
    private TextView detailHistory_tv_roomSubTotal;
    private LinearLayout detailHistory_layout_additional;
    private LinearLayout detailHistory_lv_additionalPackage;
    private TextView detailHistory_tv_currencyAdditionalSubTotal;
    private TextView detailHistory_tv_additionalSubTotal;
    private LinearLayout detailHistory_layout_loyalty;
    private TextView detailHistory_tv_selectedLoyalty;
    private TextView detailHistory_tv_currencyLoyaltySubTotal;
    private TextView detailHistory_tv_loyaltySubTotal;
    private LinearLayout detailHistory_layout_discount;
    private LinearLayout detailHistory_lv_discount;
    private LinearLayout detailHistory_btn_coupon;
    private TextView detailHistory_tv_couponDescription;
    private TextView detailHistory_tv_currencyCouponSubTotal;
    private TextView detailHistory_tv_couponSubTotal;
    private TextView detailHistory_tv_currencyDiscountSubTotal;
    private TextView detailHistory_tv_discountSubTotal;
    private TextView detailHistory_tv_currencyTotal;
    private TextView detailHistory_tv_total;
    private TextView detailHistory_tv_info;

    private ImageView detailHistory_img_paid;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_history);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Reads whatever object Navigation currently holds; the cast throws ClassCastException
        // unless a HistoryResponse was stored there.
        selectedHistory = (HistoryResponse) Navigation.getNavigationObject();


        // Must come after setContentView, because findViewById and the overridden setTitle both
        // need the inflated layout.
        Initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, simply closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    public void InitializeComponent() {
        detailHistory_txt_hotel_name = (TextView) findViewById(R.id.summary_txt_hotel_name);
        detailHistory_hotel_class = (RatingBar) findViewById(R.id.summary_hotel_class);
        detailHistory_txt_hotel_address = (TextView) findViewById(R.id.summary_txt_hotel_address);
        detailHistory_tv_checkindate = (TextView) findViewById(R.id.summary_tv_checkindate);
        detailHistory_tv_checkoutdate = (TextView) findViewById(R.id.summary_tv_checkoutdate);
        detailHistory_tv_totalNight = (TextView) findViewById(R.id.summary_tv_totalNight);
        detailHistory_layout_details = (LinearLayout) findViewById(R.id.summary_layout_details);

        detailHistory_layout_room = (LinearLayout) findViewById(R.id.summary_layout_room);
        detailHistory_lv_roomSelection = (LinearLayout) findViewById(R.id.summary_lv_roomSelection);
        detailHistory_tv_currencyRoomSubTotal = (TextView) findViewById(R.id.summary_tv_currencyRoomSubTotal);
        detailHistory_tv_roomSubTotal = (TextView) findViewById(R.id.summary_tv_roomSubTotal);
        detailHistory_layout_additional = (LinearLayout) findViewById(R.id.summary_layout_additional);
        detailHistory_lv_additionalPackage = (LinearLayout) findViewById(R.id.summary_lv_additionalPackage);
        detailHistory_tv_currencyAdditionalSubTotal = (TextView) findViewById(R.id.summary_tv_currencyAdditionalSubTotal);
        detailHistory_tv_additionalSubTotal = (TextView) findViewById(R.id.summary_tv_additionalSubTotal);
        detailHistory_layout_loyalty = (LinearLayout) findViewById(R.id.summary_layout_loyalty);
        detailHistory_tv_selectedLoyalty = (TextView) findViewById(R.id.summary_tv_selectedLoyalty);
        detailHistory_tv_currencyLoyaltySubTotal = (TextView) findViewById(R.id.summary_tv_currencyLoyaltySubTotal);
        detailHistory_tv_loyaltySubTotal = (TextView) findViewById(R.id.summary_tv_loyaltySubTotal);
        detailHistory_layout_discount = (LinearLayout) findViewById(R.id.summary_layout_discount);
        detailHistory_lv_discount = (LinearLayout) findViewById(R.id.summary_lv_discount);
        detailHistory_btn_coupon = (LinearLayout) findViewById(R.id.summary_btn_coupon);
        detailHistory_tv_couponDescription = (TextView) findViewById(R.id.summary_tv_couponDescription);
        detailHistory_tv_currencyCouponSubTotal = (TextView) findViewById(R.id.summary_tv_currencyCouponSubTotal);
        detailHistory_tv_couponSubTotal = (TextView) findViewById(R.id.summary_tv_couponSubTotal);
        detailHistory_tv_currencyDiscountSubTotal = (TextView) findViewById(R.id.summary_tv_currencyDiscountSubTotal);
        detailHistory_tv_discountSubTotal = (TextView) findViewById(R.id.summary_tv_discountSubTotal);
        detailHistory_tv_currencyTotal = (TextView) findViewById(R.id.summary_tv_currencyTotal);
        detailHistory_tv_total = (TextView) findViewById(R.id.summary_tv_total);
        detailHistory_tv_info = (TextView) findViewById(R.id.detailHistory_tv_info);

        detailHistory_img_paid = (ImageView) findViewById(R.id.detailHistory_img_paid);
    }

    /**
     * Order matters: views are bound first, then the empty variable and event hooks run, and
     * OnLoaded comes last because it writes into the bound views.
     */
    public void Initialize() {
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();

        OnLoaded();
    }

    public void InitializeVariables() {

    }

    public void InitializeEvents() {
    }

    public void OnLoaded() {

        // The coupon row is hidden unconditionally on this screen.
        detailHistory_btn_coupon.setVisibility(View.GONE);

        detailHistory_txt_hotel_name.setText(selectedHistory.getHotel());
        detailHistory_hotel_class.setRating(selectedHistory.getStar());
        detailHistory_txt_hotel_address.setText(selectedHistory.getAddress());
        // Goes through the overridden setTitle, so the custom header text changes as well as the
        // activity title.
        this.setTitle(getResources().getString(R.string.title_activity_details_history));
        // Converts the stay count to display text via StringFormat, then upper-cases it.
        detailHistory_tv_totalNight.setText(StringFormat.TotalNightToString(mContext, selectedHistory.getStay()).toUpperCase());

        // Check-in and check-out strings are parsed with the pattern yyyy-MM-dd and re-rendered as
        // dd MMM yyyy.
        String sCheckinDate = DateTimeUtility.Instance().ConvertToString(DateTimeUtility.Instance().ParseFromString(selectedHistory.getCheckin(), "yyyy-MM-dd"), "dd MMM yyyy");
        String sCheckoutDate = DateTimeUtility.Instance().ConvertToString(DateTimeUtility.Instance().ParseFromString(selectedHistory.getCheckout(), "yyyy-MM-dd"), "dd MMM yyyy");

        detailHistory_tv_checkindate.setText(sCheckinDate);
        detailHistory_tv_checkoutdate.setText(sCheckoutDate);

        detailHistory_tv_currencyTotal.setText(mContext.getResources().getString(R.string.label_idr));
        detailHistory_tv_total.setText(StringFormat.IntegerToStringCurrencyFormat(selectedHistory.getGrandtotal()));

        // The room section is shown only when the list is non-null and non-empty. The subtotal
        // adds price times quantity for each row; for example, rows of 500000 x 2 and 300000 x 1
        // give 1300000.
        if (selectedHistory.getRooms() != null) {
            if (selectedHistory.getRooms().size() > 0) {
                detailHistory_layout_room.setVisibility(View.VISIBLE);
                int subtotal = 0;
                for (int i = 0; i < selectedHistory.getRooms().size(); i++) {
                    RoomHistoryResponse roomSelection = selectedHistory.getRooms().get(i);
                    subtotal += roomSelection.getPrice() * roomSelection.getQty();
                    // Rows are appended, not replaced, so OnLoaded is expected to run only once
                    // per activity instance.
                    addSelectedDetailsRoomOffer(roomSelection);
                }

                detailHistory_tv_roomSubTotal.setText(StringFormat.IntegerToStringCurrencyFormat(subtotal));
            }
            else {
                detailHistory_layout_room.setVisibility(View.GONE);
            }
        }
        else {
            detailHistory_layout_room.setVisibility(View.GONE);
        }


        // Packages follow the same rule: hidden when null or empty, otherwise the subtotal is the
        // sum of price times quantity.
        if (selectedHistory.getPackages() != null) {
            if (selectedHistory.getPackages().size() > 0) {
                detailHistory_layout_additional.setVisibility(View.VISIBLE);
                int subtotal = 0;
                for (int i = 0; i < selectedHistory.getPackages().size(); i++) {
                    PackageHistoryResponse additionalSelection = selectedHistory.getPackages().get(i);
                    subtotal += additionalSelection.getPrice() * additionalSelection.getQty();
                    addSelectedAdditionalPackages(additionalSelection);
                }

                detailHistory_tv_additionalSubTotal.setText(StringFormat.IntegerToStringCurrencyFormat(subtotal));
            }
            else {
                detailHistory_layout_additional.setVisibility(View.GONE);
            }
        }
        else {
            detailHistory_layout_additional.setVisibility(View.GONE);
        }


        // Loyalty is a single optional object, not a list, so its subtotal is just its price.
        if (selectedHistory.getLoyalty() != null) {
            detailHistory_layout_loyalty.setVisibility(View.VISIBLE);
            LoyaltyHistoryResponse loyalty = selectedHistory.getLoyalty();

            detailHistory_tv_selectedLoyalty.setText(loyalty.getName());
            detailHistory_tv_currencyLoyaltySubTotal.setText(mContext.getResources().getString(R.string.label_idr));
            detailHistory_tv_loyaltySubTotal.setText(StringFormat.IntegerToStringCurrencyFormat(loyalty.getPrice()));
        }
        else {
            detailHistory_layout_loyalty.setVisibility(View.GONE);
        }


        // The discount subtotal adds each entry's discount amount with no quantity factor; for
        // example, 50000 and 25000 give 75000.
        if (selectedHistory.getDiscounts() != null) {
            if (selectedHistory.getDiscounts().size() > 0) {
                detailHistory_layout_discount.setVisibility(View.VISIBLE);
                int subtotal = 0;
                for (int i = 0; i < selectedHistory.getDiscounts().size(); i++) {
                    DiscountHistoryResponse discount = selectedHistory.getDiscounts().get(i);
                    subtotal += discount.getDiscount();
                    addDiscount(discount);
                }

                detailHistory_tv_currencyDiscountSubTotal.setText(mContext.getResources().getString(R.string.label_idr));
                detailHistory_tv_discountSubTotal.setText(StringFormat.IntegerToStringCurrencyFormat(subtotal));
            }
            else {
                detailHistory_layout_discount.setVisibility(View.GONE);
            }
        }
        else {
            detailHistory_layout_discount.setVisibility(View.GONE);
        }


        // Matches the status case-insensitively against "confirm": a match shows the paid image in
        // green, any other value hides it and shows red. The status must be non-null, since
        // toLowerCase is called on it directly.
        if (selectedHistory.getStatus_reservation().toLowerCase().equals("confirm")) {
            detailHistory_img_paid.setVisibility(View.VISIBLE);
            detailHistory_tv_info.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
        }
        else {
            detailHistory_img_paid.setVisibility(View.GONE);
            detailHistory_tv_info.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        }
        // The status label shows the raw server status, not the lower-cased form used for the
        // check.
        detailHistory_tv_info.setText(getResources().getString(R.string.label_status) + ": " + selectedHistory.getStatus_reservation());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView customHeader_tv_title = (TextView) findViewById(R.id.customHeader_tv_title);
        customHeader_tv_title.setText(title);
    }

    /**
     * Inflates with a null parent, so the row gets no layout params from the container until
     * addView. The quantity shows with an "x" suffix, for example "2x", and the name is bolded
     * through Html.fromHtml. The price is the line total of price times quantity, matching what
     * OnLoaded adds to the room subtotal.
     */
    private void addSelectedDetailsRoomOffer(RoomHistoryResponse roomSelection) {
        View rowView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_item_summary_room_selection, null);

        TextView summaryItem_quantity = (TextView) rowView.findViewById(R.id.summaryItem_quantity);
        TextView summaryItem_name = (TextView) rowView.findViewById(R.id.summaryItem_name);
        TextView summaryItem_currency = (TextView) rowView.findViewById(R.id.summaryItem_currency);
        TextView summaryItem_price = (TextView) rowView.findViewById(R.id.summaryItem_price);

        summaryItem_quantity.setText(Integer.toString(roomSelection.getQty()) + "x");
        summaryItem_name.setText(Html.fromHtml("<b>" + roomSelection.getName() + "</b>"));
        summaryItem_currency.setText(mContext.getResources().getString(R.string.label_idr));
        int total = roomSelection.getPrice() * roomSelection.getQty();
        summaryItem_price.setText(StringFormat.IntegerToStringCurrencyFormat(total));

        detailHistory_lv_roomSelection.addView(rowView);
    }

    /**
     * Reuses the room row layout, but sets the package name as plain text without HTML bolding.
     * The line total is price times quantity, as in the subtotal loop.
     */
    private void addSelectedAdditionalPackages(PackageHistoryResponse additionalSelection){
        View rowView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_item_summary_room_selection, null);

        TextView summaryItem_quantity = (TextView) rowView.findViewById(R.id.summaryItem_quantity);
        TextView summaryItem_name = (TextView) rowView.findViewById(R.id.summaryItem_name);
        TextView summaryItem_currency = (TextView) rowView.findViewById(R.id.summaryItem_currency);
        TextView summaryItem_price = (TextView) rowView.findViewById(R.id.summaryItem_price);

        summaryItem_quantity.setText(Integer.toString(additionalSelection.getQty()) + "x");
        summaryItem_name.setText(additionalSelection.getName());
        summaryItem_currency.setText(mContext.getResources().getString(R.string.label_idr));
        int total = additionalSelection.getPrice() * additionalSelection.getQty();
        summaryItem_price.setText(StringFormat.IntegerToStringCurrencyFormat(total));

        detailHistory_lv_additionalPackage.addView(rowView);
    }

    /**
     * Uses the discount row layout and shows the discount amount as-is, with the same currency
     * label as the other sections.
     */
    private void addDiscount(DiscountHistoryResponse discount) {
        View rowView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_item_summary_discount, null);

        TextView itemDiscount_tv_name = (TextView) rowView.findViewById(R.id.itemDiscount_tv_name);
        TextView itemDiscount_tv_subname = (TextView) rowView.findViewById(R.id.itemDiscount_tv_subname);
        TextView itemDiscount_tv_currency = (TextView) rowView.findViewById(R.id.itemDiscount_tv_currency);
        TextView itemDiscount_tv_price = (TextView) rowView.findViewById(R.id.itemDiscount_tv_price);

        itemDiscount_tv_currency.setText(mContext.getResources().getString(R.string.label_idr));
        itemDiscount_tv_name.setText(discount.getName());
        itemDiscount_tv_price.setText(StringFormat.IntegerToStringCurrencyFormat(discount.getDiscount()));

        detailHistory_lv_discount.addView(rowView);
    }
}
