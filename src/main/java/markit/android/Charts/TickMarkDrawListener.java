/*
 * Draws and relabels the tick marks of a ShinobiChart axis through the chart's tick-draw callback.
 * onDrawTickMark receives each tick and erases the previous horizontal label when the new one
 * overlaps it. It then passes the tick to drawTickMark, which rewrites vertical labels as
 * abbreviated or percent numbers, and horizontal labels as dates chosen by the current date
 * denomination and x-axis time step. X-axis labels and erasing depend on updateConfiguration
 * having run, since only it builds the date formats, calendar time zone, abbreviation list and
 * background paint. The last drawn horizontal tick and its rectangles persist between callbacks
 * until resetLastLabelBackgroundRect drops them.
 */
package markit.android.Charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.shinobicontrols.charts.Axis;
import com.shinobicontrols.charts.DateFrequency;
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
import markit.android.DataObjects.ChartManager;
import markit.android.DataObjects.Configuration;
import markit.android.DataObjects.TradingSession;
import markit.android.TickMarks;
import markit.android.Utilities.MdLog;
import markit.android.XAxis;

public class TickMarkDrawListener implements ShinobiChart.OnTickMarkDrawListener {

    /**
     * Indexes into allAbbreviations; numberWithSuffix reads entry magnitude - 1, so thousands
     * (magnitude 1) sits at index 0.
     */
    private static final int THOUSANDS_PLACE = 0;
    private static final int MILLIONS_PLACE = 1;
    private static final int BILLIONS_PLACE = 2;

    private static final int SEC_PER_MINUTE = 60;
    /**
     * One hour in milliseconds, the first-of-day window for the HOURS time step.
     */
    private static final long MS_PER_HOUR = 3600000;
    private static final String TAG = "TickMarkDrawListener";

    /**
     * Fixed decimal count, used only when autoSetDecimalPlaces is false.
     */
    private int decimalPlaces;
    private boolean autoSetDecimalPlaces = false;
    /**
     * Set only by the auto-decimal constructor; numberWithSuffix reads its y-axis major tick
     * frequency.
     */
    private ShinobiChart shinobiChart = null;
    private final ChartworksImpl chartworks;
    private boolean percentMode;
    /**
     * Suffixes for thousands, millions and billions in that order, refilled by
     * updateConfiguration.
     */
    private ArrayList<String> allAbbreviations;
    private boolean isUpperChart;

    private SimpleDateFormat yearDateFormat;
    private SimpleDateFormat monthYearDateFormat;
    private SimpleDateFormat monthDayDateFormat;
    private SimpleDateFormat monthDayLocalDateFormat;
    private SimpleDateFormat hourMinuteDateFormat;
    private SimpleDateFormat hourDateFormat;

    /**
     * The horizontal tick drawn in the previous callback and its label and line rectangles, kept
     * so they can be erased when the next label overlaps.
     */
    private TickMark lastTickMark;
    private Rect lastLabelBackgroundRect;
    private Rect lastTickMarkRect;
    private int upperXAxisBackgroundColor;
    private int lowerXAxisBackgroundColor;
    private Paint backgroundPaint;
    /**
     * Primary trading session offset in seconds; it only matters when the configuration allows
     * picking a zone by offset.
     */
    private int utcOffsetSeconds = 0;
    /**
     * Current date unit; while null, horizontal ticks that pass the time-step test keep their line
     * but lose their label.
     */
    private DateFrequency.Denomination denomination;

    /**
     * ln(1000), so ln(x) divided by it gives the base-1000 log that picks the abbreviation.
     */
    private final double thousandLog = Math.log(1000);
    /**
     * Reused for every minute lookup; its zone is set in updateConfiguration.
     */
    private Calendar calendar = Calendar.getInstance();

    private boolean enableCustomDateFormat;
    private boolean showFirstLabelOfDayAsDate = true;

    /**
     * Fixed-decimal variant: every y label uses the given decimal count.
     */
    TickMarkDrawListener(boolean percentMode, ChartworksImpl chartworks, int decimalPlaces, boolean isUpperChart) {
        this.decimalPlaces = decimalPlaces;
        this.chartworks = chartworks;
        this.percentMode = percentMode;
        allAbbreviations = new ArrayList<>();
        this.isUpperChart = isUpperChart;
        resetLastLabelBackgroundRect();
    }

