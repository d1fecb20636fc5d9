/*
 * Shows the end-of-booking summary for the cart held in Caches. The summary has a completed or
 * uncompleted banner chosen by the EXTRA_FLAG_PAYMENT intent extra, the hotel and stay dates, and
 * one inflated row for each booked room offer and additional package. It also shows the selected
 * loyalty item, the coupon and discount, and the amount from the cart's SummaryResponse. onCreate
 * sets up the toolbar and calls Initialize, which binds views, reads the cart, wires the home
 * button and then fills the screen through OnLoaded and refreshView. The back key, every menu item
 * and the home button all lead to Navigation.gotoHome.
 */
package id.velleria.grandsavero;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.cores.Navigation;
import id.velleria.grandsavero.models.AdditionalPackage;
import id.velleria.grandsavero.models.Cart;
import id.velleria.grandsavero.models.Discount;
import id.velleria.grandsavero.models.Hotel;
import id.velleria.grandsavero.models.Loyalty;
import id.velleria.grandsavero.models.RoomOffer;
import id.velleria.grandsavero.models.SelectedRoomOffer;
import id.velleria.grandsavero.modules.CustomToolbarModule;
import id.velleria.grandsavero.responses.SummaryResponse;
import id.velleria.grandsavero.utilities.DateTimeUtility;
import id.velleria.grandsavero.utilities.StringFormat;

import java.util.ArrayList;

public class StatusPaymentActivity extends AppCompatActivity {
    /**
     * Intent extra key read in OnLoaded; when the extra is absent the value defaults to
     * EXTRA_FLAG_PAYMENT_UNCOMPLETED.
     */
    public static final String EXTRA_FLAG_PAYMENT           = "EXTRA_FLAG_PAYMENT";

    public static final int EXTRA_FLAG_PAYMENT_UNCOMPLETED  = 0;
    /**
     * OnLoaded never compares against this value; any extra other than
     * EXTRA_FLAG_PAYMENT_UNCOMPLETED takes the completed branch, so 2 or -1 would also show as
     * completed.
     */
    public static final int EXTRA_FLAG_PAYMENT_COMPLETED    = 1;

    private Context mContext;

    private ProgressDialog mProgressDialog;
    private Button statusPayment_btn_home;
    private LinearLayout statusPayment_lv_additionalPackage, statusPayment_lv_roomSelection;

    private TextView statusPayment_txt_hotel_name;
    private RatingBar statusPayment_hotel_class;
    private TextView statusPayment_txt_hotel_address;
    private TextView statusPayment_tv_totalNight, statusPayment_tv_checkindate, statusPayment_tv_checkoutdate;
    private CustomToolbarModule customToolbarModule;

    private TextView statusPayment_tv_info;
    private TextView statusPayment_tv_couponDescription, statusPayment_tv_currencyCouponSubTotal, statusPayment_tv_couponSubTotal;
    private TextView statusPayment_tv_currencyRoomSubTotal, statusPayment_tv_roomSubTotal;
    private TextView statusPayment_tv_currencyAdditionalSubTotal, statusPayment_tv_additionalSubTotal;
    private TextView statusPayment_tv_selectedLoyalty, statusPayment_tv_currencyLoyaltySubTotal, statusPayment_tv_loyaltySubTotal;
    private TextView statusPayment_tv_currencyDiscountSubTotal, statusPayment_tv_discountSubTotal;
    private TextView statusPayment_tv_currencyTotal, statusPayment_tv_total;
    private LinearLayout statusPayment_layout_details, statusPayment_layout_room, statusPayment_layout_additional, statusPayment_layout_loyalty, statusPayment_layout_discount;
    private LinearLayout statusPayment_lv_discount, statusPayment_btn_coupon;
    private ImageView statusPayment_img_paid;


    /**
     * Loaded from Caches in InitializeVariables; OnLoaded and refreshView dereference it and its
     * hotel without null checks, so both must exist when the screen opens.
     */
    private Cart cart;
    /**
     * Copied from the cart in OnLoaded and may be null, in which case refreshView treats coupon
     * and discount as absent and shows a total of 0.
     */
    private SummaryResponse summaryResponse;

