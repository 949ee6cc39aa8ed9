/*
 * Maps a chart's list of dates onto a numeric x-axis, where each date's index in the list is its
 * axis value, and picks a tick-mark spacing whose labels fit the display width. rebuildXAxis
 * drives the flow: it keeps the old dates and the displayed range, then buildXAxis loads new dates
 * from the ChartManager, and updateXAxis creates or reconfigures the NumberAxis and chooses which
 * range to apply after redraw. dateToDouble and doubleToDate convert between dates and indexes,
 * extrapolating linearly outside the list. setTickMarks estimates label widths for each
 * granularity, takes the finest that fits, and sets the major tick values. Some state survives
 * parceling, which writes and reads fields in one fixed order.
 */
package markit.android;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.shinobicontrols.charts.Axis;
import com.shinobicontrols.charts.DateFrequency;
import com.shinobicontrols.charts.DateRange;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.NumberRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import markit.android.Charts.Chart;
import markit.android.Charts.NumberAxisFormatter;
import markit.android.Charts.TickMarkDrawListener;
import markit.android.DataObjects.ChartDataRequest;
import markit.android.DataObjects.ChartManager;
import markit.android.DataObjects.TradingSession;
import markit.android.DataObjects.rawObjects.RawChartData;
import markit.android.Utilities.MdLog;

public class XAxis implements Parcelable {

	private static final int TICKMARK_PADDING 			= 16;
	/**
	 * Time-unit constants; the month constants here count 30 days, while getRangeWidth derives
	 * months as four weeks, which is 28 days.
	 */
	private static final int TRADING_DAY_HOURS			= 8;
	public static final String MINUTE 					= "minute";
	private static final String HOUR 					= "hour";
	private static final String DAY 					= "day";
	private static final long MS_PER_SEC 				= 1000l;
	private static final long MS_PER_MIN 				= 60 * 1000l;
	private static final long MS_PER_DAY 				= 24 * 60 * MS_PER_MIN;
	private static final long MIN_PER_DAY 				= 24 * 60;
	private static final long MS_PER_MONTH 				= MS_PER_DAY * 30;
	private static final long MS_PER_WEEK 				= 7 * MS_PER_DAY;
	private static final long TO_SECONDS 				= 1000l;
	public static final int TO_MINUTES 					= 60 * 1000;
	public static final int ONE_MINUTE_INTERVAL 		= 60 * 1000;
	private static final int ONE_DAY_INTERVAL 			= 24 * 60 * 60 * 1000;
	private static final int ONE_TRADING_DAY 			= TRADING_DAY_HOURS * 60 * 60;
	private static final int ONE_HOUR_INTERVAL 			= 60 * 60 * 1000;
	private static final int DAYS_PER_WEEK 				= 7;
	private static final int WEEKS_PER_MONTH 			= 4;
	private static final int DAYS_PER_MONTH 			= 30;
	private static final int MONTHS_PER_YEAR 			= 12;
	private static final int HOURS_PER_DAY 				= 24;
	private static final int MINUTES_PER_HOUR 			= 60;
	private static final int MONTHS_PER_FIVE_YEARS 		= 60;
	private static final int SIX_MONTHS 				= 6;
	private static final int THREE_MONTHS 				= 3;
	private static final int MONTHS_PER_TWO_YEARS 		= 24;
	private static final int TWO_MONTHS 				= 2;
	private static final int PADDED_MONTH_YEARS 		= 5;
	private static final int FIVE_MINUTES 				= 5;
	private static final int THREE_MINUTES 				= 3;
	private static final int FIFTEEN_MINUTES 			= 15;
	private static final int TEN_MINUTES 				= 10;
	private static final int THIRTY_MINUTES 			= 30;
	private static final int FOUR_HOURS 				= 4;
	private static final int ONE_DAY 					= 1;
	private static final int TWO_HOURS 					= 2;
	private static final int SECONDS_PER_WEEK 			= 60 * 60 * HOURS_PER_DAY * DAYS_PER_WEEK;
	private static final int SECONDS_PER_MONTH 			= 60 * 60 * HOURS_PER_DAY * DAYS_PER_MONTH;
	private static final int SECONDS_PER_DAY 			= 60 * 60 * HOURS_PER_DAY;
	private static final int SECONDS_PER_HOUR 			= 60 * 60;
	private static final int SECONDS_PER_MINUTE 		= 60;

	private static final String TAG = "XAxis";

	/**
	 * Tick granularities. Instances are parceled by ordinal, so reordering or inserting values
	 * changes how previously written parcels decode.
	 */
	public enum TimeEnum {
		FIVE_YEARS, TWO_YEARS, YEARS, SIX_MONTH_YEARS, THREE_MONTH_YEARS, TWO_MONTH_YEARS, MONTH_YEAR, MONTHS, WEEKS, DAYS, FOUR_HOURS, TWO_HOURS, HOURS, THIRTY_MINUTES, FIFTEEN_MINUTES, TEN_MINUTES, FIVE_MINUTES, THREE_MINUTES, MINUTES
	}

