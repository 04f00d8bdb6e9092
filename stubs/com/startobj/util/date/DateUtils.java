// Stand-in replacing the outside library com.startobj.util (no registry serves it):
// date formatting and comparison in the device's time zone.
package com.startobj.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** yyyy-MM-dd of the epoch milliseconds. */
    public static String dayStr(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /** True when a is not before b, both read with the format; false if either cannot be read. */
    public static boolean compareDateTime(String a, String b, String format) {
        SimpleDateFormat f = new SimpleDateFormat(format, Locale.US);
        try {
            return !f.parse(a).before(f.parse(b));
        } catch (ParseException e) {
            return false;
        }
    }

    /** Epoch milliseconds of "yyyy-MM-dd HH:mm:ss"; 0 if it cannot be read. */
    public static long dateToStamp(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
