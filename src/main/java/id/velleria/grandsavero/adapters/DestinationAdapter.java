/*
 * Feeds a RecyclerView a mixed list in which String entries are section headers and the other
 * entries are Destination results. getItemViewType maps each entry to type 0 or 1,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the holder from the
 * entry at the position. Destination rows carry their Destination as the item view's tag, which
 * the click handler reads to pass it to the listener set through SetListener.
 */
package id.velleria.grandsavero.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import id.velleria.grandsavero.R;
import id.velleria.grandsavero.models.Destination;

import java.util.ArrayList;

public class DestinationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //Object that can be string or Destination list
    private ArrayList<Object> mListofDestination;



    //region INIT
    public DestinationAdapter(Context context, ArrayList<Object> listofDestination) {
        SetListofDestination(listofDestination);
    }

    public void SetListofDestination(ArrayList<Object> listofDestination) {
        // The list is held by reference; the view only sees changes once the adapter is notified.
        mListofDestination = listofDestination;
    }

    public void SetListener(DestinationAdapterListener listener) {
        mListener = listener;
    }

    //endregion


    //region ADAPTER METHOD(s)

    @Override
    public int getItemViewType(int position) {
        Object object = mListofDestination.get(position);
        // Example: for a list holding a String and then two Destinations, the types come out 0, 1,
        // 1; any non-String entry counts as 1.
        if (object instanceof String) {
            return 0;
        }

        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Starts null and is returned as null for any view type other than 0 or 1, which
        // getItemViewType never produces.
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header_destination, parent, false);
                holder = new DestinationHeaderHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_destination, parent, false);
                // Attached once per created holder; the destination comes from the tag set at bind
                // time, so a reused holder reports the entry it currently shows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            Destination destination = (Destination) view.getTag();
                            mListener.DestinationOnClick(destination);
                        }
                    }
                });
                holder = new DestinationHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Object target = mListofDestination.get(position);

        //Header
        if (target instanceof String) {
            // The instanceof checks repeat those in getItemViewType, so each holder cast matches
            // the layout created for that entry's type.
            String header = (String) target;
            DestinationHeaderHolder headerHolder = (DestinationHeaderHolder) holder;
            headerHolder.headerFindDestination_name.setText(header);
        }
        //Destination
        else if (target instanceof Destination) {
            Destination destination = (Destination) target;
            DestinationHolder destHolder = (DestinationHolder) holder;

            destHolder.resultFindDestination_name.setText(destination.getName());
            // This tag is what the click handler reads, so it has to be set on every bind, not
            // only when the holder is created.
            destHolder.itemView.setTag(destination);


            //Show icon by type hotel & destination
            // 0 = Destination, 1 = Hotel
            if (destination.getType() == 0) {
                destHolder.resultFindDestination_icon.setImageResource(R.mipmap.ic_location_city_black_48dp);
            }
            else {
                // Any type value other than 0 gets the hotel icon, not only 1.
                destHolder.resultFindDestination_icon.setImageResource(R.mipmap.ic_hotel_black_48dp);
            }

        }

    }

    @Override
    public int getItemCount() {
        return mListofDestination.size();
    }

    @SuppressWarnings("WeakerAccess")
    public class DestinationHeaderHolder extends RecyclerView.ViewHolder {
        private TextView headerFindDestination_name;

        public DestinationHeaderHolder(View itemView) {
            super(itemView);

            headerFindDestination_name = (TextView) itemView.findViewById(R.id.headerFindDestination_name);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public class DestinationHolder extends RecyclerView.ViewHolder {
        private TextView resultFindDestination_name;
        private ImageView resultFindDestination_icon;

        public DestinationHolder(View itemView) {
            super(itemView);

            resultFindDestination_icon = (ImageView) itemView.findViewById(R.id.resultFindDestination_icon);
            resultFindDestination_name = (TextView) itemView.findViewById(R.id.resultFindDestination_name);
        }
    }

    //endregion


    //region LISTENER(s)

    private DestinationAdapterListener mListener;
    public interface DestinationAdapterListener {
        void DestinationOnClick(Destination destination);
    }

    //endregion
}