    /**
     * Stores the activity itself as its context before onCreate runs; it is later used for
     * inflaters, the progress dialog and currency lookups.
     */
    public StatusPaymentActivity() {
        this.mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_payment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // These calls need the action bar supplied by setSupportActionBar on the line above, so
        // that call must come first.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the up arrow included, leads home; the result of the super call is
        // still returned.
        Navigation.gotoHome(this);
        return super.onOptionsItemSelected(item);
    }


    /**
     * Binds the fields to the shared summary_* layout ids plus three status-specific ids; it must
     * run before any method that reads these fields.
     */
    public void InitializeComponent() {
        //region toolbar
        statusPayment_txt_hotel_name = (TextView) findViewById(R.id.summary_txt_hotel_name);
        statusPayment_hotel_class = (RatingBar) findViewById(R.id.summary_hotel_class);
        statusPayment_txt_hotel_address = (TextView) findViewById(R.id.summary_txt_hotel_address);

        statusPayment_tv_checkindate = (TextView) findViewById(R.id.summary_tv_checkindate);
        statusPayment_tv_checkoutdate = (TextView) findViewById(R.id.summary_tv_checkoutdate);
        statusPayment_tv_totalNight = (TextView) findViewById(R.id.summary_tv_totalNight);
        //endregion

        statusPayment_layout_details = (LinearLayout) findViewById(R.id.summary_layout_details);
        statusPayment_layout_room = (LinearLayout) findViewById(R.id.summary_layout_room);
        statusPayment_lv_roomSelection = (LinearLayout) findViewById(R.id.summary_lv_roomSelection);
        statusPayment_tv_currencyRoomSubTotal = (TextView) findViewById(R.id.summary_tv_currencyRoomSubTotal);
        statusPayment_tv_roomSubTotal = (TextView) findViewById(R.id.summary_tv_roomSubTotal);

        statusPayment_layout_additional = (LinearLayout) findViewById(R.id.summary_layout_additional);
        statusPayment_lv_additionalPackage = (LinearLayout) findViewById(R.id.summary_lv_additionalPackage);
        statusPayment_tv_currencyAdditionalSubTotal = (TextView) findViewById(R.id.summary_tv_currencyAdditionalSubTotal);
        statusPayment_tv_additionalSubTotal = (TextView) findViewById(R.id.summary_tv_additionalSubTotal);

        statusPayment_layout_loyalty = (LinearLayout) findViewById(R.id.summary_layout_loyalty);
        statusPayment_tv_selectedLoyalty = (TextView) findViewById(R.id.summary_tv_selectedLoyalty);
        statusPayment_tv_currencyLoyaltySubTotal = (TextView) findViewById(R.id.summary_tv_currencyLoyaltySubTotal);
        statusPayment_tv_loyaltySubTotal = (TextView) findViewById(R.id.summary_tv_loyaltySubTotal);

        statusPayment_layout_discount = (LinearLayout) findViewById(R.id.summary_layout_discount);
        statusPayment_lv_discount = (LinearLayout) findViewById(R.id.summary_lv_discount);

        statusPayment_btn_coupon = (LinearLayout) findViewById(R.id.summary_btn_coupon);
        statusPayment_tv_couponDescription = (TextView) findViewById(R.id.summary_tv_couponDescription);
        statusPayment_tv_currencyCouponSubTotal = (TextView) findViewById(R.id.summary_tv_currencyCouponSubTotal);
        statusPayment_tv_couponSubTotal = (TextView) findViewById(R.id.summary_tv_couponSubTotal);

        statusPayment_tv_currencyDiscountSubTotal = (TextView) findViewById(R.id.summary_tv_currencyDiscountSubTotal);
        statusPayment_tv_discountSubTotal = (TextView) findViewById(R.id.summary_tv_discountSubTotal);

        statusPayment_tv_currencyTotal = (TextView) findViewById(R.id.summary_tv_currencyTotal);
        statusPayment_tv_total = (TextView) findViewById(R.id.summary_tv_total);

        statusPayment_tv_info = (TextView) findViewById(R.id.statusPayment_tv_info);
        statusPayment_btn_home = (Button) findViewById(R.id.statusPayment_btn_home);
        statusPayment_img_paid = (ImageView) findViewById(R.id.statusPayment_img_paid);
    }

