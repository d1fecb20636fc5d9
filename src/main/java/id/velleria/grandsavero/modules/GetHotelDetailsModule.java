/*
 * Fetches one hotel with its offers for the dates in the cached cart and passes the result to a
 * listener. GetHotelDetails calls onStart first and reads the check-in and check-out dates from
 * Caches.getCart() as "yyyy-MM-dd". It then builds a Retrofit client and queues getHotelOffer with
 * the saved token. The answer arrives later through onFinish or onFailure.
 */
package id.velleria.grandsavero.modules;

import android.content.Context;

import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.cores.Config;
import id.velleria.grandsavero.cores.Preferences;
import id.velleria.grandsavero.cores.VelleriaAPI;
import id.velleria.grandsavero.models.Cart;
import id.velleria.grandsavero.responses.HotelOfferResponse;
import id.velleria.grandsavero.utilities.DateTimeUtility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fetches one hotel, priced for the cached cart's dates. Shows no dialog: callers do that in
 * onStart.
 */
public class GetHotelDetailsModule {
    public interface GetHotelDetailsModuleListener {
        void onStart();
        void onFinish(HotelOfferResponse hotelOfferResponse);
        void onFailure(String message);
    }

    private Context mContext;
    /**
     * One listener; with none set, the request still runs but its result is dropped.
     */
    private GetHotelDetailsModuleListener mListener;

    public GetHotelDetailsModule(Context context) {
        mContext = context;
    }

    public void setListener(GetHotelDetailsModuleListener listener) {
        mListener = listener;
    }

    public void GetHotelDetails(String hotelId) {
        if (mListener != null)
            mListener.onStart();

        // The cart and its dates are read with no null check, so a cached cart with both dates set
        // is a precondition of this call.
        Cart cart = Caches.getCart();
        String sCheckin = DateTimeUtility.Instance().ConvertToString(cart.getCheckinDate(), "yyyy-MM-dd");
        String sCheckout = DateTimeUtility.Instance().ConvertToString(cart.getCheckoutDate(), "yyyy-MM-dd");

        // A new Retrofit client and service are built on each call; nothing is reused between
        // requests.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Config.API_URL)
                .build();

        VelleriaAPI service = retrofit.create(VelleriaAPI.class);

        // The token is read from Preferences at call time, and the fixed "Hotel" argument travels
        // with the hotel id.
        Call<ArrayList<HotelOfferResponse>> call = service.getHotelOffer(Preferences.getToken(mContext), hotelId, "Hotel", sCheckin, sCheckout);
        // enqueue returns at once; on Android, Retrofit delivers these callbacks on the main
        // thread, so listeners may touch views.
        call.enqueue(new Callback<ArrayList<HotelOfferResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<HotelOfferResponse>> call, Response<ArrayList<HotelOfferResponse>> response) {
                if (mListener == null)
                    return;

                // The hotel is the first and only element; an empty list means it was not found.
                if (response.errorBody() == null && response.body() != null && response.body().size() > 0) {
                    mListener.onFinish(response.body().get(0));
                } else if (response.errorBody() == null) {
                    // A successful response whose body is null or empty is reported as a failure,
                    // not as a finish with no hotel.
                    mListener.onFailure("No Data");
                } else {
                    // For an HTTP error, passes on the status message of the raw response, such as
                    // the reason text that comes with a 404.
                    mListener.onFailure(response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<ArrayList<HotelOfferResponse>> call, Throwable t) {
                // Network or conversion failures reach the listener with "onFailure: " put in
                // front of the exception message.
                if (mListener != null)
                    mListener.onFailure("onFailure: " + t.getMessage());
            }
        });
    }
}
