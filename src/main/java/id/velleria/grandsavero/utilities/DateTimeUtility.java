/*
 * Formats, parses and compares dates with SimpleDateFormat, using "yyyy-MM-dd HH:mm:ss" whenever a
 * format argument is null. One lazily created instance is shared through Instance(). Conversions
 * between GMT and the device zone chain ConvertToString, which formats in the default zone, with
 * ConvertGMTTimeToLocalTime, which reads text as GMT. ToView turns the time elapsed since a parsed
 * timestamp into a short English phrase such as "3 hours ago".
 */
package id.velleria.grandsavero.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateTimeUtility {

    /**
     * Created on the first call to Instance(). It carries no per-call state, only the default
     * pattern.
     */
    private static DateTimeUtility _instance = null;
    /**
     * Pattern used by every method here when its format argument is null.
     */
    private String mFormatDefault = "yyyy-MM-dd HH:mm:ss";

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static DateTimeUtility Instance() {
        if (_instance == null) {
            _instance = new DateTimeUtility();

        }
        return _instance;
    }

    public Date GetCurrentLocalTime() {
        Date d = new Date(System.currentTimeMillis());
        return d;
    }

    /**
     * Formats the present moment in GMT rather than in the device zone. For example, on a UTC+7
     * device at 17:00 local time, the default pattern gives a time part of 10:00:00.
     */
    public String GetCurrentGMTTime(String format) {
        String sFormat;

        if (format == null) {
            sFormat = mFormatDefault;
        } else {
            sFormat = format;
        }

        Date dLocalDate = GetCurrentLocalTime();
        SimpleDateFormat sdf = new SimpleDateFormat(sFormat);
        TimeZone utc = TimeZone.getTimeZone("GMT");
        sdf.setTimeZone(utc);
        String strDate = sdf.format(dLocalDate);

        return strDate;
    }

    /**
     * Reads the text as a GMT time and returns the Date for that instant. A Date has no zone, so
     * it shows local time only when it is later formatted in the default zone. On a ParseException
     * the stack trace is printed and null is returned.
     */
    public Date ConvertGMTTimeToLocalTime(String sGmtTime, String format) {

        String sFormat;

        if (format == null) {
            sFormat = mFormatDefault;
        } else {
            sFormat = format;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(sFormat);
        TimeZone utc = TimeZone.getTimeZone("GMT");
        sdf.setTimeZone(utc);
        Date dt = null;
        try {
            dt = sdf.parse(sGmtTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dt;
    }

    /**
     * Formats dGmtTime in the device zone with the default pattern, rereads those digits as GMT,
     * then formats the result in the device zone with sFormat. This shifts the shown clock time by
     * the zone offset: on a UTC+7 device, a Date displayed as 10:00:00 comes back as 17:00:00.
     */
    public String ConvertDateGMTTimeToStringLocalTime(Date dGmtTime, String format) {
        String sFormat;
        if (format == null) {
            sFormat = mFormatDefault;
        } else {
            sFormat = format;
        }

        String sLocalTime = Instance().ConvertToString(Instance().ConvertGMTTimeToLocalTime(Instance().ConvertToString(dGmtTime, null), null), sFormat);

        return sLocalTime;
    }

    /**
     * Parses sGmtTime with the default pattern whatever format is, and applies format only to the
     * output. A null from a failed parse passes through ConvertToString and comes back as null.
     */
    public String ConvertStringGMTTimeToStringLocalTime(String sGmtTime, String format) {
        String sFormat;
        if (format == null) {
            sFormat = mFormatDefault;
        } else {
            sFormat = format;
        }

        String sLocalTime = Instance().ConvertToString(Instance().ConvertGMTTimeToLocalTime(sGmtTime, null), sFormat);

        return sLocalTime;
    }

    public void ConvertLocalTimeToGMTTime(Date localTime, String format) {

    }

    /**
     * Formats in the device's default zone. A null date gives null rather than an exception.
     */
    public String ConvertToString(Date date, String format) {
        if (date == null) {
            return null;
        }
        String sFormat;
        if (format == null) {
            sFormat = mFormatDefault;
        } else {
            sFormat = format;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(sFormat);
        String strDate = sdf.format(date);

        return strDate;
    }

    /**
     * Parses in the device's default zone. Null or empty text gives null. Text that fails to parse
     * prints a stack trace and returns d as created before the attempt, which holds the time of
     * the call.
     */
    public Date ParseFromString(String sDate, String format) {
        if (sDate == null || sDate.equals("")) {
            return null;
        }

        String sFormat;

        if (format == null) {
            sFormat = mFormatDefault;
        } else {
            sFormat = format;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(sFormat);
        Date d = new Date();
        try {
            d = sdf.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Returns date1 minus date2 in whole seconds, truncated toward zero: 1999 ms gives 1 and -1500
     * ms gives -1. The result is positive when date1 is later, and both dates must be non-null.
     */
    public long CompareDateInSeconds(Date date1, Date date2) {
        long iCompare = date1.getTime() - date2.getTime();
        long diffInSec = TimeUnit.MILLISECONDS.toSeconds(iCompare);
        return diffInSec;
    }

    /**
     * Same difference in whole days, truncated toward zero, so 47 hours gives 1.
     * StringFormat.CompareTotalNight uses this for night counts.
     */
    public long CompareDateInDays(Date date1, Date date2) {
        long iCompare = date1.getTime() - date2.getTime();
        long diffInDays = TimeUnit.MILLISECONDS.toDays(iCompare);
        return diffInDays;
    }

    public String TestToView(Date dateToView) {
        Date dNow = GetCurrentLocalTime();
        long iCompare = dNow.getTime() - dateToView.getTime();

        long diffInSec = TimeUnit.MILLISECONDS.toSeconds(iCompare);

        String sFormat = "";

        return sFormat;
    }

    //toview
    public String ToView(String sDateToView) {
        // The result depends only on the elapsed whole seconds between now and the parsed text.
        String sFormat = null;
        // The text is "yyyy MM dd HH mm ss". The time elapsed since then, not the calendar
        // fields, gives the count, and a time ahead of now counts as now.
        long iSeconds = Math.max(0, CompareDateInSeconds(GetCurrentLocalTime(), ParseFromString(sDateToView, "yyyy MM dd HH mm ss")));
        // Each unit comes from the one before by integer division: 3725 seconds gives 62 minutes,
        // 1 hour and 0 days.
        long iMinutes = iSeconds / 60, iHours = iMinutes / 60, iDays = iHours / 24;

        int iRes;

        // Only the largest whole unit is reported. For example, 10:58 versus 11:02 on the same
        // day gives "4 minutes ago".
        if (iDays / 365 == 0) {
            if (iDays / 30 == 0) {
                if (iDays == 0) {
                    if (iHours == 0) {
                        if (iMinutes == 0) {

                            // Zero seconds, which includes a time ahead of now, gives "just now".
                            // From 1 to 59 seconds gives the phrase without a number.
                            if (iSeconds == 0) {
                                sFormat = "just now";
                            } else {
                                sFormat = "a few seconds ago";
                            }

                        } else {
                            iRes = (int) iMinutes;
                            // Only a count of exactly 1 takes the singular word.
                            if (iRes > 1) {
                                sFormat = Integer.toString(iRes) + " minutes ago";
                            } else {
                                sFormat = Integer.toString(iRes) + " minute ago";
                            }
                        }
                    } else {
                        iRes = (int) iHours;
                        if (iRes> 1) {
                            sFormat = Integer.toString(iRes) + " hours ago";
                        } else {
                            sFormat = Integer.toString(iRes) + " hour ago";
                        }
                    }
                } else {
                    iRes = (int) iDays;
                    if (iRes> 1) {
                        sFormat = Integer.toString(iRes) + " days ago";
                    } else {
                        sFormat = Integer.toString(iRes) + " day ago";
                    }
                }
            } else {
                iRes = (int) (iDays / 30);
                if (iRes> 1) {
                    sFormat = Integer.toString(iRes) + " months ago";
                } else {
                    sFormat = Integer.toString(iRes) + " month ago";
                }
            }
        } else {
            iRes = (int) (iDays / 365);
            if (iRes> 1) {
                sFormat = Integer.toString(iRes) + " years ago";
            } else {
                sFormat = Integer.toString(iRes) + " year ago";
            }
        }
        return sFormat;
    }
}
