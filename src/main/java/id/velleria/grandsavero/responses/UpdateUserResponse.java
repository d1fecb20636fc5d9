/*
 * Carries the reply to a profile update: a status word, the updated User, and a message text.
 */
package id.velleria.grandsavero.responses;

import id.velleria.grandsavero.models.User;

public class UpdateUserResponse {
    /**
     * "ok" (any case) on success.
     */
    private String status;
    private User user;
    private String message;

    /**
     * Returns the raw status. The case-insensitive "ok" check is up to the caller.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
