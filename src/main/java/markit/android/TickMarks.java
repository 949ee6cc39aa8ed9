/*
 * Derives, from one shared list of axis timestamps, the dates where chart ticks fall at scales
 * from two minutes up to five years, and caches each list on a single enum instance. setAxesDates
 * must come first: it stores the timestamps, picks a time zone matching a UTC offset given in
 * minutes, and clears every cached list unless the new list looks the same as the current one.
 * Each getter builds its list on first use, or whenever the cached list is empty, through a build
 * method that scans the axis dates with a Calendar in that zone and fills a family of related
 * lists together. A build run before any axis dates are set only logs a warning and leaves the
 * lists null.
 */
package markit.android;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import markit.android.Utilities.MdLog;

/**
 * Builds and caches tick mark dates for chart axes.
 */
public enum TickMarks {
	/**
	 * The single shared instance; every caller reads and resets the same axis dates, zone and
	 * cached lists.
	 */
	INSTANCE;

	private static final String TAG = "TickMarks";

	/**
	 * Milliseconds in one minute; turns the minute UTC offset into the millisecond raw offset that
	 * TimeZone.getAvailableIDs expects.
	 */
	private static final int MIN_TO_MS = 60000;

	/**
	 * Cached tick lists, each null until its build method runs and reset to null by setAxesDates;
	 * a build method fills its whole family at once, so asking for one list also fills its
	 * siblings.
	 */
	private ArrayList<Date> fiveYearDates;
	private ArrayList<Date> evOtherYearDates;
	private ArrayList<Date> yearDates;
	private ArrayList<Date> sixMonthDates;
	private ArrayList<Date> threeMonthDates;
	private ArrayList<Date> evOtherMonthDates;
	private ArrayList<Date> monthDates;
	private ArrayList<Date> weekDates;
	private ArrayList<Date> dayDates;
	private ArrayList<Date> hourDates;
	private ArrayList<Date> twoHourDates;
	private ArrayList<Date> fourHourDates;
	private ArrayList<Date> minuteDates;
	private ArrayList<Date> thirtyMinuteDates;
	private ArrayList<Date> fifteenMinuteDates;
	private ArrayList<Date> tenMinuteDates;
	private ArrayList<Date> fiveMinuteDates;
	private ArrayList<Date> threeMinuteDates;
	private ArrayList<Date> twoMinuteDates;
	/**
	 * The axis timestamps every build scans, in the order given; builders compare each entry only
	 * with the one before it, so entries of one day, month or year are expected to lie together.
	 */
	private ArrayList<Date> axesDates;

	/**
	 * Zone for every Calendar field read; changed only when setAxesDates finds a zone ID for the
	 * given offset.
	 */
	private TimeZone timeZone;

	// Add minute tick mark to end of arraylist if it isn't already added.
	private ArrayList<Date> addMissingEndTickMark(ArrayList<Date> tickMarks, int numberOfMinutes) {
		Date endDate = axesDates.get(axesDates.size() - 1);
		Date lastTickDate = tickMarks.get(tickMarks.size() - 1);
		if (endDate.after(lastTickDate)) {
			Date nextTickDate = new Date(lastTickDate.getTime() + numberOfMinutes * MIN_TO_MS);
			tickMarks.add(nextTickDate);
		}
		return tickMarks;
	}

	private ArrayList<Date> addMissingStartTickMark(ArrayList<Date> tickMarks, int numberOfMinutes) {
		if (axesDates.size() > 0 && tickMarks.size() > 0) {
			Date startDate = axesDates.get(0);
			Date firstTickDate = tickMarks.get(0);
			if (startDate.before(firstTickDate)) {
				Date prevTickDate = new Date(firstTickDate.getTime() - numberOfMinutes * MIN_TO_MS);
				tickMarks.add(0, prevTickDate);
			}
		}
		return tickMarks;
	}