    /**
     * The order matters. Views are bound before InitializeEvents attaches the click listener and
     * before OnLoaded writes into them, and InitializeVariables loads the cart before OnLoaded
     * reads it.
     */
    public void Initialize() {
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }

    public void InitializeVariables() {
        cart = Caches.getCart();
        customToolbarModule = new CustomToolbarModule(this);
        // Configured as indeterminate and not cancellable by an outside touch or by back.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
    }

    public void InitializeEvents() {
        statusPayment_btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigation.gotoHome(StatusPaymentActivity.this);
            }
        });
    }

    /**
     * Fills the header from the intent flag and the cart's hotel and dates, then hands the priced
     * sections to refreshView once summaryResponse is set.
     */
    public void OnLoaded() {
        int paymentStatus;
        Hotel hotel;
        String sCheckinDate, sCheckoutDate;

        // Hidden first; the hotel check below decides its final visibility.
        statusPayment_btn_coupon.setVisibility(View.GONE);

        paymentStatus = getIntent().getIntExtra(EXTRA_FLAG_PAYMENT, EXTRA_FLAG_PAYMENT_UNCOMPLETED);

        // Uncompleted shows the red label and hides the paid stamp; any other flag shows the green
        // label and the stamp.
        if (paymentStatus == EXTRA_FLAG_PAYMENT_UNCOMPLETED) {
            statusPayment_tv_info.setText(getResources().getString(R.string.label_reservation_uncompleted));
            statusPayment_tv_info.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
            statusPayment_img_paid.setVisibility(View.GONE);
        }
        else
        {
            statusPayment_tv_info.setText(getResources().getString(R.string.label_reservation_completed));
            statusPayment_tv_info.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
            statusPayment_img_paid.setVisibility(View.VISIBLE);
        }

        hotel = cart.getHotel();
        // The coupon row appears only when the hotel offers coupons; refreshView applies the same
        // flag to the whole discount section.
        if(hotel.isCouponAvailable())
            statusPayment_btn_coupon.setVisibility(View.VISIBLE);
        else
            statusPayment_btn_coupon.setVisibility(View.GONE);

        statusPayment_txt_hotel_name.setText(hotel.getName());
        statusPayment_hotel_class.setRating(hotel.getStar());
        statusPayment_txt_hotel_address.setText(hotel.getAddress());

        //region Custom Toolbar
        customToolbarModule.setTitle(hotel.getName());
        customToolbarModule.setSubTitle(getResources().getString(R.string.label_reservation_summary));
        customToolbarModule.setVisibilitySeparator(View.GONE);
        customToolbarModule.setVisibilityChangeDate(View.GONE);
        //endregion

        statusPayment_tv_totalNight.setText(cart.getTotalNightString(mContext).toUpperCase());
        // Both dates use the "dd MMM" pattern of day and short month, without the year.
        sCheckinDate = DateTimeUtility.Instance().ConvertToString(cart.getCheckinDate(), "dd MMM");
        sCheckoutDate = DateTimeUtility.Instance().ConvertToString(cart.getCheckoutDate(), "dd MMM");
        statusPayment_tv_checkindate.setText(sCheckinDate);
        statusPayment_tv_checkoutdate.setText(sCheckoutDate);

        // Must be assigned before refreshView, which reads it for the coupon, the discount and the
        // displayed total.
        summaryResponse = cart.getSummaryResponse();

        refreshView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Builds each priced section in turn. The same subTotal variable holds each section's sum and
     * is reset to 0 between sections, while total collects the room, additional and loyalty sums.
     * Coupon and discount are summed separately as a reduction.
     */
    private void refreshView() {
        int i, j;
        SelectedRoomOffer selectedRoomOffer;
        RoomOffer roomOffer;
        ArrayList<RoomOffer> roomOffers;
        AdditionalPackage additionalPackage;
        ArrayList<AdditionalPackage> additionalPackages;
        Loyalty loyalty;
        Discount coupon = null;
        Discount discount = null;
        int total = 0, subTotal = 0, grandTotal = 0;
        boolean enableRoomSelection = true;
        boolean enableAdditionalMenu = true;


        //region Room Selection
        enableRoomSelection = cart.getSelectedRoomOffers().size() > 0;

        // Cleared before rows are appended, so a second call to refreshView does not duplicate the
        // room rows.
        statusPayment_lv_roomSelection.removeAllViews();
        if (enableRoomSelection) {
            for (i = 0; i < cart.getSelectedRoomOffers().size(); i++) {

                selectedRoomOffer = cart.getSelectedRoomOffers().get(i);


                roomOffers = selectedRoomOffer.getRoomOffers();

                for (j = 0; j < roomOffers.size(); j++) {
                    roomOffer = roomOffers.get(j);
                    addSelectedRoomOffer(roomOffer, selectedRoomOffer.getRoom().getName());

                    // Each offer adds unit price times quantity, e.g. a price of 500000 with
                    // quantity 2 adds 1000000 to both total and the room subtotal.
                    total = total + (roomOffer.getPrice() * roomOffer.getQuantity());
                    subTotal = subTotal + (roomOffer.getPrice() * roomOffer.getQuantity());
                }
            }
        }
        statusPayment_tv_roomSubTotal.setText(StringFormat.IntegerToStringCurrencyFormat(subTotal));
        //endregion

        subTotal = 0;
        // subTotal was reset to 0 just above, so the additional label shows only package sums
        // while total keeps the room amount.
        statusPayment_lv_additionalPackage.removeAllViews();
        additionalPackages = cart.getAdditionalPackages();
        for (i = 0; i < additionalPackages.size(); i++) {
            additionalPackage = additionalPackages.get(i);
            addSelectedAdditionalPackages(additionalPackage);
            total = total + (additionalPackage.getPrice() * additionalPackage.getQuantity());
            subTotal = subTotal + (additionalPackage.getPrice() * additionalPackage.getQuantity());
        }
        statusPayment_tv_additionalSubTotal.setText(StringFormat.IntegerToStringCurrencyFormat(subTotal));

        //region Additional Item List
        enableAdditionalMenu = subTotal != 0;
        // The section is hidden whenever the summed price is 0, even if packages with zero price
        // or quantity were added as rows.
        if (enableAdditionalMenu) {
            statusPayment_layout_additional.setVisibility(View.VISIBLE);
        } else {
            statusPayment_layout_additional.setVisibility(View.GONE);
        }
        //endregion

        subTotal = 0;
        loyalty = cart.getSelectedLoyalty();
        // With no loyalty selected the section is hidden and contributes nothing to total.
        if (loyalty != null) {
            statusPayment_layout_loyalty.setVisibility(View.VISIBLE);
            subTotal = subTotal + loyalty.getPrice();
            statusPayment_tv_selectedLoyalty.setText(loyalty.getName());

                statusPayment_tv_currencyLoyaltySubTotal.setText(Caches.getCart().getCurrency(mContext));
                statusPayment_tv_loyaltySubTotal.setText(StringFormat.IntegerToStringCurrencyFormat(loyalty.getPrice()));
        } else
            statusPayment_layout_loyalty.setVisibility(View.GONE);

        // Loyalty is added to total here. It is a single price, not multiplied by any quantity.
        total = total + subTotal;

        subTotal = 0;

        // Without a summary response, both coupon and discount stay null.
        if(summaryResponse!= null)
        {
            coupon = summaryResponse.getCoupon();
            discount = summaryResponse.getDiscount();
        }


        // Called even with a null coupon, so the coupon row shows its placeholder text and a zero
        // amount.
        setCoupon(coupon);

        if (coupon != null) {
            // subTotal now becomes the combined reduction, the coupon total plus the discount
            // total.
            subTotal = subTotal + coupon.getTotal();
        }

        // The discount list is cleared even when there is no discount, so an earlier row never
        // lingers.
        statusPayment_lv_discount.removeAllViews();
        if (discount != null) {
            subTotal = subTotal + discount.getTotal();
            addDiscount(discount);
        }


        statusPayment_tv_currencyDiscountSubTotal.setText(cart.getCurrency(mContext));
        statusPayment_tv_discountSubTotal.setText(StringFormat.IntegerToStringCurrencyFormat(subTotal));

        // Example: rooms and extras of 1200000 with a coupon of 100000 and a discount of 50000
        // give 1200000 - 150000 = 1050000.
        grandTotal = total - subTotal;

        //region Discount
        Hotel hotel = cart.getHotel();
        boolean flagHotelAllowCoupon = hotel.isCouponAvailable();
        // Shown when any reduction is positive, or when it is 0 but the hotel allows coupons. A
        // negative reduction, or 0 with no coupon support, hides the section.
        if ((subTotal == 0 && flagHotelAllowCoupon) || (subTotal > 0))
        {
            statusPayment_layout_discount.setVisibility(View.VISIBLE);
        }
        else
        {
            statusPayment_layout_discount.setVisibility(View.GONE);
        }
        //endregion


        statusPayment_tv_currencyTotal.setText(cart.getCurrency(mContext));

        // The displayed total is the amount from SummaryResponse, not the total computed above;
        // without a response it reads 0.
        if(summaryResponse != null)
        {
            statusPayment_tv_total.setText(StringFormat.IntegerToStringCurrencyFormat(summaryResponse.getAmount()));
        }
        else
            statusPayment_tv_total.setText(StringFormat.IntegerToStringCurrencyFormat(0));


        statusPayment_layout_details.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates one row for an offer, labelled with the room name, and appends it to the room list.
     * When the hotel's prices exclude tax and service, the row also gets a nested breakdown.
     */
    private void addSelectedRoomOffer(RoomOffer roomOffer, String roomName) {

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so layout parameters declared on the item's root are not
        // applied; the row is attached by addView at the end.
        View viewitem = mInflater.inflate(R.layout.layout_item_summary_room_selection, null);

        TextView summaryItem_quantity = (TextView) viewitem.findViewById(R.id.summaryItem_quantity);
        TextView summaryItem_name = (TextView) viewitem.findViewById(R.id.summaryItem_name);
        TextView summaryItem_currency = (TextView) viewitem.findViewById(R.id.summaryItem_currency);
        TextView summaryItem_price = (TextView) viewitem.findViewById(R.id.summaryItem_price);

        LinearLayout summaryItem_lv_details = (LinearLayout) viewitem.findViewById(R.id.summaryItem_lv_details);

        //region Room Selection
        Hotel hotel = cart.getHotel();
        boolean isInclude_tax_service = hotel.isInclude_tax_service();
        // With tax and service included, the breakdown is hidden. Otherwise a service charge row
        // and a tax row are added, each showing the offer's own value, not multiplied by quantity.
        if (isInclude_tax_service) {
            summaryItem_lv_details.setVisibility(View.GONE);
        } else {
            summaryItem_lv_details.setVisibility(View.VISIBLE);
            summaryItem_lv_details.addView(addSelectedDetailsRoomOffer(Caches.getCart().getCurrency(mContext),
                    mContext.getResources().getString(R.string.label_service_charge), roomOffer.getService_charge()));


            summaryItem_lv_details.addView(addSelectedDetailsRoomOffer(Caches.getCart().getCurrency(mContext),
                    mContext.getResources().getString(R.string.label_tax), roomOffer.getTax()));
        }

        summaryItem_quantity.setText(Integer.toString(roomOffer.getQuantity()) + "x");
        // The room name is shown in bold, with the offer name on the line below.
        summaryItem_name.setText(Html.fromHtml("<b>" + roomName + "</b>" + "<br />" + roomOffer.getName()));
        summaryItem_currency.setText(Caches.getCart().getCurrency(mContext));

        // The row price is unit price times quantity, e.g. 350000 with quantity 3 shows 1050000.
        int total = (roomOffer.getPrice()) * roomOffer.getQuantity();

        summaryItem_price.setText(StringFormat.IntegerToStringCurrencyFormat(total));

        statusPayment_lv_roomSelection.addView(viewitem);
    }

    /**
     * Returns a detached detail row for the caller to add. The amount view is made INVISIBLE
     * rather than GONE, so it still takes up its space in the row.
     */
    private View addSelectedDetailsRoomOffer(String servicecurrency, String servicename, int serviceprice) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewitem = mInflater.inflate(R.layout.layout_item_summary_details_room_selection, null);

        TextView summaryItem_servicename = (TextView) viewitem.findViewById(R.id.summaryItem_servicename);
        TextView summaryItem_servicecurrency = (TextView) viewitem.findViewById(R.id.summaryItem_servicecurrency);
        TextView summaryItem_serviceprice = (TextView) viewitem.findViewById(R.id.summaryItem_serviceprice);
        TextView summaryItem_serviceamount = (TextView) viewitem.findViewById(R.id.summaryItem_serviceamount);

        summaryItem_servicename.setText(servicename);
        summaryItem_servicecurrency.setText(servicecurrency);
        summaryItem_serviceprice.setText(StringFormat.IntegerToStringCurrencyFormat(serviceprice));
        summaryItem_serviceamount.setVisibility(View.INVISIBLE);
        return viewitem;
    }

    /**
     * Reuses the room-selection item layout, but adds no tax or service breakdown and uses the
     * package name without HTML.
     */
    private void addSelectedAdditionalPackages(AdditionalPackage additionalPackage) {

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewitem = mInflater.inflate(R.layout.layout_item_summary_room_selection, null);

        TextView summaryItem_quantity = (TextView) viewitem.findViewById(R.id.summaryItem_quantity);
        TextView summaryItem_name = (TextView) viewitem.findViewById(R.id.summaryItem_name);
        TextView summaryItem_currency = (TextView) viewitem.findViewById(R.id.summaryItem_currency);
        TextView summaryItem_price = (TextView) viewitem.findViewById(R.id.summaryItem_price);

        summaryItem_quantity.setText(Integer.toString(additionalPackage.getQuantity()) + "x");
        summaryItem_name.setText(additionalPackage.getName());
        summaryItem_currency.setText(Caches.getCart().getCurrency(mContext));

        int total = (additionalPackage.getPrice()) * additionalPackage.getQuantity();
        summaryItem_price.setText(StringFormat.IntegerToStringCurrencyFormat(total));

        statusPayment_lv_additionalPackage.addView(viewitem);
    }

    private void addDiscount(Discount discount) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewitem = mInflater.inflate(R.layout.layout_item_summary_discount, null);

        TextView itemDiscount_tv_name = (TextView) viewitem.findViewById(R.id.itemDiscount_tv_name);
        TextView itemDiscount_tv_subname = (TextView) viewitem.findViewById(R.id.itemDiscount_tv_subname);
        TextView itemDiscount_tv_currency = (TextView) viewitem.findViewById(R.id.itemDiscount_tv_currency);
        TextView itemDiscount_tv_price = (TextView) viewitem.findViewById(R.id.itemDiscount_tv_price);
        itemDiscount_tv_currency.setText(Caches.getCart().getCurrency(mContext));

        // A non-empty description adds " - " after the name, e.g. "Promo - " followed by the
        // description in the subname view. A null or empty description leaves the name alone.
        if (discount.getDescription() != null) {
            if (!discount.getDescription().equals(""))
                itemDiscount_tv_name.setText(discount.getName() + " - ");
            else
                itemDiscount_tv_name.setText(discount.getName());
        } else
            itemDiscount_tv_name.setText(discount.getName());

        itemDiscount_tv_price.setText(StringFormat.IntegerToStringCurrencyFormat(discount.getTotal()));
        itemDiscount_tv_subname.setText(discount.getDescription());
        statusPayment_lv_discount.addView(viewitem);
    }

    /**
     * A null coupon shows the insert-coupon prompt and 0; otherwise the coupon's description and
     * total are shown.
     */
    private void setCoupon(Discount coupon) {
        if (coupon == null) {
            statusPayment_tv_couponDescription.setText(getResources().getString(R.string.label_click_here_to_insert_coupon_code));
            statusPayment_tv_couponSubTotal.setText(StringFormat.IntegerToStringCurrencyFormat(0));

            statusPayment_tv_currencyCouponSubTotal.setText(cart.getCurrency(mContext));
        } else {
            statusPayment_tv_couponDescription.setText(coupon.getDescription());
            statusPayment_tv_couponSubTotal.setText(StringFormat.IntegerToStringCurrencyFormat(coupon.getTotal()));
            statusPayment_tv_currencyCouponSubTotal.setText(Caches.getCart().getCurrency(mContext));
        }
    }


    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; it always opens home.
        Navigation.gotoHome(this);
    }
}
