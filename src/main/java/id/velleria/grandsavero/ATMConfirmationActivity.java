/*
 * Shows the bank-transfer payment details for the hotel in the cart: the hotel's name, star rating
 * and address, then the virtual account, total, due date and instructions. OnLoaded reads the
 * object handed over through Navigation. A PaymentMethod starts a Retrofit paymentTransfer
 * request, and updateView renders its response. An InstructionATMModel already carries the payment
 * data, so it is rendered directly and the message view is hidden. The back key, the up arrow and
 * the reserve button all go to the home screen instead of returning to earlier screens.
 */
package id.velleria.grandsavero;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import id.velleria.grandsavero.cores.VelleriaAPI;
import id.velleria.grandsavero.cores.Config;
import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.cores.Navigation;
import id.velleria.grandsavero.cores.Preferences;
import id.velleria.grandsavero.models.Hotel;
import id.velleria.grandsavero.models.InstructionATMModel;
import id.velleria.grandsavero.models.PaymentMethod;
import id.velleria.grandsavero.modules.ProgressLoadingModule;
import id.velleria.grandsavero.responses.PaymentTransferResponse;
import id.velleria.grandsavero.utilities.DateTimeUtility;
import id.velleria.grandsavero.utilities.ReadFileModule;
import id.velleria.grandsavero.utilities.StringFormat;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ATMConfirmationActivity extends AppCompatActivity {
    private Context mContext = this;
    private LinearLayout atmconfirmation_layout_info;
    private Button atmconfirmation_btn_reserve;
    private TextView atmconfirmation_tv_paymentduedate;
    private TextView atmconfirmation_tv_paymenttotal;
    private TextView atmconfirmation_tv_vaccount;
    private WebView atmconfirmation_webview_details;
    private TextView atmconfirmation_tv_message;
    private TextView atmconfirmation_txt_hotel_name;
    private RatingBar atmconfirmation_hotel_class;
    private TextView atmconfirmation_txt_hotel_address;
    private ProgressLoadingModule progressLoadingModule;

    /**
     * Set only when the navigation object is a PaymentMethod; getVirtualAccountNumber reads its
     * payment id.
     */
    private PaymentMethod paymentMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atmconfirmation);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        this.setTitle(getResources().getString(R.string.title_activity_atmconfirmation));

        Initialize();
    }

    /**
     * Every options item, including the up arrow, leads home, and the superclass handler still
     * runs afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        Navigation.gotoHome(this);
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed()
    {
        // The superclass is not called, so the default finish does not run; leaving the screen is
        // left to Navigation.gotoHome.
        Navigation.gotoHome(this);
    }

    /**
     * Also writes the title into the custom header TextView; this relies on setContentView having
     * run, which onCreate does before calling setTitle.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView customHeader_tv_title = (TextView) findViewById(R.id.customHeader_tv_title);
        customHeader_tv_title.setText(title);
    }



    public void InitializeComponent()
    {
        atmconfirmation_btn_reserve = (Button)findViewById(R.id.atmconfirmation_btn_reserve);
        atmconfirmation_layout_info = (LinearLayout)findViewById(R.id.atmconfirmation_layout_info);
        atmconfirmation_txt_hotel_name = (TextView)findViewById(R.id.atmconfirmation_txt_hotel_name);
        atmconfirmation_hotel_class = (RatingBar)findViewById(R.id.atmconfirmation_hotel_class);
        atmconfirmation_txt_hotel_address = (TextView)findViewById(R.id.atmconfirmation_txt_hotel_address);

        atmconfirmation_tv_paymentduedate = (TextView)findViewById(R.id.atmconfirmation_tv_paymentduedate);
        atmconfirmation_tv_paymenttotal = (TextView)findViewById(R.id.atmconfirmation_tv_paymenttotal);
        atmconfirmation_tv_vaccount = (TextView)findViewById(R.id.atmconfirmation_tv_vaccount);
        atmconfirmation_webview_details = (WebView) findViewById(R.id.atmconfirmation_webview_details);
        atmconfirmation_tv_message = (TextView) findViewById(R.id.atmconfirmation_tv_message);

    }

    /**
     * The order matters: views must be looked up before InitializeVariables styles the WebView and
     * InitializeEvents attaches listeners, and OnLoaded fills the views last.
     */
    public void Initialize()
    {
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }
    public void InitializeVariables()
    {
        // Transparent so the screen background shows behind the instruction HTML.
        atmconfirmation_webview_details.setBackgroundColor(Color.TRANSPARENT);

        progressLoadingModule = new ProgressLoadingModule(mContext);

    }
    public void InitializeEvents()
    {
        atmconfirmation_btn_reserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigation.gotoHome(ATMConfirmationActivity.this);
            }
        });

    }
    public void OnLoaded()
    {
        Hotel hotel = Caches.getCart().getHotel();
        atmconfirmation_txt_hotel_name.setText(hotel.getName());
        atmconfirmation_hotel_class.setRating(hotel.getStar());
        atmconfirmation_txt_hotel_address.setText(hotel.getAddress());

        // If the object is neither type, only the hotel details are shown.
        Object obj = Navigation.getNavigationObject();
        if (obj instanceof PaymentMethod)
        {
            paymentMethod = (PaymentMethod) obj;
            getVirtualAccountNumber();
        }
        else if (obj instanceof InstructionATMModel)
        {
            InstructionATMModel jsonATM =(InstructionATMModel) obj;
            atmconfirmation_tv_vaccount.setText(jsonATM.getVirtualAccount());
            atmconfirmation_tv_paymenttotal.setText(Caches.getCart().getCurrency(mContext) + " " + StringFormat.IntegerToStringCurrencyFormat(jsonATM.getAmount()));
            // The expiry string uses a one-digit month pattern and is rewritten with a two-digit
            // month, so month 3 is displayed as 03.
            Date paymentDate = DateTimeUtility.Instance().ParseFromString(jsonATM.getExpiredDate(),"dd-M-yyyy HH:mm");
            atmconfirmation_tv_paymentduedate.setText(DateTimeUtility.Instance().ConvertToString(paymentDate, "dd-MM-yyyy HH:mm"));
            // Instructions here come from the model's URI, while updateView loads a bundled HTML
            // template instead.
            atmconfirmation_webview_details.loadUrl(jsonATM.getUri());
            atmconfirmation_tv_message.setVisibility(View.GONE);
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

    private void updateView(PaymentTransferResponse jsonATM)
    {
        if (jsonATM != null)
        {
            // Reads the bundled template "atm instructions.html" and replaces every [virtaccount]
            // placeholder with the returned account number before loading it as UTF-8 HTML.
            String sHtml = ReadFileModule.ReadFile(this,"atm instructions.html");
            sHtml = sHtml.replace("[virtaccount]",jsonATM.getVirtual_account());
            atmconfirmation_webview_details.loadData(sHtml, "text/html", "UTF-8");
            atmconfirmation_tv_vaccount.setText(jsonATM.getVirtual_account());
            atmconfirmation_tv_paymenttotal.setText(Caches.getCart().getCurrency(mContext) + " " + StringFormat.IntegerToStringCurrencyFormat(jsonATM.getAmount()));
            DateTimeUtility.Instance().ParseFromString(jsonATM.getExpired(),"yyyy-MM-dd HH:mm:ss");
            // The due date is displayed exactly as the server sent it, in yyyy-MM-dd HH:mm:ss
            // form.
            atmconfirmation_tv_paymentduedate.setText(jsonATM.getExpired());
            atmconfirmation_tv_message.setText(jsonATM.getMessage());
        }


    }

    private void getVirtualAccountNumber(){
        try {
            // The loading dialog opens before the request and is dismissed in onResponse.
            progressLoadingModule.show(R.string.label_title_payment_loading, R.string.label_message_please_wait_loading);

            // A new Retrofit client with a Gson converter is built against Config.API_URL on each
            // call.
            Retrofit retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(Config.API_URL)
                    .build();

            VelleriaAPI service = retrofit.create(VelleriaAPI.class);
            // Sends the stored token, the reservation id from the cart summary, the literals
            // "Transfer" and "Bank Transfer", and the chosen payment id.
            Call<PaymentTransferResponse> call =
                    service.paymentTransfer(
                            Preferences.getToken(mContext),
                            Caches.getCart().getSummaryResponse().getRsv_id(),"Transfer",
                            paymentMethod.getPayment_id(),
                            "Bank Transfer");

            // The call runs asynchronously; on Android, Retrofit delivers callbacks on the main
            // thread, so views can be updated directly.
            call.enqueue(new Callback<PaymentTransferResponse>() {
                @Override
                public void onResponse(Call<PaymentTransferResponse> call,
                                       Response<PaymentTransferResponse> response) {
                    // A missing body, as with an error status, is reported as "null"; the dialog
                    // is dismissed in both branches.
                    if (response.body() != null) {
                        updateView(response.body());
                    } else {
                        progressLoadingModule.onFailure("null");
                    }
                    progressLoadingModule.dismiss();
                }

                @Override
                public void onFailure(Call<PaymentTransferResponse> call, Throwable t) {
                    progressLoadingModule.onFailure("onFailure: " + t.getMessage());
                }
            });
        }catch (Exception ex){
            // Catches only exceptions thrown while building or enqueueing the request, not those
            // thrown inside the callbacks.
            progressLoadingModule.onFailure("Exception: " + ex.getMessage());
        }
    }
}
