/*
 * Collects sign-up details, checks that every field is filled, and posts them through Retrofit to
 * create an account. Salutation and nationality come from dialogs owned by SalutationModule and
 * NationalityModule, whose listeners store the chosen objects and fill the matching fields. The
 * birthday picker reads and writes the dateOfBirth field, which is later formatted for the
 * request. On a successful response, the token and user profile are saved in Preferences. The
 * screen then finishes, first opening SummaryActivity if the cached cart already has a
 * destination.
 */
package id.velleria.grandsavero;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import id.velleria.grandsavero.cores.VelleriaAPI;
import id.velleria.grandsavero.cores.Config;
import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.cores.Preferences;
import id.velleria.grandsavero.models.Cart;
import id.velleria.grandsavero.models.Nationality;
import id.velleria.grandsavero.models.Salutation;
import id.velleria.grandsavero.models.User;
import id.velleria.grandsavero.modules.NationalityModule;
import id.velleria.grandsavero.modules.ProgressLoadingModule;
import id.velleria.grandsavero.modules.SalutationModule;
import id.velleria.grandsavero.responses.GetTokenResponse;
import id.velleria.grandsavero.utilities.DateTimeUtility;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RegistrationActivity extends AppCompatActivity {

    private Context mContext = RegistrationActivity.this;

    private ProgressLoadingModule mProgressLoadingModule;

    private RelativeLayout registration_btn_signin;
    private ImageView registration_img_person, registration_img_next;
    private EditText registration_et_salutation, registration_et_firstname, registration_et_lastname, registration_et_birthday, registration_et_phone,
            registration_et_city, registration_et_email, registration_et_password;
    private TextView registration_et_nationality;

    private Button registration_btn_continue;

    private NationalityModule mNationalityModule;
    private SalutationModule mSalutationModule;
    private Nationality selectedNationality;
    private Salutation selectedSalutation;

    /**
     * Holds the last chosen birth date; it seeds the picker and is what gets sent, while the
     * birthday field only shows it as text.
     */
    private Date dateOfBirth;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        finish();
        return super.onOptionsItemSelected(item);

    }

    public void InitializeComponent(){

        registration_btn_signin = (RelativeLayout) findViewById(R.id.registration_btn_signin);
        registration_img_person = (ImageView) findViewById(R.id.registration_img_person);
        registration_img_next = (ImageView) findViewById(R.id.registration_img_next);
        registration_et_salutation = (EditText) findViewById(R.id.registration_et_salutation);
        registration_et_firstname = (EditText) findViewById(R.id.registration_et_firstname);
        registration_et_lastname = (EditText) findViewById(R.id.registration_et_lastname);
        registration_et_birthday = (EditText) findViewById(R.id.registration_et_birthday);
        registration_et_phone = (EditText) findViewById(R.id.registration_et_phone);
        registration_et_nationality = (TextView) findViewById(R.id.registration_et_nationality);
        registration_et_city = (EditText) findViewById(R.id.registration_et_city);
        registration_et_email = (EditText) findViewById(R.id.registration_et_email);
        registration_et_password = (EditText) findViewById(R.id.registration_et_password);

        registration_btn_continue = (Button) findViewById(R.id.registration_btn_continue);
    }

    /**
     * Views must be bound before the modules and listeners that use them, and OnLoaded runs last
     * to fill in defaults.
     */
    public void Initialize(){

        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }

    public void InitializeVariables(){

        // The modules get this Activity as their context because they show dialogs and a loading
        // indicator for it.
        mNationalityModule = new NationalityModule(this.mContext);
        mSalutationModule = new SalutationModule(this.mContext);
        mProgressLoadingModule = new ProgressLoadingModule(this.mContext);
    }

    public void InitializeEvents(){

        registration_btn_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after starting LoginActivity keeps this screen off the back stack, so
                // back from login does not return here.
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        registration_btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userRegistration();
            }
        });

        registration_et_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDatePickerDialog().show();
            }
        });

        registration_et_nationality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNationalityModule.ShowDialogNationalities();
            }
        });

        registration_et_salutation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mSalutationModule.ShowDialogSalutations();
            }
        });

        // Any key event on the salutation field opens the dialog; returning false still passes the
        // key on to the field.
        registration_et_salutation.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                mSalutationModule.ShowDialogSalutations();

                return false;
            }
        });

        // The chosen objects, not the field text, supply the salutation and nationality IDs sent
        // in userRegistration.
        mNationalityModule.setListener(new NationalityModule.IListenerNationalityModule(){

            @Override
            public void OnSelectedNationality(Nationality nationality) {
                selectedNationality = nationality;

                registration_et_nationality.setText(selectedNationality.getName());
            }
        });

        mSalutationModule.setListener(new SalutationModule.IListenerSalutationModule() {
            @Override
            public void OnSelectedSalutation(Salutation salutation) {
                selectedSalutation = salutation;

                registration_et_salutation.setText(selectedSalutation.getName());
            }
        });

    }

    public void OnLoaded(){
        // Gives the picker a fixed starting date until the user picks one.
        dateOfBirth = DateTimeUtility.Instance().ParseFromString("1990-01-01", "yyyy-MM-dd");

        // The phone field is prefilled only when READ_SMS has been granted; getLine1Number may
        // return null or an empty string, which leaves the field blank.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tMgr =(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String mPhoneNumber = tMgr.getLine1Number();
            registration_et_phone.setText(mPhoneNumber);
        }

        // Goes through the overridden setTitle below, so the custom header text is updated as
        // well.
        setTitle(getResources().getString(R.string.title_activity_registration));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing focus and moving it to the person image stops an input field from taking focus
        // when the screen returns.
        View view = this.getCurrentFocus();
        if (view != null) {
            view.clearFocus();

        }
        registration_img_person.requestFocus();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private DatePickerDialog getDatePickerDialog(){

        // The stored date is split into its parts to open the picker on it; the month is reduced
        // by one because DatePickerDialog counts months from 0, so "-03-" becomes index 2.
        String[] arDOB = DateTimeUtility.Instance().ConvertToString(this.dateOfBirth, "yyyy-MM-dd").split("-");
        int year = Integer.parseInt(arDOB[0]);
        int month = Integer.parseInt(arDOB[1])-1;
        int day = Integer.parseInt(arDOB[2]);

        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                        // month+1 converts back from the picker's 0-based month, and no zero
                        // padding is added: index 2 and day 5 give "…-3-5", which the "yyyy-M-dd"
                        // pattern still parses.
                        String sDate = Integer.toString(year)+"-"+Integer.toString(month+1)+"-"+Integer.toString(day);

                        dateOfBirth = DateTimeUtility.Instance().ParseFromString(sDate, "yyyy-M-dd");

                        // The field shows the date in "dd MMMM yyyy" form; the request later
                        // formats dateOfBirth as yyyy-MM-dd.
                        sDate = DateTimeUtility.Instance().ConvertToString(dateOfBirth,"dd MMMM yyyy");

                        registration_et_birthday.setText(sDate);

                    }
                }, year, month, day);

        // A transparent window background leaves only the Holo light dialog content visible.
        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return datePickerDialog;
    }

    /**
     * Only an exactly empty string fails, so whitespace counts as filled; a field that passes has
     * its error marker cleared.
     */
    private boolean isValidEditText(EditText editText){

        if(editText.getText().toString().equals("")){
            editText.setError(getResources().getString(R.string.label_required));
            return false;
        }else{
            editText.setError(null);
        }

        return true;

    }
    private boolean isValidTextView(TextView textView){

        if(textView.getText().toString().equals("")){
            textView.setError(getResources().getString(R.string.label_required));
            return false;
        }else{
            textView.setError(null);
        }

        return true;

    }

    /**
     * Every check runs instead of stopping at the first failure, so all empty fields get their
     * "required" marker at once.
     */
    private boolean isValidForm() {

        boolean isHaveError = false;
        if(!isValidTextView(registration_et_salutation)){
            isHaveError = true;
        }
        if(!isValidEditText(registration_et_firstname)){
            isHaveError = true;
        }
        if(!isValidEditText(registration_et_lastname)){
            isHaveError = true;
        }
        if(!isValidTextView(registration_et_birthday)){
            isHaveError = true;
        }
        if(!isValidEditText(registration_et_phone)){
            isHaveError = true;
        }
        if(!isValidTextView(registration_et_nationality)){
            isHaveError = true;
        }
        if(!isValidEditText(registration_et_city)){
            isHaveError = true;
        }
        if(!isValidEditText(registration_et_email)){
            isHaveError = true;
        }
        if(!isValidEditText(registration_et_password)){
            isHaveError = true;
        }

        return !isHaveError;

    }

    private void userRegistration(){

        try {
            if (isValidForm()) {

                mProgressLoadingModule.show(R.string.label_title_registration_loading, R.string.label_message_please_wait_loading);

                // A new Retrofit instance is built on each submit, using Gson to parse the JSON
                // response.
                Retrofit retrofit = new Retrofit.Builder()
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl(Config.API_URL)
                        .build();

                VelleriaAPI service = retrofit.create(VelleriaAPI.class);

                Call<GetTokenResponse> call = service.userRegistration(registration_et_email.getText().toString(),
                        registration_et_password.getText().toString(),
                        selectedSalutation.getId(),
                        registration_et_firstname.getText().toString(),
                        registration_et_lastname.getText().toString(),
                        DateTimeUtility.Instance().ConvertToString(dateOfBirth, "yyyy-MM-dd"),
                        registration_et_phone.getText().toString(),
                        registration_et_city.getText().toString(),
                        selectedNationality.getId());


                // enqueue runs the request off the main thread, and Retrofit on Android delivers
                // these callbacks back on the main thread, so views and Toasts can be used here.
                call.enqueue(new retrofit2.Callback<GetTokenResponse>() {
                    @Override
                    public void onResponse(Call<GetTokenResponse> call, Response<GetTokenResponse> response) {

                        // A null errorBody is the success case; any other status shows the raw
                        // HTTP status message instead.
                        if (response.errorBody() == null) {

                            String token = response.body().getToken();

                            Preferences.setToken(mContext, token);

                            User user = response.body().getUser();
                            // The typed password is copied onto the returned user before the
                            // profile is saved to Preferences.
                            user.setPassword(registration_et_password.getText().toString());

                            Preferences.setProfile(mContext,user);

                            Cart cart = Caches.getCart();
                            // A cart with a destination goes on to SummaryActivity; in either case
                            // this screen finishes.
                            if(cart.getDestination()!=null) {

                                Intent intent = new Intent(mContext, SummaryActivity.class);
                                startActivity(intent);

                            }

                            finish();

                        } else {
                            Toast.makeText(mContext, response.raw().message(), Toast.LENGTH_SHORT).show();
                        }

                        // The loader is dismissed on both the success and error-status paths, and
                        // in onFailure, for network or parsing errors.
                        mProgressLoadingModule.dismiss();
                    }

                    @Override
                    public void onFailure(Call<GetTokenResponse> call, Throwable t) {
                        Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
                        mProgressLoadingModule.dismiss();
                    }
                });
            }
        }

        catch(Exception ex){

            // Catches exceptions raised while building or enqueuing the call, such as a null
            // selection; dismiss runs even if the loader was never shown.
            Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_SHORT).show();
            mProgressLoadingModule.dismiss();

        }

    }

    @Override
    public void setTitle(final CharSequence title) {
        super.setTitle(title);

        // The header TextView may not exist in every layout, hence the null check before writing
        // the title into it.
        TextView customHeader_tv_title = (TextView) findViewById(R.id.customHeader_tv_title);
        if (customHeader_tv_title != null)
            customHeader_tv_title.setText(title);
    }

}
