/*
 * Turns a chart request, the raw chart data and a map of trading sessions into the sorted dates
 * and date ranges the chart is laid out on. The constructor first picks the primary session, then
 * calls buildChartData. That method shifts the time service trading days by the device time zone
 * and builds session ranges and dates for intraday data, or a date window for interday data. It
 * sorts both and, for intraday data, expands the ranges into one date per minute. The start and
 * end getters clip to the optional custom dates. The Parcel constructor restores all computed
 * state directly without rebuilding it.
 */
package markit.android.DataObjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

import markit.android.DataObjects.rawObjects.RawChartData;
import markit.android.DataObjects.rawObjects.RawElementData;
import markit.android.DateRangeSerializable;
import markit.android.Utilities.MdLog;

public class ChartManager implements Parcelable
{
	private static final String TAG = "ChartManager";

	/**
	 * For intraday data, the sum of every session's duration; for interday data, the requested
	 * days times 1440.
	 */
	private long totalChartDurationInMinutes;
	private static final int MIN_PER_DAY = 24 * 60; // 1440
	private static final double MINIMUM_SESSION_SPAN_SECONDS = 15 * 60; // 15 minutes
	private static final int MS_PER_MIN = 60 * 1000;
	private static final int MS_PER_SEC = 1000;
	private static final int SECS_PER_DAY = 24 * 60 * 60;
	private static final long MS_PER_DAY = 24 * 60 * 60 * 1000L;
	private boolean isTzNormalized;

	private final ArrayList<Date> chartDates;
	private ArrayList<Date> minuteDates;
	private ArrayList<Date> utcTradeDates;

	private ChartDataRequest chartDataRequest;
	private RawChartData rawChartData;
	private HashMap<String, TradingSession> tradingSessionHashMap;
	private Calendar calendar;
	private TradingSession primaryTradingSession;
	private ArrayList<DateRangeSerializable> chartRanges;
	private Calendar minuteBuilderCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
	private Date customStartDate, customEndDate;

	public ChartManager(ChartDataRequest chartDataRequest, RawChartData rawChartData, HashMap<String, TradingSession> tradingSessionHashMap, boolean isTzNormalized, Date customStartDate, Date customEndDate)
	{
		this.chartDataRequest = chartDataRequest;
		this.rawChartData = rawChartData;
		this.tradingSessionHashMap = tradingSessionHashMap;
		calendar = Calendar.getInstance();
		chartRanges = new ArrayList<>();
		chartDates = new ArrayList<>();
		this.isTzNormalized = isTzNormalized;
		this.customStartDate = customStartDate;
		this.customEndDate = customEndDate;
		// Must run before buildChartData, because getLastDate reads the primary session's UTC
		// offset.
		setPrimaryTradingSession(tradingSessionHashMap);
		buildChartData();
	}

	private void buildChartData()
	{
		long startTimeNanos = System.nanoTime();
		// Computed first because both range builders read utcTradeDates.
		utcTradeDates = buildUtcTradingDays();
		if (rawChartData.isIntraday())
			buildTradingSessionRangesAndSkipsForIntraday();
		else
			buildTradingSessionRangesForInterday();
		// Sessions are visited in HashMap order, so results are sorted afterwards; lastDateBefore,
		// firstDateAfter and the start and end getters rely on ascending order.
		sortDateSerializable(chartRanges);
		sortDates(chartDates);
		// For interday charts built here, minuteDates stays null; getChartEndDate only reads it
		// for intraday data.
		if (rawChartData.isIntraday())
			buildMinuteDates();
		MdLog.timingNano(TAG, "buildChartData()", startTimeNanos);
	}

	private void buildMinuteDates()
	{
		TreeSet<Date> minuteDates = new TreeSet<Date>()
		{
			@Override
			public Comparator<Date> comparator()
			{
				return new Comparator<Date>()
				{
					@Override
					public int compare(Date o1, Date o2)
					{
						return o1.compareTo(o2);
					}
				};
			}
		};
		// Each range yields the minutes after its minimum, up to and including the first step that
		// reaches its maximum: a 9:30 to 9:33 range adds 9:31, 9:32 and 9:33. The set drops
		// minutes shared by overlapping ranges and keeps them in ascending order.
		for (DateRangeSerializable dateRange : chartRanges)
		{
			minuteBuilderCalendar.setTime(dateRange.getMinimum());
			while (minuteBuilderCalendar.getTime().getTime() < dateRange.getMaximum().getTime())
			{
				minuteBuilderCalendar.add(Calendar.MINUTE, 1);
				minuteDates.add(minuteBuilderCalendar.getTime());
			}
		}
		this.minuteDates = new ArrayList<>(minuteDates);
	}

