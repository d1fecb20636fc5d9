/*
 * Shows the cart hotel's street_view content full screen in a WebView with JavaScript enabled,
 * under a title set to the hotel name. onCreate sets the fullscreen flag before super.onCreate,
 * then Initialize binds the views and enables JavaScript. It then attaches a progress listener
 * that hides the spinner at 100 and loads the content.
 */
package id.velleria.grandsavero;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.models.Cart;
import id.velleria.grandsavero.models.Hotel;

public class StreetViewActivity extends AppCompatActivity {
    private WebView streetview_webview;
    private Context mContext;
    private ProgressBar streetview_progressBar;

    public StreetViewActivity() {
        this.mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and before the content view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_view);
        Initialize();
    }

    public void InitializeComponent() {
        streetview_webview = (WebView)findViewById(R.id.streetview_webview);
        streetview_progressBar = (ProgressBar)findViewById(R.id.streetview_progressBar);
    }
    public void Initialize() {
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }

    public void InitializeVariables() {
        streetview_webview.getSettings().setJavaScriptEnabled(true);
    }
    public void InitializeEvents() {
        streetview_webview.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int progress)
            {
                // Progress below 100 leaves the bar showing; nothing here makes it visible again
                // once hidden.
                if (progress >= 100) {
                    streetview_progressBar.setVisibility(View.GONE);
                }

            }
        });
    }

    public void OnLoaded() {
        Hotel hotel;
        Cart cart;
        String streetview;

        cart = Caches.getCart();
        hotel = cart.getHotel();

        setTitle(hotel.getName());
        // Read from the cached cart's hotel, which must be present when this screen opens.
        streetview = hotel.getStreet_view();

        // The hotel's street_view field is treated as inline HTML, not as a URL to fetch; with a
        // base URL a '#' or '%' in it is read as text.
        streetview_webview.loadDataWithBaseURL(null, streetview, "text/html", "utf-8", null);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView customHeader_tv_title = (TextView) findViewById(R.id.customHeader_tv_title);
        // The lookup is null-checked, so a layout without the header only sets the window title.
        if(customHeader_tv_title != null){
            customHeader_tv_title.setText(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
