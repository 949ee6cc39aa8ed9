/*
 * Turns an exchange's weekly session hours into concrete UTC time ranges over a run of trading
 * days, and then into the gaps between those ranges. Callers fill it through the setters: hours
 * per Calendar day-of-week, the UTC offset, the primary flag and the dates whose first element
 * anchors the start. buildSessionRanges then appends one range per session per trading day up to a
 * cutoff. buildSessionSkipRanges derives the gaps from those ranges, so it must run afterwards.
 * Whether and how each session's own offset is applied depends on the normalization and primary
 * flags together.
 */
package markit.android.DataObjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import markit.android.DateRangeSerializable;
import markit.android.Utilities.MdLog;

public class TradingSession implements Parcelable, Serializable {

    private static final String TAG = "TradingSession";

	static final int ONE_MINUTE = 1;      // in minutes

    /**
     * 60,000 ms; the unit in which gaps between ranges are measured.
     */
    static final int ONE_MINUTE_INTERVAL = ONE_MINUTE * 60 * 1000;      // in ms

    private static final int MINUTES_PER_HOUR = 60;

	private final boolean shouldNormalizeTimeZoneOffset;

	private String exchangeId;

	/**
	 * Keyed by Calendar.DAY_OF_WEEK values (1 = Sunday through 7 = Saturday), because
	 * buildSessionRanges looks days up by that field read in UTC.
	 */
	private HashMap<Integer, ArrayList<SessionHours>> sessionHours = new HashMap<>();

	private ArrayList<DateRangeSerializable> sessionRanges = new ArrayList<>();

	private ArrayList<DateRangeSerializable> sessionSkipRanges = new ArrayList<>();

	private boolean isPrimary;

	private int utcOffsetMinutes;

	/**
	 * Each calculateSessionDisplayDates call overwrites this, so it holds the offset of the last
	 * session hours processed.
	 */
	private int sessionOffsetMinutes;

	private int sessionDurationInMinutes;

	private String timeZoneLabel;

	/**
	 * Only the first element is read, to find where buildSessionRanges starts within the trading
	 * days; it must be set before that call.
	 */
	private ArrayList<Date> dates;

	public TradingSession(boolean shouldNormalizeTimeZoneOffset) {
		this.shouldNormalizeTimeZoneOffset = shouldNormalizeTimeZoneOffset;
	}

	/**
	 * Puts the open time on the trade date in UTC, moves it back by the UTC offset, then adds the
	 * duration for the close. For example, open 570 minutes is 09:30; with utcOffset -300 the
	 * range starts at 14:30 UTC, and with duration 390 it ends at 21:00 UTC.
	 */
	private void calculateSessionDisplayDates(SessionHours hours, Date to, Calendar cal) {
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		cal.setTime(to);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = hours.getOpenInMinutes() / MINUTES_PER_HOUR;
		int minute = (hours.getOpenInMinutes() % MINUTES_PER_HOUR);
		int utcOffset = getUTCOffset(hours);

		sessionOffsetMinutes = hours.getOffsetIgnoreNormalize();

		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.DAY_OF_MONTH, day);

		cal.add(Calendar.MINUTE, -utcOffset);

		// Without normalization, the session's own offset is subtracted here; with normalization,
		// getUTCOffset has already folded it in for non-primary sessions.
		if (!shouldNormalizeTimeZoneOffset) {
			cal.add(Calendar.MINUTE, -sessionOffsetMinutes);
		}

		//calculate dateFrom, dateTo

		Date dateFrom = cal.getTime();
		cal.add(Calendar.MINUTE, hours.getDuration());
		Date dateTo = cal.getTime();

