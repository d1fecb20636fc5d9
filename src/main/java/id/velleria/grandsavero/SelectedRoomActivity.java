/*
 * Shows the room held in the shared cart from Caches and lets the user pick how many of each room
 * offer to book. onCreate calls Initialize, which finds the views, creates the modules, wires the
 * listeners and then renders everything through updateDateView. updateDateView rebuilds the image
 * pager, promotions, facilities, prices and reserve button from the cart, and runs again after
 * each quantity change and after RoomOfferModule finishes a refresh. Changing dates writes them
 * into the cart and asks RoomOfferModule for new offers. The facility rows share the isLeft, view,
 * textViewRight and iconRight fields across calls, and the image carousel keeps its page state in
 * static fields.
 */
package id.velleria.grandsavero;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import id.velleria.grandsavero.adapters.SlidingImageAdapter;
import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.models.Cart;
import id.velleria.grandsavero.models.Facility;
import id.velleria.grandsavero.models.Room;
import id.velleria.grandsavero.models.RoomOffer;
import id.velleria.grandsavero.modules.CustomToolbarModule;
import id.velleria.grandsavero.modules.HeaderChangeDateModule;
import id.velleria.grandsavero.modules.MessageBoxNoNetworkModule;
import id.velleria.grandsavero.modules.RoomOfferModule;
import id.velleria.grandsavero.responses.DetailResponse;
import id.velleria.grandsavero.utilities.DateTimeUtility;
import id.velleria.grandsavero.utilities.StringFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SelectedRoomActivity extends AppCompatActivity {
    /**
     * The activity itself, used as the Context for inflaters, modules, Picasso and intents.
     */
    private Context mContext = this;
    private CustomToolbarModule customToolbarModule;
    private HeaderChangeDateModule headerChangeDateModule;
    private MessageBoxNoNetworkModule messageBoxNoNetworkModule;
    private RoomOfferModule mRoomOfferModule;
    /**
     * Filled by updateDateView from the room's offers; rateDetailsDialog reads it to look up
     * descriptions, so a dialog can only be built after the first render.
     */
    private ArrayList<RoomOffer> mRoomOffers;
    /**
     * Reassigned from Caches.getCart() in several places (onResume, reserve click,
     * addDetailsRoomOffer, onFinishUpdateRoomOffer), and listeners read this field when they fire,
     * not when they were created.
     */
    private Cart cart;

    private LinearLayout selectedRoom_layout_totalPrice;
    private TextView selectedRoom_tv_currency;
    private TextView selectedRoom_tv_totalPrice;
    private TextView selectedRoom_tv_dateInfo;
    private RelativeLayout selectedRoom_layout_header;
    private LinearLayout selectedRoom_layout_roomName;
    private TextView selectedRoom_tv_roomName;
    private TextView selectedRoom_tv_maxGuest;
    private TextView selectedRoom_tv_roomSize;

    private LinearLayout selectedRoom_lv_promotions;

    private TextView selectedRoom_tv_roomDesc;

    private Button selectedRoom_btn_reserve;

    private Button selectedRoom_btn_showmoredesc;
    private Button selectedRoom_btn_showmorefacilities;

    private LinearLayout selectedHotel_table_facilities;
    /**
     * Right-hand icon slot of the row inflated by the latest left-column setFacility call; the
     * next right-column call draws into it.
     */
    private ImageView iconRight;

    /**
     * Right-hand name slot of the latest facility row, filled by the following setFacility call.
     */
    private TextView textViewRight;

    /**
     * Tells setFacility whether the next facility starts a new row (true) or fills the right half
     * of the current one; callers reset it to true and flip it after each call.
     */
    private boolean isLeft = true;
    /**
     * Latest inflated facility row, shared between consecutive setFacility calls.
     */
    private View view;

    private TextView selectedRoom_tv_info_rate;
    private ViewPager selectedRoom_pager;
    /**
     * Static, so the carousel position is shared by every instance of this activity and survives
     * recreation.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES =0;
    /**
     * Created in initSlidingImageView and cancelled in onDestroy.
     */
    private Timer swipeTimer;

    private SlidingImageAdapter slidingImageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_room);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the layout's toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, including the up arrow enabled in onCreate, closes the screen; the
        // item id is not checked.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run first: every later initialisation step and listener uses these view fields.
     */
    public void InitializeComponent(){
        selectedRoom_layout_totalPrice = (LinearLayout)findViewById(R.id.selectedRoom_layout_totalPrice);
        selectedRoom_tv_currency = (TextView)findViewById(R.id.selectedRoom_tv_currency);
        selectedRoom_tv_totalPrice = (TextView)findViewById(R.id.selectedRoom_tv_totalPrice);
        selectedRoom_tv_dateInfo = (TextView)findViewById(R.id.selectedRoom_tv_dateInfo);
        selectedRoom_layout_header = (RelativeLayout) findViewById(R.id.selectedRoom_layout_header);
        selectedRoom_pager = (ViewPager) findViewById(R.id.selectedRoom_pager);
        selectedRoom_layout_roomName = (LinearLayout)findViewById(R.id.selectedRoom_layout_roomName);
        selectedRoom_tv_roomName = (TextView)findViewById(R.id.selectedRoom_tv_roomName);
        selectedRoom_tv_maxGuest = (TextView)findViewById(R.id.selectedRoom_tv_maxGuest);
        selectedRoom_tv_roomSize = (TextView)findViewById(R.id.selectedRoom_tv_roomSize);

        selectedRoom_lv_promotions = (LinearLayout)findViewById(R.id.selectedRoom_lv_promotions);

        selectedRoom_tv_roomDesc = (TextView)findViewById(R.id.selectedRoom_tv_roomDesc);
        selectedHotel_table_facilities = (LinearLayout)findViewById(R.id.selectedHotel_table_facilities);
        selectedRoom_btn_reserve = (Button)findViewById(R.id.selectedRoom_btn_reserve);
        selectedRoom_btn_showmoredesc = (Button)findViewById(R.id.selectedRoom_btn_showmoredesc);
        selectedRoom_btn_showmorefacilities = (Button)findViewById(R.id.selectedRoom_btn_showmorefacilities);

        selectedRoom_tv_info_rate = (TextView)findViewById(R.id.selectedRoom_tv_info_rate);

    }

    /**
     * Order matters: views, then modules and cart, then listeners that reference those modules,
     * then the first render, which needs the cart.
     */
    public void Initialize(){
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }

    public void InitializeVariables(){
        customToolbarModule = new CustomToolbarModule(this);
        headerChangeDateModule = new HeaderChangeDateModule(this);
        // updateDateView assumes this cart has a hotel and a room; it dereferences both without
        // checks.
        cart = Caches.getCart();
        mRoomOfferModule = new RoomOfferModule(mContext);
        messageBoxNoNetworkModule = new MessageBoxNoNetworkModule(this, false);

    }

    public void InitializeEvents(){
        customToolbarModule.setCustomToolbarListener(new CustomToolbarModule.ICustomToolbarListener() {
            @Override
            public void btnChangeDateOnClick() {
                // Opens the date picker preset to the cart's current check-in and check-out dates.
                headerChangeDateModule.show(cart.getCheckinDate(), cart.getCheckoutDate());
            }
        });

        headerChangeDateModule.setHeaderChangeDateListener(new HeaderChangeDateModule.IHeaderChangeDateListener() {
            @Override
            public void btnSelectOnClick(Date fromDate, Date toDate) {
                // The new dates go into the cart before the refresh so RoomOfferModule can use
                // them; the screen itself is redrawn later, from onFinish through
                // onFinishUpdateRoomOffer.
                cart.setCheckinDate(fromDate);
                cart.setCheckoutDate(toDate);
                mRoomOfferModule.updateRoomOffer();
            }
        });

        selectedRoom_btn_reserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the cart again so the check uses the current total; with a zero total the
                // click does nothing.
                cart = Caches.getCart();
                if (cart.getTotal() > 0){
                    Intent intent = new Intent (mContext, LoyaltyActivity.class);
                    startActivity(intent);
                }

            }
        });

        selectedRoom_btn_showmoredesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides itself and renders the room description as HTML in full.
                selectedRoom_btn_showmoredesc.setVisibility(View.GONE);

                Room currentSelectedRoom = cart.getRoom();
                String sDescription = currentSelectedRoom.getDescription();
                selectedRoom_tv_roomDesc.setText(Html.fromHtml(sDescription));
            }
        });

        selectedRoom_btn_showmorefacilities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the facility list the same way updateDateView does, starting again in
                // the left column.
                selectedRoom_btn_showmorefacilities.setVisibility(View.GONE);
                isLeft = true;
                selectedHotel_table_facilities.removeAllViews();
                ArrayList<Facility> listFacility =cart.getRoom().getFacilities();
                int maxFacilities=  listFacility.size();
                for (int i = 0; i < maxFacilities; i++){
                    // The flag marks the last two items, whose row gets no separator below it.
                    // With 5 facilities the flag is true for i = 3 and 4, so only the rows started
                    // at i = 0 and i = 2 get separators.
                    setFacility(listFacility.get(i), i >= maxFacilities-2);
                    isLeft= !isLeft;
                }
            }
        });

        // onFinish redraws the screen from the refreshed cart; onError only shows the no-network
        // message.
        mRoomOfferModule.SetListener(new RoomOfferModule.RoomOfferModuleListener() {
            @Override
            public void onFinish() {
                onFinishUpdateRoomOffer();
            }

            @Override
            public void onError(String errMessage) {
                messageBoxNoNetworkModule.onErrorProgress();
            }
        });

        messageBoxNoNetworkModule.setBtnTryAgainOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Retry hides the message and repeats the same offer request as a date change
                // does.
                messageBoxNoNetworkModule.hideNoNetworkMessage();
                mRoomOfferModule.updateRoomOffer();
            }
        });

    }

    public void OnLoaded(){
        // The first render uses the cart loaded in InitializeVariables.
        updateDateView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen as well as the first start, so the cart from Caches
        // is reloaded and removeLoyalty is called each time.
        cart = Caches.getCart();
        cart.removeLoyalty();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the carousel timer; without this its thread keeps posting page changes to a
        // destroyed screen.
        if (swipeTimer != null) swipeTimer.cancel();
    }

    private void updateDateView(){
        // Title comes from the hotel, subtitle (set further down) from the stay dates.
        customToolbarModule.setTitle(cart.getHotel().getName());
        //get Selected Rooms from cart
        selectedRoom_tv_maxGuest.setText(Integer.toString(cart.getRoom().getMaxGuest()));
        // Room details are read from the cart on every refresh, so they follow any room change in
        // the cart.
        selectedRoom_tv_roomName.setText(cart.getRoom().getName());
        selectedRoom_tv_roomSize.setText(cart.getRoom().getSize());



        // Kept in a field for rateDetailsDialog's description lookup.
        mRoomOffers = cart.getRoom().getOffers();

        String sDescription =cart.getRoom().getDescription();
        // The full description is always shown, so the show-more button stays hidden.
        selectedRoom_btn_showmoredesc.setVisibility(View.GONE);
        selectedRoom_tv_roomDesc.setText(Html.fromHtml(sDescription));

        //Interface Create View Room Promotions
        selectedRoom_lv_promotions.removeAllViews();
        // The promotions container was just cleared, so each refresh builds one fresh row per
        // offer instead of appending to old rows.
        ArrayList<RoomOffer> listRoomOffers = cart.getRoom().getOffers();
        // An empty offer list hides the whole promotions block; offers show it again.
        if (listRoomOffers.size() > 0){
            selectedRoom_lv_promotions.setVisibility(View.VISIBLE);
            for (int j = 0; j < listRoomOffers.size(); j++) {
                // Only the final offer row is told it is last, which hides its separator.
                addDetailsRoomOffer(listRoomOffers.get(j), j==listRoomOffers.size()-1);
            }
        } else {
            selectedRoom_lv_promotions.setVisibility(View.GONE);
        }

        // Facility rows are rebuilt from scratch; isLeft is reset so the first facility starts a
        // row.
        selectedHotel_table_facilities.removeAllViews();
        ArrayList<Facility> listFacility =cart.getRoom().getFacilities();
        int maxFacilities=  listFacility.size();
        selectedRoom_btn_showmorefacilities.setVisibility(View.GONE);
        isLeft = true;
        for (int i = 0; i < maxFacilities; i++){
            setFacility(listFacility.get(i), i >= maxFacilities-2);
            isLeft= !isLeft;
        }

        //set Images
        if (slidingImageAdapter == null){
            // The first render creates the adapter and starts the timer; later renders reuse both.
            initSlidingImageView(cart.getRoom().getImages());
        } else {
            // Reusing the adapter swaps the image list in place, and NUM_PAGES follows the new
            // count so the carousel wraps at the right page.
            slidingImageAdapter.setImages(cart.getRoom().getImages());
            slidingImageAdapter.notifyDataSetChanged();
            NUM_PAGES = cart.getRoom().getImages().size();
        }

        // Both dates use the day-and-short-month pattern, joined by " - " in the subtitle.
        String sCheckinDate = DateTimeUtility.Instance().ConvertToString(cart.getCheckinDate(), "dd MMM" );
        String sCheckoutDate = DateTimeUtility.Instance().ConvertToString(cart.getCheckoutDate(), "dd MMM" );
        customToolbarModule.setSubTitle(sCheckinDate+" - "+sCheckoutDate);

        selectedRoom_tv_currency.setText(cart.getCurrency(mContext));
        // The cart total is formatted as a currency number; the currency code sits in its own text
        // view.
        selectedRoom_tv_totalPrice.setText(StringFormat.IntegerToStringCurrencyFormat(cart.getTotal()));
        // Builds the label from the "price for" string, the cart's night count text and the same
        // two short dates.
        selectedRoom_tv_dateInfo.setText(getResources().getString(R.string.label_price_for)+" "+ cart.getTotalNightString(mContext)+" ("+ DateTimeUtility.Instance().ConvertToString(cart.getCheckinDate(), "dd MMM")+" - "+DateTimeUtility.Instance().ConvertToString(cart.getCheckoutDate(), "dd MMM") +")");

        // Reserve is shown only when the total is non-zero and at least one offer is selected; a
        // zero total hides it whatever the selection.
        if (cart.getTotal() == 0){
            selectedRoom_btn_reserve.setVisibility(View.GONE);
        } else {
            int count = cart.getSelectedRoomOffers().size();
            if (count == 0){
                selectedRoom_btn_reserve.setVisibility(View.GONE);
            } else {
                selectedRoom_btn_reserve.setVisibility(View.VISIBLE);
            }
        }

        selectedRoom_tv_info_rate.setText(getResources().getString(R.string.label_rates_include_tax_and_services));
    }

    /**
     * Sets up the carousel: fills the pager from the image list and starts a timer that advances
     * it.
     */
    private void initSlidingImageView(ArrayList<String> listOfImage) {
        selectedRoom_pager = (ViewPager) findViewById(R.id.selectedRoom_pager);

        slidingImageAdapter = new SlidingImageAdapter(mContext, listOfImage);

        selectedRoom_pager.setAdapter(slidingImageAdapter);

        // currentPage and NUM_PAGES are static, so every instance of this activity shares them.
        // NUM_PAGES follows the room's image count; the timer stops when the screen is destroyed.
        NUM_PAGES = listOfImage.size();

        // Created on the main thread, so posts from the timer thread run on the UI thread, where
        // the pager may be changed.
        final Handler handler = new Handler();

        final Runnable update = new Runnable() {
            public void run() {
                // Wraps to the first page. With 3 images the pages go 0, 1, 2, then currentPage
                // reaches 3 and is reset to 0.
                if (currentPage >= NUM_PAGES) {
                    currentPage = 0;
                }
                // Shows the current page with animation, then advances the counter for the next
                // tick.
                selectedRoom_pager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        // First swipe after 3000 ms, then every 3000 ms; the TimerTask only posts, because it runs
        // off the UI thread.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 3000, 3000);
    }

    /**
     * A left call inflates a new two-column row; a right call fills the right half of the row the
     * previous left call made.
     */
    private void setFacility(Facility itemFacility, boolean isLast) {
        if (isLeft){
            LayoutInflater inflater = ( LayoutInflater ) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, then added to the facilities container below.
            view = inflater.inflate(R.layout.layout_item_facility, null);

            TextView textViewLeft = (TextView) view.findViewById(R.id.item_facility_txt_name1);
            // Stored in fields so the next, right-column call can fill this row.
            textViewRight = (TextView) view.findViewById(R.id.item_facility_txt_name2);


            textViewLeft.setText(itemFacility.getName());

            ImageView iconLeft = (ImageView) view.findViewById(R.id.item_facility_img_icon1);
            iconRight = (ImageView) view.findViewById(R.id.item_facility_img_icon2);

            // The icon is loaded by Picasso from the facility's icon value.
            Picasso.with(mContext).load(itemFacility.getIcon()).into(iconLeft);
            selectedHotel_table_facilities.addView(view);

            // A 1-pixel line in the primary colour, with 10 px above and below, goes under each
            // row except rows started within the last two items.
            if (!isLast) {
                View separator = new View(mContext);
                separator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                params.setMargins(0, 10, 0, 10);
                separator.setLayoutParams(params);
                selectedHotel_table_facilities.addView(separator);
            }

        }
        else{
            // Relies on textViewRight and iconRight from the preceding left call; starting with
            // isLeft false would leave them unset.
            textViewRight.setText(itemFacility.getName());
            Picasso.with(mContext).load(itemFacility.getIcon()).into(iconRight);
        }

    }

    /**
     * Builds one offer row with prices, a quantity stepper and a rates-detail link, and appends it
     * to the promotions container.
     */
    public void addDetailsRoomOffer(final RoomOffer roomOffer, boolean isLast){
        LayoutInflater inflater = ( LayoutInflater ) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_item_details_room_offer, null);

        TextView item_detailsRoomOffer_btn_ratesDetails = (TextView)view.findViewById(R.id.item_detailsRoomOffer_btn_ratesDetails);
        TextView item_detailsRoomOffer_tv_name = (TextView)view.findViewById(R.id.item_detailsRoomOffer_tv_name);
        TextView item_detailsRoomOffer_tv_description = (TextView)view.findViewById(R.id.item_detailsRoomOffer_tv_description);
        TextView item_detailsRoomOffer_layout_labelPrice = (TextView)view.findViewById(R.id.item_detailsRoomOffer_layout_labelPrice);
        TextView item_detailsRoomOffer_tv_promotionprice = (TextView)view.findViewById(R.id.item_detailsRoomOffer_tv_promotionprice);
        TextView item_detailsRoomOffer_tv_normalprice = (TextView)view.findViewById(R.id.item_detailsRoomOffer_tv_normalprice);
        TextView item_detailsRoomOffer_tv_no_of_rooms = (TextView)view.findViewById(R.id.item_detailsRoomOffer_tv_no_of_rooms);
        RelativeLayout item_detailsRoomOffer_btn_decAmount = (RelativeLayout)view.findViewById(R.id.item_detailsRoomOffer_btn_decAmount);
        final TextView item_detailsRoomOffer_txt_amount = (TextView)view.findViewById(R.id.item_detailsRoomOffer_txt_amount);
        RelativeLayout item_detailsRoomOffer_incAmount = (RelativeLayout)view.findViewById(R.id.item_detailsRoomOffer_incAmount);
        View item_detailsRoomOffer_view_separator = view.findViewById(R.id.item_detailsRoomOffer_view_separator);
        if (isLast){
            // The last row drops its separator so the list does not end with a line.
            item_detailsRoomOffer_view_separator.setVisibility(View.GONE);
        }

        item_detailsRoomOffer_tv_name.setText(roomOffer.getName());

        String  sDescription = roomOffer.getDescription();
        // The paragraph tags are removed before HTML parsing so the description renders without
        // paragraph breaks.
        Spanned spdesc = Html.fromHtml(sDescription.replace("<p>","").replace("</p>",""));
        item_detailsRoomOffer_tv_description.setText(spdesc);
        item_detailsRoomOffer_tv_description.setVisibility(View.VISIBLE);
        // Also refreshes the activity's cart field, which the stepper and rates listeners below
        // read.
        cart = Caches.getCart();

        // Shows the "price for" label with the cart's night count text.
        item_detailsRoomOffer_layout_labelPrice.setText(getResources().getString(R.string.label_price_for)+" "+cart.getTotalNightString(mContext));
        item_detailsRoomOffer_tv_description.setVisibility(View.VISIBLE);

        item_detailsRoomOffer_layout_labelPrice.setVisibility(View.VISIBLE);
        item_detailsRoomOffer_btn_ratesDetails.setVisibility(View.VISIBLE);
        item_detailsRoomOffer_tv_no_of_rooms.setText(getResources().getString(R.string.label_nomor_of_rooms)+":");

        // The struck-through original price appears only when it differs from the offer price;
        // OR-ing keeps the view's other paint flags.
        if (roomOffer.getOriginalPrice() == roomOffer.getPrice()){
            item_detailsRoomOffer_tv_normalprice.setVisibility(View.GONE);
        } else {
            item_detailsRoomOffer_tv_normalprice.setVisibility(View.VISIBLE);
            item_detailsRoomOffer_tv_normalprice.setPaintFlags(item_detailsRoomOffer_tv_normalprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            item_detailsRoomOffer_tv_normalprice.setText(Caches.getCart().getCurrency(mContext)+" "+ StringFormat.IntegerToStringCurrencyFormat(roomOffer.getOriginalPrice()));
        }
        // The offer price is always shown with the cart's currency.
        item_detailsRoomOffer_tv_promotionprice.setText(Caches.getCart().getCurrency(mContext)+" "+ StringFormat.IntegerToStringCurrencyFormat(roomOffer.getPrice()));

        // The stepper starts from the quantity stored on the offer object.
        item_detailsRoomOffer_txt_amount.setText(Integer.toString(roomOffer.getQuantity()));

        // Offers flagged isAds get disabled steppers, so their quantity cannot be changed here.
        if (roomOffer.isAds()){
            item_detailsRoomOffer_btn_decAmount.setEnabled(false);
            item_detailsRoomOffer_incAmount.setEnabled(false);
        } else {
            item_detailsRoomOffer_btn_decAmount.setEnabled(true);
            item_detailsRoomOffer_incAmount.setEnabled(true);
        }

        item_detailsRoomOffer_btn_decAmount.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //get selected room from cart
                Room insideRoom = cart.getRoom();
                //get this room current quantity
                int countOfSelectedRoom = cart.getAmountSelectedRoom(insideRoom.getId());
                int quantity = roomOffer.getQuantity();
                // Decreasing needs both a positive offer quantity and at least one room of this
                // type counted in the cart.
                if (quantity > 0 && countOfSelectedRoom > 0){
                    quantity--;
                    // A local cart from Caches shadows the field; the offer is removed from it and
                    // the cart is written back to Caches.
                    Cart cart = Caches.getCart();
                    cart.removeSelectedDetailsRoomOffer(cart.getRoom(), roomOffer);
                    Caches.setCart(cart);
                } 

                // Written back even when the guard failed, in which case the value is unchanged.
                roomOffer.setQuantity(quantity);

                item_detailsRoomOffer_txt_amount.setText(Integer.toString(quantity));


                // A full redraw replaces this row with a new one built from the updated quantities
                // and totals.
                updateDateView();
            }
        });

        // Collects the available room count of each detail of this offer.
        int[] arrQuantity = new int[roomOffer.getDetails().size()];
        for (int j = 0; j < roomOffer.getDetails().size(); j++){
            arrQuantity[j] = roomOffer.getDetails().get(j).getAvailable_room();
        }
        Arrays.sort(arrQuantity);
        // After sorting, the first entry is the smallest, so the limit is the tightest detail.
        // Availabilities 5, 2 and 4 sort to 2, 4, 5, giving 2; with no details the limit is 0 and
        // increasing is never allowed.
        final int maxQuantity = arrQuantity.length > 0 ? arrQuantity[0] : 0;

        item_detailsRoomOffer_incAmount.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Room insideRoom = cart.getRoom();
                //get this room current quantity
                int countOfSelectedRoom = cart.getAmountSelectedRoom(insideRoom.getId());
                int quantity = roomOffer.getQuantity();
                // Increasing needs both the offer below its own limit and the room's selected
                // count below the room's available_room.
                if (quantity < maxQuantity && countOfSelectedRoom < insideRoom.getAvailable_room()){
                    quantity++;
                    Cart cart = Caches.getCart();
                    // Same pattern as decreasing: add to a fresh cart from Caches and store it
                    // back.
                    cart.addSelectedDetailsRoomOffer(cart.getRoom(), roomOffer);
                    Caches.setCart(cart);
                }

                roomOffer.setQuantity(quantity);
                item_detailsRoomOffer_txt_amount.setText(Integer.toString(quantity));

                updateDateView();
            }
        });

        // The tag holds the offer id so the click can look the offer up in the cart's current
        // offers.
        item_detailsRoomOffer_btn_ratesDetails.setTag(roomOffer.getId());
        item_detailsRoomOffer_btn_ratesDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String roomOfferId = (String) v.getTag();
                // Searches the room's current offers for the id; the first match opens the dialog,
                // and no match does nothing.
                ArrayList<RoomOffer> offers = cart.getRoom().getOffers();
                for(int j = 0; j < offers.size(); j++){
                    if (offers.get(j).getId().equals(roomOfferId)){
                        rateDetailsDialog(offers.get(j)).show();
                        break;
                    }
                }
            }
        });

        // Added only after every listener is set, so the row appears fully wired.
        selectedRoom_lv_promotions.addView(view);
    }

    /**
     * Builds but does not show a fullscreen rates dialog; the caller calls show.
     */
    private Dialog rateDetailsDialog(RoomOffer itemRoomOffer) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_popup_ratedetails);

        String currency = Caches.getCart().getCurrency(mContext);

        TextView popup_ratedetails_tv_title =dialog.findViewById(R.id.popup_ratedetails_tv_title);
        TextView popup_ratedetails_tv_guarantee_policy =dialog.findViewById(R.id.popup_ratedetails_tv_guarantee_policy);
        TextView popup_ratedetails_tv_cancellation_policy =dialog.findViewById(R.id.popup_ratedetails_tv_cancellation_policy);
        LinearLayout popup_ratedetails_layout_dailyrates =dialog.findViewById(R.id.popup_ratedetails_layout_dailyrates);

        ImageButton popup_ratedetails_btn_close =dialog.findViewById(R.id.popup_ratedetails_btn_close);

        TextView popup_ratedetails_tv_total = dialog.findViewById(R.id.popup_ratedetails_tv_total);
        LinearLayout popup_ratedetails_layout_ratedescriptions = dialog.findViewById(R.id.popup_ratedetails_layout_ratedescriptions);
        popup_ratedetails_tv_title.setText(getResources().getString(R.string.label_rates_detail));

        // One row per daily detail; total accumulates each day's room_price along the way.
        popup_ratedetails_layout_dailyrates.removeAllViews();
        ArrayList<DetailResponse> rateDetailsList = itemRoomOffer.getDetails();
        int total = 0;
        LayoutInflater inflater = ( LayoutInflater ) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int k = 0; k < rateDetailsList.size(); k++){
            DetailResponse itemDetail = rateDetailsList.get(k);

            View viewItem = inflater.inflate(R.layout.layout_item_ratedetails, null);

            TextView item_ratedetails_tv_date = viewItem.findViewById(R.id.item_ratedetails_tv_date);
            TextView item_ratedetails_tv_name = viewItem.findViewById(R.id.item_ratedetails_tv_name);
            TextView item_ratedetails_tv_originalPrice = viewItem.findViewById(R.id.item_ratedetails_tv_originalPrice);
            TextView item_ratedetails_tv_price = viewItem.findViewById(R.id.item_ratedetails_tv_price);

            item_ratedetails_tv_name.setText(itemDetail.getName());
            // Each stay date is parsed as year-month-day and redisplayed as day, short month and
            // year.
            Date date_stay = DateTimeUtility.Instance().ParseFromString(itemDetail.getDate_stay(), "yyyy-MM-dd");
            item_ratedetails_tv_date.setText(DateTimeUtility.Instance().ConvertToString(date_stay, "dd MMM yyyy"));

            int prePrice = itemDetail.getPre_room_price();
            if (prePrice > 0 && prePrice != itemDetail.getRoom_price()){
                // Sets STRIKE_THRU_TEXT_FLAG as the only paint flag. In addDetailsRoomOffer it is
                // OR-ed into the existing flags.
                item_ratedetails_tv_originalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                item_ratedetails_tv_originalPrice.setText(currency +" "+ StringFormat.IntegerToStringCurrencyFormat(prePrice));
                item_ratedetails_tv_originalPrice.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, not GONE, so the column keeps its space when no original price is
                // shown.
                item_ratedetails_tv_originalPrice.setVisibility(View.INVISIBLE);
            }
            item_ratedetails_tv_price.setText(currency +" "+ StringFormat.IntegerToStringCurrencyFormat(itemDetail.getRoom_price()));

            // Sums the daily prices. Days of 500000 and 450000 give a total of 950000.
            total += itemDetail.getRoom_price();

            popup_ratedetails_layout_dailyrates.addView(viewItem);

            // Description rows are tagged with the detail name, so a name that repeats over
            // several nights gets one description only.
            int countDescriptionView = popup_ratedetails_layout_ratedescriptions.getChildCount();
            boolean isAlreadyShown = false;
            for (int m = 0; m < countDescriptionView; m++){
                View descriptionView = popup_ratedetails_layout_ratedescriptions.getChildAt(m);
                String sTag = (String) descriptionView.getTag();
                if (sTag.equals(itemDetail.getName())){
                    isAlreadyShown = true;
                    break;
                }
            }
            if (!isAlreadyShown){
                View viewDescription = inflater.inflate(R.layout.layout_item_ratedescriptions, null);
                TextView popup_ratedescription_tv_name = viewDescription.findViewById(R.id.popup_ratedescription_tv_name);
                TextView popup_ratedescription_tv_description = viewDescription.findViewById(R.id.popup_ratedescription_tv_description);
                popup_ratedescription_tv_name.setText(itemDetail.getName());



                // The description comes from the offer whose name matches the detail name ignoring
                // case; with no match the description view keeps its layout default.
                for (int i = 0; i < mRoomOffers.size(); i++){
                    if (itemDetail.getName().toLowerCase().equals(mRoomOffers.get(i).getName().toLowerCase())){
                        popup_ratedescription_tv_description.setText(Html.fromHtml(mRoomOffers.get(i).getDescription()));
                        break;
                    }
                }


                // The tag set here is what the duplicate check above compares against.
                viewDescription.setTag(itemDetail.getName());
                popup_ratedetails_layout_ratedescriptions.addView(viewDescription);
            }
        }

        // The total is the sum of the daily prices built in the loop, with the cart's currency.
        popup_ratedetails_tv_total.setText(Caches.getCart().getCurrency(mContext)+" "+StringFormat.IntegerToStringCurrencyFormat(total));
        popup_ratedetails_tv_guarantee_policy.setText(itemRoomOffer.getGuaranteePolicy());
        // Cancellation policies are joined in list order with no separator between them.
        StringBuilder builderCPolicy = new StringBuilder();
        for (int i = 0; i < itemRoomOffer.getCancellationPolicies().size(); i++) {
            builderCPolicy.append(itemRoomOffer.getCancellationPolicies().get(i));
        }
        popup_ratedetails_tv_cancellation_policy.setText(builderCPolicy.toString());


        popup_ratedetails_btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only dismisses this dialog; nothing in the cart changes.
                dialog.dismiss();
            }
        });

        return dialog;
    }

    @Override
    public void onBackPressed(){
        // Back first closes an open date picker and only leaves the screen when none is shown.
        if (headerChangeDateModule.isShow()){
            headerChangeDateModule.hide();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs after RoomOfferModule reports success and reloads the cart it may have changed.
     */
    private void onFinishUpdateRoomOffer() {
        cart = Caches.getCart();
        Room room = cart.getRoom();
        // With no room in the cart nothing is redrawn, since updateDateView needs a room.
        if(room != null){
            // An empty offer list shows the no-room notice in the date header; offers hide it.
            if (room.getOffers().size() > 0){
                headerChangeDateModule.hideNoRoomInfo();
            } else {
                headerChangeDateModule.showNoRoomInfo();
            }

            // Redraws all sections from the refreshed cart.
            updateDateView();
        }
    }
}
