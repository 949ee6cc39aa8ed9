/*
 * Rewrites chart tick-mark labels just before the charting library draws them. Values on a
 * vertical number axis become numbers or percentages, and large numbers are scaled by powers of
 * 1000 and given configured abbreviations. On the horizontal number axis the value becomes a date,
 * and the date format depends on the tick denomination and the x-axis time interval. Ticks that do
 * not line up with that interval are hidden. When the floating x-axis is on, the label is handed
 * to chartworks to draw. updateConfiguration loads the time zone, date formats and abbreviations
 * from the chartworks configuration, so the constructors need chartworks set before they call it.
 */
package markit.android.Charts;

import android.graphics.Point;

import com.shinobicontrols.charts.Axis;
import com.shinobicontrols.charts.DateFrequency;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.ShinobiChart;
import com.shinobicontrols.charts.TickMark;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import markit.android.ChartworksImpl;
import markit.android.TickMarks;
import markit.android.Utilities.MdLog;
import markit.android.XAxis;

public class TickMarkUpdateListener implements ShinobiChart.OnTickMarkUpdateListener {

    private static final String TAG = "TickMarkUpdateListener";
    public static final long MS_PER_HOUR = 60L * 60L * 1000L;
    /**
     * These are indexes into allAbbreviations. numberWithSuffix reads index place-1, so place 1
     * (thousands) maps to index 0 and place 3 (billions) maps to index 2.
     */
    public static final int THOUSANDS_PLACE = 0;
    public static final int MILLIONS_PLACE = 1;
    public static final int BILLIONS_PLACE = 2;

    /**
     * Only the chart constructor sets this to true. In that case decimals come from the y-axis
     * tick frequency, and the fixed decimalPlaces field is ignored.
     */
    private boolean autoSetDecimalPlaces = false;
    private int decimalPlaces;
    private double tickFrequency;
    /**
     * Only getTimeZoneString reads this value, during updateConfiguration. A new value therefore
     * takes effect only after updateConfiguration runs again.
     */
    public int utcOffsetSeconds = 0;

    private ShinobiChart shinobiChart = null;

    /**
     * Dividing a natural log by this value gives the base-1000 log, which is the number of
     * three-digit groups above the units.
     */
    private final double thousandLog = Math.log( 1000 );

    private boolean enableCustomDateFormat;
    private boolean percentMode;
    private SimpleDateFormat monthDayDateFormat;
    private SimpleDateFormat hourMinuteDateFormat;
    private SimpleDateFormat hourDateFormat;
    private SimpleDateFormat monthYearDateFormat;
    private SimpleDateFormat yearDateFormat;
    private ArrayList<String> allAbbreviations;
    private DateFrequency.Denomination denomination;


    private final ChartworksImpl chartworks;

    /**
     * Its zone is set in updateConfiguration to match the date formatters, so minute checks agree
     * with the displayed times.
     */
    private Calendar calendar = Calendar.getInstance();

    private boolean showFirstLabelOfDayAsDate = true;

    /**
     * Decimals are fixed here, and shinobiChart stays null, so the tick frequency is never read.
     */
    public TickMarkUpdateListener(boolean percentMode, ChartworksImpl chartworks, int decimalPlaces, int utcOffsetSeconds) {
        this.decimalPlaces = decimalPlaces;
        this.chartworks = chartworks;
        this.percentMode = percentMode;
        allAbbreviations = new ArrayList<String>();
        this.utcOffsetSeconds = utcOffsetSeconds;

        // This call must come after chartworks and allAbbreviations are assigned, because it reads
        // the configuration and fills the list.
        updateConfiguration();
    }

    /**
     * Here decimalPlaces stays at 0. Decimals are computed per label from this chart's y-axis
     * major tick frequency.
     */
    public TickMarkUpdateListener(boolean percentMode, ChartworksImpl chartworks, ShinobiChart chart, int utcOffsetSeconds) {
        autoSetDecimalPlaces = true;
        this.chartworks = chartworks;
        shinobiChart = chart;
        this.percentMode = percentMode;
        allAbbreviations = new ArrayList<String>();
        this.utcOffsetSeconds = utcOffsetSeconds;

        updateConfiguration();
    }

