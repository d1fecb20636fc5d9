/*
 * Drives the account screens end to end under Robolectric against the test server held in api. The
 * flows covered are sign-in, refused and unreachable sign-ins, password reset, registration,
 * profile editing, password change and log-out. Most tests begin with signIn, which launches the
 * app, fills the login form and hands the result back to MainActivity, so later steps see a stored
 * profile and token. After each click that sends a request, waitFor runs until an answer shows: a
 * message box, a toast, a changed field or a finished activity. Several tests point Config.API_URL
 * somewhere else to reach error paths, then restore it to api.url().
 */
package id.velleria.grandsavero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import id.velleria.grandsavero.cores.Config;
import id.velleria.grandsavero.cores.Preferences;
import id.velleria.grandsavero.fragments.MyBookingsFragment;
import id.velleria.grandsavero.models.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in, forgot password, register, my profile, change password and log out. */
public class AccountJobsTest extends JobTest {

    /**
     * Replaces the field's whole text. An empty string clears it, which is how the profile test
     * gets its "Required" error.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Returns the error set on the field, or null once a later validation has cleared it.
     */
    private static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as not shown.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Picks a row of the latest list dialog. */
    private static void pick(int position) {
        // The latest dialog must be a support-library AlertDialog with a list. Any other kind,
        // such as a DatePickerDialog, throws ClassCastException.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // getChildAt counts laid-out rows, so position must be among the rows on screen. For
        // example, pick(5) needs at least six rows laid out.
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    /** Starts the app, signs in through the drawer and hands the login's result back to the main screen. */
    private static MainActivity signIn() {
        MainActivity main = startApp(0);
        click(main, R.id.main_btn_signin);
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.login_et_email, "rina@example.com");
        type(login, R.id.login_et_password, "secret123");
        click(login, R.id.login_btn_continue);
        // The login screen finishes only after the server accepts the credentials, so this wait
        // marks a successful sign-in.
        waitFor(login::isFinishing);
        // Robolectric does not pass the finished activity's result back by itself, so it is
        // delivered here by hand. RESULT_CANCELED is enough, since the drawer test below still
        // sees the signed-in user after it.
        shadowOf(main).receiveResult(new Intent(main, LoginActivity.class), Activity.RESULT_CANCELED, null);
        return main;
    }

    @Test
    public void signInShowsTheUserInTheDrawer() {
        MainActivity main = signIn();
        // Once a profile is stored, the drawer shows my-profile in place of sign-in.
        assertTrue(StartJobsTest.inDrawer(main, R.id.main_btn_myprofile));
        assertFalse(StartJobsTest.inDrawer(main, R.id.main_btn_signin));
        assertEquals("Rina Wijaya", text(main, R.id.main_tv_username));
        assertEquals("rina@example.com", text(main, R.id.main_tv_email));
        // The stored profile keeps the password typed at sign-in. The profile and change-password
        // tests check it later.
        assertEquals("secret123", Preferences.getProfile(main).getPassword());

        // My Bookings opens as a fragment inside MainActivity and sets the header title.
        click(main, R.id.main_btn_mybookings);
        assertTrue(StartJobsTest.content(main) instanceof MyBookingsFragment);
        assertEquals("My Bookings", text(main, R.id.customHeader_tv_title));
    }

    @Test
    public void signInFlagsEmptyFieldsAndShowsRefusals() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Fields are checked in order. With both empty, the email is flagged first; once it is
        // filled, its error clears and the password is flagged instead.
        click(login, R.id.login_btn_continue);
        assertEquals("Required", error(login, R.id.login_et_email));
        type(login, R.id.login_et_email, "rina@example.com");
        click(login, R.id.login_btn_continue);
        assertNull(error(login, R.id.login_et_email));
        assertEquals("Required", error(login, R.id.login_et_password));

        // A wrong password still reaches the server. The refusal comes back as the
        // unsuccessful-login text in the message box, not as a field error.
        type(login, R.id.login_et_password, "wrong");
        click(login, R.id.login_btn_continue);
        waitFor(() -> shown(login, R.id.customMessageBox_layout_message));
        assertEquals(login.getString(R.string.label_info_login_unsuccessful), text(login, R.id.customMessageBox_tv_message));

