/*
 * Hosts the home screen: a full-screen drawer layout whose menu entries swap fragments into one
 * content frame. Each show method replaces the fragment and calls setTitle. setTitle is overridden
 * to copy the text into the custom header, and onBackPressed later reads that header to decide
 * whether the user is at home. Which fragment counts as home depends on Config's main style and on
 * whether the app is a hotel-group build. The drawer's profile block and sign-in entry follow the
 * profile saved in Preferences, refreshed on create, on resume, after sign-in and on token
 * updates.
 */
package id.velleria.grandsavero;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.velleria.grandsavero.cores.Config;
import id.velleria.grandsavero.cores.Navigation;
import id.velleria.grandsavero.cores.Preferences;
import id.velleria.grandsavero.fragments.FavoriteImageFragment;
import id.velleria.grandsavero.fragments.MainActivityFragment;
import id.velleria.grandsavero.fragments.MyBookingsFragment;
import id.velleria.grandsavero.fragments.MyProfileFragment;
import id.velleria.grandsavero.fragments.PromotionFragment;
import id.velleria.grandsavero.fragments.SelectedHotelFragment;
import id.velleria.grandsavero.models.User;
import id.velleria.grandsavero.modules.GetTokenModule;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private Context mContext = this;
    private Toolbar toolbar;
    private LinearLayout main_btn_findahotel,main_btn_signin,main_btn_mybookings,main_btn_myprofile,main_btn_logout,main_btn_promotion;
    private TextView main_tv_username,main_tv_email;
    private View selectedMenu;
    private LinearLayout main_layout_profile;
    private GetTokenModule getTokenModule;
    private AppBarLayout appBarLayout;
    private ImageView backgroundImage;
    /**
     * Captured in initToolbar and used to restore the app bar when the background image is hidden.
     * Being static, these are shared by every instance.
     */
    public static float defaultElevationAppBarLayout;
    public static int defaultAlphaToolbar;
    private TextView customHeader_tv_title;
    /**
     * Request code for the login screen, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_SIGNIN = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // initToolbar must run before Initialize, because showHome calls setTitle, which writes to
        // the header view that initToolbar looks up.
        initToolbar();
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the toolbar's menu icon to the drawer; syncState draws the icon for the
        // drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Initialize();

    }
    private void initToolbar()
    {
        toolbar = findViewById(R.id.toolbar);
        appBarLayout = findViewById(R.id.appBarLayout);
        backgroundImage = findViewById(R.id.backgroundImage);
        customHeader_tv_title = findViewById(R.id.customHeader_tv_title);
        customHeader_tv_title.setTextColor(Color.WHITE);
        // The check is strictly greater than Lollipop, so on API 21 and below the defaults stay at
        // 0 and showHideBackgroundImage does nothing.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            defaultElevationAppBarLayout = appBarLayout.getElevation();
            defaultAlphaToolbar = toolbar.getBackground().getAlpha();
        }
    }
    private void showHideBackgroundImage(int visibility)
    {
        // Showing the image makes the toolbar fully transparent and flat so the image shows
        // through. Hiding it restores the captured alpha and elevation.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if(visibility == View.VISIBLE) {
                toolbar.getBackground().setAlpha(0);
                appBarLayout.setElevation(0);
                backgroundImage.setVisibility(View.VISIBLE);
            }
            else {
                toolbar.getBackground().setAlpha(defaultAlphaToolbar);
                appBarLayout.setElevation(defaultElevationAppBarLayout);
                backgroundImage.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false leaves menu items unselected; the drawer entries used here are layouts
        // with their own click listeners.
        return false;
    }
    public void InitializeComponent() {
        main_btn_findahotel = findViewById(R.id.main_btn_findahotel);
        main_btn_signin = findViewById(R.id.main_btn_signin);
        main_layout_profile = findViewById(R.id.main_layout_profile);
        main_btn_mybookings = findViewById(R.id.main_btn_mybookings);
        main_btn_myprofile = findViewById(R.id.main_btn_myprofile);
        main_btn_logout = findViewById(R.id.main_btn_logout);
        main_btn_promotion = findViewById(R.id.main_btn_promotion);
        main_tv_username = findViewById(R.id.main_tv_username);
        main_tv_email = findViewById(R.id.main_tv_email);
    }

    public void Initialize() {
        // showHome runs before the drawer views are looked up; it only touches the header,
        // toolbar, background image and fragment manager, all found in initToolbar.
        showHome();
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }

    public void InitializeVariables() {
        getTokenModule = new GetTokenModule(mContext);

    }

    public void InitializeEvents() {
        main_btn_findahotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Highlights the tapped entry and rebuilds home even when home is already showing.
                unselectAllMenu(view);
                showHome();
                closeMenu();
            }
        });
        main_btn_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                // Sign-in is not a screen in this activity, so the highlight falls back to the
                // home entry.
                unselectAllMenu(null);
                Intent intent = new Intent(mContext, LoginActivity.class);
                // Started for a result so onActivityResult can refresh the drawer afterwards.
                startActivityForResult(intent, REQUEST_CODE_SIGNIN);
            }
        });
        main_btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectAllMenu(null);
                // This click does not itself call setProfile; the drawer changes only through the
                // listener below or a later refresh.
                getTokenModule.logout();
                closeMenu();
            }
        });
        main_btn_myprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectAllMenu(v);
                showMyProfile();
                closeMenu();
            }
        });
        main_btn_mybookings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectAllMenu(v);
                showMyBookings();
                closeMenu();
            }
        });
        main_btn_promotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectAllMenu(v);
                showPromotion();
                closeMenu();
            }
        });
        getTokenModule.setListener(new GetTokenModule.GetTokenModuleListener()
        {
            @Override
            public void onFinish(int typeUpdate)
            {
                // Only typeUpdate 1 refreshes the profile and returns to home; other values and
                // errors are ignored.
                if (typeUpdate == 1)
                {
                    setProfile();
                    showHome();
                }
            }

            @Override
            public void onError(String message)
            {

            }
        });
    }

    public void OnLoaded() {
        TextView main_tv_home = (TextView) main_btn_findahotel.findViewById(R.id.main_tv_home);
        // Label choice: style 1 says home. Otherwise a hotel-group build says find a hotel, and a
        // single-hotel build says home and also hides the background image.
        if(Config.getStyleMain() == 1) {
            main_tv_home.setText(getResources().getString(R.string.label_home));
        }
        else
        {
            if(Config.isHotelGroupApplication())
            {
                main_tv_home.setText(getResources().getString(R.string.label_find_a_hotel));
            }
            else
            {
                main_tv_home.setText(getResources().getString(R.string.label_home));
                showHideBackgroundImage(View.GONE);
            }
        }
        setProfile();
        // Null highlights the home entry at start.
        unselectAllMenu(null);
    }

    private void unselectAllMenu(View view) {
        main_btn_findahotel.setSelected(false);
        main_btn_signin.setSelected(false);
        main_btn_mybookings.setSelected(false);
        main_btn_myprofile.setSelected(false);
        main_btn_logout.setSelected(false);
        main_btn_promotion.setSelected(false);
        // A null view stands for home, so the find-a-hotel entry gets the highlight.
        if (view != null) {
            view.setSelected(true);
        } else {
            main_btn_findahotel.setSelected(true);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so a sign-in or logout done on another screen shows in the drawer.
        setProfile();
        Object navigationObject = Navigation.getNavigationObject();
        if (navigationObject != null) {
            // Only CODE_BACK_TO_HOME triggers a token update; other objects and values are ignored.
            if (navigationObject instanceof Integer) {
                int code = (int) navigationObject;
                if (code == Navigation.CODE_BACK_TO_HOME) {
                    // Acted on once: later resumes keep the screen the user is on.
                    Navigation.setNavigationObject(null);
                    getTokenModule.updateToken(true);
                }
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();

    }
    private void showHome()
    {
        // Home routing: a hotel-group build in style 1 shows the favorite image with an empty
        // title, and in any other style it shows the hotel search. A single-hotel build shows the
        // selected hotel.
        if(Config.isHotelGroupApplication()) {

            if(Config.getStyleMain() == 1)
            {
                showFavoriteImage();
            }
            else
                showFindHotel();
        }
        else
        {
            showSelectedHotel();
        }
    }
    private void showFavoriteImage()
    {
        // The title set below is empty, and onBackPressed treats an empty title as home for this
        // style.
        showHideBackgroundImage(View.VISIBLE);
        Fragment fragment = null;
        Class fragmentClass = FavoriteImageFragment.class;
        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Replaces any fragment in flContent without adding to the back stack, so back handling is
        // left to onBackPressed.
        fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();
        setTitle("");
    }
    private void showFindHotel()
    {
        // Style 2 keeps the background image behind the search; other styles hide it.
        if(Config.getStyleMain() == 2)
        {
            showHideBackgroundImage(View.VISIBLE);
        }
        else
        {
            showHideBackgroundImage(View.GONE);
        }
        Fragment fragment = null;
        Class fragmentClass = MainActivityFragment.class;
        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();
        setTitle(getResources().getString(R.string.label_find_a_hotel));
    }
    private void showPromotion()
    {
        showHideBackgroundImage(View.GONE);
        Fragment fragment = null;
        Class fragmentClass = PromotionFragment.class;
        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();
        setTitle(getResources().getString(R.string.label_promotions));
    }
    private void showSelectedHotel()
    {
        // Unlike the other screens, this leaves the background image as it was.
        Fragment fragment = null;
        Class fragmentClass = SelectedHotelFragment.class;
        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();
        setTitle(getResources().getString(R.string.label_home));
    }
    private void showMyBookings()
    {
        showHideBackgroundImage(View.GONE);
        Fragment fragment = null;
        Class fragmentClass = MyBookingsFragment.class;
        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();
        setTitle(getResources().getString(R.string.label_my_bookings));
    }
    private void showMyProfile()
    {
        showHideBackgroundImage(View.GONE);
        Fragment fragment = null;
        Class fragmentClass = MyProfileFragment.class;
        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();
        setTitle(getResources().getString(R.string.label_my_profile));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile is reread whatever the result code, so both a finished and a cancelled login
        // refresh the drawer.
        if (requestCode == REQUEST_CODE_SIGNIN)
        {
            setProfile();
            closeMenu();

        }
    }
    private void closeMenu()
    {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Calls made while the drawer is shut do nothing.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }


    }
    private  void setProfile()
    {
        User user = Preferences.getProfile(mContext);
        // With no saved profile, sign-in is shown, the profile block is hidden, and the name and
        // email are cleared so old values do not linger.
        if(user == null)
        {
            main_layout_profile.setVisibility(View.GONE);
            main_btn_signin.setVisibility(View.VISIBLE);
            main_tv_username.setText("");
            main_tv_email.setText("");
        }
        else
        {
            main_layout_profile.setVisibility(View.VISIBLE);
            main_btn_signin.setVisibility(View.GONE);
            // First and last name are joined by one space; for example, first A and last B give "A
            // B".
            String username = user.getFirst_name()+" "+user.getLast_name();
            String email = user.getEmail();
            main_tv_username.setText(username);
            main_tv_email.setText(email);
        }
    }
    @Override
    public void onBackPressed() {
        // An open drawer is only closed. If the title shows home, back leaves the activity.
        // Otherwise it returns to home. A hotel-group app in style 1 treats only an empty title
        // as home.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            closeMenu();
            return;
        }
        // The header text serves as the current-screen marker, since each show method sets it
        // through setTitle.
        String theTitle=customHeader_tv_title.getText().toString();
        if(Config.getStyleMain() == 1 && Config.isHotelGroupApplication())
        {
            if(theTitle.equals(""))
            {
                super.onBackPressed();
            }
            else
            {
                showHome();
            }
        }
        else
        {
            if(theTitle.equals(getResources().getString(R.string.label_find_a_hotel))||theTitle.equals(getResources().getString(R.string.label_home)))
            {
                super.onBackPressed();
            }
            else
            {
                showHome();
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Mirrors every title into the custom header, which is the text the user sees and the text
        // back handling reads.
        super.setTitle(title);
        customHeader_tv_title.setText(title);
    }
}