    //format and return the xaxis datetext based on duration
    private String XAxisDateFormatter(Date date, String currentLabelText, DateFrequency.Denomination denomination, XAxis.TimeEnum timeEnum, Axis<?, ?> axis) {

        SimpleDateFormat dateFormat = null;

        // Without a denomination or existing text, the method falls back to month/day.
        if( currentLabelText == null || denomination == null ) {
            axis.setExpectedLongestLabel("10/30");
            dateFormat = monthDayDateFormat;
            return dateFormat.format(date);
        }

        switch( denomination ) {

            case SECONDS:
            case MINUTES:
            case HOURS: {

                // For sub-day ticks, the first tick of a trading day shows the date instead of a
                // time. For example, 10/30 marks a day boundary between 3 PM and 10 AM.
                if (showFirstLabelOfDayAsDate && isFirstTickOfDay(date)) {
                    axis.setExpectedLongestLabel("10/30");
                    dateFormat = monthDayDateFormat;
                    break;
                } else if( timeEnum == XAxis.TimeEnum.HOURS || timeEnum == XAxis.TimeEnum.TWO_HOURS || timeEnum == XAxis.TimeEnum.FOUR_HOURS ) {
                    axis.setExpectedLongestLabel("10 AM");
                    dateFormat = hourDateFormat;
                    break;
                }

                axis.setExpectedLongestLabel("10:30 AM");
                dateFormat = hourMinuteDateFormat;
                break;
            }

            case MONTHS: {
                axis.setExpectedLongestLabel("May 2020");
                dateFormat = monthYearDateFormat;
                break;
            }

            case YEARS: {
                axis.setExpectedLongestLabel("2020");
                dateFormat = yearDateFormat;
                break;
            }

            default: {
                axis.setExpectedLongestLabel("10/30");
                dateFormat = monthDayDateFormat;
                break;
            }
        }

        return dateFormat.format( date );
    }

    // To update y axis label text as required
    private String YAxisTextFormatter( double yValue, String currentLabelText ) {

        BigDecimal textNum = null;

        // new BigDecimal(double) throws NumberFormatException for NaN or infinite values. The
        // library's own label is then kept.
        try {
            textNum = new BigDecimal(yValue );
        }
        catch( NumberFormatException nfe ) {
            return currentLabelText;
        }

        //only add % if in percentage mode
        return percentMode ? numberWithSuffix( textNum, '%' ) : numberWithSuffix( textNum );
    }

    /**
     * Returns the fewest decimals (0 to 6) that show the scaled tick step exactly. For example, a
     * step of 250000 with a multiplier of 1e6 scales to 0.25; 0.25×10 = 2.5 is not whole, but
     * 0.25×100 = 25 is, so the result is 2.
     */
    private int decimalPointsForMultiplierAndTickFrequency( double multiplier, double tickFrequency ) {
        //just in case since would cause divide by zero
        if( tickFrequency == 0 ) return 0;

        double scaledTickFrequency = tickFrequency / multiplier;

        //no decimals
        if( scaledTickFrequency >= 1.0 && Math.round( scaledTickFrequency ) == scaledTickFrequency ) {
            return 0;
        } else if( scaledTickFrequency >= .1 && Math.round( scaledTickFrequency * 10 ) == scaledTickFrequency * 10 ) {
            return 1;
        } else if( scaledTickFrequency >= .01 && Math.round( scaledTickFrequency * 100 ) == scaledTickFrequency * 100 ) {
            return 2;
        } else if( scaledTickFrequency >= .001 && Math.round( scaledTickFrequency * 1000 ) == scaledTickFrequency * 1000 ) {
            return 3;
        } else if( scaledTickFrequency >= .0001 && Math.round( scaledTickFrequency * 10000 ) == scaledTickFrequency * 10000 ) {
            return 4;
        } else if( scaledTickFrequency >= .0000099 ) {
            return 5;
        //6 decimal places
        } else {
            return 6;
        }
    }