    /**
     * Auto-decimal variant: the count is derived for each label from the chart's current y-axis
     * major tick frequency.
     */
    TickMarkDrawListener(boolean percentMode, ChartworksImpl chartworks, ShinobiChart chart, boolean isUpperChart) {
        this.autoSetDecimalPlaces = true;
        this.chartworks = chartworks;
        shinobiChart = chart;
        this.percentMode = percentMode;
        allAbbreviations = new ArrayList<>();
        this.isUpperChart = isUpperChart;
        resetLastLabelBackgroundRect();
    }
    /**
     * Returns null when the chart supplied no label text, or when the denomination is not listed;
     * otherwise it formats the date. It also sets the axis's expected-longest-label sample to
     * match the chosen format, so the chart can size labels for that width. Intraday units show
     * month and day in the trading zone on a day's first tick, the hour alone for the hourly time
     * steps, and hour and minute otherwise.
     */
    private String XAxisDateFormatter(Date date, String labelText,
                                      DateFrequency.Denomination denomination,
                                      XAxis.TimeEnum xAxisTimeEnum,
                                      Axis<?, ?> axis) {
        if (labelText !=null) {
            labelText = null;
            SimpleDateFormat format;
            switch (denomination) {
                case SECONDS:
                case MINUTES:
                case HOURS:
                    if (showFirstLabelOfDayAsDate && isFirstTickOfDay(date)) {
                        axis.setExpectedLongestLabel("10/30");
                        format = monthDayLocalDateFormat;
                    } else if(xAxisTimeEnum == XAxis.TimeEnum.HOURS || xAxisTimeEnum == XAxis.TimeEnum.TWO_HOURS || xAxisTimeEnum == XAxis.TimeEnum.FOUR_HOURS) {
                        axis.setExpectedLongestLabel("10 AM");
                        format = hourDateFormat;
                    } else {
                        axis.setExpectedLongestLabel("10:30 AM");
                        format = hourMinuteDateFormat;
                    }
                    break;
                case WEEKS:
                case DAYS:
                    axis.setExpectedLongestLabel("10/30");
                    format = monthDayDateFormat;
                    break;
                case MONTHS:
                    axis.setExpectedLongestLabel("May 2020");
                    format = monthYearDateFormat;
                    break;
                case YEARS:
                    axis.setExpectedLongestLabel("2020");
                    format = yearDateFormat;
                    break;
                default:
                    return null;
            }
            labelText = format.format(date);
        }
        return labelText;
    }

    /**
     * new BigDecimal(double) throws NumberFormatException for NaN or infinite values, in which
     * case the chart's own text is kept; percent mode appends '%'.
     */
    private String YAxisTextFormatter(double yValue, String tickText) {
        BigDecimal bd;
        try {
            bd = new BigDecimal(yValue);
        } catch (NumberFormatException e) {
            return tickText;
        }

        String valueStr;
        if (percentMode) {
            valueStr = numberWithSuffix(bd, '%');
        } else {
            valueStr = numberWithSuffix(bd);
        }
        return valueStr;
    }

    //Returns how many decimal places are needed to show the tick frequency once scaled down by the multiplier
    //of the abbreviation (1, 1000, 1000000 ...). A tick frequency of 0.20 needs only 1 decimal and is displayed
    //as 0.2, but 0.21 needs 2 decimals and is displayed as .21.
    private int decimalPointsForMultiplierAndTickFrequency(double multiplier, double tickFrequency) {
        // Example: a tick frequency of 250,000 shown in thousands gives divisor 250, a whole
        // number, so 0 decimals. A frequency of 0.25 at multiplier 1 fails the one-decimal test,
        // because 2.5 is not whole, and passes the two-decimal test, giving 2.
        double divisor = tickFrequency / multiplier;

        if (tickFrequency == 0) {
            return 0;
        } else if ((divisor >= 1) && (Math.round(divisor) == divisor)) {
            return 0;
        } else if ((divisor >= .1) && (Math.round(divisor * 10) == (divisor * 10))) {
            return 1;
        } else if ((divisor >= .01) && (Math.round(divisor * 100) == (divisor * 100))) {
            return 2;
        } else if ((divisor >= .001) && (Math.round(divisor * 1000) == (divisor * 1000))) {
            return 3;
        } else if ((divisor >= .0001) && (Math.round(divisor * 10000) == (divisor * 10000))) {
            return 4;
        } else if (divisor >= .0000099) {
            return 5;
        }
        return 6;
    }