	/**
	 * Created once by updateXAxis and then only reconfigured, so its displayed range carries over
	 * between rebuilds.
	 */
	private NumberAxis xAxis;
	private ChartManager chartManager = null;
	private TimeEnum timeEnum;
	/**
	 * Together with previousViewWidth, this records the inputs of the last full setTickMarks run,
	 * so repeat calls with the same width and span can return early.
	 */
	private double previousRangeSeconds = 0;
	private int previousViewWidth = 0;
	private ArrayList<Date> tickMarks;
	private Date startDate;
	private Date endDate;
	private Date visibleStartDate;
	private Date visibleEndDate;
	/**
	 * Axis value n stands for axesDates.get(n), so the list must stay sorted ascending for the
	 * binary search in dateToDouble. The list reference is replaced by setAxesDates and is not
	 * copied.
	 */
	private ArrayList<Date> axesDates = new ArrayList<Date>();
	/**
	 * Screen density, taken from DisplayMetrics in rebuildXAxis; it turns label text size into
	 * pixel cell width in getRangeWidth.
	 */
	private float scale = 1.0f;
	/**
	 * When true, the next updateXAxis applies the default range rather than a saved one, then
	 * clears the flag. It is set by needRegenerate, by a change in the number of axis dates, or by
	 * a change in the UTC offset.
	 */
	private boolean resetRange;
	private ChartDataRequest chartDataRequest;

	private Chart chart;
	private ChartworksImpl chartworks;
	private RawChartData rawChartData;
	private NumberAxisFormatter dateAxisConfigurator;
	private TickMarkDrawListener tickMarkDrawListener = null;
	private DateFrequency.Denomination denomination;
	private boolean isInterDay;
	private boolean isUpperChart;
	/**
	 * The axesDates list from before the latest rebuild; oldDoubleToNewDouble reads old axis
	 * values against it.
	 */
	private ArrayList<Date> oldDates;
	/**
	 * Displayed range before a rebuild, stored as dates so it can be mapped onto the new indexes
	 * once axesDates changes.
	 */
	private DateRange currentDateRange;
	/**
	 * Range held by chartworks at rebuild time; updateXAxis prefers it over currentDateRange.
	 */
	private NumberRange savedDateRange;
	private NumberRange previousDateRange = null;
	private int utcOffset;

	// set when default x-axis range is set in updateXAxis().  Then range is restored after
	// number axis range resets after regenerate series, or reset by user sets MaxRange
	public NumberRange rangeToSetAfterRedraw = null;

	/**
	 * Reads fields in exactly the order writeToParcel writes them, decoding -1 as null for enums
	 * and dates. The chart, chartworks and the NumberAxis are not parceled and stay null until
	 * rebuildXAxis and updateXAxis run again.
	 */
	protected XAxis(Parcel in) {
		chartManager = in.readParcelable(ChartManager.class.getClassLoader());
		int tmpTimeEnum = in.readInt();
		this.timeEnum = tmpTimeEnum == -1 ? null : TimeEnum.values()[tmpTimeEnum];
		this.resetRange = in.readByte() != 0;
		this.previousRangeSeconds = in.readDouble();
		this.previousViewWidth = in.readInt();
		this.tickMarks = new ArrayList<Date>();
		in.readList(this.tickMarks, Date.class.getClassLoader());
		long tmpStartDate = in.readLong();
		this.startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
		long tmpEndDate = in.readLong();
		this.endDate = tmpEndDate == -1 ? null : new Date(tmpEndDate);
		tmpStartDate = in.readLong();
		this.visibleStartDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
		tmpEndDate = in.readLong();
		this.visibleEndDate = tmpEndDate == -1 ? null : new Date(tmpEndDate);
		this.axesDates = new ArrayList<Date>();
		in.readList(this.axesDates, Date.class.getClassLoader());
		int tmpDenomination = in.readInt();
		this.denomination = tmpDenomination == -1 ? null : DateFrequency.Denomination.values()[tmpDenomination];
		this.scale = in.readFloat();
		this.rawChartData = in.readParcelable(RawChartData.class.getClassLoader());
		this.chartDataRequest = in.readParcelable(ChartDataRequest.class.getClassLoader());
		this.isUpperChart = in.readByte() != 0;
	}

	/**
	 * All setup goes through rebuildXAxis with needRegenerate false, so a new axis starts in the
	 * same state a rebuild would leave it in.
	 */
	public XAxis(Chart chart, ChartworksImpl chartworks, RawChartData rawChartData,
	             ChartDataRequest chartDataRequest, boolean isUpperChart, int displayWidth, ChartManager chartManager) throws Exception {
		rebuildXAxis(chart, chartworks, rawChartData, chartDataRequest, isUpperChart, displayWidth, chartManager, false);
	}

	/**
	 * Find the double value that corresponds to a date in the input ArrayList<Date>
	 * This method is 'atLeast' by default, in other words it guarantees to return a double value
	 * that corresponds to the first chart point that's at least as late or later than the date passed in.
	 *
	 * @param date the Date
	 * @return a double value
	 * @throws Exception
	 */
	private Double dateToDouble(Date date, List<Date> dates) throws Exception {
		// Any failure here propagates to the callers, such as setTickMarks and updateXAxis, which
		// do not catch it.
		if (date == null ||
				dates == null) {
			throw new Exception("dateToDouble exception");
		}

		// The bounds are read through doubleToDate, which uses axesDates, so they match the dates
		// argument only when it is axesDates; an empty axesDates makes this step throw.
		if (date.before(doubleToDate(0.0)) ||
				date.after(doubleToDate((double) (dates.size() - 1)))) {
			// use approximation only when a date is outside the range of existing dates,
			// e.g. to keep the r-value at cursor inside bounds of chart
			return dateToDoubleApprox(date, dates);
		}

		// On a miss, binarySearch returns -(insertionPoint) - 1, so -index - 1 recovers the
		// insertion point, which is the index of the first later date. With dates Mon, Tue and
		// Thu, a date on Wed gives -3, which becomes 2, the index of Thu.
		int index = Collections.binarySearch(dates, date);

		double doubleValue;
		if (index < 0) {
			doubleValue = -index - 1;
		} else {
			doubleValue = index;
		}

		return doubleValue;
	}

