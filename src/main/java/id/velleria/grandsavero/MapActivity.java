/*
 * Shows the cart's hotel and its attractions on a Google map, with a list of attractions that can
 * be swapped for a list of route steps. Initialize builds the adapters, hooks the attraction click
 * and asks for the map asynchronously, then applies any preselected attraction. Because the map
 * arrives later, selectAttraction and onMapReadyLoaded share selectedAttraction and mainMapModule,
 * and whichever runs second places the camera. Routes come from the booking API's directions call
 * through Retrofit. The returned steps fill the second list, and back first restores the
 * attraction list before leaving the screen.
 */
package id.velleria.grandsavero;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import id.velleria.grandsavero.adapters.AttractionAdapter;
import id.velleria.grandsavero.adapters.StepAdapter;
import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.cores.Config;
import id.velleria.grandsavero.cores.Preferences;
import id.velleria.grandsavero.cores.VelleriaAPI;
import id.velleria.grandsavero.models.Attraction;
import id.velleria.grandsavero.models.Hotel;
import id.velleria.grandsavero.models.Position;
import id.velleria.grandsavero.modules.MainMapModule;
import id.velleria.grandsavero.modules.PicassoMarker;
import id.velleria.grandsavero.modules.ProgressLoadingModule;
import id.velleria.grandsavero.responses.googledirection.Step;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The cached hotel and its attractions on a map, with the attractions listed below it. Picking an
 * attraction, in the list or through EXTRA_ID_SELECTED_ATTRACTION (its index in the hotel's
 * attraction list), moves the camera to it and lists the route's steps from the hotel.
 */
public class MapActivity extends AppCompatActivity {

    /** EXTRA NAME(s) **/
    public static final String EXTRA_ID_SELECTED_ATTRACTION = "EXTRA_ID_SELECTED_ATTRACTION";

    private Context mContext = this;

    /**
     * Found through the fragment manager rather than findViewById, because the map is a fragment
     * in the layout.
     */
    private SupportMapFragment map_fragment_map;
    private ListView map_lv_attractions;
    private ListView map_lv_steps;

    private AttractionAdapter attractionAdapter;
    private StepAdapter stepAdapter;
    private ProgressLoadingModule progressLoadingModule;
    /**
     * Null until the map is ready; selectAttraction uses this null check to tell whether the
     * camera can be moved yet.
     */
    private MainMapModule mainMapModule;
    /**
     * Null until onMapReady; addMarker and the camera code run only after it is set.
     */
    private GoogleMap mGoogleMap;

    private Hotel hotel;
    /**
     * The last attraction picked, kept so that a map which becomes ready later can centre on it.
     */
    private Attraction selectedAttraction;

