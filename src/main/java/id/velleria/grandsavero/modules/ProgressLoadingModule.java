/*
 * Wraps one indeterminate ProgressDialog tied to the given context. Callers show it while work
 * runs and close it through dismiss or onFailure.
 */
package id.velleria.grandsavero.modules;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class ProgressLoadingModule {

    private Context mContext;
    private ProgressDialog mProgressDialog;

    public ProgressLoadingModule(Context context){
        mContext = context;
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setIndeterminate(true);
        // Neither a back press nor an outside touch closes the dialog, so dismiss is the only way
        // out.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
    }

    public void show(String title, String message){
        // A call made while the dialog is already showing is ignored, so the first title and
        // message stay.
        if (!mProgressDialog.isShowing()){
            mProgressDialog.setTitle(title);
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    public void show(int title, int message){
        if (!mProgressDialog.isShowing()){
            mProgressDialog.setTitle(mContext.getResources().getString(title));
            mProgressDialog.setMessage(mContext.getResources().getString(message));
            mProgressDialog.show();
        }
    }

    public void dismiss(){
        if (mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    public void onFailure(String ex){
        // Shows the message as a short toast, then closes the dialog.
        Toast.makeText(mContext, ex, Toast.LENGTH_SHORT).show();
        dismiss();
    }
}