	/**
	 * Linear extrapolation over the whole time span, scaled by the list size. With 11 dates
	 * spanning 0 to 1000 ms, a date at -100 ms gives -0.1 * 11 = -1.1, and a date at 1100 ms gives
	 * 1.1 * 11 = 12.1.
	 */
	private Double dateToDoubleApprox(Date date, List<Date> dates) {
		long startTime = dates.get(0).getTime();
		long endTime = dates.get(dates.size() - 1).getTime();
		double len = (double) (endTime - startTime);
		double proportion = (double) (date.getTime() - startTime) / len;
		return proportion * dates.size();
	}

	/**
	 * Find the Date that corresponds to a double value in the input ArrayList<Date>
	 *
	 * @param num the double value
	 * @return a Date
	 * @throws Exception
	 */
	private Date doubleToDate(Double num, List<Date> dates) throws Exception {
		if (num == null ||
				dates == null ||
				dates.size() <= 0) {
			throw new Exception("doubleToDate exception");
		}

		// intValue truncates toward zero, so 2.7 selects index 2 and -0.5 selects index 0; only
		// values of -1 or lower take the approximation path below.
		int index = num.intValue();
		if (index < 0) {
			return doubleToDateApprox(num, dates);
		} else if (index >= dates.size()) {
			return doubleToDateApprox(num, dates);

		} else {

			return dates.get(index);
		}
	}

	/**
	 * This reverses dateToDoubleApprox by using the same division by size. With 11 dates spanning
	 * 0 to 1000 ms, the value 12.1 gives 1.1, which maps to 1100 ms.
	 */
	private Date doubleToDateApprox(Double num, List<Date> dates) {
		double percentage = (num / (double) (dates.size()));
		long startTime = dates.get(0).getTime();
		long endTime = dates.get(dates.size() - 1).getTime();
		long len = (long) ((endTime - startTime) * percentage);
		return new Date(startTime + len);
	}

	/**
	 * Panning and zooming are switched on for both gestures and momentum; updateXAxis calls both
	 * methods on every update.
	 */
	private void enablePan(Axis axis) {
		axis.enableGesturePanning(true);
		axis.enableMomentumPanning(true);
	}

	private void enableZoom(Axis axis) {
		axis.enableGestureZooming(true);
		axis.enableMomentumZooming(true);
	}

	// getRangeWidth()
	//
	// Estimate width of tickMarks for period passed in.

	private float getRangeWidth(double rangeSeconds, float labelSize, TimeEnum te) {
		// The span is converted step by step into minutes, hours, days, weeks and months, where a
		// month is four weeks. Each case then divides down to the number of labels and picks a
		// label width in characters: the format length plus padding.
		double counter = rangeSeconds / SECONDS_PER_MINUTE;
		double hours = counter / MINUTES_PER_HOUR;
		double days = hours / HOURS_PER_DAY;
		double weeks = days / DAYS_PER_WEEK;
		double months = weeks / WEEKS_PER_MONTH;
		float totValue;
		float cellWidth = scale * labelSize;

		switch (te) {
			case FIVE_YEARS:
				counter = months / MONTHS_PER_FIVE_YEARS;
				totValue = chartworks.getConfiguration().yearFormat.length() + 1 + 0.5f;
				break;
			case TWO_YEARS:
				counter = months / MONTHS_PER_TWO_YEARS;
				totValue = chartworks.getConfiguration().yearFormat.length() + 1 + 0.5f;
				break;
			case YEARS:
				counter = months / MONTHS_PER_YEAR;
				totValue = chartworks.getConfiguration().yearFormat.length() + 1 + 0.5f;
				break;
			case SIX_MONTH_YEARS:
				counter = months / SIX_MONTHS;
				totValue = chartworks.getConfiguration().monthYearFormat.length() + 1;
				break;
			case THREE_MONTH_YEARS:
				counter = months / THREE_MONTHS;
				totValue = chartworks.getConfiguration().monthYearFormat.length() + 1;
				break;
			case TWO_MONTH_YEARS:
				counter = months / TWO_MONTHS;
				totValue = chartworks.getConfiguration().monthYearFormat.length() + 1;
				break;
			case MONTHS:
				// fall through
			case MONTH_YEAR:
				counter = months;
				totValue = chartworks.getConfiguration().monthYearFormat.length() + 1;
				break;
			case WEEKS:
				counter = days / DAYS_PER_WEEK;
				totValue = chartworks.getConfiguration().monthDayFormat.length() + 2.75f;
				break;
			case DAYS:
				counter = hours / HOURS_PER_DAY;
				totValue = chartworks.getConfiguration().monthDayFormat.length() + 1.75f;
				break;
			case FOUR_HOURS:
				counter = hours / FOUR_HOURS;
				totValue = chartworks.getConfiguration().hourFormat.length() + 1;
				break;
			case TWO_HOURS:
				counter = hours / TWO_HOURS;
				totValue = chartworks.getConfiguration().hourFormat.length() + 1;
				break;
			case HOURS:
				counter = hours;
				totValue = chartworks.getConfiguration().hourFormat.length() + 1;
				break;
			case THIRTY_MINUTES:
				counter /= THIRTY_MINUTES;
				totValue = chartworks.getConfiguration().hourMinuteFormat.length() + 1;
				break;
			case FIFTEEN_MINUTES:
				counter /= FIFTEEN_MINUTES;
				totValue = chartworks.getConfiguration().hourMinuteFormat.length() + 1;
				break;
			case TEN_MINUTES:
				counter /= TEN_MINUTES;
				totValue = chartworks.getConfiguration().hourMinuteFormat.length() + 1;
				break;
			case FIVE_MINUTES:
				counter /= FIVE_MINUTES;
				totValue = chartworks.getConfiguration().hourMinuteFormat.length() + 1;
				break;
			case THREE_MINUTES:
				counter /= THREE_MINUTES;
				totValue = chartworks.getConfiguration().hourMinuteFormat.length() + 1;
				break;
			case MINUTES:
				totValue = chartworks.getConfiguration().hourMinuteFormat.length() + 1;
				break;
			default:
				counter = months / MONTHS_PER_FIVE_YEARS;
				totValue = chartworks.getConfiguration().yearFormat.length() + 1 + 0.5f;
		}
		// Pixel width = density * text size * (characters + 1) * whole label count. For a 6.5-hour
		// span at density 2 and text size 10, MINUTES with a 5-character hourMinuteFormat gives 20
		// * 7 * 390 = 54600 pixels. HOURS with a 2-character hourFormat gives 20 * 4 * 6 = 480
		// pixels, because 6.5 hours truncates to 6 labels.
		float totWidth = cellWidth * (totValue + 1);
		float totCells = (int) counter;

		return totWidth * totCells;
	}

