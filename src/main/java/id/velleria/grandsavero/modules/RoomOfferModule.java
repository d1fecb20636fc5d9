/*
 * Refreshes room offers for the hotel in the cached cart. updateRoomOffer empties the cart, shows
 * a blocking progress dialog, and sends an asynchronous Retrofit request for the hotel and stay
 * dates. A successful reply is stored in Caches, and its rooms, loyalty programs and packages are
 * handed to the cached hotel module before onFinish. Error replies, network failures and setup
 * exceptions each show a toast and report onError.
 */
package id.velleria.grandsavero.modules;

import android.content.Context;

import id.velleria.grandsavero.R;
import id.velleria.grandsavero.cores.VelleriaAPI;
import id.velleria.grandsavero.cores.Config;
import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.cores.Preferences;
import id.velleria.grandsavero.models.Cart;
import id.velleria.grandsavero.models.Hotel;
import id.velleria.grandsavero.models.Loyalty;
import id.velleria.grandsavero.responses.GetRoomOffersResponse;
import id.velleria.grandsavero.responses.LoyaltyProgramResponse;
import id.velleria.grandsavero.utilities.DateTimeUtility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RoomOfferModule {
    /**
     * Receives the outcome of updateRoomOffer: onFinish after the caches are updated, or onError
     * with a message describing the failure.
     */
    public interface RoomOfferModuleListener{
        void onFinish();
        void onError(String message);
    }

    private Context mContext;
    private ProgressLoadingModule mProgressLoadingModule;
    private RoomOfferModuleListener mListener;

    public RoomOfferModule(Context context){
        mContext = context;

        mProgressLoadingModule = new ProgressLoadingModule(mContext);
    }

    public void SetListener(RoomOfferModuleListener listener){
        mListener = listener;
    }

    public void updateRoomOffer(){
        try {
            final Cart cart = Caches.getCart();
            // The cart is emptied and written back to Caches before any request is made, so it
            // stays emptied however the request ends.
            cart.removeAll();

            Caches.setCart(cart);

            mProgressLoadingModule.show(R.string.label_title_update_price_loading, R.string.label_message_please_wait_loading);

            final Hotel hotel = cart.getHotel();
            // Both stay dates go to the API as strings in the pattern yyyy-MM-dd.
            String sCheckin = DateTimeUtility.Instance().ConvertToString(cart.getCheckinDate(), "yyyy-MM-dd");
            String sCheckout = DateTimeUtility.Instance().ConvertToString(cart.getCheckoutDate(), "yyyy-MM-dd");

            Retrofit retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(Config.API_URL)
                    .build();

            VelleriaAPI service = retrofit.create(VelleriaAPI.class);

            // Callbacks run after updateRoomOffer has returned, so the surrounding try covers only
            // building and queuing the request.
            Call<GetRoomOffersResponse> call = service.getRoomOffer(Preferences.getToken(mContext), hotel.getId(), "Hotel", sCheckin, sCheckout);
            call.enqueue(new Callback<GetRoomOffersResponse>() {
                @Override
                public void onResponse(Call<GetRoomOffersResponse> call, Response<GetRoomOffersResponse> response) {
                    // A null errorBody marks a successful HTTP status. Any other status takes the
                    // else branch with the message "null".
                    if (response.errorBody() == null){
                        // If no listener is set when the reply arrives, it is dropped without
                        // touching the caches, and only the dialog is closed.
                        if (mListener != null) {
                            GetRoomOffersResponse getRoomOffersResponse = response.body();
                            Caches.setGetRoomOffersResponse(getRoomOffersResponse);

                            ArrayList<LoyaltyProgramResponse> loyaltyProgramResponses = getRoomOffersResponse.getLoyalty_program();
                                ArrayList<Loyalty> loyalties = new ArrayList<>();
                                if (loyaltyProgramResponses != null) {
                                    for (int i = 0; i < loyaltyProgramResponses.size(); i++) {
                                        LoyaltyProgramResponse loyaltyProgramResponse = loyaltyProgramResponses.get(i);

                                        Loyalty loyalty = new Loyalty();
                                        loyalty.setId(loyaltyProgramResponse.getLoyalty_id());
                                        loyalty.setName(loyaltyProgramResponse.getName());
                                        loyalty.setDiscount(loyaltyProgramResponse.getDiscount());
                                        loyalty.setDescription(loyaltyProgramResponse.getDescription());
                                        loyalty.setBenefits(loyaltyProgramResponse.getBenefits());

                                        // The price fields arrive as strings and must hold decimal
                                        // integers, since Integer.parseInt throws on input such as
                                        // "12.5".
                                        loyalty.setPrice(Integer.parseInt(loyaltyProgramResponse.getPrice()));
                                        loyalty.setOriginal_price(Integer.parseInt(loyaltyProgramResponse.getOriginal_price()));

                                        loyalty.setImage(loyaltyProgramResponse.getImage());

                                        loyalties.add(loyalty);
                                    }
                                }

                                // These entries are keyed by the id of the hotel read from the
                                // cart before the request.
                                Caches.getHotelModule().setRooms(hotel.getId(), getRoomOffersResponse.getRoom());
                                Caches.getHotelModule().setLoyalties(hotel.getId(), getRoomOffersResponse.getLoyalty_program());
                                Caches.getHotelModule().setAdditionalPackages(hotel.getId(), getRoomOffersResponse.getAdditional_package());

                                Caches.getHotelModule().test();

                                if (mListener != null) {
                                    mListener.onFinish();
                                }
                        }
                    }
                    else {
                        mProgressLoadingModule.onFailure("null");
                        if (mListener != null)
                            mListener.onError("null");
                    }

                    // After the error branch this call does nothing, because onFailure has already
                    // dismissed the dialog and dismiss checks isShowing first.
                    mProgressLoadingModule.dismiss();
                }

                @Override
                public void onFailure(Call<GetRoomOffersResponse> call, Throwable t) {
                    // ProgressLoadingModule.onFailure both shows the toast and closes the dialog,
                    // so no separate dismiss follows.
                    mProgressLoadingModule.onFailure("onFailure: " + t.getMessage());
                    if (mListener != null)
                        mListener.onError("onFailure: " + t.getMessage());
                }
            });

        }catch (Exception ex){
                    // Reached only by exceptions raised before the request is queued, for example
                    // from the cart, date formatting or Retrofit setup.
                    mProgressLoadingModule.onFailure("Exception: " + ex.getMessage());
                    if (mListener != null)
                        mListener.onError("Exception: " + ex.getMessage());
                }
    }
}
