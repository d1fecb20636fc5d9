/*
 * Drives a loading indicator and a no-network panel for one screen. onStartProgress hides the
 * panel and shows a modal progress dialog, and onFinishProgress dismisses it. onErrorProgress
 * dismisses it and reveals the panel, whose retry button the caller wires with
 * setBtnTryAgainOnClickListener. The panel and button are looked up once by id, so the given
 * activity or view must already contain both.
 */
package id.velleria.grandsavero.modules;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import id.velleria.grandsavero.R;

public class MessageBoxNoNetworkModule {
    private RelativeLayout customMessageBox_layout_nonetwork;
    private Button customMessageBox_btn_tryagain;
    private Context context;
    private ProgressDialog mProgressDialog;

    /**
     * With isIncludeProgressDialog false no dialog exists, and both onStartProgress overloads then
     * do nothing, not even hiding the panel.
     */
    public MessageBoxNoNetworkModule(Activity activity, boolean isIncludeProgressDialog) {
        this.context = activity;
        if(isIncludeProgressDialog) {
            this.mProgressDialog = new ProgressDialog(context);
            this.mProgressDialog.setIndeterminate(true);
            // The dialog cannot be dismissed by touch or back, so only onFinishProgress or
            // onErrorProgress closes it.
            this.mProgressDialog.setCanceledOnTouchOutside(false);
            this.mProgressDialog.setCancelable(false);
        }

        initWithActivity(activity);
    }

    public MessageBoxNoNetworkModule(View view, boolean isIncludeProgressDialog) {
        this.context = view.getContext();
        if (isIncludeProgressDialog) {
            this.mProgressDialog = new ProgressDialog(context);
            this.mProgressDialog.setIndeterminate(true);
            this.mProgressDialog.setCanceledOnTouchOutside(false);
            this.mProgressDialog.setCancelable(false);
        }

        initWithView(view);
    }

    private void initWithActivity(Activity activity) {
        this.customMessageBox_layout_nonetwork = (RelativeLayout) activity.findViewById(R.id.customMessageBox_layout_nonetwork);
        this.customMessageBox_btn_tryagain = (Button) activity.findViewById(R.id.customMessageBox_btn_tryagain);
    }

    private void initWithView(View view) {
        this.customMessageBox_layout_nonetwork = (RelativeLayout) view.findViewById(R.id.customMessageBox_layout_nonetwork);
        this.customMessageBox_btn_tryagain = (Button) view.findViewById(R.id.customMessageBox_btn_tryagain);
    }

    public void onStartProgress(String title, String message) {
        // A dialog that is already showing keeps its old title and message.
        if(this.mProgressDialog != null && !this.mProgressDialog.isShowing()) {
            this.customMessageBox_layout_nonetwork.setVisibility(View.GONE);
            this.mProgressDialog.setTitle(title);
            this.mProgressDialog.setMessage(message);
            this.mProgressDialog.show();
        }
    }

    /**
     * Title and message here are string resource ids resolved through the context.
     */
    public void onStartProgress(int title, int message) {
        if(this.mProgressDialog != null && !this.mProgressDialog.isShowing()) {
            this.customMessageBox_layout_nonetwork.setVisibility(View.GONE);
            this.mProgressDialog.setTitle(context.getResources().getString(title));
            this.mProgressDialog.setMessage(context.getResources().getString(message));
            this.mProgressDialog.show();
        }
    }

    public void hideNoNetworkMessage() {
        this.customMessageBox_layout_nonetwork.setVisibility(View.GONE);
    }

    public void onFinishProgress() {
        if(this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }
    }

    public void onNoData() {
        Toast.makeText(context, "No Data", Toast.LENGTH_SHORT).show();
    }

    /**
     * The message is not used; this behaves exactly like onErrorProgress().
     */
    public void onErrorProgress(String msg) {
        onErrorProgress();
    }

    public void onErrorProgress() {
        onFinishProgress();

        this.customMessageBox_layout_nonetwork.setVisibility(View.VISIBLE);
    }

    public void setBtnTryAgainOnClickListener(View.OnClickListener onClick) {
        this.customMessageBox_btn_tryagain.setOnClickListener(onClick);
    }
}