	// Add minute tick marks to beginning and end of arraylist if they aren't already added.
	private ArrayList<Date> addMissingTickMarks(ArrayList<Date> tickMarks, int numberOfMinutes) {
		tickMarks = addMissingStartTickMark(tickMarks, numberOfMinutes);
		return addMissingEndTickMark(tickMarks, numberOfMinutes);
	}

	/**
	 * Marks the first axis entry of each run sharing a day of year, keeping that entry's own time
	 * rather than midnight. Example: entries at 09:30 and 09:31 on one day, then 09:30 on the
	 * next, give ticks at the two 09:30 entries.
	 */
	private void buildDayMajorTick() {
		if (axesDates == null) {
			MdLog.w(TAG, "buildDayMajorTick: axesDates is null");
			return;
		}
		ArrayList<Date> tempTickMarkArray = new ArrayList<Date>();
		Date date = null;
		// Days of year start at 1, so -1 makes the first entry always start a tick.
		int prevDay = -1;

		Calendar cal = Calendar.getInstance(timeZone);
		for (Date tempDate : axesDates) {
			cal.setTime(tempDate);
			int day = cal.get(Calendar.DAY_OF_YEAR);
			date = cal.getTime();
			if (prevDay != day) {
				tempTickMarkArray.add(date);
				prevDay = day;
			}
		}
		dayDates = tempTickMarkArray;
	}

	/**
	 * Collects axis entries at minute zero of an hour, with seconds cleared, and picks every
	 * second and every fourth of them per day. The counter restarts at 4 on each new day, so the
	 * day's first hour tick is in both sub-lists, then cycles 1, 2, 3, 4. Example: hours 10 to 14
	 * of one day take counters 4, 1, 2, 3, 4, giving two-hour ticks 10, 12, 14 and four-hour ticks
	 * 10, 14.
	 */
	private void buildHourMajorTick() {
		if (axesDates == null) {
			MdLog.w(TAG, "buildHourMajorTick: axesDates is null");
			return;
		}
		ArrayList<Date> tempTickMarkArray = new ArrayList<Date>();
		ArrayList<Date> tempTwoHourArray = new ArrayList<Date>();
		ArrayList<Date> tempFourHourArray = new ArrayList<Date>();
		Date date = null;
		Date prevDate = null;
		// Zero is never a day of year, so the first hour tick always resets the counter to 4.
		int prevDay = 0;
		Calendar cal = Calendar.getInstance(timeZone);
		int counter = 4;

		for (int n = 0; n < axesDates.size(); n++) {
			cal.setTime(axesDates.get(n));

			// Set cal to beginning of hour
			if (cal.get(Calendar.MINUTE) == 0) {
				// Clears seconds only; the entry's milliseconds are kept.
				cal.set(Calendar.SECOND, 0);
				date = cal.getTime();
				// Skips hours already listed; contains scans the whole list for each entry.
				if (tempTickMarkArray.contains(date))
					continue;
				// Skips a tick that would lie after the last axis date.
				if (axesDates.get(axesDates.size() - 1).getTime() < date.getTime())
					continue;
				// Skips a repeat of the hour just added, such as duplicate entries at the same
				// minute.
				if (prevDate != null && prevDate.compareTo(date) == 0)
					continue;
				if (!tempTickMarkArray.contains(date)) {
					tempTickMarkArray.add(date);
				}

				int day = cal.get(Calendar.DAY_OF_YEAR);
				if (day != prevDay) {
					counter = 4;
				}
				prevDay = day;

				if (counter % 2 == 0) {
					tempTwoHourArray.add(date);
					if (counter % 4 == 0) {
						tempFourHourArray.add(date);
					}
				}

				if (counter == 4) {
					counter = 1;
				} else {
					counter++;
				}

				prevDate = date;
			}
		}
		// Only the full hour list is sorted; the two- and four-hour lists keep scan order.
		sortDates(tempTickMarkArray);

		hourDates = tempTickMarkArray;
		twoHourDates = tempTwoHourArray;
		fourHourDates = tempFourHourArray;
	}

