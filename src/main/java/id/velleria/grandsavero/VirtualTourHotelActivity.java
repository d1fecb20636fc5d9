/*
 * Shows a hotel's virtual tour in a WebView. onCreate titles the screen with the name of the hotel
 * held in the cached cart, then runs the init chain: it binds the WebView and progress bar,
 * enables JavaScript, installs a progress listener and finally loads the URL passed in the
 * launching intent's EXTRA_SELECTED_VIRTUAL_TOUR extra. The progress bar stays up until the page
 * reports full progress, then is hidden for good.
 */
package id.velleria.grandsavero;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.models.Cart;
import id.velleria.grandsavero.models.Hotel;

public class VirtualTourHotelActivity extends AppCompatActivity {

    private Context mContext;

    private WebView virtualTourHotel_webview;
    private ProgressBar virtualTourHotel_progressBar;

/** EXTRA NAME(s) **/
    public static final String EXTRA_SELECTED_VIRTUAL_TOUR = "EXTRA_SELECTED_VIRTUAL_TOUR";


    public VirtualTourHotelActivity() {
        mContext = this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_tour_hotel);
        Cart cart = Caches.getCart();
        Hotel hotel = cart.getHotel();
        // Runs after setContentView so the overridden setTitle can find the custom header view in
        // the inflated layout; the cached cart is expected to already hold a hotel.
        setTitle(hotel.getName());

        Initialize();
    }

    //region INIT

    //Initializing component
    public void InitializeComponent() {
        virtualTourHotel_webview = (WebView) findViewById(R.id.virtualTourHotel_webview);
        virtualTourHotel_progressBar = (ProgressBar) findViewById(R.id.virtualTourHotel_progressBar);
    }

    //Initializing all
    public void Initialize() {

        //Initialize component
        InitializeComponent();

        //Initialize variables
        InitializeVariables();

        //Initialize events
        InitializeEvents();

        //On loaded activity
        OnLoaded();
    }

    //Initializing variables
    public void InitializeVariables() {
        // Enabled before OnLoaded calls loadUrl, so the tour page's scripts run from the first
        // load.
        virtualTourHotel_webview.getSettings().setJavaScriptEnabled(true);
    }

    //Initializing events
    public void InitializeEvents() {
        virtualTourHotel_webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the completed state acts; values below 100 leave the bar as it is, and
                // nothing shows it again once it is hidden.
                if (newProgress >= 100) {
                    virtualTourHotel_progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    //On loaded activity
    public void OnLoaded() {

        //Get extra
        String link = getIntent().getStringExtra(EXTRA_SELECTED_VIRTUAL_TOUR);

        // With no extra, nothing is loaded and the progress bar stays visible.
        if (link != null) {
            virtualTourHotel_webview.loadUrl(link);
        }

    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        // Mirrors the title into the layout's custom header when that view exists; layouts without
        // it only get the standard activity title.
        TextView customHeader_tv_title = (TextView) findViewById(R.id.customHeader_tv_title);
        if (customHeader_tv_title != null) {
            customHeader_tv_title.setText(title);
        }
    }

    //endregion


    //region LIFECYCLE METHOD(s)

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //endregion

}
