/*
 * Shows the hotel held in the cached cart: its HTML description as styled text and its facilities
 * laid out two to a row. onCreateView inflates the layout and looks up the two target views, then
 * OnLoaded fills them. Each facility goes through setFacility, which either starts a new row or
 * fills the right half of the row it started last. The right-hand views of that row are kept in
 * fields between calls.
 */
package id.velleria.grandsavero.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import id.velleria.grandsavero.R;
import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.models.Cart;
import id.velleria.grandsavero.models.Facility;
import id.velleria.grandsavero.models.Hotel;

import java.util.ArrayList;

public class AboutHotelFragment extends Fragment {

    private View view;
    private Context mContext;

    // fragment
    private TextView aboutHotel_tv_description;
    private LinearLayout aboutHotel_table_facility;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_about_hotel, container, false);
        mContext = view.getContext();
        Initialize();
        return view;
    }

    public void InitializeComponent() {
        aboutHotel_tv_description = (TextView) view.findViewById(R.id.aboutHotel_tv_description);
        aboutHotel_table_facility = (LinearLayout) view.findViewById(R.id.aboutHotel_table_facility);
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

    }

    public void OnLoaded() {
        Cart cart = Caches.getCart();
        Hotel hotel = cart.getHotel();

        // Html.fromHtml turns the description's markup into styled text, so tags are rendered
        // rather than shown literally.
        aboutHotel_tv_description.setText(Html.fromHtml(hotel.getDescription()));

        ArrayList<Facility> list = cart.getHotel().getFacilities();
        // Resetting isLeft and clearing the table lets a repeated OnLoaded start a fresh first row
        // instead of appending, or starting on a right half.
        isLeft = true;
        aboutHotel_table_facility.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // isEnd is true for the last two indexes, so no divider follows the final row. With 5
            // items: index 0 starts a row with a divider, 1 fills its right, 2 starts a row with a
            // divider (2 < 3), 3 fills its right, and 4 starts the last row with no divider (4 >=
            // 3).
            setFacility(list.get(i), (i >= (list.size() - 2)));
            isLeft = !isLeft;
        }

    }

    private TextView textViewRight;
    private ImageView iconRight;
    private View viewFacility;
    private boolean isLeft = true;

    /**
     * A left call inflates a two-slot row, fills slot 1 and stores slot 2's views in textViewRight
     * and iconRight. A right call only fills those stored views, so it depends on the left call
     * just before it. With an odd count, the last row's second slot stays as inflated.
     */
    private void setFacility(Facility facility, boolean isEnd) {
        if (isLeft) {
            viewFacility = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_item_facility, null);
            TextView textFacility = viewFacility.findViewById(R.id.item_facility_txt_name1);
            textViewRight = viewFacility.findViewById(R.id.item_facility_txt_name2);
            textFacility.setText(facility.getName());
            ImageView iconLeft = viewFacility.findViewById(R.id.item_facility_img_icon1);
            iconRight = viewFacility.findViewById(R.id.item_facility_img_icon2);
            Picasso.with(mContext).load(facility.getIcon()).into(iconLeft);
            aboutHotel_table_facility.addView(viewFacility);

            // The divider is 1 pixel high with 10 pixel margins above and below, and is added only
            // when this left item's row is not the last.
            if (!isEnd){
                View view = new View(mContext);
                view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,1);
                layoutParam.setMargins(0,10,0,10);
                view.setLayoutParams(layoutParam);
                aboutHotel_table_facility.addView(view);
            }
        } else {
            // No new view is added here; the row is already in the table from the preceding left
            // call.
            textViewRight.setText(facility.getName());
            Picasso.with(mContext).load(facility.getIcon()).into(iconRight);
        }
    }

}