    // get the time zone used for the date formats
    private String getTimeZoneString() {
        String timeZoneString = chartworks.getConfiguration().timeZone;
        if( chartworks.getConfiguration().allowTimeZoneOffset ) {
            String tzIDs[];
            // getAvailableIDs matches zones by raw offset in milliseconds. The first matching ID
            // replaces the configured zone, and if none match the configured zone is kept.
            tzIDs = TimeZone.getAvailableIDs(utcOffsetSeconds * 1000);
            if (tzIDs.length > 0 && tzIDs[0] != null) {
                timeZoneString = tzIDs[0];
            }
        }
        MdLog.d(TAG, "getTimeZoneString: " + timeZoneString );
        return timeZoneString;
    }

    //Return true if the given date is a whole number multiple of time Enum set on x-axis
    private boolean isDateMultipleOfTimeEnum( Date date, XAxis.TimeEnum timeEnum ) {
        // The minute is read through the shared calendar, which uses the formatters' zone.
        calendar.setTime(date);
        int minutes = calendar.get(Calendar.MINUTE);

        switch (timeEnum) {
            case MINUTES:
                return true;

            case THREE_MINUTES:
                return isDivisibleBy( minutes, 3 );

            case FIVE_MINUTES:
                return isDivisibleBy( minutes, 5 );

            case FIFTEEN_MINUTES:
                return isDivisibleBy( minutes, 15 );

            case THIRTY_MINUTES:
                return isDivisibleBy( minutes, 30 );

            // The hour-based intervals accept whole hours only, so 14:00 passes and 14:30 does
            // not.
            case HOURS:
                return minutes == 0;

            case TWO_HOURS:
                return minutes == 0;

            case FOUR_HOURS:
                return minutes == 0;
        }

        // TimeEnum values not listed above accept every date.
        return true;
    }

    private boolean isDivisibleBy( int number, int multiple ) {
        return (number % multiple) == 0;
    }

    //check if the date is the first tick of the day
    private boolean isFirstTickOfDay(Date date ) {
        ArrayList<Date> dayDates = TickMarks.INSTANCE.getDayDates();
        XAxis.TimeEnum timeEnum = chartworks.getUpperChart().getXAxis().getTimeEnum();

        boolean result = false;

        long interval = 0L;
        long inputTime = date.getTime();

        for( Date dayDate : dayDates ) {
            interval = inputTime - dayDate.getTime();

            // Only day starts at or before the tick are compared. A tolerance lets a tick that
            // lands just after the day start still count. For example, with a 09:30 day start and
            // HOURS, a 10:00 tick is 30 minutes later and counts.
            if( interval >= 0 ) {
                 switch ( timeEnum ) {

                     case MINUTES:
                     case THREE_MINUTES:
                     case FIVE_MINUTES:
                     case FIFTEEN_MINUTES:
                         result = interval == 0L;
                         break;

                     case THIRTY_MINUTES:
                         //signifies an interval of 15 minutes based on the chart's current time interval
                         result = interval <= 15L * 60L * 1000L;
                         break;

                     case HOURS:
                         result = interval <= 30L * 60L * 1000L;
                         break;

                     case TWO_HOURS:
                         result = interval <= 90L * 60L * 1000L;
                         break;

                     case FOUR_HOURS:
                         result = interval <= 210L * 60L * 1000L;
                         break;

                     default:
                         break;
                 }
             }

            // The first day start that matches ends the search. If none match, the method returns
            // false.
            if( result == true ) {
                return result;
            }
        }

        return false;
    }

