/*
 * Lets a user ask for a password reset by email. The continue button rejects an empty email field,
 * and only then does resetPassword send the email and the stored token through the VelleriaAPI
 * Retrofit service. A progress dialog shows while the request runs. A successful reply shows the
 * server's message as a toast and closes the screen, while an HTTP error shows the status text in
 * a message box. Initialize must run after setContentView so that the view lookups find the
 * layout's widgets.
 */
package id.velleria.grandsavero;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import id.velleria.grandsavero.cores.VelleriaAPI;
import id.velleria.grandsavero.cores.Config;
import id.velleria.grandsavero.cores.Preferences;
import id.velleria.grandsavero.modules.CustomMessageBoxModule;
import id.velleria.grandsavero.modules.ProgressLoadingModule;
import id.velleria.grandsavero.responses.ResetPasswordResponse;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ForgotPasswordActivity extends AppCompatActivity {
    /**
     * Holds the activity itself, so the anonymous callbacks, where this means the callback, still
     * have a Context.
     */
    private Context mContext = this;

    private ProgressLoadingModule progressLoadingModule;
    private CustomMessageBoxModule customMessageBoxModule;

    private ImageView forgotpassword_img_logo;
    private EditText forgotpassword_et_email;
    private Button forgotpassword_btn_continue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        setTitle(getResources().getString(R.string.title_activity_forgot_password));

        Initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected menu item, including the Up arrow enabled in onCreate, finishes the
        // activity before the default handling runs.
        this.finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // When the layout has the custom header TextView, it mirrors the title; the null check
        // lets layouts without it still work.
        TextView customHeader_tv_title = (TextView) findViewById(R.id.customHeader_tv_title);
        if (customHeader_tv_title != null) customHeader_tv_title.setText(title);
    }

    public void InitializeComponent() {
        forgotpassword_img_logo = (ImageView) findViewById(R.id.forgotpassword_img_logo);
        forgotpassword_et_email = (EditText) findViewById(R.id.forgotpassword_et_email);
        forgotpassword_btn_continue = (Button) findViewById(R.id.forgotpassword_btn_continue);
    }

    /**
     * Views are looked up first and modules built next, because InitializeEvents uses both.
     */
    public void Initialize() {
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }

    public void InitializeVariables() {
        customMessageBoxModule = new CustomMessageBoxModule(this);
        progressLoadingModule = new ProgressLoadingModule(this);
    }

    public void InitializeEvents() {
        forgotpassword_btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only exactly empty text is rejected; an email made only of spaces still goes to
                // the server.
                if (forgotpassword_et_email.getText().toString().equals("")) {
                    forgotpassword_et_email.setError(getResources().getString(R.string.label_required));
                    return;
                }

                resetPassword();
            }
        });
    }

    public void OnLoaded() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void resetPassword()
    {
        try {
            // The dialog opens before the client is built, so every later outcome, including an
            // exception, has a progress module to report to.
            progressLoadingModule.show(R.string.label_title_reset_password_loading, R.string.label_message_please_wait_loading);

            Retrofit retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(Config.API_URL)
                    .build();

            String token = Preferences.getToken(mContext);
            VelleriaAPI service = retrofit.create(VelleriaAPI.class);
            Call<ResetPasswordResponse> call = service.forgotPassword(token, forgotpassword_et_email.getText().toString());
            call.enqueue(new retrofit2.Callback<ResetPasswordResponse>() {
                @Override
                public void onResponse(Call<ResetPasswordResponse> call, Response<ResetPasswordResponse> response) {
                    // Retrofit fills errorBody only for non-2xx replies, so null here means
                    // success and body holds the parsed ResetPasswordResponse.
                    if (response.errorBody() == null) {
                        Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // raw().message() is the HTTP status text, not the content of the error
                        // body.
                        customMessageBoxModule.showMessageBox(response.raw().message());
                    }
                    // Runs after both branches, so the dialog closes whichever branch ran.
                    progressLoadingModule.dismiss();
                }

                @Override
                public void onFailure(Call<ResetPasswordResponse> call, Throwable t) {
                    // Network or conversion failures come here and are passed on with an
                    // "onFailure: " prefix so that the source shows in the text.
                    progressLoadingModule.onFailure("onFailure: " + t.getMessage());
                }
            });
        } catch (Exception ex) {
            // Exceptions from building or enqueuing the call are reported the same way, with an
            // "Exception: " prefix.
            progressLoadingModule.onFailure("Exception: " + ex.getMessage());
        }
    }
}
