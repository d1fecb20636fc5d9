/*
 * Lets the user pick a destination, either a city or a hotel, by typing a filter over a list
 * loaded from the server, and returns the choice to the caller. OnLoaded first shows the list
 * saved in Preferences, then search requests the full list with an empty query. A successful
 * response replaces both the saved copy and the in-memory lists. manageDestination splits the
 * responses into city and hotel lists, and refreshView rebuilds the shown list from them on every
 * text change, putting a section header string before each group that has matches. Tapping a
 * destination returns its id, name and type as extras with RESULT_OK and finishes the activity.
 */
package id.velleria.grandsavero;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import id.velleria.grandsavero.adapters.DestinationAdapter;
import id.velleria.grandsavero.cores.VelleriaAPI;
import id.velleria.grandsavero.cores.Config;
import id.velleria.grandsavero.cores.Preferences;
import id.velleria.grandsavero.models.Destination;
import id.velleria.grandsavero.modules.MessageBoxNoNetworkModule;
import id.velleria.grandsavero.responses.SearchResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FindDestinationActivity extends AppCompatActivity {
    private TextView customHeader_tv_title;
    private RelativeLayout findDestination_layout_header, findDestination_btn_erase;
    private EditText findDestination_et_keyword;
    private RecyclerView findDestination_rv_destinations;

    /**
     * Holds the full unfiltered city entries; refreshView filters from this list and never changes
     * it.
     */
    private ArrayList<Destination> destinationCity;
    private ArrayList<Destination> destinationHotel;
    /**
     * Holds both String section headers and Destination rows, hence Object; the adapter is built
     * on this same list instance.
     */
    private ArrayList<Object> destinationsToShow;
    private DestinationAdapter destinationAdapter;

    private Context mContext = this;
    private MessageBoxNoNetworkModule messageBoxNoNetworkModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_destination);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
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
        findDestination_layout_header = (RelativeLayout) findViewById(R.id.findDestination_layout_header);
        findDestination_btn_erase = (RelativeLayout) findViewById(R.id.findDestination_btn_erase);
        findDestination_et_keyword = (EditText) findViewById(R.id.findDestination_et_keyword);
        findDestination_rv_destinations = (RecyclerView) findViewById(R.id.findDestination_rv_destinations);
        customHeader_tv_title = (TextView) findViewById(R.id.customHeader_tv_title);
    }

    public void Initialize(){
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }

    public void InitializeVariables(){
        messageBoxNoNetworkModule = new MessageBoxNoNetworkModule(this, true);

        destinationsToShow = new ArrayList<>();
        destinationCity = new ArrayList<>();
        destinationHotel = new ArrayList<>();

        destinationAdapter = new DestinationAdapter(mContext, destinationsToShow);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        findDestination_rv_destinations.setLayoutManager(manager);
        findDestination_rv_destinations.setAdapter(destinationAdapter);
    }

    public void InitializeEvents(){
        findDestination_et_keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters the in-memory lists locally; no request is sent per
                // keystroke.
                String keyword = findDestination_et_keyword.getText().toString();
                refreshView(keyword);
            }
        });

        findDestination_btn_erase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which shows all destinations again.
                findDestination_et_keyword.setText("");
            }
        });

        destinationAdapter.SetListener(new DestinationAdapter.DestinationAdapterListener() {
            @Override
            public void DestinationOnClick(Destination data) {
                // The caller reads these three extras; type is 1 for a hotel and 0 for a city, as
                // set in manageDestination.
                Intent result = new Intent();
                result.putExtra("EXTRA_ID_DESTINATION", data.getId());
                result.putExtra("EXTRA_NAME_DESTINATION", data.getName());
                result.putExtra("EXTRA_TYPE_DESTINATION", data.getType());
                setResult(RESULT_OK, result);
                finish();
            }
        });

        messageBoxNoNetworkModule.setBtnTryAgainOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the error message and repeats the whole list request.
                messageBoxNoNetworkModule.hideNoNetworkMessage();
                search();
            }
        });
    }

    public void OnLoaded(){
        customHeader_tv_title.setText(getResources().getString(R.string.label_find_destination));
        String keyword = getIntent().getStringExtra("EXTRA_NAME_DESTINATION");
        // Pre-filling the field fires the watcher, which filters while both lists are still empty.
        // manageDestination then refilters using the saved data.
        findDestination_et_keyword.setText(keyword);
        // Saved destinations appear immediately, before the network response arrives.
        manageDestination(Preferences.getDestinations(mContext));

        setTitle(getResources().getString(R.string.label_find_destination));
        search();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView customHeader_tv_title = (TextView) findViewById(R.id.customHeader_tv_title);
        if (customHeader_tv_title != null) {
            customHeader_tv_title.setText(title);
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

    /**
     * Matching is a case-insensitive substring test, and an empty keyword matches everything.
     * Cities always come before hotels. Example: keyword "ba" with cities Bandung and Jakarta and
     * hotel Bali Inn gives [city label, Bandung, hotel label, Bali Inn].
     */
    private void refreshView(String keyword){
        destinationsToShow.clear();
        Destination destination;
        // Each header is added only once, just before the first match of its group; a group with
        // no matches gets no header.
        boolean isAllowCreateHeaderHotel = true;
        boolean isAllowCreateHeaderCity = true;
        for (int index = 0; index < destinationCity.size(); index++){
            destination = destinationCity.get(index);
            if(destination.getName().toLowerCase().contains(keyword.toLowerCase())){
                if(isAllowCreateHeaderCity){
                    destinationsToShow.add(getResources().getString(R.string.label_city));
                    isAllowCreateHeaderCity = false;
                }
                destinationsToShow.add(destination);
            }
        }
        for (int index = 0; index < destinationHotel.size(); index++){
            destination = destinationHotel.get(index);
            if(destination.getName().toLowerCase().contains(keyword.toLowerCase())){
                if(isAllowCreateHeaderHotel){
                    destinationsToShow.add(getResources().getString(R.string.label_hotel));
                    isAllowCreateHeaderHotel = false;
                }
                destinationsToShow.add(destination);
            }
        }
        // Passes back the same list the adapter already holds, then asks the adapter to redraw.
        destinationAdapter.SetListofDestination(destinationsToShow);
        destinationAdapter.notifyDataSetChanged();
    }

    private void search(){
        try {
            messageBoxNoNetworkModule.onStartProgress(R.string.label_title_update_data_loading, R.string.label_message_please_wait_loading);
            Retrofit retrofit = new Retrofit.Builder().
                    addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(Config.API_URL)
                    .build();
            VelleriaAPI service = retrofit.create(VelleriaAPI.class);
            // An empty query asks for the whole list; all narrowing happens locally in
            // refreshView.
            String query = "";
            Call<ArrayList<SearchResponse>> call = service.search(Preferences.getToken(mContext), query);
            call.enqueue(new Callback<ArrayList<SearchResponse>>() {
                @Override
                public void onResponse(Call<ArrayList<SearchResponse>> call, Response<ArrayList<SearchResponse>> response) {
                    // A null error body is treated as success. The lists are cleared here, and
                    // manageDestination clears them again before refilling.
                    if(response.errorBody() == null){
                        destinationCity.clear();
                        destinationHotel.clear();
                        ArrayList<SearchResponse> list = response.body();
                        // Saves the fresh list so the next opening can show it before its own
                        // request completes.
                        Preferences.setDestinations(mContext, list);
                        manageDestination(list);
                    }else {
                        messageBoxNoNetworkModule.onErrorProgress(response.raw().message());
                    }
                    // Runs after both the success and the error-body branch; onFailure reports
                    // only the error.
                    messageBoxNoNetworkModule.onFinishProgress();
                }

                @Override
                public void onFailure(Call<ArrayList<SearchResponse>> call, Throwable t) {
                    messageBoxNoNetworkModule.onErrorProgress(t.getMessage());
                }
            });
        }catch (Exception ex){
            // Exceptions thrown while building or queuing the request go through the same error
            // display as a failed call.
            messageBoxNoNetworkModule.onErrorProgress(ex.getMessage());
        }
    }

    private void manageDestination(ArrayList<SearchResponse> list){
        destinationHotel.clear();
        destinationCity.clear();
        for (int index = 0; index < list.size(); index ++){
            SearchResponse data = list.get(index);
            Destination destination = new Destination();
            destination.setId(data.getId());
            destination.setName(data.getName());
            destination.setIconResId(R.mipmap.ic_launcher);
            // type 1 = hotel, type 0 = city
            if(data.getType().toLowerCase().equals(getResources().getString(R.string.label_hotel).toLowerCase())){
                destination.setType(1);
                destinationHotel.add(destination);
            }else {
                destination.setType(0);
                destinationCity.add(destination);
            }
        }
        // Re-applies whatever is currently typed, so the shown list matches the field after new
        // data arrives.
        refreshView(findDestination_et_keyword.getText().toString());
    }
}
