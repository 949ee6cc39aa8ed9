/*
 * Builds and positions a chart tooltip as the crosshair tracks data. The constructor inflates one
 * of two layouts and tints its text and divider views with the axis colour: a fixed layout with
 * separate open, high, low and close fields, or a floating layout with one value field. On each
 * tracking change, onTrackingInfoChanged calls setTooltipText, which picks a date pattern from the
 * requested period, formats the point's values into the layout, and then sets the tooltip centre.
 * updateConfiguration stores the primary trading session's UTC offset, and setTooltipText sets
 * isIntraday before getFormattedDate reads it.
 */
package markit.android.Charts;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shinobicontrols.charts.DataPoint;
import com.shinobicontrols.charts.MultiValueDataPoint;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.NumberRange;
import com.shinobicontrols.charts.ShinobiChart;
import com.shinobicontrols.charts.Tooltip;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.ChartManager;
import markit.android.DataObjects.Configuration;
import markit.android.DataObjects.TradingSession;
import markit.android.R;
import markit.android.Utilities.MdLog;
import org.apache.commons.lang3.time.FastDateFormat;

public class TrackingInfoChangedForTooltipListener implements ShinobiChart.OnTrackingInfoChangedForTooltipListener {
    /**
     * Supplies the context, configuration, data request and upper chart that the tooltip reads on
     * each update.
     */
    private final ChartworksImpl chartworks;

    private static final String TAG = "TrackingInfoChangedForTooltipListener";
    private static final int SEC_PER_MINUTE = 60;

    // Values being either the close or ohlc based values for non fixed version
    private TextView date = null;
    /**
     * Inflated only for the floating layout, so it stays null when the crosshair is fixed.
     */
    private TextView value = null;

    /**
     * These four fields are inflated only for the fixed layout and stay null otherwise, so code
     * that touches them must sit behind a crossHairPositionFixed check.
     */
    private TextView open = null;
    private TextView high = null;
    private TextView low = null;
    private TextView close = null;

    private View line = null;

    /**
     * Only tinted in the constructor; no update changes its visibility.
     */
    private View line1 = null;

    /**
     * Dividers shown and hidden together with the open, high and low fields.
     */
    private View line2 = null;
    private View line3 = null;
    private View line4 = null;

    private final LinearLayout linearLayout;

    /**
     * Set only in the constructor; it picks the layout and every fixed/floating branch later on.
     */
    private boolean crossHairPositionFixed = false;
    /**
     * True for minute and hour periods, false for month, week and day; any other period leaves the
     * previous value in place.
     */
    private boolean isIntraday;
    /**
     * Stays zero until updateConfiguration finds a primary trading session.
     */
    private int utcOffsetSeconds = 0;
    /**
     * Read once at construction, so a later rotation does not change the label style.
     */
    private boolean isPortrait;

