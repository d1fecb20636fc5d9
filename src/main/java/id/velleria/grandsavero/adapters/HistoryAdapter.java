/*
 * Lists past reservations as rows showing the hotel name, check-in and check-out dates, night
 * count and a colored status. getView inflates a row once, attaches its click handler to the row's
 * item layout, and keeps a SummaryHolder in the view tag; every call then rebinds the holder to
 * the HistoryResponse at the position. setSummary also tags the item layout with that response,
 * which the click handler reads back and passes to the listener set through SetListener.
 */
package id.velleria.grandsavero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.velleria.grandsavero.R;
import id.velleria.grandsavero.responses.HistoryResponse;
import id.velleria.grandsavero.utilities.DateTimeUtility;
import id.velleria.grandsavero.utilities.StringFormat;

import java.util.ArrayList;
import java.util.Date;

public class HistoryAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<HistoryResponse> mListOfSummary;
    public HistoryAdapter(Context context, ArrayList<HistoryResponse>listOfSummary) {

        mContext = context;
        SetListOfSummary(listOfSummary);
    }
    public void SetListOfSummary(ArrayList<HistoryResponse> mListOfSummary) {
        // Held by reference; the view reflects changes only after notifyDataSetChanged.
        this.mListOfSummary = mListOfSummary;
    }
    @Override
    public int getCount() {
        return mListOfSummary.size();
    }
    @Override
    public HistoryResponse getItem(int position) {
        return mListOfSummary.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SummaryHolder holder;

        if (view == null) {
            holder = new SummaryHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_item_history, null);
            holder.initComponent(view);
            // Installed only when the row is first inflated; because it reads the layout's tag,
            // which setSummary resets on each bind, a recycled row still reports the response it
            // shows.
            holder.summary_layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HistoryResponse target = (HistoryResponse) view.getTag();
                    // With no listener registered, clicks are ignored.
                    if (mListenerSummary != null)
                        mListenerSummary.ItemSummaryOnClick(target);
                }
            });
            view.setTag(holder);
        }

        holder = (SummaryHolder) view.getTag();
        holder.setSummary(getItem(position));
        view.setTag(holder);

        return view;
    }


    public class SummaryHolder {
        private TextView summary_txt_hotel_name, summary_tv_checkindate, summary_tv_checkoutdate, summary_tv_totalNight, summary_tv_status;
        private LinearLayout summary_layout_item;
        private HistoryResponse mSummary;
        public HistoryResponse getSummary() {
            return mSummary;
        }
        public void setSummary(HistoryResponse summary) {
            this.mSummary = summary;
            // A null summary is stored but leaves the row's previous contents and item tag in
            // place.
            if (summary != null) {
                summary_txt_hotel_name.setText(summary.getHotel());

                // The dates are parsed as year-month-day and shown as two-digit day, short month
                // name and four-digit year, both through the shared DateTimeUtility instance.
                Date checkInDatetime = DateTimeUtility.Instance().ParseFromString(summary.getCheckin(), "yyyy-MM-dd");
                String sCheckinDate = DateTimeUtility.Instance().ConvertToString(checkInDatetime, "dd MMM yyyy");

                Date checkOutDatetime = DateTimeUtility.Instance().ParseFromString(summary.getCheckout(), "yyyy-MM-dd");
                String sCheckoutDate = DateTimeUtility.Instance().ConvertToString(checkOutDatetime, "dd MMM yyyy");

                summary_tv_checkindate.setText(sCheckinDate);
                summary_tv_checkoutdate.setText(sCheckoutDate);

                // The night text comes from StringFormat, which is given the context, and is shown
                // upper-cased.
                summary_tv_totalNight.setText(StringFormat.TotalNightToString(mContext, summary.getStay()).toUpperCase());

                // The match ignores case, so "Confirm" or "CONFIRM" shows green, while any other
                // status, such as "Pending", shows red.
                if (summary.getStatus_reservation().toLowerCase().equals("confirm")) {
                    summary_tv_status.setTextColor(mContext.getResources().getColor(android.R.color.holo_green_dark));
                }
                else {
                    summary_tv_status.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_dark));
                }

                summary_tv_status.setText(summary.getStatus_reservation());
                // The item layout's tag, not the holder stored on the row view, is what the click
                // handler reads back.
                summary_layout_item.setTag(summary);
            }
        }

        public void initComponent(View view) {
            summary_txt_hotel_name = (TextView) view.findViewById(R.id.summary_txt_hotel_name);
            summary_tv_checkindate = (TextView) view.findViewById(R.id.summary_tv_checkindate);
            summary_tv_checkoutdate = (TextView) view.findViewById(R.id.summary_tv_checkoutdate);
            summary_tv_totalNight = (TextView) view.findViewById(R.id.summary_tv_totalNight);
            summary_layout_item = (LinearLayout) view.findViewById(R.id.summary_layout_item);
            summary_tv_status = (TextView) view.findViewById(R.id.summary_tv_status);
        }

    }

    /** Listener(s) **/
    private IListenerSummary mListenerSummary;
    public interface IListenerSummary {
        void ItemSummaryOnClick(HistoryResponse summary);
    }
    public void SetListener(IListenerSummary listenerSummary) {
        mListenerSummary = listenerSummary;
    }
}
