/*
 * Shows the user's reservation history in a list, or a placeholder layout when there are no
 * bookings. onCreateView inflates the layout and runs Initialize, which binds the views, builds
 * the adapter over the shared myBookings list, wires the click handlers and starts the load.
 * getReservationHistory fetches bookings from the start of last year through today using the
 * stored token. Its callback replaces myBookings and calls refreshView to switch between list and
 * placeholder. Progress and error reporting go through messageBoxNoNetworkModule, whose try-again
 * button reruns the fetch.
 */
package id.velleria.grandsavero.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import id.velleria.grandsavero.DetailsHistoryActivity;
import id.velleria.grandsavero.R;
import id.velleria.grandsavero.adapters.HistoryAdapter;
import id.velleria.grandsavero.cores.VelleriaAPI;
import id.velleria.grandsavero.cores.Config;
import id.velleria.grandsavero.cores.Navigation;
import id.velleria.grandsavero.cores.Preferences;
import id.velleria.grandsavero.modules.MessageBoxNoNetworkModule;
import id.velleria.grandsavero.responses.GetHistoryResponse;
import id.velleria.grandsavero.responses.HistoryResponse;
import id.velleria.grandsavero.utilities.DateTimeUtility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyBookingsFragment extends Fragment {
	/* *********************************************************************************************
	 * VARIABLES
	 * ****************************************************************************************** */
	private View view;
	private Context mContext;
	private MessageBoxNoNetworkModule messageBoxNoNetworkModule;
	/* ******************************************************************
	 * COMPONENTS
	 * ****************************************************************** */
	private LinearLayout mybookings_layout_nobookings;
	private ListView mybookings_lv_bookings;
	/* ******************************************************************
	 * VARIABLES
	 * ****************************************************************** */
	private HistoryAdapter mAdapter;
	private ArrayList<HistoryResponse> myBookings;

	/* *********************************************************************************************
	 * LIFECYCLE METHODS
	 * ****************************************************************************************** */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_layout_mybooking, container, false);
		// mContext comes from the inflated view, so it is only set once onCreateView has run; the
		// adapter, the Intent and the token lookup all depend on it.
		mContext = view.getContext();
		Initialize();
		return view;
	}
	/* *********************************************************************************************
	 * METHODS
	 * ****************************************************************************************** */
	public void InitializeComponent() {
		/* BEGIN InitializeComponent */
        mybookings_layout_nobookings = (LinearLayout) view.findViewById(R.id.mybookings_layout_nobookings);
		mybookings_lv_bookings = (ListView) view.findViewById(R.id.mybookings_lv_bookings);
		/* END InitializeComponent */
	}
	/**
	 * Order matters: the adapter needs the bound ListView, the listeners need the adapter and
	 * message module, and the load needs all of them.
	 */
	public void Initialize() {
		InitializeComponent();
		InitializeVariables();
		InitializeEvents();
		OnLoaded();
	}
	public void InitializeVariables() {
		myBookings = new ArrayList<>();
		// The adapter starts over the same list object as myBookings; the callback later points
		// myBookings at a new list, which refreshView hands over through SetListOfSummary.
		mAdapter = new HistoryAdapter(mContext, myBookings);
		mybookings_lv_bookings.setAdapter(mAdapter);

		messageBoxNoNetworkModule = new MessageBoxNoNetworkModule(view, true);
	}
	public void InitializeEvents() {
		mAdapter.SetListener(new HistoryAdapter.IListenerSummary() {
			@Override
			public void ItemSummaryOnClick(HistoryResponse summary) {
				// The chosen summary is passed through Navigation's shared object rather than as
				// an Intent extra.
				Navigation.setNavigationObject(summary);
				Intent intent = new Intent(mContext, DetailsHistoryActivity.class);
				startActivity(intent);
			}
		});

		messageBoxNoNetworkModule.setBtnTryAgainOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Retry reruns the whole fetch, which hides the no-network message again before
				// restarting progress.
				getReservationHistory();
			}
		});
	}
	public void OnLoaded() {
		// The fetch is asynchronous, so this refreshView runs with the still-empty list and shows
		// the no-bookings layout until the callback refreshes again.
		getReservationHistory();
		refreshView();
	}
	private void refreshView() {
		// An empty list hides the ListView and shows the placeholder; otherwise the adapter gets
		// the current list and redraws.
		if (myBookings.size() > 0) {
			mAdapter.SetListOfSummary(myBookings);
			mAdapter.notifyDataSetChanged();
			mybookings_layout_nobookings.setVisibility(View.GONE);
			mybookings_lv_bookings.setVisibility(View.VISIBLE);
		} else {
			mybookings_lv_bookings.setVisibility(View.GONE);
			mybookings_layout_nobookings.setVisibility(View.VISIBLE);
		}
	}
	private void getReservationHistory() {
		try {
			messageBoxNoNetworkModule.hideNoNetworkMessage();
			messageBoxNoNetworkModule.onStartProgress(R.string.label_title_update_data_loading, R.string.label_message_please_wait_loading);
			String sToDate = DateTimeUtility.Instance().ConvertToString(
					DateTimeUtility.Instance().GetCurrentLocalTime(), "yyyy-MM-dd");
			// The range starts on January 1 of the previous year: the year part of today's
			// yyyy-MM-dd string minus one, so a to-date in year N gives (N-1)-01-01.
			String sFromDate = Integer.toString(Integer.parseInt(sToDate.split("-")[0]) - 1) + "-01-01";

			// A new Retrofit client is built on every call, with Gson converting the JSON
			// response.
			Retrofit retrofit = new Retrofit.Builder()
					.addConverterFactory(GsonConverterFactory.create())
					.baseUrl(Config.API_URL)
					.build();
			VelleriaAPI service = retrofit.create(VelleriaAPI.class);
			Call<GetHistoryResponse> call = service.getReservationHistory(Preferences.getToken(mContext), sFromDate, sToDate);
			call.enqueue(new Callback<GetHistoryResponse>() {
				@Override
				public void onResponse(Call<GetHistoryResponse> call, Response<GetHistoryResponse> response) {
					// Retrofit leaves errorBody null only for successful responses; the list is
					// cleared first, so a response without reservations ends up showing the
					// placeholder instead of stale rows.
					if (response.errorBody() == null) {
						myBookings.clear();
						if (response.body().getReservation() != null)
							myBookings = response.body().getReservation();
						refreshView();
					} else {
						messageBoxNoNetworkModule.onErrorProgress(response.message());
					}
					// Progress is finished after both the success branch and the HTTP-error
					// branch.
					messageBoxNoNetworkModule.onFinishProgress();
				}
				@Override
				public void onFailure(Call<GetHistoryResponse> call, Throwable t) {
					messageBoxNoNetworkModule.onErrorProgress(t.getMessage());
				}
			});
		} catch (Exception ex) {
			// Failures while building the request, such as a number parse error on the date, are
			// reported through the same error path.
			messageBoxNoNetworkModule.onErrorProgress(ex.getMessage());
		}
	}
}
