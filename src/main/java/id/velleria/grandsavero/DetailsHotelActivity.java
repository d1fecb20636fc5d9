/*
 * Shows the details of the hotel held in the cached cart in a tabbed pager under a toolbar whose
 * up button closes the screen. onCreate sets the layout and toolbar, then Initialize runs its
 * steps in a fixed order. It finds the views, reads the hotel and wires the pager adapter to the
 * tabs, and then sets the title and selects the starting tab. The inner adapter maps a page
 * position to both its fragment and its tab label, with any position other than 1 or 2 falling
 * back to the about tab.
 */
package id.velleria.grandsavero;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.fragments.AboutHotelFragment;
import id.velleria.grandsavero.fragments.HotelPicturesFragment;
import id.velleria.grandsavero.fragments.VirtualTourFragment;
import id.velleria.grandsavero.models.Hotel;

/**
 * The cached hotel's details in three tabs: about (0), pictures (1) and virtual tour (2). It opens
 * on the tab given in EXTRA_SELECTED_INDEX, the first one without it.
 */
public class DetailsHotelActivity extends AppCompatActivity {

    /** EXTRA NAME(s) **/
    public static final String EXTRA_SELECTED_INDEX = "EXTRA_SELECTED_INDEX";

    /**
     * Built by setupWithViewPager from the pager's adapter, so its tabs always mirror the pager's
     * pages.
     */
    private TabLayout detailsHotel_tabs;
    private ViewPager detailsHotel_pager;

    /**
     * Read once in InitializeVariables; the fragments do not receive it from here.
     */
    private Hotel hotel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_hotel);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only because setSupportActionBar was called just above;
        // reordering these lines would throw.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only home/up, finishes the activity, since no item id is checked.
        finish();
        return super.onOptionsItemSelected(item);
    }

    public void InitializeComponent() {
        detailsHotel_tabs = (TabLayout) findViewById(R.id.detailsHotel_tabs);
        detailsHotel_pager = (ViewPager) findViewById(R.id.detailsHotel_pager);
    }

    /**
     * The order matters: views must be found before InitializeVariables sets the adapter on them,
     * and the hotel must be read before OnLoaded uses its name.
     */
    public void Initialize() {
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }

    /**
     * The cart and its hotel must be set in Caches before this activity starts; the three tabs
     * read the same hotel.
     */
    public void InitializeVariables() {
        hotel = Caches.getCart().getHotel();

        detailsHotel_pager.setAdapter(new DetailsHotelPagerAdapter(getSupportFragmentManager()));
        // This must follow setAdapter, because the tabs are created from the adapter's getCount
        // and getPageTitle at this point.
        detailsHotel_tabs.setupWithViewPager(detailsHotel_pager);
    }

    public void InitializeEvents() {
    }

    public void OnLoaded() {
        setTitle(hotel.getName());
        // ViewPager clamps the index into 0..2, so for example an extra of 5 opens the virtual
        // tour tab and -3 opens the about tab.
        detailsHotel_pager.setCurrentItem(getIntent().getIntExtra(EXTRA_SELECTED_INDEX, 0));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Called from OnLoaded after setContentView, so the lookup runs on the inflated layout;
        // the null check lets layouts without this custom header still work.
        TextView customHeader_tv_title = (TextView) findViewById(R.id.customHeader_tv_title);
        if (customHeader_tv_title != null) {
            customHeader_tv_title.setText(title);
        }
    }

    private class DetailsHotelPagerAdapter extends FragmentPagerAdapter {

        public DetailsHotelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 and any unexpected value both go to the default branch, so getItem never
            // returns null.
            switch (position) {
                case 1:
                    return new HotelPicturesFragment();
                case 2:
                    return new VirtualTourFragment();
                default:
                    return new AboutHotelFragment();
            }
        }

        @Override
        public int getCount() {
            // This must match the cases in getItem and getPageTitle; raising it without adding
            // cases would add extra about tabs.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The labels follow the same position mapping as getItem, so a tab's title always
            // matches its fragment.
            switch (position) {
                case 1:
                    return getString(R.string.label_tab_hotel_pictures);
                case 2:
                    return getString(R.string.label_tab_virtual_tour);
                default:
                    return getString(R.string.label_tab_about_hotel);
            }
        }
    }
}
