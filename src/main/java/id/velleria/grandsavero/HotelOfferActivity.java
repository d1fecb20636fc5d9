/*
 * Lists hotel offers for the destination and stay dates held in the cached Cart. When the cart's
 * dates differ from the last ones loaded, onResume calls getHotelOffer. That method fetches offers
 * from VelleriaAPI, rebuilds the shared hotel cache in Caches.getHotelModule() and hands that list
 * to the adapter. Each adapter action writes the chosen hotel's id into the cart and saves the
 * cart to Caches before opening the next screen, so that screen reads the choice from Caches. A
 * no-network module shows progress and errors and offers a retry that repeats the fetch.
 */
package id.velleria.grandsavero;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import id.velleria.grandsavero.adapters.HotelOfferAdapter;
import id.velleria.grandsavero.cores.VelleriaAPI;
import id.velleria.grandsavero.cores.Config;
import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.cores.Preferences;
import id.velleria.grandsavero.models.Cart;
import id.velleria.grandsavero.models.Hotel;
import id.velleria.grandsavero.modules.MessageBoxNoNetworkModule;
import id.velleria.grandsavero.responses.HotelOfferResponse;
import id.velleria.grandsavero.utilities.DateTimeUtility;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HotelOfferActivity extends AppCompatActivity {
    private Context mContext = this;

    private ListView hotelOffer_list;
    private HotelOfferAdapter mHotelOfferAdapter;

    /**
     * Filled in OnLoaded and read again on every onResume; the click handlers change this same
     * object before saving it.
     */
    private Cart cart;
    private MessageBoxNoNetworkModule messageBoxNoNetworkModule;

    /**
     * Dates of the last fetch. They start as null, so the first onResume loads whenever the cart
     * holds dates.
     */
    private Date dateCheckin = null;
    private Date dateCheckout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_offer);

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

    public void InitializeComponent() {
        hotelOffer_list = (ListView) findViewById(R.id.hotelOffer_list);
    }

    public void Initialize() {
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }

    public void InitializeVariables() {
        // The adapter starts with an empty list and is filled only by a successful fetch, so the
        // list is blank until then.
        mHotelOfferAdapter = new HotelOfferAdapter(mContext, new ArrayList<Hotel>());
        hotelOffer_list.setAdapter(mHotelOfferAdapter);

        messageBoxNoNetworkModule = new MessageBoxNoNetworkModule(this, true);
    }

    public void InitializeEvents() {
        // Each handler resolves the id through the hotel cache that getHotelOffer filled. It
        // stores that hotel's id in the cart and saves the cart to Caches before startActivity.
        mHotelOfferAdapter.SetListener(new HotelOfferAdapter.IListenerHotelOffer() {
            @Override
            public void checkRateOnClick(String hotelId) {
                Hotel hotel = Caches.getHotelModule().getHotelById(hotelId);
                cart.setHotel(hotel.getId());
                Caches.setCart(cart);

                Intent intent = new Intent(mContext, SelectedHotelActivity.class);
                startActivity(intent);
            }

            @Override
            public void detailsHotelOnClick(String hotelId) {
                Hotel hotel = Caches.getHotelModule().getHotelById(hotelId);
                cart.setHotel(hotel.getId());
                Caches.setCart(cart);

                Intent intent = new Intent(mContext, DetailsHotelActivity.class);
                startActivity(intent);
            }

            @Override
            public void showMapOnClick(String hotelId) {
                Hotel hotel = Caches.getHotelModule().getHotelById(hotelId);
                cart.setHotel(hotel.getId());
                Caches.setCart(cart);

                Intent intent = new Intent(mContext, MapActivity.class);
                startActivity(intent);
            }

            @Override
            public void tour360OnClick(String hotelId) {
                Hotel hotel = Caches.getHotelModule().getHotelById(hotelId);
                cart.setHotel(hotel.getId());
                Caches.setCart(cart);

                Intent intent = new Intent(mContext, DetailsHotelActivity.class);
                // Same screen as detailsHotelOnClick, but with EXTRA_SELECTED_INDEX set to 2 for
                // DetailsHotelActivity to read.
                intent.putExtra("EXTRA_SELECTED_INDEX", 2);
                startActivity(intent);
            }

            @Override
            public void streetViewOnClick(String hotelId) {
                Hotel hotel = Caches.getHotelModule().getHotelById(hotelId);
                cart.setHotel(hotel.getId());
                Caches.setCart(cart);

                Intent intent = new Intent(mContext, StreetViewActivity.class);
                startActivity(intent);
            }
        });

        messageBoxNoNetworkModule.setBtnTryAgainOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error panel before refetching; getHotelOffer then starts progress
                // again through the same module.
                messageBoxNoNetworkModule.hideNoNetworkMessage();
                getHotelOffer();
            }
        });
    }

    public void OnLoaded() {
        // Runs inside onCreate, before the first onResume, so the title uses the destination in
        // the cart as it was when the screen opened.
        cart = Caches.getCart();
        setTitle(cart.getDestination().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reload the offers whenever the stay dates in the cart have changed
        cart = Caches.getCart();
        // Compares the Date references with !=. If the cart still holds the same Date objects as
        // the last fetch, returning here skips the reload, while a new Date object in either field
        // triggers getHotelOffer.
        if (dateCheckin != cart.getCheckinDate() || dateCheckout != cart.getCheckoutDate()) {
            // The dates are recorded before the request starts, so a failed fetch is not repeated
            // on the next resume; the retry button covers that case.
            dateCheckin = cart.getCheckinDate();
            dateCheckout = cart.getCheckoutDate();
            getHotelOffer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView customHeader_tv_title = (TextView) findViewById(R.id.customHeader_tv_title);
        if (customHeader_tv_title != null) customHeader_tv_title.setText(title);
    }

    private void getHotelOffer()
    {
        try {
            messageBoxNoNetworkModule.onStartProgress(R.string.label_title_update_data_loading, R.string.label_message_please_wait_loading);

            Retrofit retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(Config.API_URL)
                    .build();

            VelleriaAPI service = retrofit.create(VelleriaAPI.class);
            // Dates are sent as text: a four-digit year, then a two-digit month and a two-digit
            // day, joined by dashes.
            String sCheckin = DateTimeUtility.Instance().ConvertToString(cart.getCheckinDate(), "yyyy-MM-dd");
            String sCheckout = DateTimeUtility.Instance().ConvertToString(cart.getCheckoutDate(), "yyyy-MM-dd");
            // Sends the stored token, the destination id, the fixed type string "City" and the two
            // date strings.
            Call<ArrayList<HotelOfferResponse>> call = service.getHotelOffer(Preferences.getToken(mContext), cart.getDestination().getId(), "City", sCheckin, sCheckout);
            call.enqueue(new retrofit2.Callback<ArrayList<HotelOfferResponse>>() {
                @Override
                public void onResponse(Call<ArrayList<HotelOfferResponse>> call, Response<ArrayList<HotelOfferResponse>> response) {
                    if (response.errorBody() == null) {
                        // The cache is cleared before the loop, so hotels from an earlier fetch do
                        // not pile up with the new ones.
                        Caches.getHotelModule().clearHotel();
                        ArrayList<HotelOfferResponse> hotelOfferResponses = response.body();

                        for (int i = 0; i < hotelOfferResponses.size(); i++) {
                            HotelOfferResponse hotelOfferResponse = hotelOfferResponses.get(i);
                            Caches.getHotelModule().addHotelFromHotelOffer(hotelOfferResponse);
                        }

                        // The adapter gets the cache's own list, and notifyDataSetChanged redraws
                        // the ListView.
                        mHotelOfferAdapter.SetListOfHotelOffer(Caches.getHotelModule().getHotels());
                        mHotelOfferAdapter.notifyDataSetChanged();
                    } else {
                        messageBoxNoNetworkModule.onErrorProgress(response.raw().message());
                    }

                    // Called after either branch of onResponse, while onFailure and the catch
                    // block only report an error.
                    messageBoxNoNetworkModule.onFinishProgress();
                }

                @Override
                public void onFailure(Call<ArrayList<HotelOfferResponse>> call, Throwable t) {
                    messageBoxNoNetworkModule.onErrorProgress(t.getMessage());
                }
            });
        } catch (Exception ex) {
            // Catches exceptions from building the client, formatting the dates or creating the
            // call, and reports them through the same error path.
            messageBoxNoNetworkModule.onErrorProgress(ex.getMessage());
        }
    }

}
