/*
 * Groups one LoyaltyParam with a list of AdditionalParam entries; both stay null until their
 * setters run.
 */
package id.velleria.grandsavero.parameters;

import java.util.ArrayList;

public class PackageParam {
    private LoyaltyParam loyalty;
    private ArrayList<AdditionalParam> additional;

    public LoyaltyParam getLoyalty() {
        return loyalty;
    }

    public void setLoyalty(LoyaltyParam loyalty) {
        this.loyalty = loyalty;
    }

    /**
     * Returns the stored list itself, so caller edits change this object.
     */
    public ArrayList<AdditionalParam> getAdditional() {
        return additional;
    }

    public void setAdditional(ArrayList<AdditionalParam> additional) {
        this.additional = additional;
    }
}
