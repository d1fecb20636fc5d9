/*
 * Shows one promotion fetched from the server by the id passed in the launching intent, and lets
 * the user open a hotel from it. onCreate sets up the toolbar, then Initialize looks up the views,
 * builds the adapter, attaches listeners and finally runs OnLoaded; this order matters because the
 * listeners need the adapter and OnLoaded needs the views. OnLoaded reads the intent extras and,
 * for a non-negative id, getPromotion requests the promotion asynchronously and fills the views.
 * Depending on the promotion's display type, the screen shows a list of participating hotels, a
 * single book-now button, or neither. Choosing a hotel fetches its details, stores them in the
 * shared cache and cart, and starts the selected-hotel screen.
 */
package id.velleria.grandsavero;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import id.velleria.grandsavero.adapters.HotelPromotionAdapter;
import id.velleria.grandsavero.cores.VelleriaAPI;
import id.velleria.grandsavero.cores.Config;
import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.cores.Preferences;
import id.velleria.grandsavero.models.Promotion;
import id.velleria.grandsavero.modules.GetHotelDetailsModule;
import id.velleria.grandsavero.modules.ProgressLoadingModule;
import id.velleria.grandsavero.responses.HotelOfferResponse;
import id.velleria.grandsavero.responses.HotelPromotionResponse;
import id.velleria.grandsavero.utilities.StringFormat;
import id.velleria.grandsavero.views.ImageLoader;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DetailsPromotionActivity extends AppCompatActivity {

    /**
     * Intent extra key for a boolean; when true, back and up navigation start the main screen
     * before finishing.
     */
    public static final String EXTRA_FIRST_ACTIVITY = "EXTRA_FIRST_ACTIVITY";
    /**
     * Intent extra key for the promotion id; a missing extra reads as -1, and then no request is
     * made.
     */
    public static final String EXTRA_SELECTED_PROMOTION_ID = "EXTRA_SELECTED_PROMOTION_ID";
    private int promotionId;
    private boolean isFirstActivity;
    /**
     * Null until a response with a body arrives; the book-now listener reads its first hotel.
     */
    private Promotion promotion;
    private ProgressLoadingModule progressLoadingModule;
    /**
     * Kept so that the anonymous listeners and callbacks can reach the activity, since inside them
     * `this` is the listener itself.
     */
    private Context mContext = this;

    private ImageLoader details_promotion_img;
    private TextView details_promotion_tv_title;
    private TextView details_promotion_tv_desc;
    private TextView details_promotion_tv_content;
    private TextView details_promotion_tv_participatingHotel;
    private RecyclerView details_promotion_list_hotel;
    private Button details_promotion_btn_booknow;

    private HotelPromotionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_promotion);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        Initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item ends up here, not only home/up; every path finishes the activity.
        if(isFirstActivity){
            Intent intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);
            finish();
        }else {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void InitializeComponent(){
        details_promotion_img = (ImageLoader) findViewById(R.id.details_promotion_img);
        details_promotion_tv_title = (TextView) findViewById(R.id.details_promotion_tv_title);
        details_promotion_tv_desc = (TextView) findViewById(R.id.details_promotion_tv_desc);
        details_promotion_tv_content = (TextView) findViewById(R.id.details_promotion_tv_content);
        details_promotion_list_hotel = (RecyclerView) findViewById(R.id.details_promotion_list_hotel);

        details_promotion_tv_participatingHotel = (TextView) findViewById(R.id.details_promotion_tv_participatingHotel);
        details_promotion_btn_booknow = (Button) findViewById(R.id.details_promotion_btn_booknow);
    }

    public void Initialize(){
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }

    public void InitializeVariables(){
        progressLoadingModule = new ProgressLoadingModule(mContext);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        details_promotion_list_hotel.setLayoutManager(layoutManager);
        // The adapter starts with an empty list and is filled only when the loaded promotion has
        // display type 2.
        adapter = new HotelPromotionAdapter(mContext, new ArrayList<HotelPromotionResponse>());
        details_promotion_list_hotel.setAdapter(adapter);
        details_promotion_list_hotel.setNestedScrollingEnabled(false);
    }

    public void InitializeEvents(){
        adapter.SetListener(new HotelPromotionAdapter.HotelPromotionAdapterListener() {
            @Override
            public void HotelPromotionOnClick(HotelPromotionResponse hotelPromotionResponse) {
                onSelectedHotel(hotelPromotionResponse);
            }
        });

        details_promotion_btn_booknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always books the promotion's first hotel. The response handler shows this button
                // only for display type 1.
                onSelectedHotel(promotion.getHotels().get(0));
            }
        });
    }

    public void OnLoaded(){
        setTitle(getResources().getString(R.string.title_activity_details_promotion));
        // The text views are cleared before the request, so layout placeholder text is never shown
        // while loading.
        details_promotion_tv_title.setText("");
        details_promotion_tv_desc.setText("");
        details_promotion_tv_content.setText("");

        promotionId = getIntent().getIntExtra(EXTRA_SELECTED_PROMOTION_ID, -1);
        isFirstActivity = getIntent().getBooleanExtra(EXTRA_FIRST_ACTIVITY, false);
        if(promotionId > -1){
            getPromotion();
        }
    }

    private void getPromotion(){
        progressLoadingModule.show(R.string.label_title_update_data_loading, R.string.label_message_please_wait_loading);
        // A new Retrofit client with a Gson converter is built on every call, against the
        // configured base URL.
        Retrofit retrofit = new Retrofit.Builder().
                addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Config.API_URL)
                .build();
        VelleriaAPI service = retrofit.create(VelleriaAPI.class);
        Call<Promotion> call = service.hotelPromotionList(Preferences.getToken(mContext), promotionId);
        call.enqueue(new Callback<Promotion>() {
            @Override
            public void onResponse(Call<Promotion> call, Response<Promotion> response) {
                // A null body also dismisses the progress dialog, so it never stays open after an
                // error status.
                promotion = response.body();
                // An error status (an expired token, an unknown promotion) has no body.
                if (promotion == null) {
                    progressLoadingModule.dismiss();
                    Toast.makeText(mContext, response.raw().message(), Toast.LENGTH_SHORT).show();
                    return;
                }
                details_promotion_img.setUrl(promotion.getImage());
                details_promotion_tv_title.setText(promotion.getTitle());
                details_promotion_tv_desc.setText(promotion.getSub_title());
                // A null or empty subtitle hides its view instead of leaving a blank line.
                if (StringFormat.IsNullOrEmpty(promotion.getSub_title())){
                    details_promotion_tv_desc.setVisibility(View.GONE);
                }else {
                    details_promotion_tv_desc.setVisibility(View.VISIBLE);
                }

                // Replaces a null description with an empty string before passing it to
                // Html.fromHtml, which renders the description's HTML markup as styled text.
                String text = promotion.getDescription() == null ? "" : promotion.getDescription();
                details_promotion_tv_content.setText(Html.fromHtml(text));

                // The button is hidden first. Type 2 shows the hotel list and its header, type 1
                // shows only the button, and any other type shows neither.
                details_promotion_btn_booknow.setVisibility(View.GONE);
                if (promotion.getDisplay_type() == 2) {
                    details_promotion_tv_participatingHotel.setVisibility(View.VISIBLE);
                    adapter.SetHotels(promotion.getHotels());
                    adapter.notifyDataSetChanged();
                }else {
                    details_promotion_tv_participatingHotel.setVisibility(View.GONE);
                    if(promotion.getDisplay_type() == 1) {
                        details_promotion_btn_booknow.setVisibility(View.VISIBLE);
                    }
                }

                progressLoadingModule.dismiss();
            }

            @Override
            public void onFailure(Call<Promotion> call, Throwable t) {
                // A network failure only closes the progress dialog; no message is shown.
                progressLoadingModule.dismiss();
            }
        });
    }

    private void onSelectedHotel(HotelPromotionResponse data){
        progressLoadingModule.show(R.string.label_title_update_data_loading, R.string.label_message_please_wait_loading);
        GetHotelDetailsModule module = new GetHotelDetailsModule(mContext);
        module.setListener(new GetHotelDetailsModule.GetHotelDetailsModuleListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(HotelOfferResponse response) {
                // The hotel is cached and set in the cart before the next screen starts, so that
                // screen can use them.
                Caches.getHotelModule().addHotelFromHotelOffer(response);
                Caches.getCart().setHotel(response.getId());

                progressLoadingModule.dismiss();

                Intent intent = new Intent(mContext, SelectedHotelActivity.class);
                startActivity(intent);
            }

            @Override
            public void onFailure(String errorMessage) {
                progressLoadingModule.dismiss();
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
        // Starts the asynchronous lookup by hotel id; the listener closes the progress dialog on
        // both success and failure.
        module.GetHotelDetails(data.getId());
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
        if (customHeader_tv_title != null) {
            customHeader_tv_title.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same first-activity rule as onOptionsItemSelected; otherwise normal back
        // handling applies.
        if(isFirstActivity){
            Intent intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);
            finish();
        }else {
            super.onBackPressed();
        }
    }
}
