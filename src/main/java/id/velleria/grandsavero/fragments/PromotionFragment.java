/*
 * Shows a vertical list of promotions fetched from the remote API and opens a details screen when
 * one is tapped. onCreateView inflates the layout and runs Initialize, which finds the views,
 * builds an empty adapter, attaches the click, swipe and retry listeners, then starts the first
 * fetch. The first load, a swipe and the retry button all go through getPromotion. It shows the
 * spinner and requests the list with the stored token. On a reply it fills the adapter or shows
 * the empty notice, and on failure it passes the error message to the no-network box.
 */
package id.velleria.grandsavero.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import id.velleria.grandsavero.DetailsPromotionActivity;
import id.velleria.grandsavero.R;
import id.velleria.grandsavero.adapters.PromotionAdapter;
import id.velleria.grandsavero.cores.VelleriaAPI;
import id.velleria.grandsavero.cores.Config;
import id.velleria.grandsavero.cores.Preferences;
import id.velleria.grandsavero.models.Promotion;
import id.velleria.grandsavero.modules.MessageBoxNoNetworkModule;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PromotionFragment extends Fragment {

    // region Page Components

    private SwipeRefreshLayout promotion_swiperefresh;
    private RecyclerView promotion_recyclerView;
    private TextView promotion_tv_emptyInfo;

    // endregion

    // region Variables

    private Context mContext;
    private View view;

    private PromotionAdapter promotionAdapter;
    private MessageBoxNoNetworkModule messageBoxNoNetworkModule;

    // endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_layout_promotion, container, false);
        // The context comes from the inflated view, so it is set before any Initialize step needs
        // it.
        mContext = view.getContext();

        Initialize();

        return view;
    }


    // region Initialize Components

    public void InitializeComponent() {
        promotion_swiperefresh = view.findViewById(R.id.promotion_swiperefresh);
        promotion_recyclerView = view.findViewById(R.id.promotion_recyclerView);
        promotion_tv_emptyInfo = view.findViewById(R.id.promotion_tv_emptyInfo);
    }

    /**
     * Order matters: views must be found before the adapter and listeners use them, and OnLoaded
     * runs last because getPromotion needs the adapter and the no-network box.
     */
    public void Initialize() {
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }

    public void InitializeVariables() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        promotion_recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts with an empty list so the RecyclerView has an adapter before any data
        // arrives.
        promotionAdapter = new PromotionAdapter(mContext,
                new ArrayList<Promotion>());
        promotion_recyclerView.setAdapter(promotionAdapter);

        messageBoxNoNetworkModule = new MessageBoxNoNetworkModule(view, true);
    }

    public void InitializeEvents() {

        promotionAdapter.SetListener(new PromotionAdapter.PromotionAdapterListener() {
            @Override
            public void PromotionOnClick(Promotion promotion) {
                Intent intent = new Intent(mContext, DetailsPromotionActivity.class);
                // The details screen receives only the promotion id, plus a false flag under
                // EXTRA_FIRST_ACTIVITY.
                intent.putExtra("EXTRA_SELECTED_PROMOTION_ID", promotion.getId());
                intent.putExtra("EXTRA_FIRST_ACTIVITY", false);
                startActivity(intent);
            }
        });

        promotion_swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPromotion();
            }
        });

        messageBoxNoNetworkModule.setBtnTryAgainOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message is hidden before the fetch so a new failure can show it again.
                messageBoxNoNetworkModule.hideNoNetworkMessage();
                getPromotion();
            }
        });

    }

    public void OnLoaded() {
        // Clearing the spinner first lets getPromotion's check switch it on for this first load.
        promotion_swiperefresh.setRefreshing(false);
        getPromotion();
    }

    // endregion

    // region Custom Methods

    private void getPromotion() {
        promotion_tv_emptyInfo.setVisibility(View.GONE);

        // A swipe gesture already turns the spinner on itself, so only calls from code need to set
        // it here.
        if (!promotion_swiperefresh.isRefreshing())
            promotion_swiperefresh.setRefreshing(true);

        // A new Retrofit client and service are built on every fetch.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Config.API_URL)
                .build();

        VelleriaAPI service = retrofit.create(VelleriaAPI.class);

        Call<ArrayList<Promotion>> call = service.promotionList(Preferences.getToken(mContext));
        call.enqueue(new Callback<ArrayList<Promotion>>() {
            @Override
            public void onResponse(Call<ArrayList<Promotion>> call, Response<ArrayList<Promotion>> response) {
                // The list defaults to empty, so a null or empty body clears the old rows instead
                // of keeping them. For example, three shown items followed by an empty reply leave
                // zero rows and the notice visible.
                ArrayList<Promotion> promotions = new ArrayList<>();

                // Retrofit gives a null body for non-success HTTP codes, so server errors end here
                // and show the empty notice, not the network message.
                if (response.body() == null)
                    promotion_tv_emptyInfo.setVisibility(View.VISIBLE);
                else if (response.body().size() == 0)
                    promotion_tv_emptyInfo.setVisibility(View.VISIBLE);
                else {
                    promotion_tv_emptyInfo.setVisibility(View.GONE);
                    promotions = response.body();
                }

                promotionAdapter.SetPromotions(promotions);
                promotionAdapter.notifyDataSetChanged();

                promotion_swiperefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<ArrayList<Promotion>> call, Throwable t) {
                // On failure the adapter keeps its current rows; only the spinner stops and the
                // error text is shown.
                promotion_swiperefresh.setRefreshing(false);
                messageBoxNoNetworkModule.onErrorProgress(t.getMessage());
            }
        });
    }

    // endregion

}
