/*
 * Shows a payment page for the PaymentMethod that the previous screen stored in Navigation, then
 * watches the WebView's URL as pages load to decide where the user goes next. A success or failure
 * page ends this screen and opens StatusPaymentActivity with the matching flag. An ATM instruction
 * page is parsed from its query string into an InstructionATMModel, which is handed on through
 * Navigation before ATMConfirmationActivity opens. The isBackToHome flag, set only in that ATM
 * branch, changes back and up handling.
 */
package id.velleria.grandsavero;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import id.velleria.grandsavero.cores.Navigation;
import id.velleria.grandsavero.models.InstructionATMModel;
import id.velleria.grandsavero.models.PaymentMethod;
import id.velleria.grandsavero.modules.CustomToolbarModule;

public class PaymentWebviewActivity extends AppCompatActivity {

    private Context mContext = PaymentWebviewActivity.this;
    private ProgressDialog mProgressDialog;
    private CustomToolbarModule mCustomToolbarModule;

    /**
     * Once true, back and the toolbar's up action go to home instead of simply closing this
     * screen.
     */
    private boolean isBackToHome = false;

    private WebView webview;
    private Button paymentwebview_btn_reserve;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_webview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Initialize();

    }

    public void InitializeComponent(){
        webview = (WebView) findViewById(R.id.webview);
        paymentwebview_btn_reserve = (Button) findViewById(R.id.paymentwebview_btn_reserve);

    }

    /**
     * The order matters: the views must be found before settings and listeners use them, and
     * OnLoaded starts loading only after the WebChromeClient is attached, so no progress update is
     * missed.
     */
    public void Initialize(){
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }

    public void InitializeVariables(){
        mCustomToolbarModule = new CustomToolbarModule(this);
        mCustomToolbarModule.setVisibilitySeparator(View.GONE);
        mCustomToolbarModule.setVisibilityChangeDate(View.GONE);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by touch or back, so it closes only through the progress
        // and redirect handling below.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setTitle(getResources().getString(R.string.label_connecting_to_server));
        mProgressDialog.setMessage(getResources().getString(R.string.label_message_please_wait_loading));
    }

    public void InitializeEvents(){

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The URL is read on every progress update, so the outcome checks below run
                // repeatedly while a page loads, not once per page.
                String url = view.getUrl();
                // Progress runs 0–100: the dialog is hidden at 100 and otherwise shown if it is
                // not already visible.
                if (progress >= 100) {
                    mProgressDialog.dismiss();
                } else if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
                if (url != null) {
                    // The success and failure branches differ only in the flag passed to
                    // StatusPaymentActivity; each tears down the WebView and finishes this screen.
                    if (url.contains("notification/success")) {
                        webview.destroy();

                        Intent intent = new Intent(mContext, StatusPaymentActivity.class);
                        intent.putExtra(StatusPaymentActivity.EXTRA_FLAG_PAYMENT, StatusPaymentActivity.EXTRA_FLAG_PAYMENT_COMPLETED);
                        startActivity(intent);
                        mProgressDialog.dismiss();
                        finish();
                    } else if (url.contains("notification/failed")) {
                        webview.destroy();

                        Intent intent = new Intent(mContext, StatusPaymentActivity.class);
                        intent.putExtra(StatusPaymentActivity.EXTRA_FLAG_PAYMENT, StatusPaymentActivity.EXTRA_FLAG_PAYMENT_UNCOMPLETED);
                        startActivity(intent);
                        mProgressDialog.dismiss();
                        finish();
                    } else if (url.contains("notification/paymentatmbersama") || url.contains("notification/paymentatmmandiri")) {
                        isBackToHome = true;

                        if(paymentwebview_btn_reserve.getVisibility()==View.GONE)
                        paymentwebview_btn_reserve.setVisibility(View.VISIBLE);

                        // Rewriting "?va=" to "&va=" lets one split on "&" yield fixed positions:
                        // for "…?va=88&am=1500000&ed=x%20y&uri=z", index 1 is va=88, 2 is
                        // am=1500000, 3 is ed, 4 is uri. A URL with fewer parts throws
                        // ArrayIndexOutOfBoundsException here.
                        url = url.replace("?va=", "&va=");
                        String[] arrURL = url.split("&");
                        String va = arrURL[1].split("=")[1];
                        String am = arrURL[2].split("=")[1];
                        // Drops the last two characters, so am=1500000 gives 15000; parseInt then
                        // throws if what remains is not a plain integer.
                        am = am.substring(0, am.length() - 2);
                        // Only "%20" is decoded, turning "x%20y" into "x y"; no other escapes are
                        // decoded.
                        String ed = arrURL[3].split("=")[1].replace("%20", " ");
                        String uri = arrURL[4].split("=")[1];

                        InstructionATMModel instructionATMModel = new InstructionATMModel();
                        instructionATMModel.setAmount(Integer.parseInt(am));
                        instructionATMModel.setExpiredDate(ed);
                        instructionATMModel.setUri(uri);
                        instructionATMModel.setVirtualAccount(va);

                        Navigation.setNavigationObject(instructionATMModel);
                        Intent intent = new Intent(mContext, ATMConfirmationActivity.class);
                        startActivity(intent);
                        mProgressDialog.dismiss();
                        finish();
                    }
                }
            }
        });

        // A plain WebViewClient keeps links and redirects inside this WebView instead of passing
        // them to another app.
        webview.setWebViewClient(new WebViewClient());

        paymentwebview_btn_reserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.gotoHome(PaymentWebviewActivity.this);
            }
        });
    }

    public void OnLoaded(){

        // The Navigation slot is cleared right after reading, so a later screen cannot pick up
        // this value; if nothing was stored, only the title is set and no page loads.
        PaymentMethod paymentSelected = (PaymentMethod)Navigation.getNavigationObject();

        mCustomToolbarModule.setTitle(getResources().getString(R.string.label_payment));

        Navigation.setNavigationObject(null);
        if(paymentSelected!=null) {
            mCustomToolbarModule.setSubTitle(paymentSelected.getName());
            webview.loadUrl(paymentSelected.getUrl());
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Every menu item, not just up, takes this path.
        if(isBackToHome) {
            Navigation.gotoHome(PaymentWebviewActivity.this);
        }else{

            finish();
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {

        if(isBackToHome) {
            Navigation.gotoHome(PaymentWebviewActivity.this);
        }else{
            super.onBackPressed();

        }

    }

}
