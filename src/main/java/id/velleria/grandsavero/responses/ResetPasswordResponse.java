/*
 * Wraps the single message text returned for a password-reset request.
 */
package id.velleria.grandsavero.responses;

public class ResetPasswordResponse {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
