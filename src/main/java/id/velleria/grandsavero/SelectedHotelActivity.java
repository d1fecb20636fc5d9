/*
 * Shows one hotel from the cached cart: its name, address, star rating, starting price, an
 * auto-swiping image slider, its description, facilities in two-column rows and nearby
 * attractions. onCreate runs Initialize, which binds views, creates the toolbar, date-header,
 * details-request and progress modules, attaches listeners, then renders from the cart. Picking
 * new dates in the header stores them in the cart and requests hotel details again. The response
 * is cached and the screen is re-rendered through setHotelOffer. onResume also refetches when the
 * cart's dates are no longer the ones last rendered.
 */
package id.velleria.grandsavero;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import id.velleria.grandsavero.adapters.SlidingImageAdapter;
import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.models.Attraction;
import id.velleria.grandsavero.models.Cart;
import id.velleria.grandsavero.models.Facility;
import id.velleria.grandsavero.models.Hotel;
import id.velleria.grandsavero.modules.CustomToolbarModule;
import id.velleria.grandsavero.modules.GetHotelDetailsModule;
import id.velleria.grandsavero.modules.HeaderChangeDateModule;
import id.velleria.grandsavero.modules.ProgressLoadingModule;
import id.velleria.grandsavero.responses.HotelOfferResponse;
import id.velleria.grandsavero.utilities.DateTimeUtility;
import id.velleria.grandsavero.utilities.StringFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SelectedHotelActivity extends AppCompatActivity {

    /**
     * Row inflated by the most recent left facility item; the right-slot text and icon are kept so
     * the next, right-hand item can fill the same row.
     */
    private View view;
    private TextView textViewRight;
    private ImageView iconRight;
    /**
     * Alternates once per facility and must be reset to true before each facility pass, so the
     * first item opens a new row.
     */
    private boolean isLeft = true;

    /**
     * Local reference to the cached cart; most handlers re-read it from Caches before use so they
     * see the latest stored cart.
     */
    private Cart cart;
    /**
     * Id sent to the details request by updateData: the cart hotel's id, or the destination id
     * when the cart has no hotel.
     */
    private String hotelId;

    private LinearLayout selectedHotel_layout_header;
    private ViewPager selectedHotel_pager;
    private TextView selectedHotel_txt_hotel_name;
    private TextView selectedHotel_txt_hotel_address;
    private TextView selectedHotel_btn_hotel_details;
    private TextView selectedHotel_btn_hotel_map;
    private Button selectedHotel_btn_selectRoom;
    private RatingBar selectedHotel_hotel_class;
    private LinearLayout selectedHotel_lv_attraction;
    private RelativeLayout selectedHotel_btn_nextRate;
    private ImageView selectedHotel_img_nextRate;
    private TextView selectedHotel_tv_symbolCurrency;
    private TextView selectedHotel_tv_startprice;
    private TextView selectedHotel_tv_hotelDesc;
    private LinearLayout selectedHotel_table_facilities;
    private Button selectedHotel_btn_showmoredesc;
    private Button selectedHotel_btn_showmoreatrractions;
    private Button selectedHotel_btn_showmorefacilities;
    private TextView selectedHotel_btn_virtual_tour;
    private TextView selectedHotel_btn_streetView;

    private Context mContext = this;

    private SlidingImageAdapter slidingImageAdapter;
    /**
     * Index of the next page the slider moves to; it wraps to 0 once it reaches NUM_PAGES.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    private Timer swipeTimer;

    /**
     * Dates captured at the last render; onResume compares them with the cart's dates to decide
     * whether to refetch.
     */
    private Date dateCheckin = null;
    private Date dateCheckout = null;

    //Modules
    private CustomToolbarModule customToolbarModule;
    private HeaderChangeDateModule headerChangeDateModule;
    private GetHotelDetailsModule getHotelDetailsModule;
    private ProgressLoadingModule progressLoadingModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_hotel);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow enabled in onCreate, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    public void InitializeComponent() {
        selectedHotel_layout_header = (LinearLayout) findViewById(R.id.selectedHotel_layout_header);
        selectedHotel_pager = (ViewPager) findViewById(R.id.selectedHotel_pager);

        selectedHotel_txt_hotel_name = (TextView) findViewById(R.id.selectedHotel_txt_hotel_name);
        selectedHotel_hotel_class = (RatingBar) findViewById(R.id.selectedHotel_hotel_class);
        selectedHotel_txt_hotel_address = (TextView) findViewById(R.id.selectedHotel_txt_hotel_address);
        selectedHotel_btn_hotel_details = (TextView) findViewById(R.id.selectedHotel_btn_hotel_details);
        selectedHotel_btn_hotel_map = (TextView) findViewById(R.id.selectedHotel_btn_hotel_map);
        selectedHotel_btn_selectRoom = (Button) findViewById(R.id.selectedHotel_btn_selectRoom);
        selectedHotel_btn_nextRate = (RelativeLayout) findViewById(R.id.selectedHotel_btn_nextRate);
        selectedHotel_img_nextRate = (ImageView) findViewById(R.id.selectedHotel_img_nextRate);

        selectedHotel_tv_symbolCurrency = (TextView) findViewById(R.id.selectedHotel_tv_symbolCurrency);
        selectedHotel_tv_startprice = (TextView) findViewById(R.id.selectedHotel_tv_startprice);

        selectedHotel_lv_attraction = (LinearLayout) findViewById(R.id.selectedHotel_lv_attraction);

        selectedHotel_tv_hotelDesc = (TextView) findViewById(R.id.selectedHotel_tv_hotelDesc);
        selectedHotel_table_facilities = (LinearLayout) findViewById(R.id.selectedHotel_table_facilities);
        selectedHotel_btn_showmoredesc = (Button) findViewById(R.id.selectedHotel_btn_showmoredesc);
        selectedHotel_btn_showmoreatrractions = (Button) findViewById(R.id.selectedHotel_btn_showmoreatrractions);
        selectedHotel_btn_showmorefacilities = (Button) findViewById(R.id.selectedHotel_btn_showmorefacilities);
        selectedHotel_btn_virtual_tour = (TextView) findViewById(R.id.selectedHotel_btn_virtual_tour);
        selectedHotel_btn_streetView = (TextView) findViewById(R.id.selectedHotel_btn_streetView);
    }

    /**
     * Views must be bound and modules created before InitializeEvents attaches listeners to them,
     * and OnLoaded runs last so a render finds every field set.
     */
    public void Initialize() {
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }

    public void InitializeVariables() {
        customToolbarModule = new CustomToolbarModule(this);
        headerChangeDateModule = new HeaderChangeDateModule(this);
        getHotelDetailsModule = new GetHotelDetailsModule(mContext);
        progressLoadingModule = new ProgressLoadingModule(mContext);
    }

    public void InitializeEvents() {
        // Request lifecycle: show progress on start, render and then dismiss on success, and pass
        // the message to the progress module on failure.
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

        customToolbarModule.setCustomToolbarListener(new CustomToolbarModule.ICustomToolbarListener() {
            @Override
            public void btnChangeDateOnClick() {
                // The date header opens with the cart's current dates.
                headerChangeDateModule.show(cart.getCheckinDate(), cart.getCheckoutDate());
            }
        });

        headerChangeDateModule.setHeaderChangeDateListener(new HeaderChangeDateModule.IHeaderChangeDateListener() {
            @Override
            public void btnSelectOnClick(Date checkinDate, Date checkoutDate) {
                cart.setCheckinDate(checkinDate);
                cart.setCheckoutDate(checkoutDate);

                // The cart is stored before it is re-read, so the subtitle and the new request
                // both use the picked dates; the result comes back later through onFinish.
                Caches.setCart(cart);
                SelectedHotelActivity.this.updateDateView();

                cart = Caches.getCart();

                Hotel hotel = cart.getHotel();
                getHotel(hotel.getId());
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

        selectedHotel_btn_nextRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, RoomOfferActivity.class);
                startActivity(intent);
            }
        });

        selectedHotel_btn_selectRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, RoomOfferActivity.class);
                startActivity(intent);
            }
        });

        // Hides itself and shows the cached hotel's full HTML description.
        selectedHotel_btn_showmoredesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedHotel_btn_showmoredesc.setVisibility(View.GONE);

                cart = Caches.getCart();
                Hotel hotel = cart.getHotel();

                selectedHotel_tv_hotelDesc.setText(Html.fromHtml(hotel.getDescription()));
            }
        });
        selectedHotel_btn_showmoreatrractions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedHotel_btn_showmoreatrractions.setVisibility(View.GONE);
                // Clears the list first so attractions are not added twice, then adds every
                // attraction of the cached hotel.
                selectedHotel_lv_attraction.removeAllViews();

                cart = Caches.getCart();
                Hotel hotel = cart.getHotel();

                ArrayList<Attraction> attractions = hotel.getAttractions();
                for (int a = 0; a < attractions.size(); a++) {
                    setAttraction(attractions.get(a));
                }
            }
        });
        selectedHotel_btn_showmorefacilities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedHotel_btn_showmorefacilities.setVisibility(View.GONE);
                selectedHotel_table_facilities.removeAllViews();

                cart = Caches.getCart();
                Hotel hotel = cart.getHotel();

                // Reset so the first facility opens a new row. With 5 facilities, indices 3 and 4
                // count as last, so left items 0 and 2 add separators and 4 does not, giving rows
                // [A,B], [C,D], [E]. With one facility, maxFacilities - 2 is -1, so it counts as
                // last and gets no separator.
                isLeft = true;

                ArrayList<Facility> facilities = hotel.getFacilities();
                int maxFacilities = facilities.size();

                for (int a = 0; a < maxFacilities; a++) {

                    setFacility(facilities.get(a), a >= (maxFacilities - 2));

                    isLeft = !isLeft;
                }
            }
        });

        selectedHotel_btn_virtual_tour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DetailsHotelActivity.class);
                // Unlike the details button, this one sends a selected-index extra of 2.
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
    }

    /**
     * With a hotel in the cart, the screen renders at once from the cache. Otherwise only the
     * destination id is recorded and dateCheckin stays null, so the onResume after onCreate
     * fetches details whenever the cart has a check-in date.
     */
    public void OnLoaded() {
        cart = Caches.getCart();

        Hotel hotel = cart.getHotel();

        if (hotel != null) {
            hotelId = hotel.getId();
            Caches.getCart().setHotel(hotelId);

            setHotelOffer();
        } else {
            hotelId = cart.getDestination().getId();
            Caches.getCart().setHotel(hotelId);
        }
    }

    private void updateData() {
        getHotel(hotelId);
    }

    private void setHotelOffer() {
        // Captured so that onResume can detect a later change of dates.
        dateCheckin = cart.getCheckinDate();
        dateCheckout = cart.getCheckoutDate();

        cart = Caches.getCart();

        Hotel hotel = cart.getHotel();

        customToolbarModule.setTitle(hotel.getName());

        selectedHotel_txt_hotel_name.setText(hotel.getName());
        selectedHotel_txt_hotel_address.setText(hotel.getAddress());

        selectedHotel_tv_symbolCurrency.setText(cart.getCurrency(mContext));

        selectedHotel_hotel_class.setRating(hotel.getStar());

        // A null virtual-tour list counts as zero tours, which hides the button.
        int amountVirtualTour = 0;
        if (hotel.getVirtualTours() != null) {
            amountVirtualTour = hotel.getVirtualTours().size();
        }

        if (amountVirtualTour > 0) {
            selectedHotel_btn_virtual_tour.setVisibility(View.VISIBLE);
        } else {
            selectedHotel_btn_virtual_tour.setVisibility(View.GONE);
        }

        if (StringFormat.IsNullOrEmpty(hotel.getStreet_view())) {
            selectedHotel_btn_streetView.setVisibility(View.GONE);
        } else {
            selectedHotel_btn_streetView.setVisibility(View.VISIBLE);
        }

        // Shown as currency text; a starting price of 0 also hides the select-room button below.
        selectedHotel_tv_startprice.setText(StringFormat.IntegerToStringCurrencyFormat(hotel.getStartingPrice()));

        updateDateView();

        ArrayList<String> images = hotel.getImages();
        if (slidingImageAdapter == null) {
            initSlidingImageView(images);
        } else {
            slidingImageAdapter.setImages(images);
            slidingImageAdapter.notifyDataSetChanged();
            // NUM_PAGES follows the new list so the slider's wrap check stays within it.
            NUM_PAGES = images.size();
        }

        if (hotel.getStartingPrice() == 0) {
            selectedHotel_btn_selectRoom.setVisibility(View.GONE);
        } else {
            selectedHotel_btn_selectRoom.setVisibility(View.VISIBLE);
        }

        String desc = hotel.getDescription();

        // The description is set in full here, so its show-more button is hidden; the facility and
        // attraction buttons are hidden the same way below.
        selectedHotel_btn_showmoredesc.setVisibility(View.GONE);
        selectedHotel_tv_hotelDesc.setText(Html.fromHtml(desc));

        selectedHotel_table_facilities.removeAllViews();

        ArrayList<Facility> facilities = hotel.getFacilities();

        int maxFacilities = facilities.size();

        selectedHotel_btn_showmorefacilities.setVisibility(View.GONE);

        isLeft = true;

        // isLeft must start true and flip after each item because setFacility reuses the row
        // created by the previous left item. For example, 3 facilities give rows [A,B] and [C]
        // with one separator; 4 give [A,B] and [C,D], also with one separator between them.
        for (int a = 0; a < maxFacilities; a++) {

            setFacility(facilities.get(a), a >= (maxFacilities - 2));

            isLeft = !isLeft;
        }

        // Cleared before adding so that a re-render after a refetch does not duplicate
        // attractions.
        selectedHotel_lv_attraction.removeAllViews();

        ArrayList<Attraction> attractions = hotel.getAttractions();

        int maxShow = attractions.size();

        selectedHotel_btn_showmoreatrractions.setVisibility(View.GONE);

        for (int a = 0; a < maxShow; a++) {
            setAttraction(attractions.get(a));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On every resume the cart is cleared with removeAll and stored back before the dates are
        // checked.
        cart = Caches.getCart();
        cart.removeAll();
        Caches.setCart(cart);

        // The != operator compares references, so a new Date object holding the same time still
        // triggers a refetch. The captured dates are updated first so the same change is not
        // fetched twice.
        if (dateCheckin != cart.getCheckinDate() || dateCheckout != cart.getCheckoutDate()) {
            dateCheckin = cart.getCheckinDate();
            dateCheckout = cart.getCheckoutDate();

            updateData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops it from posting page changes after the screen is gone.
        if (swipeTimer != null) swipeTimer.cancel();
    }

    private void updateDateView() {
        // Both dates use the "dd MMM" pattern (two-digit day, short month name) and are joined as
        // "check-in - check-out" in the toolbar subtitle.
        String sCheckinDate = DateTimeUtility.Instance().ConvertToString(cart.getCheckinDate(), "dd MMM");
        String sCheckoutDate = DateTimeUtility.Instance().ConvertToString(cart.getCheckoutDate(), "dd MMM");

        customToolbarModule.setSubTitle(sCheckinDate + " - " + sCheckoutDate);
    }

    /**
     * Called only for the first image list; later renders swap images in the existing adapter.
     * currentPage and NUM_PAGES are static, so all instances of this screen share them. The
     * swipe timer stops when the screen is destroyed.
     */
    private void initSlidingImageView(ArrayList<String> listOfImage) {
        selectedHotel_pager = (ViewPager) findViewById(R.id.selectedHotel_pager);
        slidingImageAdapter = new SlidingImageAdapter(mContext, listOfImage);

        selectedHotel_pager.setAdapter(slidingImageAdapter);

        NUM_PAGES = listOfImage.size();

        // The Handler is made on the UI thread, so each timer tick, which runs on the timer's own
        // thread, is posted back there to move the pager.
        final Handler handler = new Handler();

        final Runnable update = new Runnable() {
            public void run() {
                // With NUM_PAGES at 3, successive ticks show pages 0, 1, 2, 0; with no images
                // every tick selects page 0.
                if (currentPage >= NUM_PAGES) {
                    currentPage = 0;
                }
                selectedHotel_pager.setCurrentItem(currentPage++, true);
            }
        };

        swipeTimer = new Timer();
        // The first swipe comes after 3000 ms, then one every 3000 ms.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 3000, 3000);
    }

    private void setAttraction(final Attraction attraction) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewAttr = inflater.inflate(R.layout.layout_item_attraction, null);

        ImageView img = (ImageView) viewAttr.findViewById(R.id.item_attraction_img_iconDestination);
        TextView txtName = (TextView) viewAttr.findViewById(R.id.item_attraction_tv_name);
        TextView txtDistance = (TextView) viewAttr.findViewById(R.id.item_attraction_tv_distance);

        // Tapping an attraction opens the map with that attraction's id as an extra.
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

        // Picasso loads the icon asynchronously into the row's image.
        Picasso.with(mContext).load(attraction.getIcon()).into(img);

        selectedHotel_lv_attraction.addView(viewAttr);
    }

    // Facilities are shown two per row: a left item inflates a new row, a right item fills the row's second slot.
    private void setFacility(Facility facility, boolean isLast) {
        if (isLeft) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_item_facility, null);

            TextView textViewLeft = (TextView) view.findViewById(R.id.item_facility_txt_name1);
            textViewRight = (TextView) view.findViewById(R.id.item_facility_txt_name2);

            textViewLeft.setText(facility.getName());

            ImageView iconLeft = (ImageView) view.findViewById(R.id.item_facility_img_icon1);
            iconRight = (ImageView) view.findViewById(R.id.item_facility_img_icon2);

            Picasso.with(mContext).load(facility.getIcon()).into(iconLeft);

            selectedHotel_table_facilities.addView(view);

            // A separator follows a left item only when it is not among the last two, so no
            // separator trails the final row.
            if (isLast == false) {
                View viewSeparator = new View(mContext);
                viewSeparator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                // The separator is 1 pixel tall, with 10 pixels of margin above and below.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                layoutParams.setMargins(0, 10, 0, 10);
                viewSeparator.setLayoutParams(layoutParams);

                selectedHotel_table_facilities.addView(viewSeparator);
            }
        } else {
            // Relies on the previous call having been a left item, since textViewRight and
            // iconRight belong to that row.
            textViewRight.setText(facility.getName());

            Picasso.with(mContext).load(facility.getIcon()).into(iconRight);
        }
    }

    private void getHotel(String id) {
        getHotelDetailsModule.GetHotelDetails(id);
    }

    /**
     * The response goes into the cached hotel module before setHotelOffer re-reads the cart from
     * Caches. A starting price of 0 then shows the no-room notice in the date header.
     */
    private void onFinishUpdateData(HotelOfferResponse hotelOfferResponse) {
        Caches.getHotelModule().addHotelFromHotelOffer(hotelOfferResponse);

        setHotelOffer();

        if (hotelOfferResponse.getStarting_price() == 0) {
            headerChangeDateModule.showNoRoomInfo();
        } else {
            headerChangeDateModule.hideNoRoomInfo();
        }
    }

    @Override
    public void onBackPressed() {
        // An open date header is closed first; only when it is hidden does Back leave the screen.
        if (headerChangeDateModule.isShow()) {
            headerChangeDateModule.hide();
        } else {
            super.onBackPressed();
        }
    }
}
