/*
 * Turns a chart time-frame resource id into a Frequency and TimeFrame pair, built once in the
 * constructor and read through the two getters. The constructor picks a bar size for the chosen
 * range and then wraps that Frequency as the only entry of a new TimeFrame. The daily flag and the
 * day of year are fields because initTimeFrame reads them for the year-to-date interval, so both
 * must be set before it runs.
 */
package com.dalvolia.client.analytics;

import android.util.Log;

import com.dalvolia.client.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import markit.android.DataObjects.Frequency;
import markit.android.DataObjects.TimeFrame;

public class TimeFrameHelper {

	private boolean daily;
	/**
	 * Day of year at construction, where 1 January is 1; both the YTD bar size and the YTD
	 * interval read it.
	 */
	private int dayOfYear;
	private TimeFrame timeFrame;
	private Frequency frequency;

	public TimeFrameHelper(int timeFrameId, boolean daily) {
		this.daily = daily;
		dayOfYear = currentDayOfYear();
		// The cases compare against generated resource ids; any other id logs an error and falls
		// back to one month of daily bars.
		switch (timeFrameId) {
		case R.id.timeframe_1d:
			frequency = initFrequency(FrequencyType.FIVE_MINUTES);
			timeFrame = initTimeFrame(TimeFrameType.ONE_DAY, frequency);
			break;
		case R.id.timeframe_5d:
			frequency = initFrequency(FrequencyType.THIRTY_MINUTES);
			timeFrame = initTimeFrame(TimeFrameType.FIVE_DAYS, frequency);
			break;
		case R.id.timeframe_1m:
			frequency = initFrequency(FrequencyType.DAY);
			timeFrame = initTimeFrame(TimeFrameType.ONE_MONTH, frequency);
			break;
		case R.id.timeframe_3m:
			frequency = initFrequency(FrequencyType.DAY);
			timeFrame = initTimeFrame(TimeFrameType.THREE_MONTHS, frequency);
			break;
		case R.id.timeframe_6m:
			frequency = initFrequency(FrequencyType.DAY);
			timeFrame = initTimeFrame(TimeFrameType.SIX_MONTHS, frequency);
			break;
		case R.id.timeframe_ytd:

			if (daily) {
				frequency = initFrequency(FrequencyType.DAY);
			}else {
				// Short year-to-date spans use intraday bars: day 3 picks 5-minute bars, day 12
				// picks 30-minute bars, and from day 30 on it picks daily bars.
				if (dayOfYear < 5) {
					frequency = initFrequency(FrequencyType.FIVE_MINUTES);
				} else if (dayOfYear < 30) {
					frequency = initFrequency(FrequencyType.THIRTY_MINUTES);
				} else {
					frequency = initFrequency(FrequencyType.DAY);
				}
			}
			timeFrame = initTimeFrame(TimeFrameType.YTD, frequency);
			break;
		case R.id.timeframe_1y:
			frequency = initFrequency(FrequencyType.DAY);
			timeFrame = initTimeFrame(TimeFrameType.ONE_YEAR, frequency);
			break;
		case R.id.timeframe_3y:
			frequency = initFrequency(FrequencyType.MONTH);
			timeFrame = initTimeFrame(TimeFrameType.THREE_YEARS, frequency);
			break;
		case R.id.timeframe_5y:
			frequency = initFrequency(FrequencyType.MONTH);
			timeFrame = initTimeFrame(TimeFrameType.FIVE_YEARS, frequency);
			break;
		case R.id.timeframe_10y:
			frequency = initFrequency(FrequencyType.MONTH);
			timeFrame = initTimeFrame(TimeFrameType.TEN_YEARS, frequency);
			break;
		case R.id.timeframe_max:
			frequency = initFrequency(FrequencyType.MONTH);
			timeFrame = initTimeFrame(TimeFrameType.MAX, frequency);
			break;
		default:
			Log.e("TimeFrameHelper", "TimeFrameHelper default");
			frequency = initFrequency(FrequencyType.DAY);
			timeFrame = initTimeFrame(TimeFrameType.ONE_MONTH, frequency);
			break;
		}
	}

	public Frequency getFrequency() {
		return frequency;
	}

	public TimeFrame getTimeFrame() {
		return timeFrame;
	}