	/**
	 * Walks an ascending list and returns the last date not after customEndDate. Returns null if
	 * the list is null or its first date is already later.
	 */
	private Date lastDateBefore(Date customEndDate, ArrayList<Date> chartDates)
	{
		Date lastDate = null;
		if (chartDates == null)
			return lastDate;
		for (Date date : chartDates)
		{
			if (date.after(customEndDate))
				break;
			lastDate = date;
		}
		return lastDate;
	}

	/**
	 * Returns the first date strictly after customStartDate, so a date equal to it is skipped;
	 * returns null if there is none or the list is null.
	 */
	private Date firstDateAfter(Date customStartDate, ArrayList<Date> chartDates)
	{
		Date firstDate = null;
		if (chartDates == null)
			return firstDate;
		for (Date date : chartDates)
		{
			if (date.after(customStartDate))
			{
				firstDate = date;
				break;
			}
		}
		return firstDate;
	}

	/**
	 * Takes the first session flagged primary, in map order. If there is none,
	 * primaryTradingSession stays null and getLastDate uses an offset of 0.
	 */
	private void setPrimaryTradingSession(HashMap<String, TradingSession> tradingSessionHashMap)
	{
		for (TradingSession tradingSession : tradingSessionHashMap.values())
		{
			if (tradingSession.isPrimary())
			{
				primaryTradingSession = tradingSession;
				break;
			}
		}
	}

	private void buildTradingSessionRangesAndSkipsForIntraday()
	{
		for (TradingSession tradingSession : this.tradingSessionHashMap.values())
		{
			// Added before the null check, so a session counts toward the total even when no last
			// date exists.
			totalChartDurationInMinutes += tradingSession.getSessionDurationInMinutes();
			// Gives the same value for every session but is recomputed on each pass.
			Date normalizeDate = getLastDate();
			if (normalizeDate == null)
				continue;
			tradingSession.buildSessionRanges(normalizeDate, utcTradeDates, rawChartData.getTimeService().getTradingDays());
			chartRanges.addAll(tradingSession.getSessionRanges());
			// The contains check keeps chartDates free of dates shared between sessions.
			for (Date sessionDate : tradingSession.getDates())
			{
				if (!chartDates.contains(sessionDate))
					chartDates.add(sessionDate);
			}
		}
	}

	private void sortDateSerializable(ArrayList<DateRangeSerializable> dateRanges)
	{
		Collections.sort(dateRanges,new Comparator<DateRangeSerializable>()
		{
			public int compare(DateRangeSerializable date1, DateRangeSerializable date2)
			{
				return date1.getMinimum().compareTo(date2.getMinimum());
			}
		});
	}
	private void sortDates(ArrayList<Date> dates)
	{
		Collections.sort(dates, new Comparator<Date>()
		{
			public int compare(Date date1, Date date2)
			{
				return date1.compareTo(date2);
			}
		});
	}

	private void buildTradingSessionRangesForInterday()
	{
		// earliestTradingDate stays at the current time, and latestTradingDate becomes the
		// earliest first date across sessions, so the loop keeps the UTC trade dates from that
		// date up to now.
		Date earliestTradingDate = new Date();
		Date latestTradingDate = new Date();
		for (TradingSession session : tradingSessionHashMap.values())
		{
			List<Date> dates = session.getDates();
			if (dates != null && dates.size() > 0)
			{
				Date first = dates.get(0);
				if (first.before(latestTradingDate))
					latestTradingDate = first;
			}
			else
				MdLog.w(TAG, "buildTradingSessionRangesForInterday: no trade dates for session: " + session.getExchangeId());
		}
		for (Date utcTradeDate : utcTradeDates)
		{
			if (chartDates.contains(utcTradeDate))
				continue;
			if (utcTradeDate.compareTo(latestTradingDate) >= 0  && utcTradeDate.compareTo(earliestTradingDate) <= 0)
				chartDates.add(utcTradeDate);
		}
		// Example: days 365 gives 525600 minutes.
		totalChartDurationInMinutes = chartDataRequest.getDays() * MIN_PER_DAY;
	}

