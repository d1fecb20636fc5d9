/*
 * Lets a signed-in user change their password. Clicking the button calls changePassword, which
 * first runs isValidForm: all three fields must be filled and the new password must match the
 * retyped one, with errors shown on the fields. A valid form sends userUpdatePassword with the
 * token and both passwords, and resends the stored profile fields unchanged. An "ok" status,
 * compared case-insensitively, saves the returned user with the new password to Preferences and
 * closes the screen; any other status only shows the server message.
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
import android.widget.TextView;
import android.widget.Toast;

import id.velleria.grandsavero.cores.VelleriaAPI;
import id.velleria.grandsavero.cores.Config;
import id.velleria.grandsavero.cores.Preferences;
import id.velleria.grandsavero.models.User;
import id.velleria.grandsavero.modules.ProgressLoadingModule;
import id.velleria.grandsavero.responses.UpdateUserResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChangePasswordActivity extends AppCompatActivity {
    private Context mContext = this;
    private EditText password_et_oldpassword;
    private EditText password_et_newpassword;
    private EditText password_et_retypepassword;
    private Button password_btn_change;

    /**
     * Created in InitializeVariables; it shows the loading dialog, reports failures and is
     * dismissed after a response.
     */
    private ProgressLoadingModule mProgressLoadingModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        this.setTitle(getResources().getString(R.string.title_activity_change_password));

        Initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Every options item, including the up arrow, simply closes this screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    public void InitializeComponent()
    {
        password_et_oldpassword = (EditText)findViewById(R.id.password_et_oldpassword);
        password_et_newpassword = (EditText)findViewById(R.id.password_et_newpassword);
        password_et_retypepassword = (EditText)findViewById(R.id.password_et_retypepassword);
        password_btn_change = (Button)findViewById(R.id.password_btn_change);
    }

    /**
     * Views must be looked up before InitializeEvents attaches the click listener to the button.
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
        mProgressLoadingModule = new ProgressLoadingModule(mContext);
    }
    public void InitializeEvents()
    {
        password_btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePassword();
            }
        });
    }
    /**
     * Nothing is prefilled; the form starts empty.
     */
    public void OnLoaded()
    {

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
    public void setTitle(CharSequence title) {
        // Also copies the title into the toolbar's custom header TextView, which exists once
        // setContentView has run.
        super.setTitle(title);
        TextView customHeader_tv_title = (TextView) findViewById(R.id.customHeader_tv_title);
        customHeader_tv_title.setText(title);
    }

    private void changePassword() {
        try {
            // An invalid form sends no request; the field errors set by isValidForm tell the user
            // what to fix.
            if (isValidForm()) {
                mProgressLoadingModule.show(R.string.label_title_update_data_loading, R.string.label_message_please_wait_loading);

                Retrofit retrofit = new Retrofit.Builder()
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl(Config.API_URL)
                        .build();

                VelleriaAPI service = retrofit.create(VelleriaAPI.class);

                // The update endpoint takes the full profile along with the passwords, so the
                // stored name, birth date, phone, city and nationality are resent as they are.
                User user = Preferences.getProfile(mContext);

                Call<UpdateUserResponse> call = service.userUpdatePassword(
                        Preferences.getToken(mContext),
                        password_et_oldpassword.getText().toString(),
                        password_et_newpassword.getText().toString(),
                        user.getSalutation_id(),
                        user.getFirst_name(),
                        user.getLast_name(),
                        user.getDob(),
                        user.getPhone(),
                        user.getCity(),
                        user.getNationality());

                call.enqueue(new Callback<UpdateUserResponse>() {
                    @Override
                    public void onResponse(Call<UpdateUserResponse> call, Response<UpdateUserResponse> response) {
                        // No error body means a successful HTTP status; the outcome is then
                        // decided by the status string in the body.
                        if (response.errorBody() == null) {
                            if (response.body().getStatus().toLowerCase().equals("ok")) {
                                User new_user = response.body().getUser();
                                // The saved profile keeps the new password as typed in the field
                                // at the time the response arrives.
                                new_user.setPassword(password_et_newpassword.getText().toString());
                                Preferences.setProfile(mContext, new_user);
                                Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                // The screen closes only on success; otherwise it stays open so
                                // the user can correct the input and retry.
                                finish();
                            }else{
                                Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            mProgressLoadingModule.onFailure("null");
                        }
                        mProgressLoadingModule.dismiss();
                    }

                    @Override
                    public void onFailure(Call<UpdateUserResponse> call, Throwable t) {
                        mProgressLoadingModule.onFailure("onFailure: " + t.getMessage());
                    }
                });
            }
        }catch (Exception ex){
            mProgressLoadingModule.onFailure("Exception: " + ex.getMessage());
        }
    }

    private boolean isValidEditText(EditText editText){
        boolean isHasError = false;
        // Only an exactly empty string fails, so a field holding only spaces passes; clearing the
        // error on success removes a message left from an earlier attempt.
        if (editText.getText().toString().equals("")){
            editText.setError(getResources().getString(R.string.label_required));
            isHasError = true;
        }else{
            editText.setError(null);
        }

        return !isHasError;
    }

    private boolean isValidForm(){
        boolean isHaveError = false;

        // Every check runs even after one fails, so all problem fields get their error at once
        // rather than only the first.
        if (!isValidEditText(password_et_oldpassword))
            isHaveError = true;
        if (!isValidEditText(password_et_newpassword))
            isHaveError = true;
        if (!isValidEditText(password_et_retypepassword))
            isHaveError = true;

        String sNewPass = password_et_newpassword.getText().toString();
        String sRetypePass = password_et_retypepassword.getText().toString();
        // For example, "abc1" against "abc2" puts the mismatch message on the retype field and
        // fails the form.
        if (!sNewPass.equals(sRetypePass)){
            password_et_retypepassword.setError(getResources().getString(R.string.label_confirm_password_did_not_match));
            isHaveError = true;
        }else{
            password_et_retypepassword.setError(null);
        }

        return !isHaveError;
    }
}
