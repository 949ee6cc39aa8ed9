/*
 * Formats a millisecond duration as a minutes:seconds string.
 */
package com.jalvilix.androidsdk.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeFormatter {
    private static final SimpleDateFormat dayFormat =
            new SimpleDateFormat("EEE", Locale.getDefault());
    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("MM/dd", Locale.getDefault());
    private static final SimpleDateFormat timeFormat =
            new SimpleDateFormat("hh:mmaa", Locale.getDefault());
    private static final SimpleDateFormat dayDateTimeFormat =
            new SimpleDateFormat("EEEE MM/dd 'at' hh:mmaa", Locale.getDefault());

    /**
     * Minutes are not wrapped into hours and sub-second remainders are dropped: 3725000 ms gives
     * 3725 s, that is 62 minutes and 5 seconds, shown as "62:05". Values under 10 get a leading
     * zero, so 5000 ms is "00:05".
     */
    public static String formatDuration(long timeMs) {
        long timeS = timeMs / 1000;
        long seconds = timeS % 60;
        long minutes = timeS / 60;
        String secondsStr = seconds > 9 ? "" + seconds : "0" + seconds;
        String minutesStr = minutes > 9 ? "" + minutes : "0" + minutes;
        return minutesStr + ":" + secondsStr;
    }
}