    /**
     * An optional single character (for example '%') is appended as the suffix. When no suffix is
     * given, values of 10000 or more get the configured abbreviation.
     */
    private String numberWithSuffix(BigDecimal inputNumber, char ... customSuffix) {

        int decimalPoints = decimalPlaces;
        double doubleValueOfInputNumber = inputNumber.doubleValue();

        // For example, 2,500,000 gives log ≈ 14.73 / 6.91 ≈ 2.13, so place is 2, decimalPlace is
        // 1e6 and the scaled value is 2.5.
        int place = (int) (Math.log(doubleValueOfInputNumber)/thousandLog);
        double decimalPlace = Math.pow(1000, place);

        Double currentTickFrequency = 0.0;

        // The tick frequency is needed only when decimals are set automatically. In that mode
        // shinobiChart is always non-null.
        if( shinobiChart != null ) {
            currentTickFrequency = (Double)shinobiChart.getYAxis().getCurrentMajorTickFrequency();

            // just in case getCurrentMajorTickFrequency returns null
            if( currentTickFrequency == null ) {
                currentTickFrequency = 0.0;
            }
        }

        String specifiedSuffix = "";
        if( customSuffix != null && customSuffix.length > 0 ) {
            specifiedSuffix = Character.toString(customSuffix[0]);
        }

        // Negative numbers, zero and fractions take this branch. Because it is checked first,
        // percent values are never abbreviated.
        if( doubleValueOfInputNumber < 1 || percentMode ) {
            if( autoSetDecimalPlaces ) {
                decimalPoints = decimalPointsForMultiplierAndTickFrequency( 1.0, currentTickFrequency );
            }
            return String.format( "%." + decimalPoints + "f%s", inputNumber, specifiedSuffix );
        } else if( doubleValueOfInputNumber < 10000) {
            if( autoSetDecimalPlaces ) {
                decimalPoints = decimalPointsForMultiplierAndTickFrequency( 1.0, currentTickFrequency );
            }
            return String.format( "%,." + decimalPoints + "f%s", inputNumber, specifiedSuffix );
        } else {
            // This value is 10000 or more, so place is at least 1 and place-1 is a valid index.
            BigDecimal scaledNumber = new BigDecimal(doubleValueOfInputNumber / decimalPlace);

            if( autoSetDecimalPlaces ) {
                decimalPoints = decimalPointsForMultiplierAndTickFrequency( decimalPlace, currentTickFrequency );
            }


            if( specifiedSuffix.equalsIgnoreCase("") && allAbbreviations.size() > 0 ) {
                // Above billions, place is clamped to the last abbreviation. For example, 5e12
                // gives place 4, which clamps to 3, so the value prints as 5,000 with the billions
                // abbreviation.
                if( place > allAbbreviations.size() ) {
                    place = allAbbreviations.size();
                    decimalPlace = Math.pow(1000, place);
                    scaledNumber = new BigDecimal(doubleValueOfInputNumber / decimalPlace);
                    if( autoSetDecimalPlaces ) {
                        decimalPoints = decimalPointsForMultiplierAndTickFrequency( decimalPlace, currentTickFrequency );
                    }
                }
                specifiedSuffix = allAbbreviations.get( place-1 );
            }

            return String.format( "%,." + decimalPoints + "f%s", scaledNumber, specifiedSuffix );
        }
    }

    //if there aren't any decimals, don't show the zeros either
    private String trimZeros(String stringToTrim) {
        // Only the run of zeros at the very end is removed, so "2.500" becomes "2.5".
        return stringToTrim.replaceFirst("0+$", "");
    }

