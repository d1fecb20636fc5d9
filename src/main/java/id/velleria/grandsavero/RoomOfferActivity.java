/*
 * Shows the rate plans for the hotel in the cached cart, lets the user pick room offers and leads
 * on to booking. Initialize wires the views, modules and listeners, then OnLoaded asks
 * RoomOfferModule for fresh offers. Its onFinish callback rebuilds the RatePlanAdapter from the
 * hotel held in Caches and refreshes the header and reserve button; onError opens the no-network
 * box, whose retry sends the request again. The cart is shared through Caches: handlers re-read it
 * before use and write it back after changing dates or the chosen room. Tapping a rate opens a
 * full-screen dialog with nightly prices, rate descriptions and policies.
 */
package id.velleria.grandsavero;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import id.velleria.grandsavero.adapters.RatePlanAdapter;
import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.models.AdditionalPackage;
import id.velleria.grandsavero.models.Cart;
import id.velleria.grandsavero.models.Room;
import id.velleria.grandsavero.models.RoomOffer;
import id.velleria.grandsavero.models.SelectedRoomOffer;
import id.velleria.grandsavero.modules.CustomToolbarModule;
import id.velleria.grandsavero.modules.HeaderChangeDateModule;
import id.velleria.grandsavero.modules.MessageBoxNoNetworkModule;
import id.velleria.grandsavero.modules.RoomOfferModule;
import id.velleria.grandsavero.responses.DetailResponse;
import id.velleria.grandsavero.utilities.DateTimeUtility;
import id.velleria.grandsavero.utilities.StringFormat;

import java.util.ArrayList;
import java.util.Date;

public class RoomOfferActivity extends AppCompatActivity {
    /**
     * Holds the activity itself; it serves as the Context for the adapter, the modules, the
     * intents and the layout inflater.
     */
    private Context mContext = this;

    // region <Components>
    private TextView roomOffer_tv_currency;
    private TextView roomOffer_tv_totalPrice;
    private Button roomOffer_btn_reserve;
    private ListView roomOffer_lv_packages;
    private TextView roomOffer_tv_dateInfo;
    private LinearLayout roomOffer_layout_totalPrice;
    // endregion

    // region <Modules>
    private RoomOfferModule   mRoomOfferModule;
    private CustomToolbarModule customToolbarModule;
    private HeaderChangeDateModule headerChangeDateModule;
    private MessageBoxNoNetworkModule messageBoxNoNetworkModule;
    // endregion