	// getTickMarksForRange
	//
	// Set intervals between tickMarks based on width of chart in visible pixels
	// and length of period defined by rangeSeconds

	private TimeEnum getTickMarksForRange(double rangeSeconds, float labelSize,
	                                      int displayWidth) {

		// Candidates are tried from finest to coarsest, and the first whose estimated width is
		// strictly under displayWidth wins. TEN_MINUTES and MONTHS are not among the candidates,
		// and FIVE_YEARS is returned when nothing fits.
		if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.MINUTES) < displayWidth) {
			return TimeEnum.MINUTES;
		} else if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.THREE_MINUTES) < displayWidth) {
			return TimeEnum.THREE_MINUTES;
		} else if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.FIVE_MINUTES) < displayWidth) {
			return TimeEnum.FIVE_MINUTES;
		} else if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.FIFTEEN_MINUTES) < displayWidth) {
			return TimeEnum.FIFTEEN_MINUTES;
		} else if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.THIRTY_MINUTES) < displayWidth) {
			return TimeEnum.THIRTY_MINUTES;
		} else if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.HOURS) < displayWidth) {
			return TimeEnum.HOURS;
		} else if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.TWO_HOURS) < displayWidth) {
			return TimeEnum.TWO_HOURS;
		} else if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.FOUR_HOURS) < displayWidth) {
			return TimeEnum.FOUR_HOURS;
		} else if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.DAYS) < displayWidth) {
			return TimeEnum.DAYS;
		} else if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.WEEKS) < displayWidth) {
			return TimeEnum.WEEKS;
		} else if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.MONTH_YEAR) < displayWidth) {
			return TimeEnum.MONTH_YEAR;
		} else if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.TWO_MONTH_YEARS) < displayWidth) {
			return TimeEnum.TWO_MONTH_YEARS;
		} else if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.THREE_MONTH_YEARS) < displayWidth) {
			return TimeEnum.THREE_MONTH_YEARS;
		} else if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.SIX_MONTH_YEARS) < displayWidth) {
			return TimeEnum.SIX_MONTH_YEARS;
		} else if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.YEARS) < displayWidth) {
			return TimeEnum.YEARS;
		} else if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.TWO_YEARS) < displayWidth) {
			return TimeEnum.TWO_YEARS;
		}
		return TimeEnum.FIVE_YEARS;
	}

	/**
	 * The same cascade as getTickMarksForRange, but it starts at DAYS. setTickMarks uses it for
	 * spans longer than five days, so sub-day spacings are never tried for those spans.
	 */
	private TimeEnum getTickMarksForRangeDays(double rangeSeconds, float labelSize, int displayWidth) {

		if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.DAYS) < displayWidth) {
			return TimeEnum.DAYS;
		} else if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.WEEKS) < displayWidth) {
			return TimeEnum.WEEKS;
		} else if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.MONTH_YEAR) < displayWidth) {
			return TimeEnum.MONTH_YEAR;
		} else if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.TWO_MONTH_YEARS) < displayWidth) {
			return TimeEnum.TWO_MONTH_YEARS;
		} else if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.THREE_MONTH_YEARS) < displayWidth) {
			return TimeEnum.THREE_MONTH_YEARS;
		} else if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.SIX_MONTH_YEARS) < displayWidth) {
			return TimeEnum.SIX_MONTH_YEARS;
		} else if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.YEARS) < displayWidth) {
			return TimeEnum.YEARS;
		} else if (getRangeWidth(rangeSeconds, labelSize, TimeEnum.TWO_YEARS) < displayWidth) {
			return TimeEnum.TWO_YEARS;
		}
		return TimeEnum.FIVE_YEARS;
	}

	private Date getVisibleEndDate() {
		return axesDates.get(axesDates.size() - 1);
	}

	private Date getVisibleStartDate() {
		return axesDates.get(0);
	}

	/**
	 * Only the periods "minute" and "hour" (any letter case) count as intraday; every other period
	 * value returns true.
	 */
	private boolean isInterday() {
		String period = chartDataRequest.getPeriod();
		if (period.equalsIgnoreCase(XAxis.MINUTE) || period.equalsIgnoreCase(XAxis.HOUR)) {
			return false;
		} else {
			return true;
		}
	}

	// Save currently displayed range so updateXAxis() can restore it
	private void saveCurrentDateRange() {
		// If the conversion fails, the warning is logged and currentDateRange keeps its earlier
		// value; the exception does not stop the rebuild.
		try {
			if (xAxis != null) {
				currentDateRange = numberRangeToDateRange((NumberRange) xAxis.getCurrentDisplayedRange());
			}
		} catch (Exception e) {
			MdLog.w(TAG, "saveCurrentDateRange exception: " + e.getMessage());
		}
	}

	private void setAxesDates(ArrayList<Date> axesDates, int utcOffsetMinutes) {
		// Only a change in count forces a reset; a new list of the same length keeps the user's
		// range.
		if (axesDates.size() != this.axesDates.size()) {
			resetRange = true;
		}
		isInterDay = isInterday();
		this.axesDates = axesDates;
		// The same list reference is handed to the shared TickMarks singleton, which the getters
		// used in setTickMarks are then called on.
		TickMarks.INSTANCE.setAxesDates(axesDates, utcOffsetMinutes);
	}

	private void setDenomination(DateFrequency.Denomination denomination) {
		this.denomination = denomination;
	}

	// setTickMarks()
	//
	// Set intervals between tick marks based on length of chart visible in range and visible pixels for the range
	// rangeSeconds: length of chart range in seconds
	// displayWidth: number of visible pixels to be allocated for the x-axis
	// Don't call again between moves or zooms unless rangeSeconds or displayWidth have changed

	private void setTickMarks(int displayWidth, NumberRange range) throws Exception {
		MdLog.v(TAG, "setTickMarks displayWidth = " + displayWidth + ", range=" + range + " upperChart = " + isUpperChart);

		// range holds axis index values, not times; here the minimum is mapped back to a date for
		// the early-return check below.
		Date tempStartDate = doubleToDate(range.getMinimum());
		if (tempStartDate == null) {
			return;
		}
		double rangeSeconds = (range.getMaximum() - range.getMinimum());

		// One axis step counts as a minute for intraday charts and as a day otherwise. An intraday
		// range of 0 to 390 gives 390 * 60 = 23400 seconds, and a daily range of 0 to 250 gives
		// 250 days in seconds.
		if (chartworks.isIntraday()) {
			rangeSeconds *= SECONDS_PER_MINUTE;
		} else {
			rangeSeconds *= SECONDS_PER_DAY;
		}

		double requestedTimeFrame = chartDataRequest.getDays();
		double maxRangeSeconds = rangeSeconds / SECONDS_PER_DAY;
		// The span is capped at the requested number of days. A 250-day range on a 30-day request
		// is treated as 30 days.
		if (maxRangeSeconds > requestedTimeFrame) {
			rangeSeconds = requestedTimeFrame * SECONDS_PER_DAY;
		}

		// don't bother doing tickMarks for subchart more than once while same range
		if (tickMarks != null
				&& tickMarks.size() > 0
				&& tickMarks.get(0).compareTo(tempStartDate) < 0
				&& displayWidth == previousViewWidth
				&& rangeSeconds == previousRangeSeconds) {
			return;
		}

		MdLog.v(TAG, "setTickMarks rangeSeconds=" + rangeSeconds + " upperChart = " + isUpperChart);

		// These are updated only after the check above, so they always hold the inputs of the last
		// run that chose ticks.
		previousViewWidth = displayWidth;
		previousRangeSeconds = rangeSeconds;

		float labelSize = xAxis.getStyle().getTickStyle().getLabelTextSize();

		// 5 * SECONDS_PER_DAY is 432000 seconds. Above that, only day-or-coarser spacings are
		// considered.
		TimeEnum rangeTimeEnum = rangeSeconds > SECONDS_PER_DAY * 5?
				getTickMarksForRangeDays(rangeSeconds, labelSize, displayWidth):
				getTickMarksForRange(rangeSeconds, labelSize, displayWidth);

		// Each choice sets the DateFrequency denomination, takes its tick dates from the TickMarks
		// singleton, and records timeEnum for later reads through getTimeEnum.
		switch (rangeTimeEnum) {
			case MINUTES:
				setDenomination(DateFrequency.Denomination.MINUTES);
				tickMarks = TickMarks.INSTANCE.getMinuteDates();
				timeEnum = TimeEnum.MINUTES;
				break;
			case THREE_MINUTES:
				setDenomination(DateFrequency.Denomination.MINUTES);
				tickMarks = TickMarks.INSTANCE.getThreeMinuteDates();
				timeEnum = TimeEnum.THREE_MINUTES;
				break;
			case FIVE_MINUTES:
				setDenomination(DateFrequency.Denomination.MINUTES);
				tickMarks = TickMarks.INSTANCE.getFiveMinuteDates();
				timeEnum = TimeEnum.FIVE_MINUTES;
				break;
			case FIFTEEN_MINUTES:
				setDenomination(DateFrequency.Denomination.MINUTES);
				tickMarks = TickMarks.INSTANCE.getFifteenMinuteDates();
				timeEnum = TimeEnum.FIFTEEN_MINUTES;
				break;
			case THIRTY_MINUTES:
				setDenomination(DateFrequency.Denomination.MINUTES);
				tickMarks = TickMarks.INSTANCE.getThirtyMinuteDates();
				timeEnum = TimeEnum.THIRTY_MINUTES;
				break;
			case HOURS:
				setDenomination(DateFrequency.Denomination.HOURS);
				tickMarks = TickMarks.INSTANCE.getHourDates();
				timeEnum = TimeEnum.HOURS;
				break;
			case TWO_HOURS:
				setDenomination(DateFrequency.Denomination.HOURS);
				tickMarks = TickMarks.INSTANCE.getTwoHourDates();
				timeEnum = TimeEnum.TWO_HOURS;
				break;
			case FOUR_HOURS:
				setDenomination(DateFrequency.Denomination.HOURS);
				tickMarks = TickMarks.INSTANCE.getFourHourDates();
				timeEnum = TimeEnum.FOUR_HOURS;
				break;
			case DAYS:
				setDenomination(DateFrequency.Denomination.DAYS);
				tickMarks = TickMarks.INSTANCE.getDayDates();
				timeEnum = TimeEnum.DAYS;
				break;
			case WEEKS:
				setDenomination(DateFrequency.Denomination.DAYS);
				tickMarks = TickMarks.INSTANCE.getWeekDates();
				timeEnum = TimeEnum.WEEKS;
				break;
			case MONTHS:
				setDenomination(DateFrequency.Denomination.DAYS);
				tickMarks = TickMarks.INSTANCE.getMonthDates();
				timeEnum = TimeEnum.MONTHS;
				break;
			case MONTH_YEAR:
				setDenomination(DateFrequency.Denomination.MONTHS);
				tickMarks = TickMarks.INSTANCE.getMonthDates();
				timeEnum = TimeEnum.MONTH_YEAR;
				break;
			case TWO_MONTH_YEARS:
				setDenomination(DateFrequency.Denomination.MONTHS);
				tickMarks = TickMarks.INSTANCE.getEvOtherMonthDates();
				timeEnum = TimeEnum.TWO_MONTH_YEARS;
				break;
			case THREE_MONTH_YEARS:
				setDenomination(DateFrequency.Denomination.MONTHS);
				tickMarks = TickMarks.INSTANCE.getThreeMonthDates();
				timeEnum = TimeEnum.THREE_MONTH_YEARS;
				break;
			case SIX_MONTH_YEARS:
				setDenomination(DateFrequency.Denomination.MONTHS);
				tickMarks = TickMarks.INSTANCE.getSixMonthDates();
				timeEnum = TimeEnum.SIX_MONTH_YEARS;
				break;
			case YEARS:
				setDenomination(DateFrequency.Denomination.YEARS);
				tickMarks = TickMarks.INSTANCE.getYearDates();
				timeEnum = TimeEnum.YEARS;
				break;
			case TWO_YEARS:
				setDenomination(DateFrequency.Denomination.YEARS);
				tickMarks = TickMarks.INSTANCE.getEvOtherYearDates();
				timeEnum = TimeEnum.TWO_YEARS;
				break;
			case FIVE_YEARS:
				setDenomination(DateFrequency.Denomination.YEARS);
				tickMarks = TickMarks.INSTANCE.getFiveYearDates();
				timeEnum = TimeEnum.FIVE_YEARS;
				break;
			default:
				MdLog.w(TAG, "setTickMarks x-axis tick marks not set");
				tickMarks = new ArrayList<Date>();

		}

		// Each tick date is mapped to an axis index. Dates outside axesDates are extrapolated, so
		// they can fall outside the index range.
		List<Double> tickMarkList = new ArrayList<Double>();
		for (Date date : tickMarks) {
			tickMarkList.add(dateToDouble(date));
		}

		// A failure to set tick values is logged, and the tick selection and recorded inputs above
		// remain in place.
		try {
			xAxis.setMajorTickMarkValues(tickMarkList);
		} catch (Exception e) {
			MdLog.w(TAG, "setTickMarks setMajorTickMarkValues exception: " + e.getMessage());
		}
	}

	// validateDateRange
	//
	// return true if axis dates should be set

	private static boolean validateDateRange(Date newStartDate, Date newEndDate) {
		// An axis needs a start strictly before its end; null, reversed or equal dates are
		// rejected after logging.
		if ((newStartDate == null) || (newEndDate == null)) {
			MdLog.e(TAG, "validateDateRange() can't set axis: null start or end date");
			return false;
		} else if (newStartDate.getTime() > newEndDate.getTime()) {
			MdLog.e(TAG, "validateDateRange() can't set axis: start date is later than end date");
			return false;
		} else if (newStartDate.getTime() == newEndDate.getTime()) {
			MdLog.e(TAG, "validateDateRange() can't set axis: start date equal to axis end date");
			return false;
		}

		return true;
	}

	// buildXAxis()
	//
	// Gets chart dates from the chart manager and provides them as axesDates to utility methods

	public void buildXAxis() throws Exception {
		// Interday charts take one date per chart point, and intraday charts take minute dates.
		ArrayList<Date> dates;
		if (isInterday()) {
			dates = chartManager.getChartDates();
		} else {
			dates = chartManager.getMinuteDates();
		}

		if (dates == null || dates.size() == 0) {
			throw new Exception("buildXAxis: dates not available");
		}

		// Without a trading session, the offset passed on is 0 but the stored utcOffset is left
		// unchanged, so no reset is triggered.
		int utcOffsetMinutes = 0;
		TradingSession tradingSession = chartManager.getPrimaryTradingSession();
		if (tradingSession != null) {
			utcOffsetMinutes = tradingSession.getUtcOffsetMinutes();
			// A changed offset shifts every tick position, so the range is reset to the default.
			if (utcOffset != utcOffsetMinutes) {
				utcOffset = utcOffsetMinutes;
				resetRange = true;
			}
		}

		setAxesDates(dates, utcOffsetMinutes);
	}

	/**
	 * Each end maps to the first axis date at or after it, or is extrapolated when outside the
	 * list.
	 */
	public NumberRange dateRangeToNumberRange(DateRange dateRange) throws Exception {
		return new NumberRange(dateToDouble(dateRange.getMinimum()), dateToDouble(dateRange.getMaximum()));
	}

	/**
	 * Maps a date to its double value on the x-axis, using the current axesDates.
	 */
	public Double dateToDouble(Date date) throws Exception {
		return dateToDouble(date, axesDates);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Date doubleToDate(Double num) throws Exception {

		return doubleToDate(num, axesDates);
	}

	// Compare two ranges for date equality

	public boolean equalDateRanges(DateRange rangeA, DateRange rangeB) {
		// Two ranges match only when both are non-null, all four endpoints are non-null, and the
		// endpoints are equal. Two null ranges therefore compare as unequal.
		if (rangeA != null && rangeB != null) {
			if (rangeA.getMinimum() != null &&
					rangeB.getMinimum() != null &&
					rangeA.getMaximum() != null &&
					rangeB.getMaximum() != null) {

				if (rangeA.getMinimum().equals(rangeB.getMinimum()) &&
						rangeA.getMaximum().equals(rangeB.getMaximum())) {

					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns the live list, so changes made by a caller affect later conversions.
	 */
	public ArrayList<Date> getAxesDates() {
		return axesDates;
	}

	public ChartworksImpl getChartworks() {
		return chartworks;
	}

	public DateFrequency.Denomination getDenomination() {
		return denomination;
	}

	public TickMarkDrawListener getTickMarkDrawListener() {
		return tickMarkDrawListener;
	}

	public TimeEnum getTimeEnum() {
		return timeEnum;
	}

	public NumberAxis getXAxis() {
		return xAxis;
	}

	/**
	 * Each end is truncated to an index, or extrapolated when outside the list.
	 */
	public DateRange numberRangeToDateRange(NumberRange numberRange) throws Exception {
		return new DateRange(doubleToDate(numberRange.getMinimum()), doubleToDate(numberRange.getMaximum()));
	}

	/**
	 * Takes as input a double value on the previous x-axis (oldDates) and maps
	 * it to the corresponding value on the current chart's x-axis. This is
	 * necessary for a chart that has new dates added to the start, since it
	 * causes all values on the old x-axis to shift.
	 *
	 * @param oldDoubleVal values from the old double-value x-axis
	 * @return new double-value x-axis values, accounting for new dates
	 * @throws Exception
	 */
	public Double oldDoubleToNewDouble(Double oldDoubleVal) throws Exception {
		// An old index becomes a date through oldDates, then a new index through axesDates. If two
		// dates are prepended, old value 2 (the third date) maps to new value 4. Before the first
		// rebuild, oldDates is null and this throws.
		Date date = doubleToDate(oldDoubleVal, oldDates);
		return dateToDouble(date);
	}

	// rebuildXAxis()
	//
	// Build XAxis to match existing data. Existing Y-axis should still be current.

	public void rebuildXAxis(
			Chart chart,
			ChartworksImpl chartworks,
			RawChartData rawChartData,
			ChartDataRequest chartDataRequest,
			boolean isUpperChart,
			int displayWidth,
			ChartManager chartManager,
			boolean needRegenerate) throws Exception {

		// The chart, chartworks and data references are replaced first, because buildXAxis and
		// updateXAxis read chartDataRequest, chartManager and chartworks.
		this.chart = chart;
		this.chartworks = chartworks;
		this.isUpperChart = isUpperChart;
		this.rawChartData = rawChartData;
		this.chartDataRequest = chartDataRequest;

		DisplayMetrics metrics = chartworks.getContext().getResources().getDisplayMetrics();
		// Density is refreshed on each rebuild, so label width estimates follow the current
		// display.
		scale = metrics.density;

		this.chartManager = chartManager;
		// remember chartworks savedDateRange in case we need to restore it after reset due to recreate series
		savedDateRange = chartworks.getSavedDateRange();
		// This sets the flag rather than OR-ing it, so a reset pending from an earlier call is
		// dropped unless buildXAxis sets it again.
		resetRange = needRegenerate;
		// both methods below rely on axesDates still having the value from the old chart,
		// and axesDates is not updated until buildXAxis is called below.
		// these need to be called first, and in this order
		oldDates = axesDates;
		saveCurrentDateRange();

		buildXAxis();
		updateXAxis(isUpperChart, displayWidth);
	}

	public void setChartworks(ChartworksImpl chartworks) {
		this.chartworks = chartworks;
	}

	public void setTickMarkDrawListener(
			TickMarkDrawListener tickMarkDrawListener) {
		this.tickMarkDrawListener = tickMarkDrawListener;
	}

	public void setVisibleEndDate(Date visibleEndDate) {
		this.visibleEndDate = visibleEndDate;
	}

	public void setVisibleStartDate(Date visibleStartDate) {
		this.visibleStartDate = visibleStartDate;
	}

	//
	// updateTickMarkForPeriodAndInterval()
	//
	// Recalculate tick marks for the currently displayed range and the given display width

	public void updateTickMarkForPeriodAndInterval(int displayWidth) throws Exception {
		MdLog.v(TAG, "updateTickMarkForPeriodAndInterval(int displayWidth) displayWidth = " + displayWidth);
		// The live displayed range is used, so tick spacing follows the user's current pan and
		// zoom.
		NumberRange numberRange = (NumberRange) xAxis.getCurrentDisplayedRange();
		setTickMarks(displayWidth, numberRange);
	}

	// updateXAxis()
	//
	// Set x-axis using number ranges derived from the chart start and end dates.
	//
	// If resetRange is true, the default range is applied after redraw via rangeToSetAfterRedraw.
	// Otherwise the chartworks saved range is used, or else the previously displayed range.


	public void updateXAxis (boolean isUpperChart, int displayWidth) throws Exception {
		long startTime = System.nanoTime();

		// Before the first rebuild, or after unparceling, the chart manager may be missing, and
		// then nothing is configured.
		if (chartManager == null) {
			return;
		}

		Date startDate = chartManager.getChartStartDate();
		Date endDate = chartManager.getChartEndDate();

		MdLog.v(TAG, "updateXAxis() isUpperChart = " + isUpperChart + " displayWidth = " + displayWidth +
				" startDate = " + startDate + " endDate = " + endDate);

		if (!validateDateRange(startDate, endDate)) {
			return;
		}

		// At least two dates are needed; one date makes the end conversion fall outside the list
		// and leaves a zero-width span.
		if (axesDates.size() < 2) {
			MdLog.w(TAG, "updateXAxis: axesDates are not available");
			return;
		}

		// The full chart span in index units becomes the axis default range.
		NumberRange numberRange = new NumberRange(dateToDouble(startDate), dateToDouble(endDate));
		// The axis is created only once. Preserving the displayed range on update keeps the user's
		// pan and zoom across data refreshes.
		if (xAxis == null) {
			xAxis = new NumberAxis(numberRange);
			xAxis.setCurrentDisplayedRangePreservedOnUpdate(true);
		}

		xAxis.allowPanningOutOfMaxRange(false);
		xAxis.allowPanningOutOfDefaultRange(true);
		// The NumberAxis may refuse a new default range in some states; the refusal is logged and
		// the remaining setup goes ahead.
		try {
			xAxis.setDefaultRange(numberRange);
		} catch (IllegalStateException e) {
			MdLog.w(TAG, "IllegalStateException: " + e.getMessage());
		}

		xAxis.setDoubleTapBehavior(Axis.DoubleTapBehavior.RESET_TO_DEFAULT_RANGE);

		if (dateAxisConfigurator == null) {
			dateAxisConfigurator = new NumberAxisFormatter (chartworks);
		}

		dateAxisConfigurator.formatNumberXAxis(xAxis, isUpperChart);
		MdLog.timingNano(TAG, "updateXAxis() dateAxisConfigurator.configure()", startTime);

		enablePan(xAxis);
		enableZoom(xAxis);

		// The range to apply after redraw is chosen in priority order: the default range on reset,
		// then the chartworks saved range, then the range displayed before the rebuild. If none
		// applies, rangeToSetAfterRedraw keeps its earlier value.
		if (resetRange) {
			resetRange = false;
			rangeToSetAfterRedraw = numberRange;
		} else if (savedDateRange != null) { // chartworks saved range is available
			rangeToSetAfterRedraw = savedDateRange;
		} else if (this.currentDateRange != null) { // currentDateRange set instead
			rangeToSetAfterRedraw = dateRangeToNumberRange(this.currentDateRange);
		}

		MdLog.timingNano(TAG, "updateXAxis", startTime);

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(chartManager, flags);
		dest.writeInt(this.timeEnum == null ? -1 : this.timeEnum.ordinal());
		dest.writeByte(this.resetRange ? (byte) 1 : (byte) 0);
		dest.writeDouble(this.previousRangeSeconds);
		dest.writeInt(this.previousViewWidth);
		dest.writeList(this.tickMarks);
		dest.writeLong(this.startDate != null ? this.startDate.getTime() : -1);
		dest.writeLong(this.endDate != null ? this.endDate.getTime() : -1);
		dest.writeLong(this.visibleStartDate != null ? this.visibleStartDate.getTime() : -1);
		dest.writeLong(this.visibleEndDate != null ? this.visibleEndDate.getTime() : -1);
		dest.writeList(this.axesDates);
		dest.writeInt(this.denomination == null ? -1 : this.denomination.ordinal());
		dest.writeFloat(this.scale);
		dest.writeParcelable(this.rawChartData, flags);
		dest.writeParcelable(this.chartDataRequest, flags);
		dest.writeByte(this.isUpperChart ? (byte) 1 : (byte) 0);
	}

	/**
	 * Android looks up this static field to rebuild instances through the Parcel constructor.
	 */
	public static final Parcelable.Creator<XAxis> CREATOR = new Parcelable.Creator<XAxis>() {
		public XAxis createFromParcel(Parcel in) {
			return new XAxis(in);
		}

		public XAxis[] newArray(int size) {
			return new XAxis[size];
		}
	};
}