    /**
     * Vertical ticks only get their label rewritten. A horizontal tick's value becomes a Date
     * through the upper chart's x axis, for upper and lower charts alike, and ticks off the
     * time-step grid lose both line and label. With the floating x axis enabled, the chart's own
     * label and line are hidden, and only the upper chart's listener passes the text and label
     * x-center to chartworks. Line and label are then painted by hand from the tick's paints; an
     * exception is logged and the rest of the drawing skipped.
     */
    private void drawTickMark(Canvas canvas, TickMark tickMark,
                              Rect tickMarkRect, Axis<?, ?> axis) {
        if (tickMark == null || axis == null) {
            return;
        }
        try {
            Axis.Orientation orientation = axis.getOrientation();
            String tickText;
            Point labelCenter = tickMark.getLabelCenter();
            if (orientation == Axis.Orientation.VERTICAL) {
                if (tickMark.isLabelShown()) {
                    double yValue = (double)tickMark.getValue();
                    tickText = tickMark.getLabelText();
                    tickText = YAxisTextFormatter(yValue, tickText);
                    tickMark.setLabelText(tickText);
                }
            } else {
                double xDoubleValue = (double)tickMark.getValue();
                Date date = chartworks.getUpperChart().getXAxis().doubleToDate(xDoubleValue);
                tickText = tickMark.getLabelText();
                XAxis.TimeEnum xAxisTimeEnum = chartworks.getUpperChart().getXAxis().getTimeEnum();

                if (date != null && xAxisTimeEnum != null && isDateMultipleOfTimeEnum(date, xAxisTimeEnum)) {
                    if (denomination == null) {
                        tickMark.setLabelShown(false);
                    } else {
                        tickText = XAxisDateFormatter(date, tickText, denomination, xAxisTimeEnum, axis);
                        if (chartworks.isFloatingXAxisEnabled()) {
                            tickMark.setLabelShown(false);
                            tickMark.setLineShown(false);
                            if (isUpperChart) {
                                chartworks.showFloatingTickMark(date, tickText, labelCenter.x);
                            }
                        } else {
                            tickMark.setLabelText(tickText);
                        }
                    }
                } else {
                    tickMark.setLabelShown(false);
                    tickMark.setLineShown(false);
                }
            }

            if (tickMark.isLineShown()) {
                canvas.drawRect(tickMarkRect, tickMark.getLinePaint());
            }
            if (tickMark.isLabelShown()) {
                float x = labelCenter.x;
                float y = labelCenter.y;
                canvas.drawText(tickMark.getLabelText(), x, y, tickMark.getLabelPaint());
            }
        } catch(Exception e) {
            MdLog.w(TAG, "drawTickMark exception: " + e.getMessage());
        }
    }

    /**
     * Paints the previous tick's label area and line in the axis background color. The top is
     * moved up 2 px on the passed rect itself, so a stored rect grows by 2 px each time it is
     * erased.
     */
    private void eraseTickMark(Canvas canvas, Rect labelBackgroundRect,
                               Rect tickMarkRect, int backgroundColor) {
        backgroundPaint.setColor(backgroundColor);
        labelBackgroundRect.top -= 2;
        canvas.drawRect(labelBackgroundRect, backgroundPaint);
        canvas.drawRect(tickMarkRect, backgroundPaint);
    }

    /**
     * With allowTimeZoneOffset, takes the first ID that TimeZone.getAvailableIDs lists for the
     * session's raw offset in milliseconds; -300 minutes becomes -18,000 s, then -18,000,000 ms.
     * Otherwise, or when no ID matches, the configured timeZone is used.
     */
    private String getTimeZoneString() {
        String timeZone = chartworks.getConfiguration().timeZone;
        if (chartworks.getConfiguration().allowTimeZoneOffset) {
            String[] list = TimeZone.getAvailableIDs(utcOffsetSeconds * 1000);
            if (list.length > 0 && list[0] != null) {
                timeZone = list[0];
            }
        }
        MdLog.d(TAG, "getTimeZoneString: " + timeZone);
        return timeZone;
    }

