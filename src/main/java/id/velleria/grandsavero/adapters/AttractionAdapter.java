/*
 * Adapts a list of Attraction objects to list-view rows, each showing the attraction's name,
 * distance and an icon fetched by Picasso. getView reuses recycled rows through an
 * AttractionHolder stored as the row's tag and rebinds it to the item at the position. It also
 * installs a click handler that reads the holder's current attraction and forwards it to the
 * listener registered with SetListener, if there is one.
 */
package id.velleria.grandsavero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import id.velleria.grandsavero.R;
import id.velleria.grandsavero.models.Attraction;

import java.util.ArrayList;

public class AttractionAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Attraction> mListOfAttraction;
    public AttractionAdapter(Context context, ArrayList<Attraction>listOfAttraction) {
        mContext = context;
        SetListOfAttraction(listOfAttraction);
    }
    public void SetListOfAttraction(ArrayList<Attraction> listOfAttraction) {
        // Stores the list by reference without notifying the view, so a visible list refreshes
        // only after notifyDataSetChanged is called.
        mListOfAttraction = listOfAttraction;
    }
    @Override
    public int getCount() {
        return mListOfAttraction.size();
    }
    @Override
    public Attraction getItem(int position) {
        return mListOfAttraction.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AttractionHolder holder;

        // The holder is created and its views looked up only on first inflation; recycled rows
        // keep theirs in the tag.
        if (view == null) {
            holder = new AttractionHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_item_attraction, null);
            holder.initComponent(view);
            view.setTag(holder);
        }

        holder = (AttractionHolder) view.getTag();
        holder.setAttraction(getItem(position));
        view.setTag(holder);

        // The handler is replaced on every bind but looks up the attraction through the tag at
        // click time, so a recycled row reports the attraction it shows now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AttractionHolder holder = (AttractionHolder) view.getTag();
                Attraction target = holder.getAttraction();

                if (mListenerAttraction != null) {
                    mListenerAttraction.ItemAttractionOnClick(target);
                }
            }
        });

        return view;
    }


    public class AttractionHolder {
        private ImageView item_attraction_img_iconDestination;
        private TextView item_attraction_tv_name, item_attraction_tv_distance;
        private Attraction mAttraction;
        public Attraction getAttraction() {
            return mAttraction;
        }
        public void setAttraction(Attraction attraction) {
            this.mAttraction = attraction;
            // A null attraction is stored but leaves the row's previous text and image in place.
            if (mAttraction != null) {
                item_attraction_tv_name.setText(attraction.getName());
                item_attraction_tv_distance.setText(attraction.getDistance());

                Picasso.with(mContext).load(attraction.getIcon()).into(item_attraction_img_iconDestination);
            }
        }

        public void initComponent(View view) {
            item_attraction_img_iconDestination = (ImageView) view.findViewById(R.id.item_attraction_img_iconDestination);
            item_attraction_tv_name = (TextView) view.findViewById(R.id.item_attraction_tv_name);
            item_attraction_tv_distance = (TextView) view.findViewById(R.id.item_attraction_tv_distance);

        }

    }

    /** LISTENER(s) **/
    private IListenerAttraction mListenerAttraction;

    //Public event(s)
    public interface IListenerAttraction {
        void ItemAttractionOnClick(Attraction att);
    }
    public void SetListener(IListenerAttraction listener) {
        mListenerAttraction = listener;
    }
}
