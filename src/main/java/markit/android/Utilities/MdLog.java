/*
 * Static gate in front of android.util.Log: each level method logs only when its level is at least
 * logLevel, and otherwise returns 0. timingNano reports elapsed times.
 */
package markit.android.Utilities;

import android.util.Log;

import java.util.Locale;

public class MdLog {

	private static final double NANO_PER_MILL = 1000000d;

	public static int d(String tag, String msg) {
		if (Log.DEBUG >= logLevel)
            return Log.d(tag, msg);
        return 0;
	}

	public static int e(String tag, String msg) {
		if (Log.ERROR >= logLevel)
			return Log.e(tag, msg);
        return 0;
	}

	public static int getLogLevel() {
		return logLevel;
	}

	public static int i(String tag, String msg) {
		if (Log.INFO >= logLevel)
			return Log.i(tag, msg);
        return 0;
	}

	/**
	 * In a non-debug build, a request below INFO is raised to INFO, so DEBUG becomes INFO, while
	 * NONE (8) silences every level. The confirmation lines below appear only at INFO or lower.
	 */
	public static void setLogLevel(int logLevel) {
		if (isDebugBuild) {
			MdLog.logLevel = Log.VERBOSE;
		} else {
			if (logLevel >= Log.INFO)
				MdLog.logLevel = logLevel;
			else
				MdLog.logLevel = Log.INFO;
		}
		i(TAG, "setLogLevel requestedLogLevel=" + logLevel + ", isDebugBuild="
				+ isDebugBuild);
		i(TAG, "setLogLevel setting logLevel to " + MdLog.logLevel);
	}

	/**
	 * Logs the milliseconds since start, a System.nanoTime value, and only when isTimingEnabled is
	 * set; 2,500,000 ns prints 2.500 ms. It writes with Log.v directly, so logLevel does not
	 * apply.
	 */
	public static int timingNano(String tag, String message, long start) {
        int rv = 0;
		if (isTimingEnabled) {
			double diff = (System.nanoTime() - start) / NANO_PER_MILL;
			if (MdLog.minimumTimingForLog == 0 || diff >= MdLog.minimumTimingForLog) {
					rv = Log.v(tag, "Time to " + message + " = "
							+ String.format(Locale.US, "%.3f", diff) + " ms");
			}
		}
        return rv;
	}

	public static int v(String tag, String msg) {
		if (Log.VERBOSE >= logLevel)
			return Log.v(tag, msg);
        return 0;
	}

	public static int w(String tag, String msg) {
		if (Log.WARN >= logLevel)
			return Log.w(tag, msg);
        return 0;
	}

	private static final String TAG = "MdLog";
	private static boolean isDebugBuild;
	public static final String LOG_LEVEL = "logLevel";
    public static final int NONE = 8;	// NONE should be higher than ASSERT
	private static boolean isTimingEnabled = false;
	private static double minimumTimingForLog = 1;
	/**
	 * isDebugBuild is still false here, so logging starts at ASSERT + 1 and stays off until
	 * setLogLevel is called.
	 */
	private static int logLevel = isDebugBuild ? Log.VERBOSE : Log.ASSERT + 1;
}