    /***
     * call back to customize the tick mark format as required
     * @param tickMark the tick mark which is about to be drawn
     * @param axis the axis on which the tick mark appears
     */
    @Override
    public void onUpdateTickMark(TickMark tickMark, Axis<?, ?> axis) {

        Point labelCenter;

        // If the axis or tick mark is null we shouldn't do anything
        // or if the tick labels are not to be updated return early
        if( axis == null || tickMark == null || tickMark.isLabelShown() == false ) {
            return;
        }

        labelCenter = tickMark.getLabelCenter();
        if( axis.getOrientation() == Axis.Orientation.VERTICAL && axis instanceof NumberAxis ) {
            Double yValue = (Double)tickMark.getValue();
            String currentYAxisText = tickMark.getLabelText();
            String labelString = YAxisTextFormatter(yValue, currentYAxisText );
            tickMark.setLabelText( labelString );
            return;
        }

        // Number-axis values on the x axis are date positions. Any exception during conversion or
        // formatting is logged, and the tick is left as it was.
        if( enableCustomDateFormat && axis instanceof NumberAxis ) {


            try {
                Double xAxisDate = (Double) tickMark.getValue();
                String currentXAxisText = tickMark.getLabelText();
                if (null == denomination) {
                    ((NumberAxis) axis).getCurrentMajorTickFrequency();
                }

                XAxis.TimeEnum currentXAxisTimeEnum = chartworks.getUpperChart().getXAxis().getTimeEnum();

                Date date = chartworks.getUpperChart().getXAxis().doubleToDate(xAxisDate);
                // A tick that falls between interval boundaries, or that cannot be converted to a
                // date, has both its label and its line hidden.
                if (date == null || currentXAxisTimeEnum == null || isDateMultipleOfTimeEnum(date, currentXAxisTimeEnum) == false) {
                    tickMark.setLabelShown(false);
                    tickMark.setLineShown(false);
                    return;
                }

                String labelString = XAxisDateFormatter(date, currentXAxisText, denomination, currentXAxisTimeEnum, axis);

                // With the floating axis on, the chart's own label and line are hidden. The date,
                // text and label-centre x position go to chartworks, which draws them instead.
                if (chartworks.isFloatingXAxisEnabled() == false) {
                    tickMark.setLabelText(labelString);
                } else {
                    tickMark.setLabelShown(false);
                    tickMark.setLineShown(false);
                    chartworks.showFloatingTickMark( date, labelString, labelCenter.x );
                }
            }catch( Exception re ){
                MdLog.w( TAG, "onUpdateTickMark exception: " + re.getMessage() );
            }
        }
    }

    /**
     * Set this from the current tick frequency. While it is null, labels fall back to month/day.
     */
    public void setDenomination(DateFrequency.Denomination denomination) {
        this.denomination = denomination;
    }

    public void setPercentMode(boolean percentMode) {
        this.percentMode = percentMode;
    }

    /**
     * This method reloads abbreviations, the time zone and date formats, and the display flags
     * from the chartworks configuration. Call it again after the configuration or utcOffsetSeconds
     * changes.
     */
    public void updateConfiguration() {
        MdLog.i( TAG, "updateConfiguration default locale: " + Locale.getDefault().toString() );

        String abbreviation_billions = chartworks.getConfiguration().abbreviation_billions;
        String abbreviation_millions = chartworks.getConfiguration().abbreviation_millions;
        String abbreviation_thousands= chartworks.getConfiguration().abbreviation_thousands;

        // Indexed inserts put thousands, millions and billions at positions 0, 1 and 2, the order
        // that numberWithSuffix relies on.
        allAbbreviations.add(THOUSANDS_PLACE, abbreviation_thousands);
        allAbbreviations.add(MILLIONS_PLACE, abbreviation_millions );
        allAbbreviations.add(BILLIONS_PLACE, abbreviation_billions);

        // The zone is resolved once and applied to the calendar and every formatter, so formatted
        // times and minute checks use the same clock.
        String timeZoneString = getTimeZoneString();
        calendar.setTimeZone( TimeZone.getTimeZone( timeZoneString ));

        yearDateFormat = new SimpleDateFormat( chartworks.getConfiguration().yearFormat );
        yearDateFormat.setTimeZone( TimeZone.getTimeZone( timeZoneString ));

        hourMinuteDateFormat = new SimpleDateFormat( chartworks.getConfiguration().hourMinuteFormat );
        hourMinuteDateFormat.setTimeZone( TimeZone.getTimeZone( timeZoneString ));

        hourDateFormat = new SimpleDateFormat( chartworks.getConfiguration().hourFormat );
        hourDateFormat.setTimeZone( TimeZone.getTimeZone( timeZoneString ));

        monthDayDateFormat = new SimpleDateFormat( chartworks.getConfiguration().monthDayFormat );
        monthDayDateFormat.setTimeZone( TimeZone.getTimeZone( timeZoneString ));

        monthYearDateFormat = new SimpleDateFormat( chartworks.getConfiguration().monthYearFormat );
        monthYearDateFormat.setTimeZone( TimeZone.getTimeZone( timeZoneString ));

        enableCustomDateFormat = chartworks.getConfiguration().enableCustomDateFormat;

        showFirstLabelOfDayAsDate = chartworks.getConfiguration().showFirstLabelOfDayAsDate;
    }
}
