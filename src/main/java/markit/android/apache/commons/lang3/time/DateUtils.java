package markit.android.apache.commons.lang3.time;

/**
 * Date arithmetic and rounding (addHours, round ...), handed on to commons-lang3.
 */
public class DateUtils extends org.apache.commons.lang3.time.DateUtils {
}
