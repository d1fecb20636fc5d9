/*
 * Payment details for a transfer to a virtual account: the amount to pay, the account number, an
 * expiry string and a uri.
 */
package id.velleria.grandsavero.models;

public class InstructionATMModel {
    /**
     * A whole-number amount; nothing here bounds it or fixes its currency.
     */
    private int amount;
    /**
     * "dd-M-yyyy HH:mm", as ATMConfirmationActivity parses it.
     */
    private String expiredDate;
    private String uri;
    private String virtualAccount;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Returned exactly as stored, so a string in any other format will not parse where that format
     * is required.
     */
    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getVirtualAccount() {
        return virtualAccount;
    }

    public void setVirtualAccount(String virtualAccount) {
        this.virtualAccount = virtualAccount;
    }
}
