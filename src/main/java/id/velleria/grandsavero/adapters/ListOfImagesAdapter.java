/*
 * Backs an AdapterView, through BaseAdapter, with a list of image URL strings, one
 * layout_item_image row per string. getView reuses convertView when one is given. A newly inflated
 * row gets a StringHolder as its tag and a click listener, and every call then stores the current
 * string in that holder, which passes it to the row's ImageLoader. Clicking a row reports the
 * holder's string to the IListenerString, if one is set.
 */
package id.velleria.grandsavero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import id.velleria.grandsavero.R;
import id.velleria.grandsavero.views.ImageLoader;

import java.util.ArrayList;

public class ListOfImagesAdapter extends BaseAdapter
{
    private IListenerString mListenerString;
    private Context mContext;
    private ArrayList<String> mListOfSource;

    public ListOfImagesAdapter(Context context, ArrayList<String> listOfString )
    {
        mContext         = context;
        SetListOfString(listOfString);
    }

    public void SetListOfString(ArrayList<String> listOfString)
    {
        // Keeps the given reference as is, and nothing here refreshes the attached view.
        mListOfSource = listOfString;
    }

    @Override
    public int getCount()
    {
        return mListOfSource.size();
    }

    @Override
    public String getItem(int position) {
        return mListOfSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view;
        if (convertView == null)
        {
            // Only fresh rows get a holder and a click listener; recycled rows already carry both,
            // the holder through their tag.
            StringHolder holder = new StringHolder();
            view = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_item_image, null);
            holder.initComponent(view);
            view.setTag(holder);

            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // The holder is read at click time, so the string reported is the one bound
                    // most recently, not the one the row was first created for.
                    StringHolder stringHolder = (StringHolder)v.getTag();
                    String stringModel = stringHolder.getStringModel();
                    if(mListenerString != null)
                        mListenerString.ItemStringOnClick(stringModel);
                }
            });
        }
        else
        {
            view = convertView;
        }
        // Runs for new and recycled rows alike, rebinding the holder to this position's string.
        StringHolder holder = (StringHolder)view.getTag();
        holder.setStringModel(getItem(position));
        view.setTag(holder);
        return(view);
    }

    public void SetListener(IListenerString listenerString)
    {
        mListenerString = listenerString;
    }

    public interface IListenerString
    {
        void ItemStringOnClick(String string);
    }

    public class StringHolder
    {
        private String mStringModel;
        private ImageLoader item_image;

        public String getStringModel()
        {
            return mStringModel;
        }

        public void setStringModel(String stringModel)
        {
            mStringModel = stringModel;
            // A null string is stored but not passed on, so the loader keeps whatever it was last
            // given.
            if(stringModel != null)
                item_image.setUrl(stringModel);
        }

        public void initComponent(View view)
        {
            // Must run before setStringModel, which uses item_image.
            item_image = (ImageLoader)view.findViewById(R.id.item_image);
        }
    }
}
