/*
 * Holds the reply to a transfer payment: the virtual account to pay into, the int amount, the
 * expiry time as text, and a message.
 */
package id.velleria.grandsavero.responses;

public class PaymentTransferResponse {
    /**
     * A String, so any leading zeros in the account number are kept as they were sent.
     */
    private String virtual_account;
    private int amount;
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    private String expired;
    private String message;

    public String getVirtual_account() {
        return virtual_account;
    }

    public void setVirtual_account(String virtual_account) {
        this.virtual_account = virtual_account;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Returns the formatted text unchanged, so a caller must parse it with the same pattern before
     * comparing it with the clock.
     */
    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
