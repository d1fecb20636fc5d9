/*
 * Shows a landing screen whose search button swaps the activity's content area to the hotel search
 * form. Besides its own layout, it looks up the toolbar, app bar, background image and header
 * title in the host activity, so it needs an activity whose layout has those ids. Clicking search
 * replaces the fragment in flContent, returns the toolbar to its normal look with the background
 * image hidden, and sets the header to the find-a-hotel label.
 */
package id.velleria.grandsavero.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import id.velleria.grandsavero.MainActivity;
import id.velleria.grandsavero.R;

public class FavoriteImageFragment extends Fragment {

    private View view;
    private Context mContext;

    // fragment
    private Button main_btn_search;
    private TextView customHeader_tv_title;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private ImageView backgroundImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_favorite_image, container, false);
        mContext = view.getContext();
        Initialize();
        return view;
    }

    /**
     * initToolbar runs from onCreateView, when the fragment is attached, so getActivity is not
     * null there.
     */
    public void InitializeComponent() {
        this.main_btn_search = (Button) view.findViewById(R.id.main_btn_search);
        initToolbar();
    }

    public void Initialize() {
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }

    public void InitializeVariables() {
    }

    public void InitializeEvents() {
        main_btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                Class fragmentClass;
                fragmentClass = MainActivityFragment.class;
                try {
                    // newInstance calls MainActivityFragment's public no-argument constructor,
                    // which is the implicit default one.
                    fragment = (Fragment) fragmentClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Insert the fragment by replacing any existing fragment
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // replace removes whatever fragment sits in flContent, this one included; commit
                // schedules the change rather than applying it at once.
                fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();
                // These two calls change activity views directly, so they take effect right away,
                // before the queued transaction runs.
                showHideBackgroundImage(View.GONE);
                setTitle(getResources().getString(R.string.label_find_a_hotel));
            }
        });
    }

    public void OnLoaded() {

    }

    // region Theme Tools

    private void initToolbar() {
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBarLayout);
        backgroundImage = (ImageView) getActivity().findViewById(R.id.backgroundImage);
        customHeader_tv_title = (TextView) getActivity().findViewById(R.id.customHeader_tv_title);
        // The header text is set white each time this fragment builds its view.
        customHeader_tv_title.setTextColor(Color.WHITE);
    }

    private void showHideBackgroundImage(int visibility) {
        // Only API levels above Lollipop (22 and up) change anything; on older versions the
        // toolbar, app bar and image are left as they are.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (visibility == View.VISIBLE) {
                // VISIBLE makes the toolbar background fully transparent (alpha 0 of 255) and
                // flattens the app bar so the image shows through. Any other value restores the
                // defaults held in MainActivity and hides the image.
                toolbar.getBackground().setAlpha(0);
                appBarLayout.setElevation(0f);
                backgroundImage.setVisibility(View.VISIBLE);
            } else {
                toolbar.getBackground().setAlpha(MainActivity.defaultAlphaToolbar);
                appBarLayout.setElevation(MainActivity.defaultElevationAppBarLayout);
                backgroundImage.setVisibility(View.GONE);
            }
        }
    }

    private void setTitle(CharSequence title) {
        customHeader_tv_title.setText(title);
    }

    // endregion

}
