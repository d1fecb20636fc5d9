/*
 * Profile of a signed-in user: salutation, names, date of birth, phone, city, nationality, email
 * and password. GetTokenModule fills it from a login response, copies in the password it sent, and
 * stores it in Preferences. updateToken later reads the email and password back to log in again.
 */
package id.velleria.grandsavero.models;

public class User {
    /**
     * Matches the id of a Salutation.
     */
    private int salutation_id;
    private String first_name;
    private String last_name;
    /**
     * "yyyy-MM-dd".
     */
    private String dob;
    private String phone;
    private String city;
    /**
     * A Nationality id.
     */
    private String nationality;
    private String email;
    /**
     * Not sent by the server: the app sets it after each fetch.
     */
    private String password;

    public int getSalutation_id() {
        return salutation_id;
    }

    public void setSalutation_id(int salutation_id) {
        this.salutation_id = salutation_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getDob() {
        return dob;
    }

    /**
     * Nothing here checks that the string follows the expected format.
     */
    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    /**
     * GetTokenModule.updateToken sends this value back as the login password, so it must be set
     * before the profile is stored.
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
