/*
 * Wraps four views of an activity's toolbar behind simple setters and turns taps on the
 * change-date button into a call on a single listener. The constructor looks up the views once, so
 * it must run after the layout is set. The listener can be attached at any later time.
 */
package id.velleria.grandsavero.modules;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import id.velleria.grandsavero.R;

/**
 * Drives the title, subtitle, separator and change-date button of the activity's toolbar, found
 * by fixed view ids.
 */
public class CustomToolbarModule {
    public interface ICustomToolbarListener {
        void btnChangeDateOnClick();
    }

    private TextView customHeader_tv_title;
    private TextView customHeader_tv_subtitle;
    private View customHeader_view_separator;
    private TextView customHeader_btn_changeDate;
    /**
     * At most one listener; a later setCustomToolbarListener replaces it, and null makes taps do
     * nothing.
     */
    private ICustomToolbarListener mListener;

    public CustomToolbarModule(Activity activity) {
        customHeader_tv_title = (TextView) activity.findViewById(R.id.customHeader_tv_title);
        customHeader_tv_subtitle = (TextView) activity.findViewById(R.id.customHeader_tv_subtitle);
        customHeader_view_separator = activity.findViewById(R.id.customHeader_view_separator);
        customHeader_btn_changeDate = (TextView) activity.findViewById(R.id.customHeader_btn_changeDate);

        // The click handler is attached once here and reads mListener at tap time, so the listener
        // may be set or changed after construction.
        customHeader_btn_changeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null)
                    mListener.btnChangeDateOnClick();
            }
        });
    }

    public void setTitle(String title) {
        customHeader_tv_title.setText(title);
    }

    public void setSubTitle(String subTitle) {
        customHeader_tv_subtitle.setText(subTitle);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE, as does
     * setVisibilityChangeDate.
     */
    public void setVisibilitySeparator(int visibility) {
        customHeader_view_separator.setVisibility(visibility);
    }

    public void setVisibilityChangeDate(int visibility) {
        customHeader_btn_changeDate.setVisibility(visibility);
    }

    public void setCustomToolbarListener(ICustomToolbarListener listener) {
        mListener = listener;
    }
}