    /**
     * check to see if the date is on a multiple of the time enum passed in
     * @param date the date in question
     * @param xAxisTimeEnum the time enum we are checking against
     * @return boolean if the date is on a multiple of xAxisTimeEnum
     */
    private boolean isDateMultipleOfTimeEnum(Date date, XAxis.TimeEnum xAxisTimeEnum) {
        // The minute is read in the trading time zone through a reused Calendar.
        calendar.setTime(date);

        // Example: 10:45 passes FIFTEEN_MINUTES (45 % 15 == 0) but fails THIRTY_MINUTES, and the
        // hourly steps need minute 0; time steps not listed return true.
        int dateMinutes = calendar.get(Calendar.MINUTE);
        switch (xAxisTimeEnum) {
            case MINUTES:
                return true;
            case THREE_MINUTES:
                return isDivisibleBy(dateMinutes, 3);
            case FIVE_MINUTES:
                return isDivisibleBy(dateMinutes, 5);
            case FIFTEEN_MINUTES:
                return isDivisibleBy(dateMinutes, 15);
            case THIRTY_MINUTES:
                return isDivisibleBy(dateMinutes, 30);
            case HOURS:
            case TWO_HOURS:
            case FOUR_HOURS:
                return dateMinutes == 0;
        }
        return true;
    }

    /**
     *
     * see if the first parameter is divisible by the second
     * @param repeatFrequency the number we are checking the divisibility for
     * @param divisor the number to divide by
     * @return boolean
     */
    private boolean isDivisibleBy(int repeatFrequency, int divisor) {
        return repeatFrequency % divisor == 0;
    }

