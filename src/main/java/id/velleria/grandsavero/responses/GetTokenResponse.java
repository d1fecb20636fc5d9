/*
 * Carries a token reply as two values, the token string and a User, and both stay null until their
 * setters run.
 */
package id.velleria.grandsavero.responses;

import id.velleria.grandsavero.models.User;

public class GetTokenResponse {
    private String token;
    private User user;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
