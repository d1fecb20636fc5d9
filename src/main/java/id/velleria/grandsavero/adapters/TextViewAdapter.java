/*
 * Shows a list of strings, each in a single TextView row. getView inflates a row once, stores a
 * StringHolder in its tag and rebinds the holder with the string at each position. On a click the
 * listener reads the holder back from the clicked view's tag and passes the string it holds now to
 * IListenerString.
 */
package id.velleria.grandsavero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.velleria.grandsavero.R;

import java.util.ArrayList;

public class TextViewAdapter extends BaseAdapter {

	private ArrayList<String> mListOfString;
	private Context mContext;
	
	private IListenerString mListenerString;


	public TextViewAdapter(Context context, ArrayList<String> listOfString) {
		this.mContext = context;

		SetListOfString(listOfString);
	}

	public void SetListOfString(ArrayList<String> listOfString) {
		this.mListOfString = listOfString;
	}

	@Override
	public int getCount() {
		return mListOfString.size();
	}

	@Override
	public String getItem(int position) {
		return mListOfString.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Strings have no stable ids, so every position reports 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and the view lookup happen only for new rows; recycled rows reuse the holder
		// kept in their tag.
		if (convertView == null) {
			StringHolder holder = new StringHolder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_item_textview, null);
			holder.initComponent(convertView);
			convertView.setTag(holder);
		}
		StringHolder holder = (StringHolder) convertView.getTag();
		holder.setStringModel(getItem(position));
		convertView.setTag(holder);
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The string is taken from the holder at click time rather than captured from
				// position, so a recycled row reports the string it is showing now.
				StringHolder holder = (StringHolder) v.getTag();
				String item = holder.getStringModel();
				if (mListenerString != null)
				{
					mListenerString.ItemStringOnClick(item);
				}
			}
		});

		return convertView;
	}
	
	public void SetListener(IListenerString listenerString) {
		this.mListenerString = listenerString;
	}
	
	public static interface IListenerString {
		public void ItemStringOnClick(String itemString);
	}

	public class StringHolder {

		private String mStringModel;

		public String getStringModel() {
			return mStringModel;
		}

		public void setStringModel(String stringModel) {
			mStringModel = stringModel;
			if (mStringModel != null) {
				item_textview.setText(mStringModel);
			}

		}
		private TextView item_textview;

		/**
		 * Must run before setStringModel, which writes into the TextView found here.
		 */
		public void initComponent(View view) {
			item_textview = (TextView) view.findViewById(R.id.item_textview);
		}
	}
}
