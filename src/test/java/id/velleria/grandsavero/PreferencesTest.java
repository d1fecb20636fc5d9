/*
 * Checks stored values through the Preferences helpers on Robolectric's application context, with
 * no server; each test gets a fresh application, so the first reads show the empty state.
 */
package id.velleria.grandsavero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import id.velleria.grandsavero.cores.Preferences;
import id.velleria.grandsavero.models.User;
import id.velleria.grandsavero.responses.SearchResponse;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the app keeps across launches: the token, the logged-in profile and the last destinations. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void keepsTokenProfileWithPasswordAndDestinations() {
        Context context = RuntimeEnvironment.getApplication();
        // Before anything is saved, the profile reads as null while destinations read as an empty
        // list rather than null.
        assertNull(Preferences.getProfile(context));
        assertTrue(Preferences.getDestinations(context).isEmpty());

        User user = new User();
        user.setEmail("guest@example.com");
        user.setPassword("secret");
        Preferences.setToken(context, "T1");
        Preferences.setProfile(context, user);
        assertEquals("T1", Preferences.getToken(context));
        assertEquals("guest@example.com", Preferences.getProfile(context).getEmail());
        // The password is kept with the profile rather than dropped.
        assertEquals("secret", Preferences.getProfile(context).getPassword());

        ArrayList<SearchResponse> destinations = new ArrayList<>();
        destinations.add(new SearchResponse());
        Preferences.setDestinations(context, destinations);
        assertEquals(1, Preferences.getDestinations(context).size());

        // Saving a null profile clears it, so the next read gives null again.
        Preferences.setProfile(context, null);
        assertNull(Preferences.getProfile(context));
    }
}