	/**
	 * Sorts each distinct axis timestamp, with seconds cleared, into lists by whether its minute
	 * is a multiple of 2, 3, 5, 10, 15 or 30. Minute 0 passes every test, so each top of the hour
	 * lands in all six lists; minute 45 lands only in the 3, 5 and 15 lists.
	 */
	private void buildMinuteMajorTick() {
		if (axesDates == null) {
			MdLog.w(TAG, "buildMinuteMajorTick: axesDates is null");
			return;
		}
		ArrayList<Date> tempTwoMinuteTickMarkArray = new ArrayList<Date>();
		ArrayList<Date> tempThreeMinuteTickMarkArray = new ArrayList<Date>();
		ArrayList<Date> tempFiveMinuteTickMarkArray = new ArrayList<Date>();
		ArrayList<Date> tempTenMinuteTickMarkArray = new ArrayList<Date>();
		ArrayList<Date> tempFifteenMinuteTickMarkArray = new ArrayList<Date>();
		ArrayList<Date> tempThirtyMinuteTickMarkArray = new ArrayList<Date>();
		Calendar cal = Calendar.getInstance(timeZone);
		// Starts at 0, so an entry whose time is exactly 0 ms is also treated as a repeat.
		long previousTick = 0;// Initialize position

		// Consecutive entries with the same timestamp are skipped; only the
		// first of each is used.
		for (Date date : axesDates) {
			if (date.getTime() == previousTick) {
				continue;
			} else {
				previousTick = date.getTime();
			}

			cal.setTime(date);
			// Clears seconds so ticks fall on whole minutes; milliseconds are not cleared.
			cal.set(Calendar.SECOND, 0);
			date = cal.getTime();
			int currentMinute = cal.get(Calendar.MINUTE);

			if (isDivisibleBy(currentMinute, 2)) {
				tempTwoMinuteTickMarkArray.add(date);
			}
			if (isDivisibleBy(currentMinute, 3)) {
				tempThreeMinuteTickMarkArray.add(date);
			}

			if (isDivisibleBy(currentMinute, 5)) {
				tempFiveMinuteTickMarkArray.add(date);

				// Nested because every multiple of 10 is also a multiple of 5.
				if (isDivisibleBy(currentMinute, 10)) {
					tempTenMinuteTickMarkArray.add(date);
				}
			}

			if (isDivisibleBy(currentMinute, 15)) {
				tempFifteenMinuteTickMarkArray.add(date);
			}

			if (isDivisibleBy(currentMinute, 30)) {
				tempThirtyMinuteTickMarkArray.add(date);
			}
		}

		// The minute list is the axis list object itself, so changes to one show in the other.
		minuteDates = axesDates;
		twoMinuteDates = tempTwoMinuteTickMarkArray;
		threeMinuteDates = tempThreeMinuteTickMarkArray;
		fiveMinuteDates = tempFiveMinuteTickMarkArray;
		tenMinuteDates = tempTenMinuteTickMarkArray;
		fifteenMinuteDates = tempFifteenMinuteTickMarkArray;
		thirtyMinuteDates = tempThirtyMinuteTickMarkArray;
	}