    /**
     * Picasso keeps its targets only weakly, so the marker targets are held here until their
     * icons arrive.
     */
    private ArrayList<PicassoMarker> picassoMarkers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item finishes the screen, since no item id is checked.
        finish();
        return super.onOptionsItemSelected(item);
    }

    public void InitializeComponent() {
        map_fragment_map = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment_map);
        map_lv_attractions = (ListView) findViewById(R.id.map_lv_attractions);
        map_lv_steps = (ListView) findViewById(R.id.map_lv_steps);
    }

    /**
     * The order matters: the views must exist before the adapters are set, and attractionAdapter
     * must exist before InitializeEvents registers its listener.
     */
    public void Initialize() {
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }

    /**
     * The cart and its hotel must be set in Caches before this activity starts.
     */
    public void InitializeVariables() {
        hotel = Caches.getCart().getHotel();
        progressLoadingModule = new ProgressLoadingModule(mContext);

        // The adapter gets the hotel's own attraction list, so the index in the extra refers to
        // the same order the user sees.
        attractionAdapter = new AttractionAdapter(mContext, hotel.getAttractions());
        map_lv_attractions.setAdapter(attractionAdapter);

        // Starts empty; each successful directions response replaces its contents.
        stepAdapter = new StepAdapter(mContext, new ArrayList<Step>());
        map_lv_steps.setAdapter(stepAdapter);
    }

    public void InitializeEvents() {
        attractionAdapter.SetListener(new AttractionAdapter.IListenerAttraction() {
            @Override
            public void ItemAttractionOnClick(Attraction att) {
                selectAttraction(att);
            }
        });

        // The callback may come after OnLoaded has already run, which is why a preselected
        // attraction is stored and applied in onMapReadyLoaded.
        map_fragment_map.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                onMapReadyLoaded(googleMap);
            }
        });
    }

    /**
     * Without the extra the screen shows the hotel; with it, the route to that attraction.
     */
    public void OnLoaded() {
        setTitle(hotel.getName());

        // -1 means no attraction was passed; any other value must be a valid index, or get throws.
        // For example, 2 selects the third attraction.
        int attractionId = getIntent().getIntExtra(EXTRA_ID_SELECTED_ATTRACTION, -1);
        if (attractionId > -1) {
            selectAttraction(hotel.getAttractions().get(attractionId));
        }
    }

    /**
     * Puts the hotel and attraction markers on the map, each icon loaded from its URL, and places
     * the camera on the picked attraction, or on the hotel when none is picked yet.
     */
    private void onMapReadyLoaded(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Setting this field is what tells later selectAttraction calls that the map is ready.
        mainMapModule = new MainMapModule(this, mGoogleMap);

        // The hotel marker comes first and then one marker per attraction, so n attractions give n
        // + 1 markers.
        addMarker(hotel.getCoordinate(), hotel.getName(), hotel.getAddress(), hotel.getMarker());
        ArrayList<Attraction> attractions = hotel.getAttractions();
        for (int i = 0; i < attractions.size(); i++) {
            Attraction attraction = attractions.get(i);
            addMarker(attraction.getCoordinate(), attraction.getName(), attraction.getAddress(), attraction.getIcon());
        }

        // If an attraction was picked before the map was ready, the camera opens on it instead of
        // on the hotel.
        Position position = selectedAttraction != null ? selectedAttraction.getCoordinate() : hotel.getCoordinate();
        // The first placement uses the module's own zoom level; later moves in selectAttraction
        // keep whatever zoom the user has.
        mainMapModule.setPositionCameraMapsNoAnimation(position.getLat(), position.getLng(), mainMapModule.getZoomLevel());
    }

    private void addMarker(Position position, String title, String snippet, String iconUrl) {
        Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                .position(new LatLng(position.getLat(), position.getLng()))
                .title(title)
                .snippet(snippet));

        // The marker shows with its default icon until Picasso delivers the image into this
        // target.
        PicassoMarker picassoMarker = new PicassoMarker(marker);
        picassoMarkers.add(picassoMarker);
        Picasso.with(mContext).load(iconUrl).into(picassoMarker);
    }

    /**
     * Before the map is ready only the route is asked for; the camera is placed on the attraction
     * once the map is ready.
     */
    private void selectAttraction(Attraction attraction) {
        selectedAttraction = attraction;

        if (mainMapModule != null) {
            Position position = attraction.getCoordinate();
            // Passes the current camera zoom so that moving between attractions does not reset the
            // user's zoom.
            mainMapModule.setPositionCameraMaps(position.getLat(), position.getLng(), mGoogleMap.getCameraPosition().zoom);
        }

        // The route is requested whether or not the map is ready yet.
        getDirections(attraction);
    }

    private void getDirections(Attraction attraction) {
        try {
            // Shown before the request; it is dismissed in onResponse after both the success and
            // the error branch.
            progressLoadingModule.show(R.string.label_title_update_data_loading, R.string.label_message_please_wait_loading);

            // A new Retrofit instance is built on each call, using Config.API_URL and Gson to
            // parse the step list.
            Retrofit retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(Config.API_URL)
                    .build();

            VelleriaAPI service = retrofit.create(VelleriaAPI.class);
            // Formats the coordinates as "lat,lng". For example, a hotel at -6.2 and 106.8 gives
            // "-6.2,106.8".
            String origin = hotel.getCoordinate().getLat() + "," + hotel.getCoordinate().getLng();
            String destination = attraction.getCoordinate().getLat() + "," + attraction.getCoordinate().getLng();
            Call<ArrayList<Step>> call = service.getDirections(Preferences.getToken(mContext), origin, destination);
            call.enqueue(new Callback<ArrayList<Step>>() {
                @Override
                public void onResponse(Call<ArrayList<Step>> call, Response<ArrayList<Step>> response) {
                    // Retrofit sets errorBody only for non-2xx responses, so here the body holds
                    // the parsed steps.
                    if (response.errorBody() == null) {
                        stepAdapter.SetListOfStep(response.body());
                        stepAdapter.notifyDataSetChanged();
                        // The route takes the attraction list's place; back brings the list back.
                        map_lv_attractions.setVisibility(View.GONE);
                        map_lv_steps.setVisibility(View.VISIBLE);
                    } else {
                        progressLoadingModule.onFailure("null");
                    }
                    progressLoadingModule.dismiss();
                }

                @Override
                public void onFailure(Call<ArrayList<Step>> call, Throwable t) {
                    progressLoadingModule.onFailure("onFailure: " + t.getMessage());
                }
            });
        } catch (Exception ex) {
            // Catches errors thrown while building or enqueuing the call; network errors arrive in
            // onFailure instead.
            progressLoadingModule.onFailure("Exception: " + ex.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // While the route is shown, back swaps the lists back instead of leaving the screen.
        if (map_lv_steps.getVisibility() == View.VISIBLE) {
            map_lv_steps.setVisibility(View.GONE);
            map_lv_attractions.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The null check lets the title update work with layouts that lack the custom header.
        TextView customHeader_tv_title = (TextView) findViewById(R.id.customHeader_tv_title);
        if (customHeader_tv_title != null) {
            customHeader_tv_title.setText(title);
        }
    }
}