	/**
	 * Builds a new, selected Frequency whose period and interval together give the bar size, e.g.
	 * period Minute with interval 30 for THIRTY_MINUTES.
	 */
	private Frequency initFrequency(FrequencyType frequencyType) {
		Frequency frequency = new Frequency();
		frequency.setSelected(true);

		switch (frequencyType) {
		case FIVE_MINUTES:
			frequency.setName("5 Minutes");
			frequency.setPeriod("Minute");
			frequency.setInterval(5);
			break;
		case THIRTY_MINUTES:
			frequency.setName("30 Minutes");
			frequency.setPeriod("Minute");
			frequency.setInterval(30);
			break;
		case DAY:
			frequency.setName("Daily");
			frequency.setPeriod("Day");
			frequency.setInterval(1);
			break;
		case MONTH:
			frequency.setName("Monthly");
			frequency.setPeriod("Month");
			frequency.setInterval(1);
			break;
		// Fallback for a FrequencyType with no case here; it gives the same values as DAY.
		default:
			Log.e("TimeFrameHelper", "initFrequency default");
			frequency.setName("Daily");
			frequency.setPeriod("Day");
			frequency.setInterval(1);
			break;
		}
		return frequency;
	}

	/**
	 * Builds a selected TimeFrame whose frequency list holds only the given object, so the
	 * TimeFrame and the helper's frequency field share one instance and a change to either shows
	 * in both. Fixed ranges store a day count, such as 3 × 365 = 1095 for THREE_YEARS.
	 */
	private TimeFrame initTimeFrame(TimeFrameType timeFrameType, Frequency frequency) {
		ArrayList<Frequency> frequencies = new ArrayList<>();
		frequencies.add(frequency);

		TimeFrame timeFrame = new TimeFrame();
		timeFrame.setFrequencies(frequencies);
		timeFrame.setSelected(true);

		switch (timeFrameType) {
		case ONE_DAY:
			timeFrame.setName("1 Day");
			timeFrame.setInterval(1);
			break;
		case FIVE_DAYS:
			timeFrame.setName("5 Days");
			timeFrame.setInterval(5);
			break;
		case ONE_MONTH:
			timeFrame.setName("1 Month");
			timeFrame.setInterval(30);
			break;
		case THREE_MONTHS:
			timeFrame.setName("3 Months");
			timeFrame.setInterval(90);
			break;
		case SIX_MONTHS:
			timeFrame.setName("6 Months");
			timeFrame.setInterval(180);
			break;
		case YTD:
			timeFrame.setName("YTD");
			//With daily data, YTD covers at least 30 days
            int dailyMinimum = 30;
			// Example: on day 10 a daily helper gets 30 and a non-daily one gets 10; from day 30
			// on, both get the day of year.
			timeFrame.setInterval(daily && dayOfYear < dailyMinimum ? dailyMinimum : dayOfYear);
			break;
		case ONE_YEAR:
			timeFrame.setName("1 Year");
			timeFrame.setInterval(365);
			break;
		case THREE_YEARS:
			timeFrame.setName("3 Years");
			timeFrame.setInterval(1095);
			break;
		case FIVE_YEARS:
			timeFrame.setName("5 Years");
			timeFrame.setInterval(1825);
			break;
		case TEN_YEARS:
			timeFrame.setName("10 Years");
			timeFrame.setInterval(3650);
			break;
		case MAX:
			timeFrame.setName("Max");
			timeFrame.setInterval(9999);
			break;
		default:
			Log.e("TimeFrameHelper", "initTimeFrame default");
			timeFrame.setName("1 Month");
			timeFrame.setInterval(30);
			break;
		}
		return timeFrame;
	}

	/**
	 * Reads the current time through a GregorianCalendar in the default time zone, so the result
	 * runs from 1 to 365, or to 366 in a leap year.
	 */
	private int currentDayOfYear () {
		return new GregorianCalendar().get(Calendar.DAY_OF_YEAR);
	}

	enum FrequencyType {
		FIVE_MINUTES,
		THIRTY_MINUTES,
		DAY,
		MONTH
	}

	/**
	 * Ranges that initTimeFrame can build; YTD is the only one whose interval depends on the date.
	 */
	enum TimeFrameType {
		ONE_DAY,
		FIVE_DAYS,
		ONE_MONTH,
		THREE_MONTHS,
		SIX_MONTHS,
		YTD,
		ONE_YEAR,
		THREE_YEARS,
		FIVE_YEARS,
		TEN_YEARS,
		MAX
	}
}
