/*
 * Lets the user pick at most one loyalty program for the hotel in the cached cart, then moves on.
 * Initialize inflates one row per program into a linear layout and keeps each row's checkbox in an
 * array with the same index as the program list. A checkbox click walks that array to clear every
 * other box and writes the choice, or null, to the cart and back to Caches. Continuing opens
 * registration when no profile is saved and the summary otherwise. A hotel with no programs skips
 * straight there and closes this screen.
 */
package id.velleria.grandsavero;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.cores.Preferences;
import id.velleria.grandsavero.models.Cart;
import id.velleria.grandsavero.models.Loyalty;
import id.velleria.grandsavero.models.User;
import id.velleria.grandsavero.modules.CustomToolbarModule;
import id.velleria.grandsavero.utilities.StringFormat;

import java.util.ArrayList;

public class LoyaltyActivity extends AppCompatActivity {
    private Context mContext = this;
    private CustomToolbarModule customToolbarModule;
    private Button loyalty_btn_continue;
    private LinearLayout loyalty_lv;
    /**
     * One checkbox per program, at the same index as loyalties; allocated only when the hotel has
     * at least one program.
     */
    private CheckBox[] checkBoxes;
    private ArrayList<Loyalty> loyalties;
    /**
     * Read from Caches once in InitializeVariables; selection changes mutate it and store it back.
     */
    private Cart cart;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        Initialize();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Any menu item, including the up arrow, closes this screen and returns to whatever
        // started it.
        finish();
        return super.onOptionsItemSelected(item);
    }
    public void InitializeComponent()
    {
        loyalty_btn_continue = findViewById(R.id.loyalty_btn_continue);
        loyalty_lv = findViewById(R.id.loyalty_lv);
    }
    public void Initialize()
    {
        // InitializeComponent must run first, because InitializeVariables adds rows to loyalty_lv,
        // which is null until it is looked up.
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }
    public void InitializeVariables()
    {
        cart = Caches.getCart();
        customToolbarModule = new CustomToolbarModule(this);
        customToolbarModule.setVisibilitySeparator(View.GONE);
        customToolbarModule.setVisibilityChangeDate(View.GONE);
        customToolbarModule.setTitle(cart.getHotel().getName());
        customToolbarModule.setSubTitle(getResources().getString(R.string.label_loyalty_program));
        loyalties = cart.getHotel().getLoyalties();
        if(loyalties.size() > 0) {
            // The array is sized before addLoyalty fills slot i; for example, three programs give
            // slots 0 to 2.
            checkBoxes = new CheckBox[loyalties.size()];
            for (int i = 0; i < loyalties.size(); i++) {
                addLoyalty(loyalties.get(i), i);
            }
        }
        else{
            // With no programs the next page opens at once and this screen finishes, so back does
            // not land on an empty list.
            gotoNextPage(true);
        }


    }
    public void InitializeEvents()
    {
        loyalty_btn_continue.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passes false so this screen stays on the back stack and the user can come back
                // to change the choice.
                gotoNextPage(false);
            }
        });
    }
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
    private void addLoyalty(Loyalty loyalty,int index)
    {
        LayoutInflater inflater = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Inflated without a parent; addView at the end attaches it to the list.
        View view = inflater.inflate(R.layout.layout_item_loyalty,null);
        CheckBox itemloyalty_cb = view.findViewById(R.id.itemloyalty_cb);
        ImageView itemloyalty_img = view.findViewById(R.id.itemloyalty_img);
        TextView itemloyalty_tv_currency = view.findViewById(R.id.itemloyalty_tv_currency);
        TextView itemloyalty_tv_price = view.findViewById(R.id.itemloyalty_tv_price);
        TextView itemloyalty_tv_name = view.findViewById(R.id.itemloyalty_tv_name);
        itemloyalty_tv_currency.setText(Caches.getCart().getCurrency(mContext));
        itemloyalty_tv_name.setText(loyalty.getName());
        itemloyalty_tv_price.setText(StringFormat.IntegerToStringCurrencyFormat(loyalty.getPrice()));
        Picasso.with(mContext).load(loyalty.getImage()).into(itemloyalty_img);
        // The row and its checkbox both carry the Loyalty as a tag, so each listener finds the
        // program from the clicked view.
        view.setTag(loyalty);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Loyalty selectedLoyalty = (Loyalty)view.getTag();
                Dialog dialog = loyaltyDetailsDialog(selectedLoyalty);
                dialog.show();
            }
        });

        itemloyalty_cb.setTag(loyalty);
        itemloyalty_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Loyalty selectedLoyalty  = (Loyalty)view.getTag();
                String selectedId = selectedLoyalty.getId();
                // The checkbox has already toggled when this runs, so isChecked is the new state.
                // Example: A is checked and the user taps C. A and B are cleared, C stays checked,
                // and C becomes the cart's selection. Tapping C again unchecks it and the
                // selection becomes null. Boxes are matched by program id.
                for(int i=0;i<checkBoxes.length;i++)
                {
                    CheckBox checkBox = checkBoxes[i];
                    Loyalty loyaltyTag = (Loyalty)checkBox.getTag();
                    String tag = loyaltyTag.getId();
                    if(!tag.equals(selectedId))
                    {
                        checkBox.setChecked(false);
                    }
                    else
                    {
                        if(checkBox.isChecked())
                        {
                            cart.setSelectedLoyalty(loyaltyTag);
                            Caches.setCart(cart);
                        }
                        else
                        {
                            cart.setSelectedLoyalty(null);
                            Caches.setCart(cart);
                        }
                    }
                }
            }
        });
        // Stored at the program's index so the click handler can reach every box.
        checkBoxes[index] = itemloyalty_cb;
        loyalty_lv.addView(view);
    }
    private Dialog loyaltyDetailsDialog(Loyalty loyalty)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_popup_loyaltydetails);

        ImageButton popup_loyalty_btn_close = dialog.findViewById(R.id.popup_loyalty_btn_close);
        TextView popup_loyalty_tv_title = dialog.findViewById(R.id.popup_loyalty_tv_title);
        TextView popup_loyalty_tv_description = dialog.findViewById(R.id.popup_loyalty_tv_description);
        TextView popup_loyalty_tv_benefits = dialog.findViewById(R.id.popup_loyalty_tv_benefits);

        // The title is the loyalty program label, " : ", then the program name.
        popup_loyalty_tv_title.setText(getResources().getString(R.string.label_loyalty_program)+" : "+loyalty.getName());
        popup_loyalty_tv_description.setText(loyalty.getDescription());
        // Benefits hold HTML markup and are shown as styled text.
        popup_loyalty_tv_benefits.setText(Html.fromHtml(loyalty.getBenefits()));

        popup_loyalty_btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
    private void gotoNextPage(boolean isFinished)
    {
        Intent intent;
        User user = Preferences.getProfile(mContext);
        // Without a saved profile the user must register before reaching the summary.
        if(user == null) {
            intent = new Intent(mContext, RegistrationActivity.class);
        }
        else {
            intent = new Intent(mContext, SummaryActivity.class);
        }
        startActivity(intent);
        // Only the automatic skip finishes this screen; the continue button keeps it open.
        if(isFinished)
            finish();
    }

}
