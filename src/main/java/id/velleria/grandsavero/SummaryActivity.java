/*
 * Shows the reservation summary for the cart held in Caches and lets the guest add a coupon and
 * choose how to pay. On creation it binds the views, reads the cart, fills in the hotel and date
 * sections, then calls updateTotal, which posts the rooms, packages, loyalty choice and coupon
 * code to the summary endpoint. A normal reply is stored in summaryResponse and drawn by
 * refreshView, which rebuilds every list from the cart plus that reply. If the server reports
 * changed prices or unavailable rooms, a dialog either writes the new prices back into the cached
 * cart and redraws, or closes the screen. The coupon dialog and the no-network retry button both
 * run updateTotal again.
 */
package id.velleria.grandsavero;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import id.velleria.grandsavero.cores.VelleriaAPI;
import id.velleria.grandsavero.cores.Config;
import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.cores.Navigation;
import id.velleria.grandsavero.cores.Preferences;
import id.velleria.grandsavero.models.AdditionalPackage;
import id.velleria.grandsavero.models.Cart;
import id.velleria.grandsavero.models.Discount;
import id.velleria.grandsavero.models.Hotel;
import id.velleria.grandsavero.models.Loyalty;
import id.velleria.grandsavero.models.PaymentMethod;
import id.velleria.grandsavero.models.RoomOffer;
import id.velleria.grandsavero.models.SelectedRoomOffer;
import id.velleria.grandsavero.modules.CustomToolbarModule;
import id.velleria.grandsavero.modules.MessageBoxNoNetworkModule;
import id.velleria.grandsavero.parameters.AdditionalParam;
import id.velleria.grandsavero.parameters.FormParam;
import id.velleria.grandsavero.parameters.LoyaltyParam;
import id.velleria.grandsavero.parameters.PackageParam;
import id.velleria.grandsavero.parameters.RoomParam;
import id.velleria.grandsavero.responses.SummaryResponse;
import id.velleria.grandsavero.responses.UpdateAdditionalPackageResponse;
import id.velleria.grandsavero.responses.UpdateLoyaltyResponse;
import id.velleria.grandsavero.responses.UpdateRoomResponse;
import id.velleria.grandsavero.utilities.DateTimeUtility;
import id.velleria.grandsavero.utilities.JSONUtility;
import id.velleria.grandsavero.utilities.StringFormat;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SummaryActivity extends AppCompatActivity {

    private TextView summary_txt_hotel_name;
    private RatingBar summary_hotel_class;
    private TextView summary_txt_hotel_address;
    private ImageView summary_img_iconATM;
    private ImageView summary_img_iconCC;
    private ImageView summary_img_iconMandiri;
    private ImageView summary_img_iconCimb;

    private TextView summary_tv_checkindate;
    private TextView summary_tv_checkoutdate;
    private TextView summary_tv_totalNight;

    //Room Section
    private LinearLayout summary_layout_room;
    private LinearLayout summary_lv_roomSelection;
    private TextView summary_tv_currencyRoomSubTotal;
    private TextView summary_tv_roomSubTotal;

    //Additional Package
    private LinearLayout summary_layout_additional;
    private LinearLayout summary_lv_additionalPackage;
    private TextView summary_tv_currencyAdditionalSubTotal;
    private TextView summary_tv_additionalSubTotal;

    //Loyalty
    private LinearLayout summary_layout_loyalty;
    private TextView summary_tv_selectedLoyalty;
    private TextView summary_tv_currencyLoyaltySubTotal;
    private TextView summary_tv_loyaltySubTotal;

    //Discount
    private LinearLayout summary_layout_discount;
    private LinearLayout summary_lv_discount;
    private TextView summary_tv_currencyDiscountSubTotal;
    private TextView summary_tv_discountSubTotal;

    //Coupon
    private LinearLayout summary_btn_coupon;
    private TextView summary_tv_couponDescription;
    private TextView summary_tv_currencyCouponSubTotal;
    private TextView summary_tv_couponSubTotal;

    //Total
    private TextView summary_tv_currencyTotal;
    private TextView summary_tv_total;

    private RelativeLayout summary_btn_atm;
    private RelativeLayout summary_btn_cc;
    private RelativeLayout summary_btn_mandiri;
    private RelativeLayout summary_btn_cimb;

    private LinearLayout summary_layout_details;
    private LinearLayout summary_lv_payment;

    /**
     * Held so the anonymous listeners and inflaters below can reach the activity without writing
     * SummaryActivity.this.
     */
    private Context mContext = this;

    //Objects
    private CustomToolbarModule customToolbarModule;
    private MessageBoxNoNetworkModule messageBoxNoNetworkModule;
    /**
     * Working copy of the cart, read from Caches; updateTotal and showUpdatePrice read it again
     * from Caches, so edits made through Caches.setCart are picked up on the next refresh.
     */
    private Cart cart;
    /**
     * Stays null until the coupon dialog accepts a non-empty code; from then on it goes out with
     * every summary request, retries included.
     */
    private String mCouponCode;
    /**
     * Last successful server reply; null until the first response arrives, and refreshView then
     * shows a total of 0 and no payment methods or discounts.
     */
    private SummaryResponse summaryResponse;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        Initialize();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        this.finish();
        return super.onOptionsItemSelected(item);

    }

    /**
     * Binds every view field by id. The ATM, card and bank payment buttons start hidden and are
     * shown only once refreshView finds a matching payment method in the server reply.
     */
    public void InitializeComponent(){
        summary_txt_hotel_name = (TextView)findViewById(R.id.summary_txt_hotel_name);
        summary_hotel_class = (RatingBar)findViewById(R.id.summary_hotel_class);
        summary_txt_hotel_address = (TextView)findViewById(R.id.summary_txt_hotel_address);
        summary_tv_checkindate = (TextView)findViewById(R.id.summary_tv_checkindate);
        summary_tv_checkoutdate = (TextView)findViewById(R.id.summary_tv_checkoutdate);
        summary_tv_totalNight = (TextView)findViewById(R.id.summary_tv_totalNight);

        //Room Section
        summary_layout_room = (LinearLayout)findViewById(R.id.summary_layout_room);
        summary_lv_roomSelection = (LinearLayout)findViewById(R.id.summary_lv_roomSelection);
        summary_tv_currencyRoomSubTotal = (TextView)findViewById(R.id.summary_tv_currencyRoomSubTotal);
        summary_tv_roomSubTotal = (TextView)findViewById(R.id.summary_tv_roomSubTotal);

        //Additional Package
        summary_layout_additional = (LinearLayout)findViewById(R.id.summary_layout_additional);
        summary_lv_additionalPackage = (LinearLayout)findViewById(R.id.summary_lv_additionalPackage);
        summary_tv_currencyAdditionalSubTotal = (TextView)findViewById(R.id.summary_tv_currencyAdditionalSubTotal);
        summary_tv_additionalSubTotal = (TextView)findViewById(R.id.summary_tv_additionalSubTotal);

        //Loyalty
        summary_layout_loyalty = (LinearLayout)findViewById(R.id.summary_layout_loyalty);
        summary_tv_selectedLoyalty = (TextView)findViewById(R.id.summary_tv_selectedLoyalty);
        summary_tv_currencyLoyaltySubTotal = (TextView)findViewById(R.id.summary_tv_currencyLoyaltySubTotal);
        summary_tv_loyaltySubTotal = (TextView)findViewById(R.id.summary_tv_loyaltySubTotal);

        //Discount
        summary_layout_discount = (LinearLayout)findViewById(R.id.summary_layout_discount);
        summary_lv_discount = (LinearLayout)findViewById(R.id.summary_lv_discount);
        summary_tv_currencyDiscountSubTotal = (TextView)findViewById(R.id.summary_tv_currencyDiscountSubTotal);
        summary_tv_discountSubTotal = (TextView)findViewById(R.id.summary_tv_discountSubTotal);

        //Coupon
        summary_btn_coupon = (LinearLayout)findViewById(R.id.summary_btn_coupon);
        summary_tv_couponDescription = (TextView)findViewById(R.id.summary_tv_couponDescription);
        summary_tv_currencyCouponSubTotal = (TextView) findViewById(R.id.summary_tv_currencyCouponSubTotal);
        summary_tv_couponSubTotal = (TextView)findViewById(R.id.summary_tv_couponSubTotal);

        //Total
        summary_tv_currencyTotal = (TextView)findViewById(R.id.summary_tv_currencyTotal);
        summary_tv_total = (TextView)findViewById(R.id.summary_tv_total);

        summary_btn_atm = (RelativeLayout)findViewById(R.id.summary_btn_atm);
        summary_btn_cc = (RelativeLayout)findViewById(R.id.summary_btn_cc);
        summary_btn_mandiri = (RelativeLayout)findViewById(R.id.summary_btn_mandiri);
        summary_btn_cimb = (RelativeLayout)findViewById(R.id.summary_btn_cimb);
        summary_layout_details = (LinearLayout)findViewById(R.id.summary_layout_details);
        summary_lv_payment = (LinearLayout)findViewById(R.id.summary_lv_payment);

        summary_btn_atm.setVisibility(View.GONE);
        summary_btn_cc.setVisibility(View.GONE);
        summary_btn_mandiri.setVisibility(View.GONE);
        summary_btn_cimb.setVisibility(View.GONE);
    }

    /**
     * The order matters: the events need the views and the no-network module, and OnLoaded needs
     * the cart read in InitializeVariables.
     */
    public void Initialize(){
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }

    public void InitializeVariables(){
        // The hotel, dates and selections shown on this screen all come from this cached cart.
        cart = Caches.getCart();
        customToolbarModule = new CustomToolbarModule(this);
        messageBoxNoNetworkModule = new MessageBoxNoNetworkModule(SummaryActivity.this,true);


    }

    public void InitializeEvents(){
        // The retry button repeats the whole summary request with the same cart and coupon code.
        messageBoxNoNetworkModule.setBtnTryAgainOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTotal();
            }
        });
        summary_btn_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap, so the code field always opens empty.
                couponCodeDialog().show();

            }
        });
        summary_btn_cc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is the PaymentMethod that refreshView attached when it made this button
                // visible.
                PaymentMethod paymentMethod=(PaymentMethod)v.getTag();
                payWithWebView(paymentMethod);
            }
        });

        summary_btn_atm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PaymentMethod paymentMethod=(PaymentMethod)v.getTag();
                payWithATM(paymentMethod);
            }
        });
    }

    private void payWithWebView(PaymentMethod paymentMethod){
        // The chosen method goes to the next screen through Navigation.setNavigationObject instead
        // of intent extras, so it has to be set before startActivity.
        Navigation.setNavigationObject(paymentMethod);
        Intent i = new Intent(mContext, PaymentWebviewActivity.class);
        startActivity(i);
    }

    private void payWithATM(PaymentMethod paymentMethod){
        Navigation.setNavigationObject(paymentMethod);
        Intent i = new Intent(mContext, ATMConfirmationActivity.class);
        startActivity(i);
    }

    /**
     * Fills in the parts that depend only on the cart: the hotel header, toolbar and dates. It
     * then starts the server request that fills in the prices.
     */
    public void OnLoaded(){

        //Set Hotel Section

        Hotel hotel = cart.getHotel();
        // The coupon row is shown only for hotels that accept coupons, so the dialog cannot be
        // opened otherwise.
        if(hotel.isCouponAvailable()){
            summary_btn_coupon.setVisibility(View.VISIBLE);
        }else {
            summary_btn_coupon.setVisibility(View.GONE);
        }

        summary_txt_hotel_name.setText(hotel.getName());
        summary_hotel_class.setRating(hotel.getStar());
        summary_txt_hotel_address.setText(hotel.getAddress());

        customToolbarModule.setTitle(hotel.getName());
        customToolbarModule.setSubTitle(getResources().getString(R.string.label_reservation_summary));
        customToolbarModule.setVisibilitySeparator(View.GONE);
        customToolbarModule.setVisibilityChangeDate(View.GONE);

        //Set Date Section

        summary_tv_totalNight.setText(cart.getTotalNightString(mContext).toUpperCase());
        // This pattern is for display only; updateTotal formats the same dates as yyyy-MM-dd for
        // the request.
        String sCheckinDate = DateTimeUtility.Instance().ConvertToString(cart.getCheckinDate(), "dd MMM yyyy");
        String sCheckoutDate = DateTimeUtility.Instance().ConvertToString(cart.getCheckoutDate(), "dd MMM yyyy");
        summary_tv_checkindate.setText(sCheckinDate);
        summary_tv_checkoutdate.setText(sCheckoutDate);

        //Start Calculating
        updateTotal();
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
     * Rebuilds the room, package, loyalty, discount, coupon and payment sections. Room and package
     * amounts come from the cart; coupon, discount, payment methods and the grand total come from
     * summaryResponse. It runs after each normal reply and after price updates are applied, so
     * each list is cleared before it is refilled.
     */
    private void refreshView(){
        int total = 0;

        //Add Room Selection
        int subTotal = 0;

        // Without this, every refresh would add the same room rows again.
        summary_lv_roomSelection.removeAllViews();
        for(int i=0; i< cart.getSelectedRoomOffers().size(); i++){
            SelectedRoomOffer selectedRoomOffer = cart.getSelectedRoomOffers().get(i);
            ArrayList<RoomOffer> roomOffers = selectedRoomOffer.getRoomOffers();
            for(int j=0; j< roomOffers.size(); j++){
                RoomOffer roomOffer = roomOffers.get(j);
                addSelectedRoomOffer(roomOffer, selectedRoomOffer.getRoom().getName());
                // Each offer adds price times quantity, e.g. two rooms at 500000 add 1000000 to
                // the room subtotal.
                subTotal += roomOffer.getPrice() * roomOffer.getQuantity();
            }
        }
        summary_tv_roomSubTotal.setText(StringFormat.IntegerToStringCurrencyFormat(subTotal));
        total += subTotal;

        //Add Additional Package
        subTotal = 0;

        summary_lv_additionalPackage.removeAllViews();
        ArrayList<AdditionalPackage> additionalPackages = cart.getAdditionalPackages();
        for(int i=0; i< additionalPackages.size(); i++){
            AdditionalPackage additionalPackage = additionalPackages.get(i);
            addSelectedAdditionalPackages(additionalPackage);
            subTotal += additionalPackage.getPrice() * additionalPackage.getQuantity();
        }
        summary_tv_additionalSubTotal.setText(StringFormat.IntegerToStringCurrencyFormat(subTotal));
        total += subTotal;

        // The section is hidden when the package sum is zero, which also covers packages that are
        // all free.
        if(subTotal == 0){
            summary_layout_additional.setVisibility(View.GONE);
        }else {
            summary_layout_additional.setVisibility(View.VISIBLE);
        }

        //Add Loyalty
        subTotal = 0;

        // Only one loyalty program can be chosen, so its price is added once with no quantity.
        Loyalty loyalty = cart.getSelectedLoyalty();
        if(loyalty!=null){
            summary_layout_loyalty.setVisibility(View.VISIBLE);
            subTotal += loyalty.getPrice();

            summary_tv_selectedLoyalty.setText(loyalty.getName());
            summary_tv_currencyLoyaltySubTotal.setText(Caches.getCart().getCurrency(mContext));
            summary_tv_loyaltySubTotal.setText(StringFormat.IntegerToStringCurrencyFormat(loyalty.getPrice()));
        }else {
            summary_layout_loyalty.setVisibility(View.GONE);
        }
        total += subTotal;

        //Add Discount
        subTotal = 0;
        Discount coupon = null;
        Discount discount = null;
        // Coupon, discount and payment methods exist only in the server reply; before the first
        // reply they stay null and their sections show empty or zero values.
        if(summaryResponse != null){

            coupon = summaryResponse.getCoupon();

            discount = summaryResponse.getDiscount();

            ArrayList<PaymentMethod> paymentMethods = summaryResponse.getPayment_list();
            // Cleared on each refresh so that a repeated reply does not list the same payment
            // methods twice.
            summary_lv_payment.removeAllViews();
            if(paymentMethods!=null){
                for(int i=0; i< paymentMethods.size(); i++){
                    PaymentMethod paymentMethod = paymentMethods.get(i);
                    addPaymentMethod(paymentMethod);
                    // Methods with a URL are paid in a web view, the others by ATM confirmation
                    if(paymentMethod.getUrl() != null){
                        // Each matching method replaces the tag, so when several methods have a
                        // URL the card button carries the last one in the list; the ATM button
                        // works the same way for methods without a URL.
                        summary_btn_cc.setTag(paymentMethod);
                        summary_btn_cc.setVisibility(View.VISIBLE);
                    }else if(paymentMethod.getUrl()==null){
                        summary_btn_atm.setTag(paymentMethod);
                        summary_btn_atm.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Called even when coupon is null, so that an earlier coupon's text and amount are reset
        // to the prompt and zero.
        setCoupon(coupon);
        if(coupon != null){
            // The coupon and discount amounts are added together into one subtotal, and that
            // subtotal is taken away from the total.
            subTotal += coupon.getTotal();
        }

        summary_lv_discount.removeAllViews();
        if (discount != null) {
            subTotal += discount.getTotal();
            addDiscount(discount);
        }

        summary_tv_currencyDiscountSubTotal.setText(cart.getCurrency(mContext));
        summary_tv_discountSubTotal.setText(StringFormat.IntegerToStringCurrencyFormat(subTotal));
        int grandTotal = total - subTotal;

        //Set Total
        summary_tv_currencyTotal.setText(cart.getCurrency(mContext));

        Hotel hotel = cart.getHotel();
        // The discount section is visible when there is any discount, or when the amount is zero
        // but the hotel takes coupons, so the coupon row stays reachable; e.g. subtotal 0 with
        // coupons accepted shows it, and subtotal 0 without coupons hides it.
        if((subTotal == 0 && hotel.isCouponAvailable()) || subTotal > 0){
            summary_layout_discount.setVisibility(View.VISIBLE);
        }else {
            summary_layout_discount.setVisibility(View.GONE);
        }

            // The total shown is the amount returned by the server, not the sum built above.
            if(summaryResponse != null){
                summary_tv_total.setText(StringFormat.IntegerToStringCurrencyFormat(summaryResponse.getAmount()));
            }
            else{
                summary_tv_total.setText(StringFormat.IntegerToStringCurrencyFormat(0));
            }


        summary_layout_details.setVisibility(View.VISIBLE);
    }

    /**
     * Adds one row to the payment list with the method's name and logo loaded by Picasso, and
     * stores the method as the row's tag for the click handler.
     */
    private void addPaymentMethod(PaymentMethod paymentMethod) {

        RelativeLayout item_summary_mainLayout;
        TextView item_summary_tv_paymentName;
        ImageView item_summary_img_payment;

        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = vi.inflate(R.layout.layout_item_payment, null);

        item_summary_mainLayout = (RelativeLayout) view.findViewById(R.id.item_summary_mainLayout);
        item_summary_tv_paymentName = (TextView) view.findViewById(R.id.item_summary_tv_paymentName);
        item_summary_img_payment = (ImageView) view.findViewById(R.id.item_summary_img_payment);

        item_summary_tv_paymentName.setText(paymentMethod.getName());
        Picasso.with(mContext).load(paymentMethod.getLogo()).into(item_summary_img_payment);

        item_summary_mainLayout.setTag(paymentMethod);


        item_summary_mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PaymentMethod paymentMethod = (PaymentMethod)view.getTag();
                // A row opens the web payment only when the method has a non-empty URL; rows
                // without a URL do nothing on click, and ATM payment goes through summary_btn_atm.
                if(!StringFormat.IsNullOrEmpty(paymentMethod.getUrl())){
                    payWithWebView(paymentMethod);
                }

            }
        });
        summary_lv_payment.addView(view);

    }

    /**
     * Adds one row for a room offer showing quantity, room and offer name, and the line total,
     * with service charge and tax rows added under it when needed.
     */
    private void addSelectedRoomOffer(RoomOffer roomOffer, String roomName) {

        TextView summaryItem_quantity;
        TextView summaryItem_name;
        TextView summaryItem_currency;
        TextView summaryItem_price;
        LinearLayout summaryItem_lv_details;

        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = vi.inflate(R.layout.layout_item_summary_room_selection, null);

        summaryItem_quantity = (TextView)view.findViewById(R.id.summaryItem_quantity);
        summaryItem_name = (TextView)view.findViewById(R.id.summaryItem_name);
        summaryItem_currency = (TextView)view.findViewById(R.id.summaryItem_currency);
        summaryItem_price = (TextView)view.findViewById(R.id.summaryItem_price);
        summaryItem_lv_details = (LinearLayout)view.findViewById(R.id.summaryItem_lv_details);

        Hotel hotel = cart.getHotel();
        boolean isInclude_tax_service = hotel.isInclude_tax_service();
        // Service charge and tax get their own rows only when the hotel's prices do not already
        // include them.
        if(isInclude_tax_service){
            summaryItem_lv_details.setVisibility(View.GONE);
        }else {
            summaryItem_lv_details.setVisibility(View.VISIBLE);
            summaryItem_lv_details.addView(addSelectedDetailsRoomOffer(Caches.getCart().getCurrency(mContext), mContext.getResources().getString(R.string.label_service_charge), roomOffer.getService_charge()));
            summaryItem_lv_details.addView(addSelectedDetailsRoomOffer(Caches.getCart().getCurrency(mContext), mContext.getResources().getString(R.string.label_tax), roomOffer.getTax()));
        }

        summaryItem_quantity.setText(Integer.toString(roomOffer.getQuantity()) + "x");
        // The room name is bold on the first line and the offer name on the second, rendered
        // through Html.fromHtml.
        summaryItem_name.setText(Html.fromHtml("<b>" + roomName + "</b><br />" + roomOffer.getName()));
        summaryItem_currency.setText(Caches.getCart().getCurrency(mContext));
        // Same price times quantity product that refreshView adds to the room subtotal, so the
        // rows and the subtotal agree.
        int total = roomOffer.getPrice() * roomOffer.getQuantity();
        summaryItem_price.setText(StringFormat.IntegerToStringCurrencyFormat(total));

        summary_lv_roomSelection.addView(view);
    }

    /**
     * Builds a detail row and returns it without attaching it; the caller adds it to the room
     * row's details list.
     */
    private View addSelectedDetailsRoomOffer(String currency, String name, int price) {

        TextView summaryItem_servicename;
        TextView summaryItem_servicecurrency;
        TextView summaryItem_serviceprice;
        TextView summaryItem_serviceamount;

        LayoutInflater viDetail = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewitem = viDetail.inflate(R.layout.layout_item_summary_details_room_selection, null);

        summaryItem_servicename = (TextView)viewitem.findViewById(R.id.summaryItem_servicename);
        summaryItem_servicecurrency = (TextView)viewitem.findViewById(R.id.summaryItem_servicecurrency);
        summaryItem_serviceprice = (TextView)viewitem.findViewById(R.id.summaryItem_serviceprice);
        summaryItem_serviceamount = (TextView)viewitem.findViewById(R.id.summaryItem_serviceamount);

        summaryItem_servicename.setText(name);
        summaryItem_servicecurrency.setText(currency);
        summaryItem_serviceprice.setText(StringFormat.IntegerToStringCurrencyFormat(price));
        // INVISIBLE rather than GONE keeps the column's space so the detail rows stay aligned.
        summaryItem_serviceamount.setVisibility(View.INVISIBLE);

        return viewitem;
    }

    /**
     * Reuses the room row layout for a package row, but fills in only quantity, name, currency and
     * line total, with no detail rows.
     */
    private void addSelectedAdditionalPackages(AdditionalPackage additionalPackage) {

        TextView summaryItem_quantity;
        TextView summaryItem_name;
        TextView summaryItem_currency;
        TextView summaryItem_price;

        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = vi.inflate(R.layout.layout_item_summary_room_selection, null);

        summaryItem_quantity = (TextView)view.findViewById(R.id.summaryItem_quantity);
        summaryItem_name = (TextView)view.findViewById(R.id.summaryItem_name);
        summaryItem_currency = (TextView)view.findViewById(R.id.summaryItem_currency);
        summaryItem_price = (TextView)view.findViewById(R.id.summaryItem_price);

        summaryItem_quantity.setText(Integer.toString(additionalPackage.getQuantity()) + "x");
        summaryItem_name.setText(additionalPackage.getName());
        summaryItem_currency.setText(Caches.getCart().getCurrency(mContext));
        int total = additionalPackage.getPrice() * additionalPackage.getQuantity();
        summaryItem_price.setText(StringFormat.IntegerToStringCurrencyFormat(total));

        summary_lv_additionalPackage.addView(view);
    }

    /**
     * With no coupon the row shows the prompt to enter a code and a zero amount; otherwise it
     * shows the coupon's description and amount.
     */
    private void setCoupon(Discount coupon){
        if(coupon == null){
            summary_tv_couponDescription.setText(getResources().getString(R.string.label_click_here_to_insert_coupon_code));
            summary_tv_couponSubTotal.setText(StringFormat.IntegerToStringCurrencyFormat(0));
            summary_tv_currencyCouponSubTotal.setText(cart.getCurrency(mContext));
        }
        else{
            summary_tv_couponDescription.setText(coupon.getDescription());
            summary_tv_couponSubTotal.setText(StringFormat.IntegerToStringCurrencyFormat(coupon.getTotal()));
            summary_tv_currencyCouponSubTotal.setText(Caches.getCart().getCurrency(mContext));
        }
    }


    /**
     * Adds one discount row with its name, description and amount.
     */
    private void addDiscount(Discount discount) {

        TextView itemDiscount_tv_name;
        TextView itemDiscount_tv_subname;
        TextView itemDiscount_tv_currency;
        TextView itemDiscount_tv_price;

        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = vi.inflate(R.layout.layout_item_summary_discount, null);

        itemDiscount_tv_name = (TextView) view.findViewById(R.id.itemDiscount_tv_name);
        itemDiscount_tv_subname = (TextView) view.findViewById(R.id.itemDiscount_tv_subname);
        itemDiscount_tv_currency = (TextView) view.findViewById(R.id.itemDiscount_tv_currency);
        itemDiscount_tv_price = (TextView) view.findViewById(R.id.itemDiscount_tv_price);

        itemDiscount_tv_currency.setText(Caches.getCart().getCurrency(mContext));

        // The name gets a trailing " - " only when a non-empty description follows it, so the row
        // reads "name - description" or just "name".
        if(discount.getDescription() != null){
            if(!discount.getDescription().equals("")){
                itemDiscount_tv_name.setText(discount.getName() + " - ");
            }
            else{
                itemDiscount_tv_name.setText(discount.getName());
            }
        }
        else{
            itemDiscount_tv_name.setText(discount.getName());
        }

        itemDiscount_tv_price.setText(StringFormat.IntegerToStringCurrencyFormat(discount.getTotal()));
        itemDiscount_tv_subname.setText(discount.getDescription());

        summary_lv_discount.addView(view);
    }

    /**
     * Builds the coupon entry dialog; submit stores the code and asks the server for a new
     * summary, and close just dismisses.
     */
    private Dialog couponCodeDialog(){

        final Dialog dialog;

        final EditText popupCoupon_et_code;
        Button popupCoupon_btn_submit;
        ImageView popupCoupon_btn_close;

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle(getResources().getString(R.string.label_coupon_code));
        dialog.setContentView(R.layout.layout_popup_couponcode);
        popupCoupon_et_code = (EditText) dialog.findViewById(R.id.popupCoupon_et_code);
        popupCoupon_btn_submit = (Button) dialog.findViewById(R.id.popupCoupon_btn_submit);
        popupCoupon_btn_close = (ImageView) dialog.findViewById(R.id.popupCoupon_btn_close);

        popupCoupon_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String couponCode = popupCoupon_et_code.getText().toString();
                // An empty code is ignored and the dialog stays open.
                if (couponCode.length() > 0) {
                    dialog.dismiss();
                    mCouponCode = couponCode;
                    updateTotal();
                }

            }
        });
        popupCoupon_btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Sends the cart to the summary endpoint and sends the reply to refreshView or to one of the
     * update dialogs. It shows a progress message first; a reply with an error body or an
     * exception while building the request reports an error through the no-network module. Each
     * call builds its own Retrofit client.
     */
    private void updateTotal(){
        try{

            messageBoxNoNetworkModule.hideNoNetworkMessage();
            messageBoxNoNetworkModule.onStartProgress(R.string.label_title_update_price_loading, R.string.label_message_please_wait_loading);

            // Read again from Caches so prices written back by showUpdatePrice are used in the
            // request.
            cart = Caches.getCart();
            Hotel hotel = cart.getHotel();
            String sCheckin = DateTimeUtility.Instance().ConvertToString(cart.getCheckinDate(), "yyyy-MM-dd");
            String sCheckout = DateTimeUtility.Instance().ConvertToString(cart.getCheckoutDate(), "yyyy-MM-dd");

            //Form Param
            Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl(Config.API_URL).build();
            // The Retrofit interface comes from the Gson-backed client built on the line above,
            // pointed at Config.API_URL.
            VelleriaAPI service = retrofit.create(VelleriaAPI.class);
            FormParam formParam = new FormParam();
            formParam.setCheckin(sCheckin);
            formParam.setCheckout(sCheckout);
            formParam.setId(hotel.getId());

            //Room Param: one entry per booked room
            ArrayList<SelectedRoomOffer> selectedRoomOffers = cart.getSelectedRoomOffers();
            ArrayList<RoomParam> roomParams = new ArrayList<>();
            for(int i=0; i< selectedRoomOffers.size(); i++){
                SelectedRoomOffer selectedRoomOffer = selectedRoomOffers.get(i);
                ArrayList<RoomOffer> roomOffers = selectedRoomOffer.getRoomOffers();
                for(int j=0; j<roomOffers.size(); j++){
                    RoomOffer roomOffer = roomOffers.get(j);
                    // An offer with quantity 3 adds three entries with the same offer and room
                    // ids, one for each booked room.
                    for(int k=0; k < roomOffer.getQuantity(); k++){
                        RoomParam roomParam = new RoomParam();
                        roomParam.setOffers_id(roomOffer.getId());
                        roomParam.setRoom_id(selectedRoomOffer.getRoom().getId());
                        roomParams.add(roomParam);
                    }
                }
            }

            //Package Param
            PackageParam packageParam = new PackageParam();

            //Loyalty Section
            LoyaltyParam loyaltyParam = new LoyaltyParam();
            // With no loyalty selected, an empty LoyaltyParam is still sent inside the package.
            if(cart.getSelectedLoyalty() != null){
                loyaltyParam.setId(cart.getSelectedLoyalty().getId());
            }

            //Additional Param
            ArrayList<AdditionalParam> additionalParams = new ArrayList<>();
            ArrayList<AdditionalPackage> additionalPackages = cart.getAdditionalPackages();
            for(int i=0; i< additionalPackages.size(); i++){
                AdditionalPackage additionalPackage = additionalPackages.get(i);
                AdditionalParam additionalParam = new AdditionalParam();
                additionalParam.setId(additionalPackage.getId());
                additionalParam.setCount(additionalPackage.getQuantity());
                additionalParams.add(additionalParam);
            }
            packageParam.setAdditional(additionalParams);
            packageParam.setLoyalty(loyaltyParam);

            //Call Service
            String sForm = JSONUtility.ToJSon(formParam);
            String sRoom = JSONUtility.ToJSon(roomParams);
            String sPackage = JSONUtility.ToJSon(packageParam);
            // The client-side grand total from the cart is sent next to the selections so the
            // server can compare it with its own price.
            int total = cart.getGrandTotal();
            // The saved token, three JSON strings, the total and the coupon code, which may be
            // null, form one request.
            Call<SummaryResponse> call = service.getSummary(Preferences.getToken(mContext), sForm, sRoom, total, sPackage, mCouponCode);
            call.enqueue(new Callback<SummaryResponse>() {
                @Override
                public void onResponse(Call<SummaryResponse> call, Response<SummaryResponse> response) {
                    // A reply with no error body counts as success, and the cart keeps the same
                    // reply so other screens can read it.
                    if(response.errorBody() == null){
                        summaryResponse = response.body();
                        cart.setSummaryResponse(response.body());

                        // 2: prices changed, 3: rooms no longer available
                        switch(summaryResponse.getUpdated()){

                            // The screen is not redrawn yet; the dialog decides whether to apply
                            // the new prices or leave.
                            case 2:{
                                showDialogConfirmationPriceUpdated(summaryResponse.getMessage());
                                break;
                            }
                            case 3:{
                                showDialogConfirmationRoomEmpty(summaryResponse.getMessage());
                                break;
                            }

                            default:{
                                refreshView();
                                break;
                            }
                        }
                    }
                    else{
                        // An error reply is reported, and onFinishProgress below still runs in
                        // both branches.
                        messageBoxNoNetworkModule.onErrorProgress();
                    }
                    messageBoxNoNetworkModule.onFinishProgress();
                }

                @Override
                public void onFailure(Call<SummaryResponse> call, Throwable t) {
                    // On a network failure only the error is shown, with the exception message
                    // appended.
                    messageBoxNoNetworkModule.onErrorProgress("onFailure: " + t.getMessage());

                }
            });
        }catch(Exception ex){
            // Any exception thrown while building or sending the request is reported the same way
            // as a network failure.
            messageBoxNoNetworkModule.onErrorProgress("Exception: " + ex.getMessage());
        }
    }

    /**
     * Tells the guest that prices changed; OK applies the server's new prices to the cart and
     * redraws, Cancel closes this screen.
     */
    private void showDialogConfirmationPriceUpdated(String message){
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.label_information))
                .setMessage(message)
                .setPositiveButton(getResources().getText(R.string.label_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        showUpdatePrice();
                    }
                })
                .setNegativeButton(getResources().getText(R.string.label_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Tells the guest that rooms are no longer available; its one button closes this screen, since
     * the booking cannot go on.
     */
    private void showDialogConfirmationRoomEmpty(String message){
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.label_information))
                .setMessage(message)
                .setPositiveButton(getResources().getText(R.string.label_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Applies the price changes in summaryResponse to the cached cart. Rooms, additional packages
     * and the loyalty program are updated in turn, each step reading the cart from Caches and
     * writing it back, then the summary is redrawn.
     */
    private void showUpdatePrice(){
        Toast.makeText(mContext, getResources().getString(R.string.label_price_has_been_updated), Toast.LENGTH_SHORT).show();
        if(summaryResponse.getUpdate() != null){
            //Update Rooms
            ArrayList<UpdateRoomResponse> updateRoomResponses = summaryResponse.getUpdate().getRoom();
            if(updateRoomResponses != null){
                cart = Caches.getCart();
                for(int i=0; i< updateRoomResponses.size(); i++){
                    UpdateRoomResponse updateRoomResponse = updateRoomResponses.get(i);
                    // Each room entry is matched by its room id and offer id and given the new
                    // price.
                    cart.updateSelectedDetailsRoomOffer(updateRoomResponse.getRoom_id(), updateRoomResponse.getOffers_id(), updateRoomResponse.getPrice());
                }
                // Written back right away so the next block, and the next updateTotal, read the
                // updated prices.
                Caches.setCart(cart);
            }

            //Update Additional package
            ArrayList<UpdateAdditionalPackageResponse> updateAdditionalPackageResponses = summaryResponse.getUpdate().getAdditional_package();
            if(updateAdditionalPackageResponses != null){
                cart = Caches.getCart();
                for(int i=0; i< updateAdditionalPackageResponses.size(); i++){
                    UpdateAdditionalPackageResponse updateAdditionalPackageResponse = updateAdditionalPackageResponses.get(i);
                    cart.updateAdditionalPackagePrice(updateAdditionalPackageResponse);
                }
                Caches.setCart(cart);
            }

            //Update Loyalty Program
            UpdateLoyaltyResponse updateLoyaltyResponse = summaryResponse.getUpdate().getLoyalty_program();
            if(updateLoyaltyResponse != null){
                cart = Caches.getCart();
                cart.updateSelectedLoyalty(updateLoyaltyResponse);
                Caches.setCart(cart);
            }

            // Redraws with the reply that reported the change, so its total is the one shown.
            refreshView();
        }
    }
}