    /**
     * Return if this tick date is the first tick of a trading day
     * @param date the date in question
     * @return boolean whether the date is the first tick of the day
     */
    private boolean isFirstTickOfDay(Date date) {
        if (date == null) {
            return false;
        }
        long millisBetweenTicksAndAMinute = 60 * 1000;
        long millisBetweenTicksAndThreeMinutes = 3 * millisBetweenTicksAndAMinute;
        long millisBetweenTicksAndFiveMinutes = 5 * millisBetweenTicksAndAMinute;
        long millisBetweenTicksAndFifteenMinutes = 15 * millisBetweenTicksAndAMinute;
        long millisBetweenTicksAndThirtyMinutes = 30 * millisBetweenTicksAndAMinute;
        // A tick is first of its day when it falls at or after one of the day start dates from
        // TickMarks by less than a step window. The TWO_HOURS and FOUR_HOURS windows are 90 and
        // 210 minutes, not the full step.
        long millisBetweenTicksAndTwoHours = 90 * millisBetweenTicksAndAMinute;
        long millisBetweenTicksAndFourHours = 210 * millisBetweenTicksAndAMinute;
        ArrayList<Date> dayDates = TickMarks.INSTANCE.getDayDates();
        XAxis.TimeEnum xAxisTimeEnum = chartworks.getUpperChart().getXAxis().getTimeEnum();

        boolean isFirstTickOfDay = false;
        long timeDifference = 0;

        long ticketMillis = date.getTime();
        // With a 09:30 start and FIVE_MINUTES, a tick at 09:33 is 3 minutes past and matches,
        // while 09:35 is exactly 5 past and does not. Starts after the tick give a negative
        // difference and are skipped, and time steps not in the switch never match.
        for (Date dayDate : dayDates) {
            timeDifference = ticketMillis - dayDate.getTime();
            if (timeDifference >= 0) {
                switch (xAxisTimeEnum) {
                    case HOURS:
                        if (timeDifference < MS_PER_HOUR) {
                            isFirstTickOfDay = true;
                        }
                        break;
                    case MINUTES:
                        if (timeDifference < millisBetweenTicksAndAMinute) {
                            isFirstTickOfDay = true;
                        }
                        break;
                    case THREE_MINUTES:
                        if (timeDifference < millisBetweenTicksAndThreeMinutes) {
                            isFirstTickOfDay = true;
                        }
                        break;
                    case FIVE_MINUTES:
                        if (timeDifference < millisBetweenTicksAndFiveMinutes) {
                            isFirstTickOfDay = true;
                        }
                        break;
                    case FIFTEEN_MINUTES:
                        if (timeDifference < millisBetweenTicksAndFifteenMinutes) {
                            isFirstTickOfDay = true;
                        }
                        break;
                    case THIRTY_MINUTES:
                        if (timeDifference < millisBetweenTicksAndThirtyMinutes) {
                            isFirstTickOfDay = true;
                        }
                        break;
                    case TWO_HOURS:
                        if (timeDifference < millisBetweenTicksAndTwoHours) {
                            isFirstTickOfDay = true;
                        }
                        break;
                    case FOUR_HOURS:
                        if (timeDifference < millisBetweenTicksAndFourHours) {
                            isFirstTickOfDay = true;
                        }
                        break;
                }
                if (isFirstTickOfDay) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Formats a y value with grouping and an optional suffix, taking decimals from the fixed count
     * or from the tick frequency scaled by the same multiplier as the value. In auto mode both
     * share one multiplier, so ticks that are 250,000 apart show as whole thousands.
     */
    private String numberWithSuffix(BigDecimal number, char... suffixes) {
        //If percentage mode is turned on, the labels should be consistently formatted as many decimals as increment is
        int multiplierDecimalPlaces;
        double multiplierDisplayValue = number.doubleValue();
        double numberValueForMagnitude = Math.abs(multiplierDisplayValue);
        //Magnitude in powers of a thousand: 1 = thousands, 2 = millions, 3 = billions
        int magnitude = (int) (Math.log(numberValueForMagnitude) / thousandLog);
        double multiplier = Math.pow(1000.0, magnitude);

        Double currentTickFrequency = 0.0;
        if (shinobiChart != null) {
            currentTickFrequency = (Double) shinobiChart.getYAxis().getCurrentMajorTickFrequency();
            if (currentTickFrequency == null) {
                currentTickFrequency = 0.0;
            }
        }
        String charStr = "";
        if (suffixes != null && suffixes.length > 0) {
            charStr = Character.toString(suffixes[0]);
        }

        String formatStr;

        // Percent mode and values under 1 are printed unscaled without grouping, so 0.25% stays
        // "0.25%" rather than being abbreviated.
        if (numberValueForMagnitude < 1 || percentMode) {
            multiplierDecimalPlaces = autoSetDecimalPlaces ? decimalPointsForMultiplierAndTickFrequency(1, currentTickFrequency) : decimalPlaces;
            formatStr = String.format("%." + multiplierDecimalPlaces + "f%s", number, charStr);
        }
        else if (numberValueForMagnitude < 10000) {
            //Numbers below 10,000 are shown in full, without abbreviation
            multiplierDecimalPlaces = autoSetDecimalPlaces ? decimalPointsForMultiplierAndTickFrequency(1, currentTickFrequency) : decimalPlaces;
            // Grouping separators follow the default locale; 1234.5 with 2 decimals becomes
            // "1,234.50" in an English locale.
            formatStr = String.format("%,." + multiplierDecimalPlaces + "f%s", number, charStr);
        } else {
            BigDecimal roundedNumber = new BigDecimal(multiplierDisplayValue / multiplier);
            multiplierDecimalPlaces = autoSetDecimalPlaces ? decimalPointsForMultiplierAndTickFrequency(multiplier, currentTickFrequency) : decimalPlaces;
            // Abbreviations apply only when no suffix was passed. Magnitudes past the list are
            // clamped: 5e12 gives magnitude 4, clamped to 3, and prints as 5,000 with the billions
            // abbreviation.
            if (charStr.equalsIgnoreCase("") && allAbbreviations.size() > 0) {
                if (magnitude > allAbbreviations.size()) {
                    magnitude = allAbbreviations.size();
                    multiplier = Math.pow(1000.0, magnitude);
                    roundedNumber = new BigDecimal(multiplierDisplayValue / multiplier);
                    multiplierDecimalPlaces = autoSetDecimalPlaces ? decimalPointsForMultiplierAndTickFrequency(multiplier, currentTickFrequency) : decimalPlaces;
                }
                charStr = allAbbreviations.get(magnitude - 1);
            }
            formatStr = String.format("%,." + multiplierDecimalPlaces + "f%s", roundedNumber, charStr);
        }

        return formatStr;
    }

    /**
     * Strips trailing zeros, e.g. "2.500" becomes "2.5".
     */
    private String trimZeros(String val) {
        return val.replaceFirst("0+$", "");
    }

    /**
     * Called by the chart for each tick. When a horizontal label's background overlaps the
     * previous one, the previous tick is removed first so the newer label wins.
     */
    @Override
// tick means the little line on the axis, and the label
    public void onDrawTickMark(Canvas canvas, TickMark tickMark,
                               Rect labelBackgroundRect, Rect tickMarkRect, Axis<?, ?> axis) {
        if (tickMark != null) {
            try {
                Axis.Orientation orientation = axis.getOrientation();

                boolean isHorizontal = orientation == Axis.Orientation.HORIZONTAL;

                int backgroundColor = (isUpperChart ? upperXAxisBackgroundColor : lowerXAxisBackgroundColor);
                // No comparison happens until a horizontal tick has been remembered.
                if (isHorizontal && lastLabelBackgroundRect != null && Rect.intersects(lastLabelBackgroundRect, labelBackgroundRect)) {
                    // A floating label lives in chartworks rather than on this canvas, so it is
                    // removed by its date instead of painted over.
                    if (chartworks.isFloatingXAxisEnabled()) {
                        double xDoubleValue = (double) lastTickMark.getValue();
                        Date date = chartworks.getUpperChart().getXAxis().doubleToDate(xDoubleValue);
                        chartworks.eraseFloatingTickMark(date);
                    } else {
                        eraseTickMark(canvas, lastLabelBackgroundRect, lastTickMarkRect, backgroundColor);
                    }
                }
                drawTickMark(canvas, tickMark, tickMarkRect, axis);
                // Only horizontal ticks are remembered, so vertical ticks never erase or get
                // erased.
                if (isHorizontal) {
                    lastLabelBackgroundRect = labelBackgroundRect;
                    lastTickMark = tickMark;
                    lastTickMarkRect = tickMarkRect;
                }
            } catch (Exception e) {
                MdLog.w(TAG, "onDrawTickMark exception: " + e.getMessage());
            }
        }
    }

    /**
     * While null, the next horizontal tick skips the overlap check and erases nothing.
     */
    public void resetLastLabelBackgroundRect() {
        MdLog.v(TAG, "resetLastLabelBackgroundRect");
        lastLabelBackgroundRect = null;
    }

    public void setDenomination(DateFrequency.Denomination denomination) {
        this.denomination = denomination;
    }

    public void setPercentMode(boolean percentMode) {
        this.percentMode = percentMode;
    }

    /**
     * Rebuilds all formatting state from the configuration and the primary trading session. Year,
     * month-year and plain month-day formats use UTC, while the hour, hour-minute and first-of-day
     * month-day formats use the trading zone. Color.parseColor throws IllegalArgumentException on
     * an unknown color string.
     */
    public void updateConfiguration(ChartManager chartManager) {
        MdLog.i(TAG, "updateConfiguration default locale: " + Locale.getDefault().toString());
        if (chartManager != null) {
            TradingSession tradingSession = chartManager.getPrimaryTradingSession();
            if (tradingSession != null) {
                utcOffsetSeconds = tradingSession.getUtcOffsetMinutes() * SEC_PER_MINUTE;
            }
        }
        Configuration configuration = chartworks.getConfiguration();
        String abbreviation_billions = configuration.abbreviation_billions;
        String abbreviation_millions = configuration.abbreviation_millions;
        String abbreviation_thousands = configuration.abbreviation_thousands;
        allAbbreviations.clear();
        allAbbreviations.add(THOUSANDS_PLACE, abbreviation_thousands);
        allAbbreviations.add(MILLIONS_PLACE,abbreviation_millions);
        allAbbreviations.add(BILLIONS_PLACE, abbreviation_billions);
        String timeZoneString = getTimeZoneString();
        // This zone decides which minute isDateMultipleOfTimeEnum reads.
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneString));
        yearDateFormat = new SimpleDateFormat(configuration.yearFormat);
        yearDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        hourMinuteDateFormat = new SimpleDateFormat(configuration.hourMinuteFormat);
        hourMinuteDateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneString));
        hourDateFormat = new SimpleDateFormat(configuration.hourFormat);
        hourDateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneString));
        monthDayDateFormat = new SimpleDateFormat(configuration.monthDayFormat);
        monthDayDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        monthDayLocalDateFormat = new SimpleDateFormat(configuration.monthDayFormat);
        monthDayLocalDateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneString));
        monthYearDateFormat = new SimpleDateFormat(configuration.monthYearFormat);
        monthYearDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        enableCustomDateFormat = configuration.enableCustomDateFormat;
        showFirstLabelOfDayAsDate = configuration.showFirstLabelOfDayAsDate;
        backgroundPaint = new Paint();
        upperXAxisBackgroundColor = Color.parseColor(configuration.upperXAxisBackgroundColor);
        lowerXAxisBackgroundColor = Color.parseColor(configuration.lowerXAxisBackgroundColor);
    }
}