    // region <Adapters>
    private RatePlanAdapter ratePlanAdapter;
    // endregion
    private Cart cart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_offer);

        // The action bar title is left empty here; OnLoaded puts the hotel name on
        // customToolbarModule instead.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Initialize();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home/up arrow enabled in onCreate, closes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // If the date header is open, a back press only closes it; a second press leaves the
        // activity.
        if(headerChangeDateModule.isShow()){
            headerChangeDateModule.hide();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Views must be looked up before InitializeVariables runs, because that method attaches the
     * adapter to roomOffer_lv_packages.
     */
    public void InitializeComponent(){
        roomOffer_layout_totalPrice = (LinearLayout) findViewById(R.id.roomOffer_layout_totalPrice);
        roomOffer_tv_currency = (TextView) findViewById(R.id.roomOffer_tv_currency);
        roomOffer_tv_totalPrice = (TextView) findViewById(R.id.roomOffer_tv_totalPrice);
        roomOffer_btn_reserve = (Button) findViewById(R.id.roomOffer_btn_reserve);
        roomOffer_lv_packages = (ListView) findViewById(R.id.roomOffer_lv_packages);
        roomOffer_tv_dateInfo = (TextView) findViewById(R.id.roomOffer_tv_dateInfo);

    }

    /**
     * Order matters: views first, then modules and adapter, then listeners on those objects, then
     * OnLoaded, which sends the first request. Moving a step earlier would use fields that are
     * still null.
     */
    public void Initialize(){
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();

    }

    /**
     * The adapter starts with an empty list and is filled only in onFinishUpdateRoomOffer, after a
     * request finishes.
     */
    public void InitializeVariables(){
        // region <Initialize Cart>
        cart = Caches.getCart();
        // endregion
        customToolbarModule = new CustomToolbarModule(this);
        headerChangeDateModule = new HeaderChangeDateModule(this);
        messageBoxNoNetworkModule = new MessageBoxNoNetworkModule(this, false);
        ArrayList<Object> roomsOffers = new ArrayList<Object>();
        ratePlanAdapter = new RatePlanAdapter(mContext, roomsOffers);
        roomOffer_lv_packages.setAdapter(ratePlanAdapter);
        mRoomOfferModule = new RoomOfferModule(mContext);
    }

    public void InitializeEvents(){
        roomOffer_btn_reserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // region <Reload Cart>
                cart = Caches.getCart();
                // endregion
                if (cart.getTotal() > 0){
                    Intent loyaltyActivity = new Intent(mContext, LoyaltyActivity.class);
                    startActivity(loyaltyActivity);
                }
            }
        });
        customToolbarModule.setCustomToolbarListener(new CustomToolbarModule.ICustomToolbarListener(){
            @Override
            public void btnChangeDateOnClick(){
                // Opens the date header prefilled with the cart's current check-in and check-out
                // dates.
                headerChangeDateModule.show(cart.getCheckinDate(), cart.getCheckoutDate());
            }
        });
        // region <Header Change Date Modules>
        headerChangeDateModule.setHeaderChangeDateListener(new HeaderChangeDateModule.IHeaderChangeDateListener() {
            @Override
            public void btnSelectOnClick(Date checkinDate, Date checkoutDate){
                // New dates are stored in the cart and written back to Caches before
                // updateRoomOffer is called. The list is rebuilt only when onFinish arrives.
                cart.setCheckinDate(checkinDate);
                cart.setCheckoutDate(checkoutDate);
                Caches.setCart(cart);

                // Send Web Request
                mRoomOfferModule.updateRoomOffer();
            }
        });
        // endregion

        // region <Rate Plan Adapter>
        ratePlanAdapter.SetListener(new RatePlanAdapter.IListenerObject() {
            @Override
            public void increaseDecreaseRoomsOnClick() {
                // A quantity change only refreshes the header and reserve button; the list itself
                // is not rebuilt.
                updateDateView();
            }

            @Override
            public void roomDetailsOnClick(String id) {
                // region <Set RoomChoosed>
                cart.setRoom(id);
                Caches.setCart(cart);
                // endregion

                Intent roomOfferDetailActivity = new Intent(mContext, SelectedRoomActivity.class);
                startActivity(roomOfferDetailActivity);
            }

            @Override
            public void ratesDetailsOnClick(String roomId, String roomOfferId) {
                // Looks up the room by the cart's hotel id and the room id, then opens the dialog
                // for the first offer whose id matches. If no id matches, nothing is shown. The
                // room's full offer list is passed along so the dialog can match rate descriptions
                // by name.
                Room room = Caches.getHotelModule().getRoomByHotelId_roomId(
                                Caches.getCart().getHotel().getId(),
                                roomId);
                for(int i=0; i< room.getOffers().size(); i++){
                    RoomOffer roomOffer = room.getOffers().get(i);
                    if(roomOffer.getId().equals(roomOfferId)){
                        rateDetailsDialog(roomOffer, room.getOffers()).show();
                        break;
                    }
                }
            }
        });
        // endregion

        // region <Room Offer Module>
        mRoomOfferModule.SetListener(new RoomOfferModule.RoomOfferModuleListener() {
            @Override
            public void onFinish() {
                onFinishUpdateRoomOffer();
            }

            @Override
            public void onError(String msg) {
                messageBoxNoNetworkModule.onErrorProgress();
            }
        });
        // endregion

        // region <Message Box No Network Module>
        messageBoxNoNetworkModule.setBtnTryAgainOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the message before resending, so a second failure can show it again
                // through onError.
                messageBoxNoNetworkModule.hideNoNetworkMessage();
                mRoomOfferModule.updateRoomOffer();
            }
        });
        // endregion
    }

    public void OnLoaded(){
        // region <Header>
        updateHeader();
        // Runs after updateHeader has re-read the cart, so the title comes from the cached hotel.
        customToolbarModule.setTitle(cart.getHotel().getName());
        // endregion

        // region <RoomOfferModule>
        mRoomOfferModule.updateRoomOffer();
        // endregion

        headerChangeDateModule.hideNoRoomInfo();
    }

    // region <Event Override Function>
    // True until the first onResume, which follows the initial load
    private boolean isLoaded = true;

    @Override
    protected void onResume() {
        super.onResume();
        cart = Caches.getCart();
        // Runs on every resume, before the list is rebuilt, so removeLoyalty is always applied to
        // the cached cart before anything is redrawn.
        cart.removeLoyalty();
        // The first resume skips the rebuild, because OnLoaded has just sent a request and its
        // onFinish will fill the list. Later resumes, after returning from another activity,
        // rebuild straight from Caches without a network call.
        if (!isLoaded){
            onFinishUpdateRoomOffer();
        }else {
            isLoaded = false;
        }

        if (ratePlanAdapter != null)
            ratePlanAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    // endregion

    // region <Update Data Module>
    private void updateHeader(){
        // Re-reads the cart so the header always matches the cached copy, not a possibly stale
        // field.
        cart = Caches.getCart();
        String sCheckinDate = DateTimeUtility.Instance().ConvertToString(cart.getCheckinDate(), "dd MMM");
        String sCheckoutDate = DateTimeUtility.Instance().ConvertToString(cart.getCheckoutDate(), "dd MMM");
        customToolbarModule.setSubTitle(sCheckinDate + " - " + sCheckoutDate);

        roomOffer_tv_currency.setText(cart.getCurrency(mContext));
        roomOffer_tv_totalPrice.setText(StringFormat.IntegerToStringCurrencyFormat(cart.getTotal()));
        // Builds the price-for label, the cart's nights text and the two dates in "dd MMM" form,
        // with the dates in parentheses.
        roomOffer_tv_dateInfo.setText(getResources().getString(R.string.label_price_for) + " " + cart.getTotalNightString(mContext)
                + " (" + DateTimeUtility.Instance().ConvertToString(cart.getCheckinDate(), "dd MMM") + " - " + DateTimeUtility.Instance().ConvertToString(cart.getCheckoutDate(), "dd MMM")
                + ")");
    }

    /**
     * Refreshes the header, then shows the reserve button only when the cart total is not zero and
     * at least one room offer is selected. For example, a total of 0 hides it even if selections
     * exist.
     */
    private void updateDateView(){
        //Update Title Bar
        updateHeader();
        // Update Components
        if (cart.getTotal() == 0){
            roomOffer_btn_reserve.setVisibility(View.GONE);
        }else {
            int selectedRoom = cart.getSelectedRoomOffers().size();
            if (selectedRoom == 0){
                roomOffer_btn_reserve.setVisibility(View.GONE);
            }else{
                roomOffer_btn_reserve.setVisibility(View.VISIBLE);
            }
        }
    }

    private Dialog rateDetailsDialog(RoomOffer roomOffer, ArrayList<RoomOffer> descriptions){
        // A new full-screen, untitled dialog is built on every tap, so rows never carry over from
        // an earlier one.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_popup_ratedetails);

        String currency = Caches.getCart().getCurrency(mContext);
        // region <Components>
        TextView popup_ratedetails_tv_title = (TextView) dialog.findViewById(R.id.popup_ratedetails_tv_title);
        TextView popup_ratedetails_tv_guarantee_policy = (TextView) dialog.findViewById(R.id.popup_ratedetails_tv_guarantee_policy);
        TextView popup_ratedetails_tv_cancellation_policy = (TextView) dialog.findViewById(R.id.popup_ratedetails_tv_cancellation_policy);
        LinearLayout popup_ratedetails_layout_dailyrates = (LinearLayout) dialog.findViewById(R.id.popup_ratedetails_layout_dailyrates);
        ImageButton popup_ratedetails_btn_close = (ImageButton) dialog.findViewById(R.id.popup_ratedetails_btn_close);
        TextView popup_ratedetails_tv_total = (TextView) dialog.findViewById(R.id.popup_ratedetails_tv_total);
        LinearLayout popup_ratedetails_layout_ratedescriptions = (LinearLayout) dialog.findViewById(R.id.popup_ratedetails_layout_ratedescriptions);

        popup_ratedetails_tv_title.setText(getResources().getString(R.string.label_rates_detail));
        // Clears the daily-rates container in case the layout holds placeholder rows.
        popup_ratedetails_layout_dailyrates.removeAllViews();
        int total;

        ArrayList<DetailResponse> details = roomOffer.getDetails();
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item;
        // The total is the sum of room_price over all detail entries. For example, nights priced
        // 500000 and 450000 give 950000.
        total = 0;
        for(int i=0; i<details.size(); i++){
            DetailResponse detailResponse = details.get(i);
            // region <Daily Rates>
            item = inflater.inflate(R.layout.layout_item_ratedetails, null);
            TextView item_ratedetails_tv_date = (TextView) item.findViewById(R.id.item_ratedetails_tv_date);
            TextView item_ratedetails_tv_name = (TextView) item.findViewById(R.id.item_ratedetails_tv_name);
            TextView item_ratedetails_tv_originalPrice = (TextView) item.findViewById(R.id.item_ratedetails_tv_originalPrice);
            TextView item_ratedetails_tv_price = (TextView) item.findViewById(R.id.item_ratedetails_tv_price);
            item_ratedetails_tv_name.setText(detailResponse.getName());
            // date_stay arrives as "yyyy-MM-dd" and is shown as "dd MMM yyyy".
            Date date_stay = DateTimeUtility.Instance().ParseFromString(detailResponse.getDate_stay(), "yyyy-MM-dd");
            item_ratedetails_tv_date.setText(DateTimeUtility.Instance().ConvertToString(date_stay, "dd MMM yyyy"));

            // region <Pre Price and Price>
            int prePrice = detailResponse.getPre_room_price();
            // A struck-through original price appears only when the pre price is positive and
            // differs from the price. For example, 600000 before and 500000 now shows 600000
            // crossed out. Otherwise the view is INVISIBLE, not GONE, so its space is kept and
            // rows stay aligned.
            if (prePrice > 0 && prePrice != detailResponse.getRoom_price()){
                item_ratedetails_tv_originalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                item_ratedetails_tv_originalPrice.setText(currency + " " + StringFormat.IntegerToStringCurrencyFormat(prePrice));
                item_ratedetails_tv_originalPrice.setVisibility(View.VISIBLE);
            }else{
                item_ratedetails_tv_originalPrice.setVisibility(View.INVISIBLE);
            }
            item_ratedetails_tv_price.setText(currency + " " + StringFormat.IntegerToStringCurrencyFormat(detailResponse.getRoom_price()));

            total += detailResponse.getRoom_price();
            // endregion

            popup_ratedetails_layout_dailyrates.addView(item);

            // region <Rate Descriptions>
            boolean isAlreadyShown = false;
            int countDescriptionView = popup_ratedetails_layout_ratedescriptions.getChildCount();
            for(int j=0; j<countDescriptionView; j++){
                View view = popup_ratedetails_layout_ratedescriptions.getChildAt(j);
                // Every row in this container gets its rate name as a tag below, so this
                // check makes a rate name that appears on several nights produce only one
                // description row.
                String sTag = (String) view.getTag();
                if (sTag.equals(detailResponse.getName())){
                    isAlreadyShown = true;
                    break;
                }
            }
            // A new description row shows the rate name and the HTML description of the first
            // offer whose name matches, ignoring case. If no offer matches, the description view
            // keeps its layout text.
            if (isAlreadyShown == false){
                item = inflater.inflate(R.layout.layout_item_ratedescriptions, null);
                TextView popup_ratedescription_tv_name = (TextView) item.findViewById(R.id.popup_ratedescription_tv_name);
                TextView popup_ratedescription_tv_description = (TextView) item.findViewById(R.id.popup_ratedescription_tv_description);

                popup_ratedescription_tv_name.setText(detailResponse.getName());
                for (int j=0; j<descriptions.size(); j++){
                    if (detailResponse.getName().toLowerCase().equals(descriptions.get(j).getName().toLowerCase())){
                        popup_ratedescription_tv_description.setText(Html.fromHtml(descriptions.get(j).getDescription()));
                        break;
                    }
                }
                item.setTag(detailResponse.getName());
                popup_ratedetails_layout_ratedescriptions.addView(item);
            }
            // endregion
        }

        // Uses the same currency as each row, followed by the summed nightly total.
        popup_ratedetails_tv_total.setText(Caches.getCart().getCurrency(mContext) + " " + StringFormat.IntegerToStringCurrencyFormat(total));

        popup_ratedetails_tv_guarantee_policy.setText(roomOffer.getGuaranteePolicy());
        // Policies are joined with no separator; for example, "A" and "B" become "AB".
        StringBuilder sb = new StringBuilder("");
        for(int i=0; i<roomOffer.getCancellationPolicies().size(); i++){
            sb.append(roomOffer.getCancellationPolicies().get(i));
        }
        popup_ratedetails_tv_cancellation_policy.setText(sb.toString());

        popup_ratedetails_btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button only dismisses; the dialog changes nothing in the cart.
                dialog.dismiss();
            }
        });

        // endregion
        return dialog;
    }

    /**
     * Rebuilds the list from the cached hotel: rooms first, then additional packages, then
     * refreshes the header and reserve button.
     */
    private void onFinishUpdateRoomOffer(){
        // region <Update Cart Object>
        cart = Caches.getCart();
        // endregion
        // region <Update Room Offers>
        ratePlanAdapter.clearAll();
        ArrayList<Room> rooms = Caches.getCart().getHotel().getRooms();
        // An empty room list shows the no-room info in the header module; any room hides it, even
        // if every room then turns out to have no offers.
        if (rooms.size() == 0){
            headerChangeDateModule.showNoRoomInfo();
        }else{
            headerChangeDateModule.hideNoRoomInfo();
            for(int i=0; i<rooms.size(); i++){
                Room room = rooms.get(i);
                // Rooms with no offers are skipped. For example, three rooms with one empty offer
                // list add two rows.
                if (room.getOffers().size() > 0)
                    ratePlanAdapter.addObject(room);
            }
        }
        // region <Additional Packages>
        ArrayList<AdditionalPackage> packages = Caches.getCart().getHotel().getAdditionalPackages();
        // The whole package list is added as a single adapter object after the rooms, so the
        // adapter holds both Room and ArrayList items.
        if (packages.size() > 0)
            ratePlanAdapter.addObject(packages);
        // endregion
        // endregion
        ratePlanAdapter.notifyDataSetChanged();
        // region <Update Header and Reserve Button>
        updateDateView();
        // endregion
    }

    // endregion

    private int getQtyRoom(String roomId, String rateId){
        // Returns the quantity of the first selected offer with id rateId under the first matching
        // room id. It returns 0 when the room or the rate is not in the cart.
        ArrayList<SelectedRoomOffer> selectedRooms = cart.getSelectedRoomOffers();

        for(int i=0; i<selectedRooms.size(); i++){
            SelectedRoomOffer selectedRoomOffer = selectedRooms.get(i);
            if (selectedRoomOffer.getRoom().getId().equals(roomId)){
                ArrayList<RoomOffer> selectedRates = selectedRoomOffer.getRoomOffers();
                for (int j=0; j<selectedRates.size(); j++){
                    RoomOffer roomOffer = selectedRates.get(j);
                    if (roomOffer.getId().equals(rateId)){
                        return roomOffer.getQuantity();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns the quantity of the first package in the cart whose id matches, or 0 if none
     * matches.
     */
    private int getQtyAdditionalPackage(String packageId){
        ArrayList<AdditionalPackage> packages = cart.getAdditionalPackages();
        for(int i=0; i<packages.size(); i++){
            AdditionalPackage pccPack = packages.get(i);
            if(pccPack.getId().equals(packageId)){
                return pccPack.getQuantity();
            }
        }
        return 0;
    }
}