	/**
	 * Marks the first axis entry of each new month, moved to day 1 with its time of day kept, and
	 * derives every-other, quarterly and half-yearly lists counted from the first month seen, not
	 * from the calendar year. The counter runs 0 to 5: counters 2 and 5 go to the three-month
	 * list, and 5 also goes to the six-month list before resetting. Example: seven months seen
	 * take counters 0, 1, 2, 3, 4, 5, 0, so months 3 and 6 are quarterly and month 6 is
	 * half-yearly.
	 */
	private void buildMonthMajorTick() {
		if (axesDates == null) {
			MdLog.w(TAG, "buildMonthMajorTick: axesDates is null");
			return;
		}
		ArrayList<Date> tempTickMarkArray = new ArrayList<Date>();
		ArrayList<Date> tempEvOtherTickMarkArray = new ArrayList<Date>();
		ArrayList<Date> tempSixMonthArray = new ArrayList<Date>();
		ArrayList<Date> tempThreeMonthArray = new ArrayList<Date>();
		Date date = null;
		int prevMonth = -1;
		int counter = 0;
		// Toggles per new month, so the 1st, 3rd, 5th month seen go to the every-other list.
		boolean evenMonth = true;

		Calendar cal = Calendar.getInstance(timeZone);
		for (Date tempDate : axesDates) {
			cal.setTime(tempDate);
			int month = cal.get(Calendar.MONTH);

			// Set cal to beginning of month
			cal.set(Calendar.DAY_OF_MONTH, 1);
			date = cal.getTime();
			if (prevMonth != month) {
				tempTickMarkArray.add(date);
				if (evenMonth) {
					tempEvOtherTickMarkArray.add(date);
					evenMonth = false;
				} else {
					evenMonth = true;
				}

				if (counter == 2 || counter == 5) {
					tempThreeMonthArray.add(date);
				}

				if (counter != 5) {
					counter++;
				} else {
					tempSixMonthArray.add(date);
					counter = 0;
				}
				prevMonth = month;
			}
		}

		monthDates = tempTickMarkArray;
		evOtherMonthDates = tempEvOtherTickMarkArray;
		threeMonthDates = tempThreeMonthArray;
		sixMonthDates = tempSixMonthArray;
	}

	/**
	 * Marks the first axis entry of each run in a new week of year, keeping the entry's own time.
	 * Week numbering follows the Calendar's first day of week, which comes from the default
	 * locale.
	 */
	private void buildWeekMajorTick() {
		if (axesDates == null) {
			MdLog.w(TAG, "buildWeekMajorTick: axesDates is null");
			return;
		}
		ArrayList<Date> tempTickMarkArray = new ArrayList<Date>();
		Calendar cal = Calendar.getInstance(timeZone);
		int prevWeek = -1;

		for (Date date : axesDates) {
			cal.setTime(date);
			int week = cal.get(Calendar.WEEK_OF_YEAR);
			if (prevWeek != week) {
				tempTickMarkArray.add(date);
				prevWeek = week;
			}
		}
		weekDates = tempTickMarkArray;
	}

	/**
	 * Marks each new year, normalized to 2 January at 00:00:00 in the axis zone, and picks every
	 * other year and every fifth year counted from the first year seen.
	 */
	private void buildYearMajorTick() {
		if (axesDates == null) {
			MdLog.w(TAG, "buildYearMajorTick: axesDates is null");
			return;
		}
		ArrayList<Date> tempTickMarkArray = new ArrayList<Date>(); // Identifies
																	// year tick
																	// marks
		ArrayList<Date> tempEvOtherTickMarkArray = new ArrayList<Date>(); // Identifies
																			// other
																			// year
																			// tick
																			// marks
		ArrayList<Date> tempFiveYearArray = new ArrayList<Date>(); // Identifies
																	// 5th year
																	// tick
																	// marks
		Date date = null;
		Date prevDate = null;
		// Reaches 4 on the 5th year seen, then every 5 years after: with years 2010 to 2020 seen,
		// 2014 and 2019 are five-year ticks.
		int counter = 0;
		// Toggles per new year, so the 1st, 3rd, 5th year seen go to the every-other list.
		boolean evenYear = true;

		Calendar cal = Calendar.getInstance(timeZone);
		for (Date tempDate : axesDates) {
			cal.setTime(tempDate);

			// Set cal to beginning of the year
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			// Whatever the entry's month and day, the result is 2 January of its year.
			cal.set(Calendar.DAY_OF_MONTH, 2);
			cal.set(Calendar.MONTH, 0);
			date = cal.getTime();
			// Adds a tick whenever the normalized date differs from the last one added.
			if (prevDate == null || prevDate.compareTo(date) != 0) {
				tempTickMarkArray.add(date);
				if (evenYear) {
					tempEvOtherTickMarkArray.add(date);
					evenYear = false;
				} else {
					evenYear = true;
				}

				if (counter == 4) {
					tempFiveYearArray.add(date);
					counter = 0;
				} else {
					counter++;
				}

				prevDate = date;
			}
		}

		yearDates = tempTickMarkArray;
		evOtherYearDates = tempEvOtherTickMarkArray;
		fiveYearDates = tempFiveYearArray;
	}