    public TrackingInfoChangedForTooltipListener(ChartworksImpl chartworks, boolean crossHairPositionFixed, int axisColour) {
        this.chartworks = chartworks;
        LayoutInflater inflater;

        inflater = LayoutInflater.from(chartworks.getContext ());

        this.crossHairPositionFixed = crossHairPositionFixed;

        if (crossHairPositionFixed) {
            // Inflated with a null parent, so the root view is detached until setTooltipText hands
            // it to the tooltip.
            linearLayout = (LinearLayout) inflater.inflate(R.layout.tooltip_fixed, null);
            date = (TextView) linearLayout.findViewById(R.id.date);
            date.setTextColor(axisColour);

            open = (TextView) linearLayout.findViewById(R.id.open);
            open.setTextColor(axisColour);
            high = (TextView) linearLayout.findViewById(R.id.high);
            high.setTextColor(axisColour);
            low = (TextView) linearLayout.findViewById(R.id.low);
            low.setTextColor(axisColour);
            close = (TextView) linearLayout.findViewById(R.id.close);
            close.setTextColor(axisColour);

            line1 = linearLayout.findViewById(R.id.line1);
            line1.setBackgroundColor (axisColour);
            line2 = linearLayout.findViewById(R.id.line2);
            line2.setBackgroundColor (axisColour);
            line3 = linearLayout.findViewById(R.id.line3);
            line3.setBackgroundColor (axisColour);
            line4 = linearLayout.findViewById(R.id.line4);
            line4.setBackgroundColor (axisColour);
        } else{
            linearLayout = (LinearLayout) inflater.inflate(R.layout.tooltip, null);
            date = (TextView) linearLayout.findViewById(R.id.date);
            date.setTextColor(axisColour);
            value = (TextView) linearLayout.findViewById(R.id.value);
            value.setTextColor(axisColour);

            line = linearLayout.findViewById(R.id.line);
            line.setBackgroundColor (axisColour);
        }

        // For the fixed cross hair, set the background based on the theme
        Configuration arguments = chartworks.getConfiguration();
        // Uses the configuration's own flag rather than the constructor argument to decide on the
        // themed background.
        if (arguments != null && arguments.crossHairPositionFixed) {
            linearLayout.setBackgroundDrawable(chartworks.isShowDarkTheme() ? chartworks.getContext().getResources().getDrawable(R.drawable.tooltip_background_dark) : chartworks.getContext().getResources().getDrawable(R.drawable.tooltip_background));
        }

        isPortrait = chartworks.getContext().getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Intraday dates use the configured zone, or a zone matching the session offset when allowed;
     * all longer periods use UTC so day boundaries don't shift.
     */
    private String getFormattedDate(Date date, String dateFormat) {
        String timeZoneId;

        if (isIntraday) {
            timeZoneId = chartworks.getConfiguration().timeZone;

            if (chartworks.getConfiguration().allowTimeZoneOffset) {
                // For example, an offset of -300 minutes gives -18,000 seconds, which is
                // -18,000,000 ms; real offsets fit in an int.
                long utcOffsetMillis = utcOffsetSeconds * 1000; // convert to milliseconds
                // Matches on raw offset without daylight saving, and the first ID returned is the
                // one used.
                String[] ids = TimeZone.getAvailableIDs((int) utcOffsetMillis);

                if (ids.length > 0 && ids[0] != null) {
                    timeZoneId = ids[0];
                }
            }
        } else {
            timeZoneId = "UTC";
        }

        FastDateFormat formatter = FastDateFormat.getInstance(dateFormat, java.util.TimeZone.getTimeZone(timeZoneId));
        return formatter.format(date);
    }

    /**
     * Locale.US fixes comma grouping and a dot decimal, so 1234.5 becomes "1,234.50"; null gives
     * "n/a", and NaN prints as "NaN".
     */
    private String getFormattedString(Double value) {
        String formattedString = "n/a";

        if (value != null) {
            formattedString = String.format(Locale.US, "%,.2f", value);
        }

        return formattedString;
    }

    /**
     * Averages the pixel positions of both range ends and maps the result back, giving the user
     * value at the visual centre. For example, pixels 0 and 800 give pixel 400. It returns a raw
     * axis value, not a Date.
     */
    private Double getXMidpointDate(Tooltip tooltip) {
        NumberAxis axis = (NumberAxis) tooltip.getTrackedSeries().getXAxis();

        NumberRange range = (NumberRange) axis.getCurrentDisplayedRange();

        Double minimum = range.getMinimum();
        Double maximum = range.getMaximum();
        float midPoint = (axis.getPixelValueForUserValue(minimum) + axis.getPixelValueForUserValue(maximum)) / 2.0F;

        return axis.getUserValueForPixelValue(midPoint);
    }

    /**
     * Returns the largest of open, high, low and close, or the plain y value. For example, close
     * 10, open 12, low 9 and high 13 give 13. A NaN field loses every comparison, and a null field
     * throws when unboxed.
     */
    private Double getYValue(DataPoint dataPoint) {
        Double value;

        if (dataPoint instanceof MultiValueDataPoint) {
            MultiValueDataPoint point = (MultiValueDataPoint) dataPoint;
            Double close = (Double) point.getClose();
            Double open = (Double) point.getOpen();
            Double low = (Double) point.getLow();
            Double high = (Double) point.getHigh();

            value = close;

            if (open > value) {
                value = open;
            }

            if (low > value) {
                value = low;
            }

            if (high > value) {
                value = high;
            }
        } else {
            value = (Double) dataPoint.getY();
        }

        return value;
    }

    private void setTooltipText(Tooltip tooltip, DataPoint<?, ?> invisibleDataPoint) throws Exception {
        String dateFormat;

        tooltip.getTrackedSeries();

        // If more than 1 day show year
        int periodType = -1;
        // Maps the period name to a code; an unknown name leaves -1, and a null period throws,
        // which the caller catches.
        switch (chartworks.getChartDataRequest(false).getPeriod()) {
            case "Minute":
                periodType = 0;
                break;
            case "Hour":
                periodType = 1;
                break;
            case "Month":
                periodType = 2;
                break;
            case "Week":
                periodType = 3;
                break;
            case "Day":
                periodType = 4;
                break;
        }

        switch (periodType) {
            case 0:
            case 1:
                // The trailing space pads the date inside the tooltip.
                dateFormat = chartworks.getConfiguration().hourMinuteFormat + " ";
                isIntraday = true;
                break;

            case 2:
            case 3:
            case 4:
                // Portrait fixed tooltips drop the year to save width.
                if (crossHairPositionFixed && isPortrait)
                    dateFormat = chartworks.getConfiguration().monthDayFormat + " " + "";
                else
                    dateFormat = chartworks.getConfiguration().monthDayYearFormat + " " + "";

                isIntraday = false;
                break;

            default:
                // An empty pattern yields an empty date string, and isIntraday keeps its last
                // value.
                dateFormat = "";
                break;
        }

        Double xUserValue = (Double) invisibleDataPoint.getX();
        // The x value is converted using the upper chart's x axis, whichever chart is being
        // tracked.
        Date date = chartworks.getUpperChart().getXAxis().doubleToDate(xUserValue);
        String dateStr = getFormattedDate(date, dateFormat);

        String openTxt, highTxt, lowTxt, closeTxt;

        // Portrait fixed tooltips only show the first letter of each label
        if (crossHairPositionFixed && isPortrait) {
            // Each label must be non-empty, or substring throws and the update is abandoned.
            openTxt = chartworks.getConfiguration().open.substring(0, 1);
            highTxt = chartworks.getConfiguration().high.substring(0, 1);
            lowTxt = chartworks.getConfiguration().low.substring(0, 1);
            closeTxt = chartworks.getConfiguration().close.substring(0, 1);
        } else {
            openTxt = chartworks.getConfiguration().open;
            highTxt = chartworks.getConfiguration().high;
            lowTxt = chartworks.getConfiguration().low;
            closeTxt = chartworks.getConfiguration().close;
        }

        if (invisibleDataPoint instanceof MultiValueDataPoint) {
            MultiValueDataPoint point = (MultiValueDataPoint) invisibleDataPoint;

            String openValue = " " + openTxt + ": " + getFormattedString((Double) point.getOpen()) + " ";
            String highValue = " " + highTxt + ": " + getFormattedString((Double) point.getHigh()) + " ";
            String lowValue = " " + lowTxt + ": " + getFormattedString((Double) point.getLow()) + " ";
            // Close is the last field, so it has no trailing space.
            String closeValue = " " + closeTxt + ": " + getFormattedString((Double) point.getClose());

            if (crossHairPositionFixed) {
                this.date.setText(dateStr);

                // A NaN open hides both the open field and its divider line2; an open that is null
                // throws when unboxed.
                if (!Double.isNaN((Double) point.getOpen())) {
                    open.setText(openValue);
                    open.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                }
                else {
                    open.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                }

                // These must be shown again because the single-value branch below hides them on
                // the same views.
                high.setVisibility(View.VISIBLE);
                high.setText(highValue);
                line3.setVisibility(View.VISIBLE);
                low.setVisibility(View.VISIBLE);
                low.setText(lowValue);
                line4.setVisibility(View.VISIBLE);
                close.setGravity(Gravity.START);
                close.setText(closeValue);
            } else {
                this.date.setText(dateStr);

                String textValue = "";

                // One value per line, and the open line is left out when open is NaN.
                if (!Double.isNaN((Double) point.getOpen()))
                    textValue += openTxt + ": " + getFormattedString((Double) point.getOpen()) + "\n";

                textValue += highTxt + ": " + getFormattedString((Double) point.getHigh()) + "\n";
                textValue += lowTxt + ": " + getFormattedString((Double) point.getLow()) + "\n";
                textValue += closeTxt + ": " + getFormattedString((Double) point.getClose());

                // START suits the multi-line text; the single-value branch switches back to
                // CENTER.
                this.value.setGravity(Gravity.START);
                this.value.setText(textValue);
            }
        } else {
            if (!crossHairPositionFixed) {
                this.date.setText(dateStr);
                String valueStr = " " + getFormattedString((Double) invisibleDataPoint.getY());
                value.setText(valueStr);
                this.value.setGravity(Gravity.CENTER);
            } else { // Fixed version
                this.date.setText(dateStr);
                // Single-value points show only the close label with the y value, so the other
                // fields and their dividers are hidden.
                this.open.setVisibility(View.GONE);
                this.line2.setVisibility(View.GONE);
                this.high.setVisibility(View.GONE);
                this.line3.setVisibility(View.GONE);
                this.low.setVisibility(View.GONE);
                this.line4.setVisibility(View.GONE);

                this.close.setGravity(Gravity.START);

                String valueStr = " " + chartworks.getConfiguration().close + ": " + getFormattedString((Double) invisibleDataPoint.getY());
                this.close.setText(valueStr);
            }
        }

        // The same layout object is passed every time, with its views changed in place.
        tooltip.setView(this.linearLayout);
    }

    @Override
    public void onTrackingInfoChanged(Tooltip tooltip, DataPoint<?, ?> invisibleDataPoint, DataPoint<?, ?> visibleDataPoint, DataPoint<?, ?> unused) {
        // Any failure is only logged, and the tooltip keeps its previous text and centre.
        try {
            this.setTooltipText(tooltip, invisibleDataPoint);

            NumberAxis yAxis = (NumberAxis) tooltip.getTrackedSeries().getYAxis();

            DataPoint centerPoint;

            if (crossHairPositionFixed) {
                // The fixed tooltip always sits at pixel 0 of the y axis and the midpoint of the
                // displayed x range, whatever point is tracked.
                Double yValue = yAxis.getUserValueForPixelValue(0.0F);

                Double xValue = getXMidpointDate(tooltip);

                centerPoint = new DataPoint<>(xValue, yValue);
            } else {
                Double yUserValue = (Double) visibleDataPoint.getY();
                float yPixel = yAxis.getPixelValueForUserValue(yUserValue);
                NumberRange visibleRange = (NumberRange) yAxis.getVisibleRange();

                // new BigDecimal throws on NaN or infinity, which the catch below handles.
                BigDecimal mid = new BigDecimal((visibleRange.getMaximum() + visibleRange.getMinimum()) / 2);
                BigDecimal invisValue = new BigDecimal(this.getYValue(invisibleDataPoint));

                // Move the tooltip away from the point, towards the middle of the visible range
                float finalPixel;
                // For example, with a visible range of 100–200 the mid is 150: a highest value of
                // 120 moves the tooltip to yPixel - 100, and 180 moves it to yPixel + 100.
                if (invisValue.compareTo(mid) < 0) {
                    finalPixel = yPixel - 100;
                } else {
                    finalPixel = yPixel + 100;
                }

                Double newY = yAxis.getUserValueForPixelValue(finalPixel);
                // The x comes from the visible point, so the tooltip follows the crosshair
                // horizontally.
                Double x1 = (Double) visibleDataPoint.getX();
                centerPoint = new DataPoint<>(x1, newY);
            }

            tooltip.setCenter(centerPoint);
        } catch (Exception ex) {
            MdLog.w(TAG, "onTrackingInfoChanged exception: " + ex.getMessage());
        }
    }

    public void updateConfiguration(ChartManager chartManager) {
        // A null manager or session leaves the previous offset in place; 330 minutes becomes
        // 19,800 seconds.
        if (chartManager != null) {
            TradingSession pts = chartManager.getPrimaryTradingSession();

            if (pts != null)
                this.utcOffsetSeconds = pts.getUtcOffsetMinutes() * SEC_PER_MINUTE;
        }
    }
}
