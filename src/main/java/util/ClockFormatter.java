/*
 * Single shared formatter that holds the time, date and day patterns and a context. apply formats
 * the current moment with all three patterns and keeps the results in fields. The patterns and the
 * context must be set before apply, which reads each of them; reset clears only the formatted
 * results.
 */
package util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Locale;

public class ClockFormatter {

    private static ClockFormatter instance;

    private Context context;
    private String timePattern;
    private String datePattern;
    private String dayPattern;
    private String time;
    private String date;
    private String day;

    public static synchronized ClockFormatter getInstance() {
        if (instance == null) {
            instance = new ClockFormatter();
        }
        return instance;
    }

    public void setTimeFormat(String hour, String minute) {
        // E.g. setTimeFormat("hh", "mm") gives the pattern hh:mm.
        timePattern = hour + ":" + minute;
    }

    public void setDateFormat(String month, String day, String year) {
        datePattern = month + "/" + day + "/" + year;
    }

    public void setDayFormat(String pattern) {
        dayPattern = pattern;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void reset() {
        time = null;
        date = null;
        day = null;
    }

    // Formats the present moment, in 24-hour time where the device uses it.
    public void apply() {
        long now = System.currentTimeMillis();
        // Only an hh in the pattern is switched, e.g. hh:mm becomes HH:mm on 24-hour devices; a
        // pattern using a single h is left as it is.
        String clock = DateFormat.is24HourFormat(context) ? timePattern.replace("hh", "HH") : timePattern;
        time = DateFormatter.format(now, clock, Locale.getDefault());
        date = DateFormatter.format(now, datePattern, Locale.getDefault());
        day = DateFormatter.format(now, dayPattern, Locale.getDefault());
    }
}
