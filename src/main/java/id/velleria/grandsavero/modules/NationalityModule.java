/*
 * Loads a list of nationalities as JSON from the nationalities.txt file at construction. Callers
 * can then look one up by id or pick one from a dialog, and the choice is reported through an
 * optional listener.
 */
package id.velleria.grandsavero.modules;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.google.gson.reflect.TypeToken;

import id.velleria.grandsavero.R;
import id.velleria.grandsavero.models.Nationality;
import id.velleria.grandsavero.utilities.JSONUtility;
import id.velleria.grandsavero.utilities.ReadFileModule;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class NationalityModule {
    private Context mContext;
    private ArrayList<Nationality> nationalities;
    private IListenerNationalityModule mListener;

    public NationalityModule(Context context) {
        this.mContext = context;

        getNationalities();
    }

    private void getNationalities() {
        String sNationalities = ReadFileModule.ReadFile(mContext, "nationalities.txt");
        // The TypeToken carries the full generic list type to Gson, so the parsed elements are
        // Nationality objects rather than plain maps.
        Type paramsType = new TypeToken<ArrayList<Nationality>>() {}.getType();
        nationalities = JSONUtility.getGSON().fromJson(sNationalities, paramsType);
    }

    /**
     * Linear search returning the first match, or null when the id is absent or no list was
     * loaded.
     */
    public Nationality FindNationalityById(String id) {
        if(nationalities != null) {
            for (int i = 0; i < nationalities.size(); i++) {
                if (nationalities.get(i).getId().equals(id)) {
                    return nationalities.get(i);
                }
            }

            return null;
        } else {
            return null;
        }
    }

    public void ShowDialogNationalities() {
        // Requires a loaded list; names are copied in list order, so the index the dialog reports
        // maps straight back to the same entry.
        String[] countries = new String[nationalities.size()];
        for (int i=0; i<nationalities.size(); i++) {
            countries[i] = nationalities.get(i).getName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.label_nationality));
        builder.setItems(countries, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // A choice made while no listener is set is dropped.
                if(mListener != null) {
                    mListener.OnSelectedNationality(nationalities.get(item));
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void setListener(IListenerNationalityModule listener) {
        this.mListener = listener;
    }

    public interface IListenerNationalityModule {
        void OnSelectedNationality(Nationality nationality);
    }
}
