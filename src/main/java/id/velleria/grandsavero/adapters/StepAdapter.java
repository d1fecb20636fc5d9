/*
 * Shows the steps of a Google Directions route, one row per Step, with its HTML instruction text,
 * its distance text and an icon for its maneuver. getView inflates a row once, keeps a StepHolder
 * in the view's tag and rebinds it for each position. A click anywhere on the row passes the row
 * view itself to IListenerStep, so the receiver can read the StepHolder from the view's tag and
 * get the step through getStep.
 */
package id.velleria.grandsavero.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import id.velleria.grandsavero.R;
import id.velleria.grandsavero.cores.Constants;
import id.velleria.grandsavero.responses.googledirection.Step;

import java.util.ArrayList;

public class StepAdapter extends BaseAdapter {

	private ArrayList<Step> mListOfStep;
	private Context mContext;
	
	private IListenerStep mListenerStep;


	public StepAdapter(Context context, ArrayList<Step> listOfStep) {
		this.mContext = context;

		SetListOfStep(listOfStep);
	}

	public void SetListOfStep(ArrayList<Step> listOfStep) {
		this.mListOfStep = listOfStep;
	}

	@Override
	public int getCount() {
		return mListOfStep.size();
	}

	@Override
	public Step getItem(int position) {
		return mListOfStep.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Steps have no stable ids, so every position reports 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when the list has no view to recycle; findViewById runs once per
		// inflated row instead of once per bind.
		if (convertView == null) {
			StepHolder holder = new StepHolder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_item_instruction, null);
			holder.initComponent(convertView);
			convertView.setTag(holder);
		}
		StepHolder holder = (StepHolder) convertView.getTag();
		holder.setStep(getItem(position));
		convertView.setTag(holder);
		// A new listener is set on every bind and replaces the previous one; it sends the view
		// rather than the step, so the step comes from the holder in the tag.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListenerStep != null)
				{
					mListenerStep.ItemStepOnClick(v);
				}
			}
		});

		return convertView;
	}
	
	public void SetListener(StepAdapter.IListenerStep listenerStep) {
		this.mListenerStep = listenerStep;
	}
	
	public static interface IListenerStep {
		public void ItemStepOnClick(View view);
	}

	public class StepHolder {

		private Step mStep;

		public Step getStep() {
			return mStep;
		}

		public void setStep(Step step) {
			mStep = step;
			if (mStep != null) {
				// The instructions arrive as HTML markup, so they are parsed into styled text
				// rather than shown as raw tags.
				itemDirection_txt_description.setText(Html.fromHtml(step.getHtml_instructions()));
				itemDirection_txt_length.setText(step.getDistance().getText());
				// INVISIBLE keeps the icon's space in the layout, so steps with and without a
				// maneuver line up the same way.
				if (step.getManeuver() == null)
					itemDirection_img_rightIcon.setVisibility(View.INVISIBLE);
				else {
					itemDirection_img_rightIcon.setVisibility(View.VISIBLE);
					// Constants turns the maneuver name into the drawable resource shown for it.
					itemDirection_img_rightIcon.setImageResource(Constants.getResIdIconDirection(step.getManeuver()));
				}
			}

		}

		private TextView itemDirection_txt_length;
		private ImageView itemDirection_img_rightIcon;
		private TextView itemDirection_txt_description;

		public void initComponent(View view) {
			itemDirection_txt_length = (TextView) view.findViewById(R.id.itemDirection_txt_length);
			itemDirection_img_rightIcon = (ImageView) view.findViewById(R.id.itemDirection_img_rightIcon);
			itemDirection_txt_description = (TextView) view.findViewById(R.id.itemDirection_txt_description);
		}
	}
}
