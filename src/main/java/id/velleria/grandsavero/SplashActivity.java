/*
 * Startup screen that sets up push notifications, the app font and a shared cart, then fetches a
 * token before leaving for the next screen. For a single-hotel app it also fetches that hotel's
 * details first. State passes through static holders: Caches keeps the hotel module, cart and
 * hotel offer, and the static promotionId, written by the notification handler, decides where
 * gotoNextPage goes. gotoNextPage is only reached from the success callbacks. Either failure shows
 * the no-network box, whose Try Again button reruns getToken, so the whole chain can repeat.
 */
package id.velleria.grandsavero;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.onesignal.OneSignal;

import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.cores.Config;
import id.velleria.grandsavero.cores.Preferences;
import id.velleria.grandsavero.models.Cart;
import id.velleria.grandsavero.models.Destination;
import id.velleria.grandsavero.modules.GetHotelDetailsModule;
import id.velleria.grandsavero.modules.GetTokenModule;
import id.velleria.grandsavero.modules.HotelModule;
import id.velleria.grandsavero.modules.MessageBoxNoNetworkModule;
import id.velleria.grandsavero.responses.HotelOfferResponse;
import id.velleria.grandsavero.utilities.DateTimeUtility;
import id.velleria.grandsavero.views.TypefaceUtil;

import java.util.Calendar;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set to a promotion id by the notification handler and read by gotoNextPage. The value -1
     * means no promotion is pending, and it is put back to -1 once the promotion screen is opened.
     */
    public static int promotionId = -1;

    private GetTokenModule getTokenModule;
    private MessageBoxNoNetworkModule messageBoxNoNetworkModule;

    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // OneSignal Initialization
        try {
            OneSignal.startInit(this)
                    .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                    .init();
            // These calls sit in a try block with an empty catch, so any exception from push setup
            // is dropped and startup still goes on.
            OneSignal.enableNotificationsWhenActive(true);
            OneSignal.clearOneSignalNotifications();
        } catch (Exception e) {}

        // Stores the destinations under the base key plus the app name, uppercased with spaces
        // replaced by underscores. For example, an app named "My Hotel" gives "..._MY_HOTEL".
        Preferences.setPrefDestination(Preferences.getPrefDestination() + "_" + getResources().getString(R.string.app_name).toUpperCase().replace(" ", "_") );

        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Lato-Regular.ttf");

        Caches.setHotelModule( new HotelModule() );

        Cart cart = new Cart();
        Destination destination = Config.getDestination(mContext);
        // A null destination marks a hotel-group app. getToken reads this flag later to skip
        // fetching a single hotel's details.
        Config.setHotelGroupApplication( (destination==null) );

        cart.setDestination( destination );
        // Checkout is set to one day after check-in. Calendar.add carries over month ends, so a
        // check-in on January 31 gives a checkout on February 1.
        cart.setCheckinDate(DateTimeUtility.Instance().GetCurrentLocalTime());
        Calendar calResult = Calendar.getInstance();
        calResult.setTime(cart.getCheckinDate());
        calResult.add(Calendar.DAY_OF_MONTH, 1);
        cart.setCheckoutDate(calResult.getTime());
        Caches.setCart(cart);

        /*
         * Message Box lay bieu tuong Luoi No Network
         */
        messageBoxNoNetworkModule = new MessageBoxNoNetworkModule(this, false);
        // Bat su kien khi nguoi dung click Button Try Again
        messageBoxNoNetworkModule.setBtnTryAgainOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box is hidden before the retry so it does not stay on screen while the new
                // request runs.
                messageBoxNoNetworkModule.hideNoNetworkMessage();
                getToken();
            }
        });

        getTokenModule = new GetTokenModule(mContext);
        getToken();
    }

    private void getToken() {
        // A new listener is registered on every call, including retries, before updateToken starts
        // the request.
        getTokenModule.setListener(new GetTokenModule.GetTokenModuleListener() {
            @Override
            public void onFinish(int typeUpdate) {



                if (Config.isHotelGroupApplication()) {
                    gotoNextPage();
                } else {
                    // The destination is read again here. This branch runs only when onCreate
                    // found a non-null destination and cleared the hotel-group flag.
                    final Destination destination = Config.getDestination(mContext);

                    GetHotelDetailsModule getHotelDetailsModule = new GetHotelDetailsModule(mContext);
                    getHotelDetailsModule.setListener(new GetHotelDetailsModule.GetHotelDetailsModuleListener() {
                        @Override
                        public void onStart() {
                            // Nothing
                        }

                        @Override
                        public void onFinish(HotelOfferResponse hotelOfferResponse) {
                            Caches.setHotelOfferResponse(hotelOfferResponse);
                            Caches.getHotelModule().addHotelFromHotelOffer( hotelOfferResponse );
                            // The cart's hotel is set to the destination's id, so later screens
                            // get the single hotel already chosen.
                            Caches.getCart().setHotel( destination.getId() );

                            gotoNextPage();
                        }

                        @Override
                        public void onFailure(String message) {
                            // The error goes to the no-network box. Its Try Again button starts
                            // over from the token step, not only the hotel-details step.
                            messageBoxNoNetworkModule.onErrorProgress(message);
                        }
                    });
                    getHotelDetailsModule.GetHotelDetails(destination.getId());
                }

            }

            @Override
            public void onError(String errorMessage) {
                messageBoxNoNetworkModule.onErrorProgress(errorMessage);
            }
        });
        getTokenModule.updateToken(false);
    }

    /**
     * Memilih apakah halaman selanjutnya adalah Halaman Utama atau Halaman Detail Promosi
     */

    private void gotoNextPage() {
        // A promotion from a tapped notification takes priority over the main page.
        if(promotionId==-1){
            // A style of -1 means none has been chosen yet, so the style picker is shown instead
            // of going straight to MainActivity.
            if(Config.getStyleMain()==-1){//First Open
                ShowDialogStyleMainpage();
            }else{
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }else{
            Intent intent = new Intent(mContext, DetailsPromotionActivity.class);
            intent.putExtra("EXTRA_SELECTED_PROMOTION_ID", promotionId);
            // The static id is cleared once it is in the intent, so a later call does not open the
            // same promotion again.
            promotionId = -1;
            intent.putExtra("EXTRA_FIRST_ACTIVITY", true);
            startActivity(intent);
            finish();
        }
    }

    private class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(String message, JSONObject additionalData, boolean isActive) {
            if (additionalData != null) {
                try {
                    // If "type" or "promotion_id" is missing, or has another type, or the id is
                    // not numeric, an exception is thrown. The Throwable catch only logs it and
                    // leaves promotionId unchanged.
                    int type = (Integer) additionalData.get("type");
                    switch (type) {
                        case 1:
                            // Only type 1 is handled. Any other type is ignored.
                            String sId = (String) additionalData.get("promotion_id");
                            promotionId = Integer.parseInt(sId);
                            break;
                    }

                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    public void ShowDialogStyleMainpage() {
        final String[] styleNames = {"Standard Mainpage", "Mainpage with Background Image", "Favorite Image before White Background Mainpage"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Mainpage Style");
        builder.setItems(styleNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // List positions do not map one-to-one to style codes. The second item stores 2
                // and the third stores 1, while the first stores 0.
                switch (item){
                    case 0:
                        Config.setStyleMain(0);
                        break;
                    case 1:
                        Config.setStyleMain(2);
                        break;
                    case 2:
                        Config.setStyleMain(1);
                        break;
                    default:
                        break;
                }
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Cancelling the dialog closes the activity without saving a style, so the style stays -1
        // and the picker is shown again on the next launch.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
