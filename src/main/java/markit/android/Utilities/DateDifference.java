/*
 * Date arithmetic for chart time axes: a day/hour/minute gap between two dates, nearest-date
 * searches over dates or chart data points, and stepping a start date forward by a period name.
 * getDifference creates the instance whose fields isDifferent and getNextDate then read.
 */
package markit.android.Utilities;

import com.shinobicontrols.charts.DataPoint;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import markit.android.Adapters.ChartDataAdapter;
import markit.android.Charts.Chart;

public class DateDifference {

    private static final int ADD_ONE_DAY = 1;
    private static final int ADD_ONE_MONTH = 1;
    private static final int ADD_SEVEN_DAYS = 7;
    /**
     * Computed in int arithmetic before widening; a day is 86,400,000 ms, which still fits in an
     * int.
     */
    private static final long daysInMilli = 1000 * 60 * 60 * 24;
    private static final long hoursInMilli = 1000 * 60 * 60;
    private static final long minutesInMilli = 1000 * 60;
    private static final long secondsInMilli = 1000;
    private final int days, hours, minutes;
    private final Date startDate;

    public DateDifference(int days, int hours, int minutes, Date startDate) {
        this.days = days;
        this.hours = hours;
        this.minutes = minutes;
        this.startDate = startDate;
    }

    /**
     * Splits endDate minus startDate into days, hours and minutes, then subtracts one from days.
     * Example: 2 days 3 hours 15 minutes gives 1, 3, 15, and exactly 1 day gives 0, 0, 0. A gap
     * under a day gives days -1, and an end before the start gives negative parts.
     */
    public static DateDifference getDifference(Date startDate, Date endDate) {
        long diff = endDate.getTime() - startDate.getTime();

        int days = (int) (diff / (daysInMilli)) - ADD_ONE_DAY;
        diff = diff % daysInMilli;

        int hours = (int) (diff / (hoursInMilli));
        int minutes = (int) (diff % (hoursInMilli) / minutesInMilli);

        return new DateDifference(days, hours, minutes, startDate);
    }

    /**
     * Linear scan for the smallest absolute gap; -1 marks no candidate yet. Ties keep the earlier
     * date in list order, and an empty list returns null.
     */
    public static Date getNearestDate(List<Date> dates, Date compDate) {
        Date rv = null;
        long compTime = compDate.getTime();
        long timeDiff = -1;

        for (Date date : dates) {
            long thisTime = Math.abs(compTime - date.getTime());
            if (timeDiff == -1 || thisTime < timeDiff) {
                rv = date;
                timeDiff = thisTime;
            }
        }
        return rv;
    }

    /**
     * Runs the same search over the displayed data points, converting each Double x to a date
     * through the chart's x axis.
     */
    public static Date getNearestDate(ChartDataAdapter cda, Date compDate, Chart chart) throws Exception {
        Date rv = null;
        List<DataPoint> dataPoints = cda.getDataPointsForDisplay();
        long compTime = compDate.getTime();
        long timeDiff = -1;

        for (DataPoint dp : dataPoints) {
            Double x = (Double) dp.getX();
            Date date = chart.getXAxis().doubleToDate(x);
            long thisTime = Math.abs(compTime - date.getTime());
            if (timeDiff == -1 || thisTime < timeDiff) {
                rv = date;
                timeDiff = thisTime;
            }
        }
        return rv;
    }

    /**
     * Returns the index of the nearest displayed point, or -1 when there are no points.
     */
    public static int getNearestDateIndex(ChartDataAdapter cda, Date compDate, Chart chart) throws Exception {
        int rv = -1;
        List<DataPoint> dataPoints = cda.getDataPointsForDisplay();
        long compTime = compDate.getTime();
        long timeDiff = -1;
        int size = dataPoints.size();

        for (int i=0; i<size; i++) {
            DataPoint  dp = dataPoints.get(i);
            Double x = (Double) dp.getX();
            Date date = chart.getXAxis().doubleToDate(x);
            long thisTime = Math.abs(compTime - date.getTime());
            if (timeDiff == -1 || thisTime < timeDiff) {
                rv = i;
                timeDiff = thisTime;
            }
        }
        return rv;
    }

    /**
     * Minute adds interval minutes, Day adds one day, Week eight days, and Month one month plus
     * eight days; interval is used only for Minute. Names are case-sensitive, and any other name
     * returns startDate unchanged. Example: day 10 with Week gives day 18.
     */
    public Date getNextDate(String period, int interval) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startDate.getTime());
        int index = -1;
        switch (period) {
            case "Month":
                index = 0;
                break;
            case "Day":
                index = 2;
                break;
            case "Week":
                index = 1;
                break;
            case "Minute":
                index = 3;
                break;

        }
        switch (index) {
            case 3:
                calendar.add(Calendar.MINUTE, interval);
                break;
            case 2:
                calendar.add(Calendar.DAY_OF_YEAR, ADD_ONE_DAY);
                break;
            case 1:
                calendar.add(Calendar.DAY_OF_YEAR, ADD_SEVEN_DAYS);
                calendar.add(Calendar.DAY_OF_YEAR, ADD_ONE_DAY);
                break;
            case 0:
                calendar.add(Calendar.MONTH, ADD_ONE_MONTH);
                calendar.add(Calendar.DAY_OF_YEAR, ADD_SEVEN_DAYS);
                calendar.add(Calendar.DAY_OF_YEAR, ADD_ONE_DAY);
                break;
            default:
                break;
        }

        return new Date(calendar.getTimeInMillis());
    }

    /**
     * A gap of exactly one day gives all zeros from getDifference, so it counts as no difference.
     */
    public boolean isDifferent() {
        boolean retVal = false;
        if (days != 0 || hours != 0 || minutes != 0) {
            retVal = true;
        }
        return retVal;
    }
}