	/**
	 * Build an array of dates from the time service trading dates,
	 * each shifted by the default time zone's offset at that date.
	 *
	 * @return array of Date objects
	 */
	private ArrayList<Date> buildUtcTradingDays()
	{
		ArrayList<Date> timeServiceTradingDates = rawChartData.getTimeService().getTradingDays();
		ArrayList<Date> utcTradingDates = new ArrayList<>();
		for (Date tradingDate : timeServiceTradingDates)
		{
			TimeZone zoneInUse = TimeZone.getDefault();
			// The offset is taken at each date, so daylight saving is applied per date: at a UTC-5
			// offset, a date at 00:00 UTC moves to 19:00 UTC the day before.
			int timeZoneSpanMs = zoneInUse.getOffset(tradingDate.getTime());
			long utcDateMs = tradingDate.getTime() + timeZoneSpanMs;
			Date utcDate = new Date(utcDateMs);
			utcTradingDates.add(utcDate);
		}
		return utcTradingDates;
	}

	public Date getChartEndDate()
	{
		Date chartEndDate;
		// Intraday charts end on a minute date and interday charts on a chart date; with a custom
		// end, the last date not after it is used.
		if (rawChartData.isIntraday() && minuteDates.size() > 0)
		{
			if(customEndDate != null)
				chartEndDate = lastDateBefore(customEndDate, minuteDates);
			else
				chartEndDate = minuteDates.get(minuteDates.size() - 1);
		}
		else if(chartDates != null && chartDates.size() > 0)
		{
			if(customEndDate != null)
				chartEndDate = lastDateBefore(customEndDate, chartDates);
			else
				chartEndDate = chartDates.get(chartDates.size() - 1);
		}
		else
			chartEndDate = null;
		// Falls back to the current time when no date qualifies.
		if(chartEndDate != null)
			return chartEndDate;
		else
			return new Date();
	}


	public Date getChartStartDate()
	{
		Date chartStartDate;
		if(chartDates != null && chartDates.size() > 0)
		{
			if (customStartDate == null)
				chartStartDate = chartDates.get(0);
			else
				chartStartDate = firstDateAfter(customStartDate, chartDates);
		}
		else
			chartStartDate = null;
		if(chartStartDate != null)
			return chartStartDate;
		else{
			// The fallback is 24 hours before now.
			return new Date(System.currentTimeMillis()-MS_PER_DAY);
		}
	}

	/**
	 * Latest date of the chart data, adjusted by the primary session's UTC offset.
	 *
	 * @return last date, or null if there are no common dates
	 * */
	private Date getLastDate()
	{
		Date latestValidDate = null;
		ArrayList<Date> commonDates = rawChartData.getCommonDates();
		boolean isFoundDate = false;
		int primaryOffsetMin = 0;
		// Starts from the last common date, and any later date from a Price element replaces it.
		// When time zones are normalized, each element date is first shifted by the lag between
		// the primary and element offsets. Example: primary -300 and element 60 give a lag of
		// -360, so the element's date moves 360 minutes later.
		if (commonDates != null && commonDates.size() > 0)
		{
			latestValidDate = rawChartData.getCommonDates().get(commonDates.size() - 1);
			if (primaryTradingSession != null)
				primaryOffsetMin = primaryTradingSession.getUtcOffsetMinutes();
			for (RawElementData lineElement : rawChartData.getElements())
			{
				boolean isPriceElement = lineElement.getIndicatorType().equalsIgnoreCase("Price");
				if (isPriceElement)
				{
					ArrayList<Date> dateArray = lineElement.getDates();
					if (dateArray != null && dateArray.size() > 0)
					{
						Date tentativeLatestDate = dateArray.get(dateArray.size() - 1);
						int exchangeOffsetMin = lineElement.getUtcOffsetInMinutes();
						int utcLagMin;
						if (isTzNormalized)
							utcLagMin = primaryOffsetMin - exchangeOffsetMin;
						else
							utcLagMin = 0;
						long tentativeLatestMs = tentativeLatestDate.getTime() - utcLagMin * MS_PER_MIN;
						if (tentativeLatestMs > latestValidDate.getTime())
						{
							latestValidDate = new Date(tentativeLatestMs);
							isFoundDate = true;
						}
					}
				}
			}
		}
		// When no Price date beat the common date, that date is shifted by the primary offset
		// instead. Empty common dates leave the offset at 0, so this block is skipped and null is
		// returned.
		if (!isFoundDate && primaryOffsetMin != 0)
		{
			long tentativeLatestMs = latestValidDate.getTime() + primaryOffsetMin * MS_PER_MIN;
			latestValidDate = new Date(tentativeLatestMs);
		}
		return latestValidDate;
	}

