/*
 * Feeds a RecyclerView with hotel promotion rows. Each row shows a Picasso-loaded picture, the
 * hotel name, address, star rating, a currency label and a formatted price. The list is held by
 * reference and can be swapped with SetHotels. onBindViewHolder stores the bound response as the
 * row view's tag, and the click listener attached once in onCreateViewHolder reads that tag back,
 * so a click reports the item most recently bound to that recycled view. Clicks are forwarded only
 * when a listener has been set.
 */
package id.velleria.grandsavero.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import id.velleria.grandsavero.R;
import id.velleria.grandsavero.responses.HotelPromotionResponse;
import id.velleria.grandsavero.utilities.StringFormat;

import java.util.ArrayList;

public class HotelPromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context mContext;
    /**
     * Never null after construction or SetHotels, because a null argument is replaced by an empty
     * list, so getItemCount returns 0 rather than failing.
     */
    private ArrayList<HotelPromotionResponse> hotels;
    private HotelPromotionAdapterListener mListener;

    public HotelPromotionAdapter(Context context, ArrayList<HotelPromotionResponse> hotels) {
        mContext = context;
        this.hotels = hotels == null ? new ArrayList<HotelPromotionResponse>() : hotels;
    }

    public void SetHotels(ArrayList<HotelPromotionResponse> hotels)
    {
        // Only the reference is replaced and the RecyclerView is not notified here, so the rows on
        // screen stay as they are until the caller triggers a refresh.
        this.hotels = hotels == null ? new ArrayList<HotelPromotionResponse>() : hotels;
    }

    public void SetListener(HotelPromotionAdapterListener listener)
    {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_hotel_promotion, parent, false);
        // One listener is made per created view, not per bind, so it relies on the tag set in
        // onBindViewHolder to know which item the view currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null)
                {
                    HotelPromotionResponse hotelPromotionResponse = (HotelPromotionResponse)v.getTag();
                    mListener.HotelPromotionOnClick(hotelPromotionResponse);
                }
            }
        });
        return new HotelPromotionHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        HotelPromotionResponse hotelPromotionResponse = hotels.get(position);
        // The cast holds because onCreateViewHolder only ever creates HotelPromotionHolder
        // instances.
        HotelPromotionHolder hotelPromotionHolder = (HotelPromotionHolder)holder;
        Picasso.with(mContext)
                .load(hotelPromotionResponse.getImage())
                .into(hotelPromotionHolder.item_promotionhotel_img_hotel);
        hotelPromotionHolder.item_promotionhotel_tv_title.setText(hotelPromotionResponse.getHotel());
        hotelPromotionHolder.item_promotionhotel_tv_address.setText(hotelPromotionResponse.getAddress());
        hotelPromotionHolder.item_hoteloffer_hotel_class.setRating(hotelPromotionResponse.getStar());
        // The label comes from the label_idr string resource, not from the response, so every row
        // shows the same currency text.
        hotelPromotionHolder.item_promotionhotel_tv_currency.setText(mContext.getResources().getString(R.string.label_idr));
        hotelPromotionHolder.item_promotionhotel_tv_price.setText(StringFormat.IntegerToStringCurrencyFormat(hotelPromotionResponse.getPrice()));
        // Set on every bind so the tag follows recycling, and the click handler reads the item
        // this view now shows.
        holder.itemView.setTag(hotelPromotionResponse);
    }

    @Override
    public int getItemCount() {
        return hotels.size();
    }

    /**
     * Looks up the row's child views once at creation, so binding does not repeat findViewById.
     */
    public class HotelPromotionHolder extends RecyclerView.ViewHolder
    {
        private ImageView item_promotionhotel_img_hotel;
        private TextView item_promotionhotel_tv_title;
        private TextView item_promotionhotel_tv_address;
        private RatingBar item_hoteloffer_hotel_class;
        private TextView item_promotionhotel_tv_currency;
        private TextView item_promotionhotel_tv_price;

        public HotelPromotionHolder(View itemView) {
            super(itemView);
            item_promotionhotel_img_hotel = (ImageView)itemView.findViewById(R.id.item_promotionhotel_img_hotel);
            item_promotionhotel_tv_title = (TextView)itemView.findViewById(R.id.item_promotionhotel_tv_title);
            item_promotionhotel_tv_address = (TextView)itemView.findViewById(R.id.item_promotionhotel_tv_address);
            item_hoteloffer_hotel_class = (RatingBar)itemView.findViewById(R.id.item_hoteloffer_hotel_class);
            item_promotionhotel_tv_currency = (TextView)itemView.findViewById(R.id.item_promotionhotel_tv_currency);
            item_promotionhotel_tv_price = (TextView)itemView.findViewById(R.id.item_promotionhotel_tv_price);
        }
    }

    /**
     * Receives the response object of the clicked row, as read from that row's tag.
     */
    public interface HotelPromotionAdapterListener
    {
        void HotelPromotionOnClick(HotelPromotionResponse hotelPromotionResponse);
    }
}