        // With the server stopped, the call fails at network level. The message box then shows
        // text starting with "onFailure", no profile is stored and the screen stays open.
        api.stop();
        click(login, R.id.login_btn_continue);
        waitFor(() -> text(login, R.id.customMessageBox_tv_message).startsWith("onFailure"));
        assertTrue(shown(login, R.id.customMessageBox_layout_message));
        assertNull(Preferences.getProfile(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordFromSignIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_btn_password);
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        // The server answers an unknown address with "Not Found", which is shown in the message
        // box while the screen stays open.
        type(forgot, R.id.forgotpassword_et_email, "nobody@example.com");
        click(forgot, R.id.forgotpassword_btn_continue);
        waitFor(() -> shown(forgot, R.id.customMessageBox_layout_message));
        assertEquals("Not Found", text(forgot, R.id.customMessageBox_tv_message));

        // A known address closes the screen, and a toast names the address the reset link went to.
        type(forgot, R.id.forgotpassword_et_email, "rina@example.com");
        click(forgot, R.id.forgotpassword_btn_continue);
        waitFor(forgot::isFinishing);
        assertEquals("We have sent a link to reset your password to rina@example.com", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerFromLoyaltyWhenLoggedOut() {
        // HOTEL_ID is set before the splash runs, and the splash's work counts as done once any
        // dialog has shown.
        Config.HOTEL_ID = "H1";
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The cart holds the hotel; its loyalty programmes come with the rooms, not loaded here, so
        // the loyalty screen goes straight on to registration.
        LoyaltyActivity loyalty = Robolectric.buildActivity(LoyaltyActivity.class).setup().get();
        // The loyalty screen starts registration by itself, so the next started activity is read
        // without a click.
        RegistrationActivity registration = next(loyalty, RegistrationActivity.class);

        click(registration, R.id.registration_et_salutation);
        // List index 1 is stored as salutation id 2, and index 5 of the nationality list as "ID",
        // as the final asserts check.
        pick(1);
        click(registration, R.id.registration_et_nationality);
        pick(5);
        click(registration, R.id.registration_et_birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 is stored as month 03 in the profile's
        // birth date.
        date.updateDate(1992, 2, 4);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date callback fill the birthday field before typing goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
        type(registration, R.id.registration_et_firstname, "Dewi");
        type(registration, R.id.registration_et_lastname, "Lestari");
        type(registration, R.id.registration_et_phone, "0811");
        type(registration, R.id.registration_et_city, "Bandung");
        // The server refuses this address with the status text "Not Implemented". Registration
        // shows that text as a toast and stays open.
        type(registration, R.id.registration_et_email, "rina@example.com");
        type(registration, R.id.registration_et_password, "pw");
        click(registration, R.id.registration_btn_continue);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Not Implemented", ShadowToast.getTextOfLatestToast());
        // Clearing the toast record makes the next wait see only the new toast, not return at once
        // on the old one.
        ShadowToast.reset();
        Config.API_URL = api.url() + "gone/"; // any other error status is told as well
        click(registration, R.id.registration_btn_continue);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
        // Restored before the successful attempt. The field is static, so later tests would also
        // see any url left here.
        Config.API_URL = api.url();

        // A fresh address succeeds: registration finishes and moves on to the summary. The stored
        // profile then holds the chosen salutation, nationality, birthday and password.
        type(registration, R.id.registration_et_email, "dewi@example.com");
        click(registration, R.id.registration_btn_continue);
        waitFor(registration::isFinishing);
        next(registration, SummaryActivity.class);
        User user = Preferences.getProfile(registration);
        assertEquals(2, user.getSalutation_id());
        assertEquals("ID", user.getNationality());
        assertEquals("1992-03-04", user.getDob());
        assertEquals("pw", user.getPassword());
    }

    @Test
    public void myProfileShowsAndSavesTheUser() {
        MainActivity main = signIn();
        click(main, R.id.main_btn_myprofile);
        // The profile form fills after a load, so the wait is on the email field's text rather
        // than a fixed idle.
        waitFor(() -> text(main, R.id.myprofile_et_email).equals("rina@example.com"));
        assertEquals("My Profile", text(main, R.id.customHeader_tv_title));
        assertEquals("Rina", text(main, R.id.myprofile_et_firstname));
        // The stored birth date is split into a day field and a month-name field, 17 and May here.
        assertEquals("17", text(main, R.id.myprofile_et_day));
        assertEquals("May", text(main, R.id.myprofile_et_month));
        assertEquals("Indonesia", text(main, R.id.myprofile_et_nationality));

        // An empty field is flagged and nothing is sent: no progress left blocking the screen.
        type(main, R.id.myprofile_et_firstname, "");
        click(main, R.id.myprofile_btn_continue);
        assertEquals("Required", error(main, R.id.myprofile_et_firstname));
        // getLatestDialog must not be null here, so this check relies on a dialog having been
        // shown earlier in the flow.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        type(main, R.id.myprofile_et_firstname, "Rina");
        type(main, R.id.myprofile_et_city, "Surabaya");
        click(main, R.id.myprofile_btn_continue);
        // Waiting on the exact toast text keeps an earlier toast from being taken for this one.
        waitFor(() -> "Your profile has been updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Surabaya", Preferences.getProfile(main).getCity());
        // Saving the profile keeps the password stored at sign-in.
        assertEquals("secret123", Preferences.getProfile(main).getPassword());
    }

    @Test
    public void changePasswordFromProfile() {
        MainActivity main = signIn();
        click(main, R.id.main_btn_myprofile);
        click(main, R.id.myprofile_btn_password);
        ChangePasswordActivity change = next(main, ChangePasswordActivity.class);
        type(change, R.id.password_et_oldpassword, "nope");
        type(change, R.id.password_et_newpassword, "newpass1");
        type(change, R.id.password_et_retypepassword, "newpass2");
        click(change, R.id.password_btn_change);
        // Mismatched new passwords are caught on the form, before the old password is sent.
        assertEquals("Confirm password does not match", error(change, R.id.password_et_retypepassword));

        type(change, R.id.password_et_retypepassword, "newpass1");
        click(change, R.id.password_btn_change);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server refuses a wrong old password. The refusal shows as a toast and the screen
        // stays open.
        assertEquals("The old password is not correct", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        type(change, R.id.password_et_oldpassword, "secret123");
        click(change, R.id.password_btn_change);
        waitFor(change::isFinishing);
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());
        // On success the stored password becomes the new one.
        assertEquals("newpass1", Preferences.getProfile(main).getPassword());
    }

    @Test
    public void logOutShowsSignInAgain() {
        MainActivity main = signIn();
        // Kept to check that the failed log-out leaves the token untouched and the successful one
        // replaces it.
        String token = Preferences.getToken(main);
        // With no guest token from the server, the user stays signed in.
        Config.API_URL = unreachable();
        click(main, R.id.main_btn_logout);
        // The failed log-out changes nothing: the log-out entry stays and the profile still shows
        // the account.
        assertTrue(StartJobsTest.inDrawer(main, R.id.main_btn_logout));
        click(main, R.id.main_btn_myprofile);
        assertEquals("rina@example.com", text(main, R.id.myprofile_et_email));
        assertEquals(token, Preferences.getToken(main));

        Config.API_URL = api.url();
        click(main, R.id.main_btn_logout);
        // The wait ends when the stored token changes, which marks the guest token's arrival.
        waitFor(() -> !token.equals(Preferences.getToken(main)));
        // Guest tokens from the test server begin with "guest-".
        assertTrue(Preferences.getToken(main).startsWith("guest-"));
        assertNull(Preferences.getProfile(main));
        assertTrue(StartJobsTest.inDrawer(main, R.id.main_btn_signin));
        assertFalse(StartJobsTest.inDrawer(main, R.id.main_btn_logout));
        // The drawer's user name is set to an empty string, not left showing the old name.
        assertEquals("", text(main, R.id.main_tv_username));
    }
}
