/*
 * Static helpers for display text: numbers with grouping separators, a night count with a singular
 * or plural label from resources, the night count between two dates, and an empty-string check.
 */
package id.velleria.grandsavero.utilities;

import android.content.Context;

import id.velleria.grandsavero.R;

import java.util.Date;

public class StringFormat {
    public static String IntegerToStringCurrencyFormat(int value){
        // Grouping follows the default locale, so 1234567 gives "1,234,567" in English.
        return String.format("%,d", value);
    }
    public static String TotalNightToString(Context context, int value){
        // Only exactly 1 is singular, and 0 uses the plural label.
        if (value == 1){
            return  Integer.toString(value)+ " " + context.getResources().getString(R.string.label_night);
        } else {
            return Integer.toString(value)+  " " + context.getResources().getString(R.string.label_nights);
        }
    }

    public static int CompareTotalNight(Date checkout, Date checkin){
        // Counts whole days, truncated, so check-in and check-out 36 hours apart count as 1 night.
        long iResult=DateTimeUtility.Instance().CompareDateInDays(checkout, checkin);
        return (int)iResult;
    }

    public static boolean IsNullOrEmpty(String s){
        // Text with only whitespace does not count as empty.
        return (s==null ||s.equals(""));
    }
}