		sessionRanges.add(new DateRangeSerializable(dateFrom, dateTo));
	}

    /**
     * Non-primary sessions under normalization add twice the session offset, so utcOffsetMinutes
     * 60 with offset 30 gives 120; every other case uses the quote's UTC offset alone.
     */
    private int getUTCOffset(SessionHours hours) {
        if (!isPrimary && shouldNormalizeTimeZoneOffset) {
            // Align the session with nominal times for the associated timezone by adding *TWO TIMES* the offset
            // to the quote's utc offset.
            return utcOffsetMinutes + hours.getOffsetIgnoreNormalize() * 2;
        } else {
            return utcOffsetMinutes;
        }
    }

	/**
	 * Build the sessionRanges array, so that we know what sessions are open based on time ranges
	 *
	 * @param to last date to build session ranges for
	 */
	void buildSessionRanges(Date to, ArrayList<Date> tradeDays, ArrayList<Date> fullClosures) {
		MdLog.v("TradingSession", "buildSessionRanges lastDate=" + to.toString());

		if(dates.size() == 0) {
			MdLog.e(TAG, "buildSessionRanges: unable to get trade index");
			return;
		}

		int tradeIndex = getTradeIndex(tradeDays, dates.get(0));
		// True only when tradeDays is empty, since getTradeIndex otherwise returns a valid index
		// or 0.
		if (tradeIndex >= tradeDays.size()) {
			return;
		}

		int localTradeOffset = 0;

		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		Date tradeDate;

		// Nothing is built when the first trading day already lies after the cutoff; checking here
		// lets the loop below run its body first.
		if(tradeDays.get(tradeIndex + localTradeOffset).getTime() > to.getTime()) {
			return;
		}

		do {
			tradeDate = tradeDays.get(tradeIndex + localTradeOffset);
			cal.setTime(tradeDate);

			// Read in UTC, because this calendar was created in UTC and
			// calculateSessionDisplayDates also resets it to UTC; the same instance is reused and
			// reset by setTime on each pass.
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

			// Days without an entry produce no ranges.
			ArrayList<SessionHours> days = sessionHours.get(dayOfWeek);

			if (days != null) {
				for (SessionHours hours : days) {
					calculateSessionDisplayDates(hours, tradeDate, cal);
				}
			}

			// The loop stops at the end of tradeDays or at the first trading day past the cutoff,
			// which is itself included. Ranges are appended to sessionRanges without clearing it,
			// so a second call adds to the earlier results.
			localTradeOffset++;

		} while (tradeIndex + localTradeOffset < tradeDays.size()
				&& tradeDays.get(tradeIndex + localTradeOffset).getTime() <= to.getTime());

		MdLog.v("TradingSession", "buildSessionRanges: " + sessionRanges.toString());
	}

	/**
	 * Walks sessionRanges in list order and records every gap longer than one whole minute between
	 * one range's end and the next range's start. The new list replaces sessionSkipRanges only
	 * after the loop finishes.
	 */
	void buildSessionSkipRanges() {
		Date prevMax = null;
		ArrayList<DateRangeSerializable> localSessionSkipRanges = new ArrayList<>();

		for (DateRangeSerializable range : sessionRanges) {
			Date min = range.getMinimum();
			Date max = range.getMaximum();

			//- is this our first iteration?
			if (prevMax != null) {
				Date currentMin = min;

				//- how many minutes between the last maximum and the next minimum?
	            long d = (currentMin.getTime() - prevMax.getTime()) / (ONE_MINUTE_INTERVAL);
				// Minutes are truncated, so a gap under two minutes is not recorded. A range
				// ending 21:00 followed by one opening 14:30 the next day gives d = 1050 and a
				// skip range from 21:00 to 14:29.
				if (d > 1) {
					// add it to our list of session skip ranges (upper)
                    Date minDate = new Date(prevMax.getTime());
                    // Ends one minute before the next session opens, so the skip range does not
                    // overlap it.
                    Date maxDate = new Date(currentMin.getTime() - ONE_MINUTE_INTERVAL);
					localSessionSkipRanges.add(new DateRangeSerializable(minDate, maxDate));
				}
			}
			//- record our previous maximum, so we can calculate the session skip range
			prevMax = max;
		}
		sessionSkipRanges = localSessionSkipRanges;
	}

    /********************************
     * Parcelable
     ********************************/

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the session-hours map comes
     * back through Java serialization, so its lists and SessionHours objects must be serializable.
     */
    protected TradingSession (Parcel in)
    {
        shouldNormalizeTimeZoneOffset = in.readByte() != 0;
        exchangeId = in.readString();
        sessionHours = (HashMap<Integer, ArrayList<SessionHours>>) in.readSerializable();

        sessionRanges = new ArrayList<DateRangeSerializable>();
        in.readList(sessionRanges, DateRangeSerializable.class.getClassLoader());
        sessionSkipRanges = new ArrayList<DateRangeSerializable>();
        in.readList(sessionSkipRanges, DateRangeSerializable.class.getClassLoader());

        isPrimary = in.readByte() != 0;
        utcOffsetMinutes = in.readInt();
        timeZoneLabel = in.readString();

        dates = new ArrayList<Date>();
        in.readList(dates, Date.class.getClassLoader());

        sessionDurationInMinutes = in.readInt();
        sessionOffsetMinutes = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (shouldNormalizeTimeZoneOffset ? 1 : 0));
        dest.writeString(exchangeId);
        dest.writeSerializable(sessionHours);

        dest.writeList(sessionRanges);
        dest.writeList(sessionSkipRanges);

        dest.writeByte((byte) (isPrimary ? 1 : 0));
        dest.writeInt(utcOffsetMinutes);
        dest.writeString(timeZoneLabel);

        dest.writeList(dates);

        dest.writeInt(sessionDurationInMinutes);
        dest.writeInt(sessionOffsetMinutes);
    }

    public static final Parcelable.Creator<TradingSession> CREATOR = new Parcelable.Creator<TradingSession>() {
        @Override
        public TradingSession createFromParcel(Parcel in) {
            return new TradingSession(in);
        }

        @Override
        public TradingSession[] newArray(int size) {
            return new TradingSession[size];
        }
    };

    /********************
	 * Getters
	 ********************/

	public ArrayList<Date> getDates() {
		return dates;
	}

	public String getExchangeId() {
		return exchangeId;
	}

	int getSessionDurationInMinutes() {
		return sessionDurationInMinutes;
	}

	public ArrayList<SessionHours> getSessionHours ( int dayOfWeek ) {
		return sessionHours.get(dayOfWeek);
	}

	public int getSessionOffsetMinutes() {
		return sessionOffsetMinutes;
	}

	/**
	 * @return the sessionRanges
	 */
	ArrayList<DateRangeSerializable> getSessionRanges() {
		return sessionRanges;
	}

	/**
	 * @return the sessionSkipRanges
	 */
	public ArrayList<DateRangeSerializable> getSessionSkipRanges() {
		return sessionSkipRanges;
	}

	public String getTimeZoneLabel() {
		return timeZoneLabel;
	}

	/**
	 * Iterate through a list of dates and return the index of the first one in the same year
	 * whose day of year is not before that of the given date (shifted by the utc offset).
	 *
	 * @return the matching index, or 0 if none matches
	 */
	public int getTradeIndex ( ArrayList<Date> dates, Date date ) {
		// Only the given date is shifted; list entries are read in plain UTC. With
		// utcOffsetMinutes 120, a date at 23:00 UTC therefore counts as the next day. If two
		// entries are equal, indexOf yields the earlier position.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.setTime(date);
		cal.add(Calendar.MINUTE, utcOffsetMinutes);

		int day = cal.get(Calendar.DAY_OF_YEAR);
		int year = cal.get(Calendar.YEAR);

		for (Date d : dates) {
			cal.setTime(d);
			int dayCompare = cal.get(Calendar.DAY_OF_YEAR);
			int yearCompare = cal.get(Calendar.YEAR);
			if ((year == yearCompare) && day <= dayCompare) {
				return dates.indexOf(d);
			}
		}

		return 0;
	}

    public int getUtcOffsetMinutes() {
        return utcOffsetMinutes;
    }

	boolean isPrimary() {
		return isPrimary;
	}

	/********************
	 * Setters
	 ********************/

	public void setDates(ArrayList<Date> dates) {
		this.dates = dates;
	}

	public void setExchangeId(String exchangeId) {
		this.exchangeId = exchangeId;
	}

	public void setPrimary(boolean isPrimary) {
		this.isPrimary = isPrimary;
	}

	public void setSessionHours(int currentDay, ArrayList<SessionHours> hours) {
		// sessionDurationInMinutes accumulates the durations of every list passed in, across all
		// days.
		for (SessionHours h:hours) {
			sessionDurationInMinutes += h.getDuration();
		}
		sessionHours.put(currentDay, hours);
	}

	public void setSessionRanges(ArrayList<DateRangeSerializable> sessionRanges) {
		this.sessionRanges = sessionRanges;
	}

	public void setSessionSkipRanges(ArrayList<DateRangeSerializable> sessionSkipRanges) {
		this.sessionSkipRanges = sessionSkipRanges;
	}

	public void setTimeZoneLabel(String timeZoneLabel) {
		this.timeZoneLabel = timeZoneLabel;
	}

	public void setUtcOffsetMinutes(int utcOffsetMinutes) {
		this.utcOffsetMinutes = utcOffsetMinutes;
	}

	/**
	 * Same condition that getUTCOffset uses to apply the doubled session offset.
	 */
	public boolean shouldNormalizeDates() {
		return !isPrimary && shouldNormalizeTimeZoneOffset;
	}
	
}
