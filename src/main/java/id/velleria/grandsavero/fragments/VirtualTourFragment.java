/*
 * Shows the cover images of the cached cart hotel's virtual tours in a grid and opens the tour
 * page for the tapped cover. onCreateView inflates the layout, stores the view's context and runs
 * Initialize. Initialize binds the grid, builds the cover list and adapter, then attaches the
 * click listener. The listener is set on the adapter that the previous step creates, so that order
 * is required. The covers and the click lookup both read the tours from Caches.getCart()
 * separately, so a tap is matched against the tours the cart's hotel holds at click time.
 */
package id.velleria.grandsavero.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import id.velleria.grandsavero.R;
import id.velleria.grandsavero.VirtualTourHotelActivity;
import id.velleria.grandsavero.adapters.ListOfImagesAdapter;
import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.models.Cart;
import id.velleria.grandsavero.models.VirtualTour;

import java.util.ArrayList;

public class VirtualTourFragment extends Fragment
{
    //<editor-fold desc="Description">
    private Context mContext;
    /**
     * Inflated root, kept so InitializeComponent can look up the grid after onCreateView assigns
     * it.
     */
    private View view;

    private GridView frag_virtualTour_lv_images;
    //</editor-fold>

    //<editor-fold desc="Object Declaration">
    private ListOfImagesAdapter mImageAdapter;
    //</editor-fold>


    public VirtualTourFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here because the fragment returns the view and the
        // framework adds it.
        view = inflater.inflate(R.layout.fragment_virtual_tour, container, false);
        // Must be set before Initialize, because InitializeVariables passes it to the adapter.
        mContext = view.getContext();
        Initialize();
        return view;
    }

    public void InitializeComponent()
    {
        this.frag_virtualTour_lv_images = (GridView) view.findViewById(R.id.frag_virtualTour_lv_images);
    }


    public void Initialize()
    {

        // Runs first so the grid field is bound before InitializeVariables sets its adapter.
        InitializeComponent();
        InitializeVariables();
        // Needs mImageAdapter, which InitializeVariables has just created.
        InitializeEvents();
        OnLoaded();
    }

    public void InitializeVariables()
    {
        Cart mCart = Caches.getCart();

        // One cover string per tour, in tour order; two tours with the same cover give two equal
        // entries.
        ArrayList<String> mList = new ArrayList<>();
        ArrayList<VirtualTour> mVirtualTours = mCart.getHotel().getVirtualTours();

        for (int i=0; i<mVirtualTours.size() ; i++)
        {
            mList.add(mVirtualTours.get(i).getCover());
        }

        // The adapter receives only cover strings, so a click can report nothing but the cover.
        mImageAdapter = new ListOfImagesAdapter(mContext, mList);
        this.frag_virtualTour_lv_images.setAdapter(mImageAdapter);

    }

    public void InitializeEvents()
    {
        // The adapter reports only the clicked cover string, so the tour is found again by
        // comparing covers. The first tour with that cover launches the activity with its URL.
        mImageAdapter.SetListener(new ListOfImagesAdapter.IListenerString() {
            @Override
            public void ItemStringOnClick(String stringModel) {
                // selected image start virtual tour activity
                Cart mCart = Caches.getCart();
                ArrayList<VirtualTour> mVirtualTours = mCart.getHotel().getVirtualTours();
                for (int i = 0 ; i < mVirtualTours.size();i++)
                {
                    if (stringModel.equals(mVirtualTours.get(i).getCover())){
                        // The extra carries the tour's URL, not the cover that was tapped.
                        Intent mIntent = new Intent(mContext, VirtualTourHotelActivity.class);
                        mIntent.putExtra("EXTRA_SELECTED_VIRTUAL_TOUR",mVirtualTours.get(i).getUrl() );
                        startActivity(mIntent);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Empty hook that Initialize calls last, after the listener is attached.
     */
    public void OnLoaded()
    {

    }






}