	public ArrayList<Date> getChartDates()
	{
		return chartDates;
	}

	public ArrayList<Date> getMinuteDates()
	{
		return minuteDates;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	ArrayList<DateRangeSerializable> getChartRanges()
	{
		return chartRanges;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		parcel.writeList(chartDates);
		parcel.writeParcelable(chartDataRequest, i);
		parcel.writeParcelable(rawChartData, i);
		parcel.writeSerializable(tradingSessionHashMap);
		parcel.writeSerializable(calendar);
		parcel.writeParcelable(primaryTradingSession, i);
		parcel.writeList(chartRanges);
		parcel.writeLong(totalChartDurationInMinutes);
		parcel.writeList(utcTradeDates);
		parcel.writeList(minuteDates);
		parcel.writeByte((byte)(isTzNormalized?1:0));
		// -1 marks a null custom date; the Parcel constructor maps it back to null.
		parcel.writeLong(customStartDate != null? customStartDate.getTime() : -1);
		parcel.writeLong(customEndDate != null? customEndDate.getTime() : -1);
	}

	public static final Parcelable.Creator<ChartManager> CREATOR = new Parcelable.Creator<ChartManager>()
	{
		public ChartManager createFromParcel(Parcel in)
		{
			return new ChartManager(in);
		}

		public ChartManager[] newArray(int size)
		{
			return new ChartManager[size];
		}
	};

	/**
	 * Reads in the same order writeToParcel writes. It restores the computed lists and totals as
	 * stored, without calling buildChartData; minuteBuilderCalendar comes from its field
	 * initializer.
	 */
	protected ChartManager(Parcel in)
	{
		chartDates = new ArrayList<>();
		in.readList(chartDates, Date.class.getClassLoader());
		chartDataRequest = in.readParcelable(ChartDataRequest.class.getClassLoader());
		rawChartData = in.readParcelable(RawChartData.class.getClassLoader());
		tradingSessionHashMap = (HashMap<String, TradingSession>) in.readSerializable();
		calendar = (Calendar) in.readSerializable();
		primaryTradingSession = in.readParcelable(TradingSession.class.getClassLoader());
		chartRanges = new ArrayList<>();
		in.readList(chartRanges, DateRangeSerializable.class.getClassLoader());
		totalChartDurationInMinutes = in.readLong();
		utcTradeDates = new ArrayList<>();
		in.readList(utcTradeDates, Date.class.getClassLoader());
		minuteDates = new ArrayList<>();
		in.readList(minuteDates, Date.class.getClassLoader());
		isTzNormalized = in.readByte()!=0;
		long tempCustomStartDate = in.readLong();
		customStartDate = tempCustomStartDate == -1 ? null : new Date(tempCustomStartDate);
		long tempCustomEndDate = in.readLong();
		customEndDate = tempCustomEndDate == -1 ? null : new Date(tempCustomEndDate);
	}

	public ChartDataRequest getChartDataRequest()
	{
		return chartDataRequest;
	}

	public RawChartData getRawChartData()
	{
		return rawChartData;
	}

	public TradingSession getPrimaryTradingSession()
	{
		return primaryTradingSession;
	}

	long getTotalChartDurationInMinutes()
	{
		return totalChartDurationInMinutes;
	}
}
