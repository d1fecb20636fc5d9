/*
 * Checks the string and date helpers in StringFormat and DateTimeUtility under Robolectric: night
 * counts as whole elapsed days, singular and plural night labels, parse and format round trips
 * with empty, null and unparsable input, thousands grouping of amounts, and relative time text.
 */
package id.velleria.grandsavero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import id.velleria.grandsavero.utilities.DateTimeUtility;
import id.velleria.grandsavero.utilities.StringFormat;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Night counts, dates and amounts as the screens show and send them. */
@RunWith(RobolectricTestRunner.class)
public class FormatTest {

    @Test
    public void nightsAreWholeDaysAndLabelledSingularOrPlural() {
        DateTimeUtility dates = DateTimeUtility.Instance();
        Date checkin = dates.ParseFromString("2026-03-05 14:00", "yyyy-MM-dd HH:mm");
        // Nights are whole 24-hour days: 5 Mar 14:00 to 7 Mar 13:00 is 47 hours, so 1 night, and
        // an hour later it is 2.
        assertEquals(2, StringFormat.CompareTotalNight(dates.ParseFromString("2026-03-07 14:00", "yyyy-MM-dd HH:mm"), checkin));
        assertEquals(1, StringFormat.CompareTotalNight(dates.ParseFromString("2026-03-07 13:00", "yyyy-MM-dd HH:mm"), checkin));

        Context context = RuntimeEnvironment.getApplication();
        // The label needs a context for its text.
        assertEquals("1 Night", StringFormat.TotalNightToString(context, 1));
        assertEquals("2 Nights", StringFormat.TotalNightToString(context, 2));
    }

    @Test
    public void datesRoundTripAndBadInputIsHandled() {
        DateTimeUtility dates = DateTimeUtility.Instance();
        Date date = dates.ParseFromString("2026-12-31", "yyyy-MM-dd");
        assertEquals("2026-12-31", dates.ConvertToString(date, "yyyy-MM-dd"));
        assertEquals("31 Dec", dates.ConvertToString(date, "dd MMM"));
        // Empty text parses to null and a null date formats to null.
        assertNull(dates.ParseFromString("", "yyyy-MM-dd"));
        assertNull(dates.ConvertToString(null, "yyyy-MM-dd"));
        // An unparsable text gives the time of the call, not null.
        assertTrue(Math.abs(dates.ParseFromString("soon", "yyyy-MM-dd").getTime() - new Date().getTime()) < 5000);

        // Amounts are grouped by thousands with commas.
        assertEquals("1,234,567", StringFormat.IntegerToStringCurrencyFormat(1234567));
        assertTrue(StringFormat.IsNullOrEmpty(null));
        assertTrue(StringFormat.IsNullOrEmpty(""));
    }

    @Test
    public void timeAgoCountsTheTimeElapsed() {
        DateTimeUtility dates = DateTimeUtility.Instance();
        long now = System.currentTimeMillis();
        // ToView reads the time in this space-separated pattern: 59 minutes and 5 seconds ago
        // still reads in minutes, and a time an hour ahead reads as just now.
        assertEquals("59 minutes ago", dates.ToView(dates.ConvertToString(new Date(now - 59 * 60000 - 5000), "yyyy MM dd HH mm ss")));
        assertEquals("just now", dates.ToView(dates.ConvertToString(new Date(now + 3600000), "yyyy MM dd HH mm ss")));
    }
}
