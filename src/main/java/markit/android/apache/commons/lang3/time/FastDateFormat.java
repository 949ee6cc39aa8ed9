package markit.android.apache.commons.lang3.time;

import java.io.Serializable;
import java.util.Date;
import java.util.TimeZone;

/**
 * A thread-safe date format for a pattern and time zone, handed on to commons-lang3.
 */
public class FastDateFormat implements Serializable {

    private final org.apache.commons.lang3.time.FastDateFormat format;

    private FastDateFormat(org.apache.commons.lang3.time.FastDateFormat format) {
        this.format = format;
    }

    public static FastDateFormat getInstance(String pattern, TimeZone timeZone) {
        return new FastDateFormat(org.apache.commons.lang3.time.FastDateFormat.getInstance(pattern, timeZone));
    }

    public String format(Date date) {
        return format.format(date);
    }
}
