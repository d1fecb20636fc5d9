/*
 * Shows and hides a message strip that is part of the activity's own layout rather than a popup.
 * The constructor looks up the box and its text view once, and each show call sets the text and
 * then makes the box visible.
 */
package id.velleria.grandsavero.modules;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.velleria.grandsavero.R;

/**
 * An in-layout message box, found by fixed view ids in the activity. It stays until hidden.
 */
public class CustomMessageBoxModule {
    private LinearLayout customMessageBox_layout_message;
    private TextView customMessageBox_tv_message;

    /**
     * Must run after the activity's layout is set; otherwise findViewById returns null and later
     * calls fail.
     */
    public CustomMessageBoxModule(Activity activity) {
        customMessageBox_layout_message = (LinearLayout) activity.findViewById(R.id.customMessageBox_layout_message);
        customMessageBox_tv_message = (TextView) activity.findViewById(R.id.customMessageBox_tv_message);
    }

    /**
     * Takes a string resource id; the overload below takes text that is already built.
     */
    public void showMessageBox(int stringResId) {
        customMessageBox_tv_message.setText(stringResId);
        customMessageBox_layout_message.setVisibility(View.VISIBLE);
    }

    public void showMessageBox(String message) {
        customMessageBox_tv_message.setText(message);
        customMessageBox_layout_message.setVisibility(View.VISIBLE);
    }

    public void forceHideMessageBox() {
        // Uses GONE rather than INVISIBLE, so the box takes no space while hidden.
        customMessageBox_layout_message.setVisibility(View.GONE);
    }
}
