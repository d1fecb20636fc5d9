/*
 * Supplies three salutation choices from the salutationItems string array, with ids 1 to 3 in
 * array order, and lets the user pick one from a list dialog. The list is built once in the
 * constructor. FindSalutationById searches it, and ShowDialogSalutations shows its names and
 * passes the chosen Salutation to the listener.
 */
package id.velleria.grandsavero.modules;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import id.velleria.grandsavero.R;
import id.velleria.grandsavero.models.Salutation;

import java.util.ArrayList;

public class SalutationModule {
    private IListenerSalutationModule mListener;

    private ArrayList<Salutation> salutations;
    private Context mContext;

    public SalutationModule(Context context){
        mContext = context;

        getSalutation();
    }

    private void getSalutation(){
        salutations = new ArrayList<>();
        // The array must hold at least three entries, or indexing throws
        // ArrayIndexOutOfBoundsException. Entries past the third are ignored.
        String[] arrSalutation = mContext.getResources().getStringArray(R.array.salutationItems);
        salutations.add(new Salutation(1, arrSalutation[0]));
        salutations.add(new Salutation(2, arrSalutation[1]));
        salutations.add(new Salutation(3, arrSalutation[2]));
    }

    /**
     * Linear search by id. An id with no match, such as 0 or 4, returns null.
     */
    public Salutation FindSalutationById(int salutationId){
        if (salutations != null) {
            for (int i = 0; i < salutations.size(); i++) {
                if (salutations.get(i).getId() == salutationId) {
                    return salutations.get(i);
                }
            }

            return null;
        }
        else
            return null;
    }

    public void ShowDialogSalutations(){
        final String[] arrSalutations = new String[salutations.size()];
        for (int i = 0; i < salutations.size(); i ++){
            arrSalutations[i] = salutations.get(i).getName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.label_salutation));
        // The names were copied in list order, so the clicked index also indexes salutations. With
        // no listener set, a click just closes the dialog.
        builder.setItems(arrSalutations, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (mListener != null){
                    mListener.OnSelectedSalutation(salutations.get(item));
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void setListener(IListenerSalutationModule listener){
        mListener = listener;
    }

    public interface IListenerSalutationModule {
        void OnSelectedSalutation(Salutation salutation);
    }
}