	// When the last date is before/after the market closing time,
	// remove/add the market closing time accordingly.
	private void handleEndOfSessionDates(ArrayList<Date> dates, Date lastDate, Date closingDate) {
		if (lastDate.getTime() != closingDate.getTime()) {
			if (lastDate.compareTo(closingDate) > 0) {
				dates.remove(dates.size() - 1);
				dates.add(closingDate);
			} else if (lastDate.compareTo(closingDate) < 0) {
				dates.add(closingDate);
			}
		}
	}

	/**
	 * True when i is a multiple of by; 0 counts as a multiple of any by.
	 */
	private boolean isDivisibleBy(int i, int by) {
		return (i % by) == 0;
	}

	/**
	 * Treats a list as the current one when both are non-null, of the same non-zero size and start
	 * at the same timestamp; later entries are not compared. Example: a fresh list of 390 dates
	 * starting at the cached first time counts as the same.
	 */
	private boolean isSameDates(ArrayList<Date> tickMarks) {
		if (axesDates == null || tickMarks == null)
			return false;
		if (axesDates.size() != tickMarks.size())
			return false;
		if (axesDates.size() == 0 || tickMarks.size() == 0)
			return false;
		if (axesDates.get(0).getTime() == tickMarks.get(0).getTime()) 
			return true;
		return false;
	}
	
