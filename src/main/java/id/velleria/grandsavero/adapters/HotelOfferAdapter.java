/*
 * Builds hotel offer rows for a list view. Each row shows a banner, name, star rating, address,
 * currency and starting price, switches to a sold-out label when the price is 0, and shows
 * virtual-tour and street-view buttons only when the hotel has that content. Five buttons per row
 * (rates, details, map, virtual tour, street view) each call one IListenerHotelOffer method with
 * the hotel id. Click handlers are attached once when a row is first inflated, while getView
 * re-tags every button with the current hotel's id on each bind, so handlers on recycled rows
 * report the hotel the row now shows.
 */
package id.velleria.grandsavero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import id.velleria.grandsavero.R;
import id.velleria.grandsavero.cores.Caches;
import id.velleria.grandsavero.models.Hotel;
import id.velleria.grandsavero.utilities.StringFormat;
import id.velleria.grandsavero.views.ImageLoader;

import java.util.ArrayList;

public class HotelOfferAdapter extends BaseAdapter {
    private Context mContext;

    public HotelOfferAdapter(Context context, ArrayList<Hotel> listOfHotel) {
        mContext = context;

        SetListOfHotelOffer(listOfHotel);
    }
    public void SetListOfHotelOffer(ArrayList<Hotel> listOfHotel) {
        // Held by reference; the list view only reflects changes after notifyDataSetChanged.
        mListOfHotel = listOfHotel;
    }
    private ArrayList<Hotel> mListOfHotel;
    @Override
    public int getCount() {
        return mListOfHotel.size();
    }
    @Override
    public Hotel getItem(int position) {
        return mListOfHotel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HotelOfferHolder holder;

        // Holder creation, view lookup and handler setup run only for a fresh row; recycled rows
        // reuse all three through the tag.
        if (view == null) {
            holder = new HotelOfferHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_item_hotel_offer, null);
            holder.initComponent(view);
            view.setTag(holder);

            holder.item_hoteloffer_btn_hotel_rates.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each handler checks for a listener at click time, so SetListener may be
                    // called before or after rows exist.
                    if (mListenerHotelOffer != null) {
                        // The id is read from the button's own tag, which getView sets further
                        // down for the hotel bound to this row.
                        String id = (String) view.getTag();
                        mListenerHotelOffer.checkRateOnClick(id);
                    }
                }
            });

            holder.item_hoteloffer_btn_hotel_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListenerHotelOffer != null) {
                        String id = (String)view.getTag();
                        mListenerHotelOffer.detailsHotelOnClick(id);
                    }
                }
            });

            holder.item_hoteloffer_btn_hotel_map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListenerHotelOffer != null) {
                        String id = (String)view.getTag();
                        mListenerHotelOffer.showMapOnClick(id);
                    }
                }
            });

            holder.item_hoteloffer_btn_virtual_tour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListenerHotelOffer != null) {
                        String id = (String)view.getTag();
                        mListenerHotelOffer.tour360OnClick(id);
                    }
                }
            });

            holder.item_hoteloffer_btn_streetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListenerHotelOffer != null) {
                        String id = (String)view.getTag();
                        mListenerHotelOffer.streetViewOnClick(id);
                    }
                }
            });

        }

        holder = (HotelOfferHolder) view.getTag();
        Hotel hotel = getItem(position);
        holder.setHotelOffer(hotel);

        // All five buttons carry the same id, so which listener method is called is the only thing
        // that tells the actions apart.
        holder.item_hoteloffer_btn_hotel_rates.setTag(hotel.getId());
        holder.item_hoteloffer_btn_hotel_details.setTag(hotel.getId());
        holder.item_hoteloffer_btn_hotel_map.setTag(hotel.getId());
        holder.item_hoteloffer_btn_virtual_tour.setTag(hotel.getId());
        holder.item_hoteloffer_btn_streetView.setTag(hotel.getId());

        return view;
    }




    /**
     * Caches a row's views once per inflated row and binds a Hotel to them; the rates control is a
     * Button, while the other four clickable controls are TextViews in the layout.
     */
    public class HotelOfferHolder {
        private ImageLoader item_hoteloffer_img_hotel_banner;
        private TextView item_hoteloffer_txt_hotel_name, item_hoteloffer_txt_hotel_address,
                item_hoteloffer_btn_hotel_details, item_hoteloffer_btn_hotel_map, item_hoteloffer_txt_hotel_price,
                item_hoteloffer_txt_currency, item_hoteloffer_tv_soldout,
                item_hoteloffer_btn_virtual_tour, item_hoteloffer_btn_streetView;
        private Button item_hoteloffer_btn_hotel_rates;
        private RatingBar item_hoteloffer_hotel_class;
        private LinearLayout item_hoteloffer_layout_startingprice;
        private Hotel mHotel;

        public Hotel getHotelOffer() { return mHotel; }
        public void setHotelOffer(Hotel mHotel) {
            this.mHotel = mHotel;
            if (mHotel != null) {
                item_hoteloffer_txt_hotel_name.setText(mHotel.getName());
                item_hoteloffer_hotel_class.setRating(mHotel.getStar());
                item_hoteloffer_txt_hotel_address.setText(mHotel.getAddress());
                // The currency label is read from the cached cart on every bind, not from the
                // hotel, so all rows show the cart's current currency.
                item_hoteloffer_txt_currency.setText(Caches.getCart().getCurrency(mContext));
                // The price text is set even when it is 0; the block holding it is then hidden
                // below.
                item_hoteloffer_txt_hotel_price.setText(StringFormat.IntegerToStringCurrencyFormat(mHotel.getStartingPrice()));

                // Example: a starting price of 0 hides the price block and shows the sold-out
                // label; any other value does the reverse. Both branches set both views, because a
                // recycled row may carry the opposite state.
                if (mHotel.getStartingPrice() == 0) {
                    item_hoteloffer_layout_startingprice.setVisibility(View.GONE);
                    item_hoteloffer_tv_soldout.setVisibility(View.VISIBLE);
                }
                else {
                    item_hoteloffer_layout_startingprice.setVisibility(View.VISIBLE);
                    item_hoteloffer_tv_soldout.setVisibility(View.GONE);
                }
                // The banner is loaded through the custom ImageLoader view from the hotel's image
                // URL.
                item_hoteloffer_img_hotel_banner.setUrl(mHotel.getImage());

                // A null tour list counts as zero, so the button is hidden both for a null list
                // and for an empty one.
                int amountVirtualTour = 0;
                if (mHotel.getVirtualTours() != null)
                    amountVirtualTour = mHotel.getVirtualTours().size();

                if (amountVirtualTour > 0)
                    item_hoteloffer_btn_virtual_tour.setVisibility(View.VISIBLE);
                else
                    item_hoteloffer_btn_virtual_tour.setVisibility(View.GONE);

                // The street-view button appears only when the hotel's street-view value is
                // non-null and non-empty, as StringFormat.IsNullOrEmpty judges it.
                if (StringFormat.IsNullOrEmpty(mHotel.getStreet_view())) {
                    item_hoteloffer_btn_streetView.setVisibility(View.GONE);
                }
                else {
                    item_hoteloffer_btn_streetView.setVisibility(View.VISIBLE);
                }
            }
        }

        public void initComponent(View view) {
            item_hoteloffer_img_hotel_banner = (ImageLoader) view.findViewById(R.id.item_hoteloffer_img_hotel_banner);
            item_hoteloffer_txt_hotel_name = (TextView) view.findViewById(R.id.item_hoteloffer_txt_hotel_name);
            item_hoteloffer_hotel_class = (RatingBar) view.findViewById(R.id.item_hoteloffer_hotel_class);
            item_hoteloffer_txt_hotel_address = (TextView) view.findViewById(R.id.item_hoteloffer_txt_hotel_address);
            item_hoteloffer_btn_hotel_details = (TextView) view.findViewById(R.id.item_hoteloffer_btn_hotel_details);
            item_hoteloffer_btn_hotel_map = (TextView) view.findViewById(R.id.item_hoteloffer_btn_hotel_map);
            item_hoteloffer_txt_hotel_price = (TextView) view.findViewById(R.id.item_hoteloffer_txt_hotel_price);
            item_hoteloffer_btn_hotel_rates = (Button) view.findViewById(R.id.item_hoteloffer_btn_hotel_rates);
            item_hoteloffer_txt_currency = (TextView) view.findViewById(R.id.item_hoteloffer_txt_currency);
            item_hoteloffer_tv_soldout = (TextView) view.findViewById(R.id.item_hoteloffer_tv_soldout);
            item_hoteloffer_btn_virtual_tour = (TextView) view.findViewById(R.id.item_hoteloffer_btn_virtual_tour);
            item_hoteloffer_btn_streetView = (TextView) view.findViewById(R.id.item_hoteloffer_btn_streetView);
            item_hoteloffer_layout_startingprice = (LinearLayout) view.findViewById(R.id.item_hoteloffer_layout_startingprice);
        }

    }


    /** LISTENER(s) **/
    private IListenerHotelOffer mListenerHotelOffer;
    /**
     * Each method receives the id of the hotel whose row was clicked, as tagged in getView.
     */
    public interface IListenerHotelOffer {
        void checkRateOnClick(String hotelId);
        void detailsHotelOnClick(String hotelId);
        void showMapOnClick(String hotelId);
        void tour360OnClick(String hotelId);
        void streetViewOnClick(String hotelId);
    }
    /**
     * Replaces any earlier listener; passing null makes every button click do nothing.
     */
    public void SetListener(IListenerHotelOffer listenerHotelOffer) {
        mListenerHotelOffer = listenerHotelOffer;
    }

}
