/*
 * Shows the cached cart's hotel images in a grid and opens a full-screen viewer at the tapped
 * image. InitializeVariables builds the adapter from the image list and must run before
 * InitializeEvents, which attaches the click listener to that adapter. The listener receives the
 * tapped image's path and turns it back into a position in the same list.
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

import id.velleria.grandsavero.FullScreenImageActivity;
import id.velleria.grandsavero.R;
import id.velleria.grandsavero.adapters.ListOfImagesAdapter;
import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.models.Cart;

import java.util.ArrayList;

public class HotelPicturesFragment extends Fragment {

    private View view;
    private Context mContext;

    // fragment
    private GridView frag_hotelPictures_lv_images;
    private ListOfImagesAdapter mImageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_hotel_pictures, container, false);
        mContext = view.getContext();
        Initialize();
        return view;
    }

    public void InitializeComponent() {
        frag_hotelPictures_lv_images = (GridView) view.findViewById(R.id.frag_hotelPictures_lv_images);
    }

    public void Initialize() {
        InitializeComponent();
        InitializeVariables();
        InitializeEvents();
        OnLoaded();
    }

    public void InitializeVariables() {
        Cart cart = Caches.getCart();
        ArrayList<String> list = cart.getHotel().getImages();
        mImageAdapter = new ListOfImagesAdapter(mContext, list);
        frag_hotelPictures_lv_images.setAdapter(mImageAdapter);
    }

    public void InitializeEvents() {
        mImageAdapter.SetListener(new ListOfImagesAdapter.IListenerString() {
            @Override
            public void ItemStringOnClick(String model) {
                Intent myIntent = new Intent(mContext, FullScreenImageActivity.class);
                // The extra carries the position from getIndexImage, which is -1 when the path is
                // not found.
                myIntent.putExtra("EXTRA_SELECTED_IMAGES", getIndexImage(model));
                startActivity(myIntent);
            }
        });
    }

    /**
     * The image list is reread from the cache on each call and scanned in order with equals. A
     * repeated path resolves to its first occurrence: with [a, b, a], path a gives 0, and no match
     * gives -1.
     */
    private int getIndexImage(String path) {
        Cart cart = Caches.getCart();
        ArrayList<String> list = cart.getHotel().getImages();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(path)) {
                return i;
            }
        }
        return -1;
    }

    public void OnLoaded() {

    }
}