	/**
	 * Sorts ascending by timestamp in place; the raw Comparator casts each element, so the list
	 * must hold only Date values.
	 */
	private void sortDates(ArrayList<Date> tickMarks) {
		Collections.sort(tickMarks, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				Date lhsDate = (Date) lhs;
				Date rhsDate = (Date) rhs;
				return lhsDate.compareTo(rhsDate);
			}
		});
	}

	// Accessors
	public final ArrayList<Date> getDayDates() {
		if (dayDates == null || dayDates.size() == 0) {
			buildDayMajorTick();
		}
		return dayDates;
	}

	/**
	 * Filled by the month build together with the month, three-month and six-month lists.
	 */
	final ArrayList<Date> getEvOtherMonthDates() {
		if (evOtherMonthDates == null || evOtherMonthDates.size() == 0) {
			buildMonthMajorTick();
		}
		return evOtherMonthDates;
	}

	final ArrayList<Date> getEvOtherYearDates() {
		if (evOtherYearDates == null || evOtherYearDates.size() == 0) {
			buildYearMajorTick();
		}
		return evOtherYearDates;
	}

	/**
	 * This and the other minute-multiple getters share one build, so an empty list here, such as
	 * on a short axis with no minute 0, 15, 30 or 45, reruns the scan and replaces all six minute
	 * lists.
	 */
	final ArrayList<Date> getFifteenMinuteDates() {
		if (fifteenMinuteDates == null || fifteenMinuteDates.size() == 0) {
			buildMinuteMajorTick();
		}
		return fifteenMinuteDates;
	}

	final ArrayList<Date> getFiveMinuteDates() {
		if (fiveMinuteDates == null || fiveMinuteDates.size() == 0) {
			buildMinuteMajorTick();
		}
		return fiveMinuteDates;
	}

	/**
	 * Five-year ticks need at least five years seen; shorter axes leave this list empty, so each
	 * call rebuilds all three year lists.
	 */
	final ArrayList<Date> getFiveYearDates() {
		if (fiveYearDates == null || fiveYearDates.size() == 0) {
			buildYearMajorTick();
		}
		return fiveYearDates;
	}

	/**
	 * An empty four-hour list reruns the hour build, which replaces the hour and two-hour lists as
	 * well.
	 */
	final ArrayList<Date> getFourHourDates() {
		if (fourHourDates == null || fourHourDates.size() == 0) {
			buildHourMajorTick();
		}
		return fourHourDates;
	}

	final ArrayList<Date> getHourDates() {
		if (hourDates == null || hourDates.size() == 0) {
			buildHourMajorTick();
		}
		return hourDates;
	}

	/**
	 * Returns the axis list itself, as set by the minute build.
	 */
	final ArrayList<Date> getMinuteDates() {
		if (minuteDates == null || minuteDates.size() == 0) {
			buildMinuteMajorTick();
		}
		return minuteDates;
	}

	final ArrayList<Date> getMonthDates() {
		if (monthDates == null || monthDates.size() == 0) {
			buildMonthMajorTick();
		}
		return monthDates;
	}

	/**
	 * Six-month ticks need at least six months seen; on shorter axes the list stays empty and each
	 * call rebuilds all four month lists.
	 */
	final ArrayList<Date> getSixMonthDates() {
		if (sixMonthDates == null || sixMonthDates.size() == 0) {
			buildMonthMajorTick();
		}
		return sixMonthDates;
	}

	final ArrayList<Date> getTenMinuteDates() {
		if (tenMinuteDates == null || tenMinuteDates.size() == 0) {
			buildMinuteMajorTick();
		}
		return tenMinuteDates;
	}

	final ArrayList<Date> getThirtyMinuteDates() {
		if (thirtyMinuteDates == null || thirtyMinuteDates.size() == 0) {
			buildMinuteMajorTick();
		}
		return thirtyMinuteDates;
	}

	final ArrayList<Date> getThreeMinuteDates() {
		if (threeMinuteDates == null || threeMinuteDates.size() == 0) {
			buildMinuteMajorTick();
		}
		return threeMinuteDates;
	}

	public final ArrayList<Date> getThreeMonthDates() {
		if (threeMonthDates == null || threeMonthDates.size() == 0) {
			buildMonthMajorTick();
		}
		return threeMonthDates;
	}

	final ArrayList<Date> getTwoHourDates() {
		if (twoHourDates == null || twoHourDates.size() == 0) {
			buildHourMajorTick();
		}
		return twoHourDates;
	}

	final ArrayList<Date> getTwoMinuteDates() {
		if (twoMinuteDates == null || twoMinuteDates.size() == 0) {
			buildMinuteMajorTick();
		}
		return twoMinuteDates;
	}

	final ArrayList<Date> getWeekDates() {
		if (weekDates == null || weekDates.size() == 0) {
			buildWeekMajorTick();
		}
		return weekDates;
	}

	final ArrayList<Date> getYearDates() {
		if (yearDates == null || yearDates.size() == 0) {
			buildYearMajorTick();
		}
		return yearDates;
	}

	/**
	 * Replaces the axis dates and drops every cached list unless isSameDates judges the new list
	 * the same, in which case the old caches and zone stay even if utcOffset differs. utcOffset is
	 * in minutes: -300 gives a raw offset of -18,000,000 ms, and the first zone ID with that raw
	 * offset is used.
	 */
	final void setAxesDates(ArrayList<Date> dates, int utcOffset) {
		if(isSameDates(dates)) return;
		// Stores the caller's list itself, so later changes to it reach the builders.
		this.axesDates = dates;
		String [] arr = TimeZone.getAvailableIDs(utcOffset*MIN_TO_MS);
		// If no zone has that raw offset, the previous zone stays in use.
		if (arr.length > 0) {
			this.timeZone = TimeZone.getTimeZone(arr[0]); // Returns first match.
		}
		// Clearing every cache makes each getter rebuild from the new dates on its next call.
		fiveYearDates = null;
		evOtherYearDates = null;
		yearDates = null;
		sixMonthDates = null;
		threeMonthDates = null;
		evOtherMonthDates = null;
		monthDates = null;
		weekDates = null;
		dayDates = null;
		hourDates = null;
		twoHourDates = null;
		fourHourDates = null;
		thirtyMinuteDates = null;
		fifteenMinuteDates = null;
		tenMinuteDates = null;
		fiveMinuteDates = null;
		threeMinuteDates = null;
		twoMinuteDates = null;
		minuteDates = null;
	}
}
