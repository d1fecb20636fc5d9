/*
 * Signs a user in with email and password. The continue button checks both fields, then hands them
 * to GetTokenModule, which reports back through its listener. When onFinish gets typeUpdate 2, the
 * screen closes, and it first opens SummaryActivity if the cached cart already has a hotel. Errors
 * show in a message box, and a text link opens ForgotPasswordActivity. The listener is attached in
 * InitializeEvents, right after InitializeVariables creates the module and before any click can
 * start a login.
 */
package id.velleria.grandsavero;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.models.Cart;
import id.velleria.grandsavero.modules.CustomMessageBoxModule;
import id.velleria.grandsavero.modules.GetTokenModule;

public class LoginActivity extends AppCompatActivity {
    private Context mContext = this;

    private GetTokenModule getTokenModule;
    private CustomMessageBoxModule customMessageBoxModule;

    private ImageView login_img_logo;
    private EditText login_et_email;
    private EditText login_et_password;
    private Button login_btn_continue;
    private TextView login_btn_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        this.finish();
        return super.onOptionsItemSelected(item);
    }

    public void InitializeComponent() {
        login_img_logo = (ImageView) findViewById(R.id.login_img_logo);
        login_et_email = (EditText) findViewById(R.id.login_et_email);
        login_et_password = (EditText) findViewById(R.id.login_et_password);
        login_btn_continue = (Button) findViewById(R.id.login_btn_continue);
        login_btn_password = (TextView) findViewById(R.id.login_btn_password);
    }

    public void Initialize() {
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }

    public void InitializeVariables() {
        getTokenModule = new GetTokenModule(mContext);
        customMessageBoxModule = new CustomMessageBoxModule(this);
    }

    public void InitializeEvents() {
        login_btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = login_et_email.getText().toString();
                // The fields are checked in order, and the first empty one ends the click; only
                // exactly empty text counts as missing.
                if (email.equals("")) {
                    login_et_email.setError(getResources().getString(R.string.label_required));
                    return;
                }

                // Clearing the error once a field passes removes the mark left by an earlier
                // failed attempt.
                login_et_email.setError(null);
                String password = login_et_password.getText().toString();
                if (password.equals("")) {
                    login_et_password.setError(getResources().getString(R.string.label_required));
                    return;
                }

                login_et_password.setError(null);
                // Hides any message box still showing from an earlier failed login before the new
                // request starts.
                customMessageBoxModule.forceHideMessageBox();
                getTokenModule.login(email, password);
            }
        });

        getTokenModule.setListener(new GetTokenModule.GetTokenModuleListener() {
            @Override
            public void onFinish(int typeUpdate) {
                // Any typeUpdate other than 2 leaves the screen open with no further action.
                if (typeUpdate == 2) {
                    Cart cart = Caches.getCart();
                    // A hotel id already in the cart, set for example by HotelOfferActivity's
                    // click handlers, sends the user on to SummaryActivity.
                    if (cart.getHotel() != null)
                    {
                        Intent intent = new Intent(mContext, SummaryActivity.class);
                        startActivity(intent);
                    }

                    // Runs whether or not the summary was opened, so the login screen always
                    // leaves the back stack here.
                    finish();
                }

            }

            @Override
            public void onError(String message) {
                // A null message is replaced by the generic login-failed string resource.
                if (message == null) {
                    customMessageBoxModule.showMessageBox(R.string.label_info_login_unsuccessful);
                } else {
                    customMessageBoxModule.showMessageBox(message);
                }
            }
        });

        login_btn_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    public void OnLoaded() {
        // The title is set here, after setContentView in onCreate, so setTitle can find the custom
        // header view.
        setTitle(getResources().getString(R.string.title_activity_login));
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
        super.setTitle(title);
        TextView customHeader_tv_title = (TextView) findViewById(R.id.customHeader_tv_title);
        if (customHeader_tv_title != null) customHeader_tv_title.setText(title);
    }
}
