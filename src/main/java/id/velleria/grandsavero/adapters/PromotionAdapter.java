/*
 * Feeds a RecyclerView with promotion cards showing an image through ImageLoader, a title, an
 * optional subtitle and an info line that is always cleared. As in the hotel adapter, each bound
 * view is tagged with its Promotion, so the single click listener made in onCreateViewHolder
 * reports the current item. Unlike it, the list may be null at construction or after
 * SetPromotions, and getItemCount turns a null list into an empty one.
 */
package id.velleria.grandsavero.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import id.velleria.grandsavero.R;
import id.velleria.grandsavero.models.Promotion;
import id.velleria.grandsavero.utilities.StringFormat;
import id.velleria.grandsavero.views.ImageLoader;

import java.util.ArrayList;

public class PromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context mContext;
    private ArrayList<Promotion> promotions;
    private PromotionAdapterListener mListener;

    public PromotionAdapter(Context context, ArrayList<Promotion> promotions) {
        mContext = context;
        // Stored as given, even when null; getItemCount later replaces a null list with an empty
        // one.
        this.promotions = promotions;
    }

    public void SetPromotions(ArrayList<Promotion> promotions)
    {
        // Only the reference changes, and the RecyclerView is not notified here.
        this.promotions = promotions;
    }

    public void SetListener(PromotionAdapterListener listener)
    {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_promotion, parent, false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null)
                {
                    // The tag read here is the Promotion set by the latest onBindViewHolder for
                    // this view.
                    Promotion promotion = (Promotion)v.getTag();
                    mListener.PromotionOnClick(promotion);
                }
            }
        });
        return new PromotionHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        Promotion promotion = promotions.get(position);
        PromotionHolder promotionHolder = (PromotionHolder)holder;
        promotionHolder.item_promotion_tv_title.setText(promotion.getTitle());
        promotionHolder.item_promotion_tv_subtitle.setText(promotion.getSub_title());
        promotionHolder.item_promotion_img.setUrl(promotion.getImage());
        // Visibility is set in both branches because views are recycled: a row hidden for an empty
        // subtitle must be shown again when it is reused for a promotion that has one.
        if(StringFormat.IsNullOrEmpty(promotion.getSub_title()))
            promotionHolder.item_promotion_tv_subtitle.setVisibility(View.GONE);
        else
            promotionHolder.item_promotion_tv_subtitle.setVisibility(View.VISIBLE);
        // Cleared on every bind, so a recycled row keeps no earlier info text.
        promotionHolder.item_promotion_tv_info.setText("");
        holder.itemView.setTag(promotion);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and is replaced, so later calls work on a real list.
        if(promotions == null)
            promotions = new ArrayList<Promotion>();
        return promotions.size();
    }

    /**
     * Finds the card's image and text views once when the view is created, and reuses them on each
     * bind.
     */
    public class PromotionHolder extends RecyclerView.ViewHolder
    {
        private ImageLoader item_promotion_img;
        private TextView item_promotion_tv_title;
        private TextView item_promotion_tv_subtitle;
        private TextView item_promotion_tv_info;

        public PromotionHolder(View itemView) {
            super(itemView);

            item_promotion_img          = (ImageLoader)itemView.findViewById(R.id.item_promotion_img);
            item_promotion_tv_title     = (TextView)itemView.findViewById(R.id.item_promotion_tv_title);
            item_promotion_tv_subtitle  = (TextView)itemView.findViewById(R.id.item_promotion_tv_subtitle);
            item_promotion_tv_info      = (TextView)itemView.findViewById(R.id.item_promotion_tv_info);
        }
    }

    /**
     * Receives the Promotion of the clicked card, as read from its tag.
     */
    public interface PromotionAdapterListener
    {
        void PromotionOnClick(Promotion promotion);
    }
}
