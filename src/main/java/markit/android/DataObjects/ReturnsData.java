/*
 * Holds the start and end dates and prices of a selected span, plus x positions and a chart
 * height, and turns them into six display lines. The lines are a date range, a time range, the
 * start and end prices, and the absolute and percent change. Each line method returns empty text
 * or "n/a" when its inputs are missing. One Calendar is shared by the two date-line methods, so a
 * time zone set by one stays in place for the other.
 */
package markit.android.DataObjects;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ReturnsData {
    /**
     * getLine1Text switches this calendar to UTC. getLine2Text changes the zone only when timeZone
     * is non-null, so with a null timeZone it uses UTC if getLine1Text ran earlier, and the device
     * default zone otherwise.
     */
    private Calendar cal = Calendar.getInstance();

    private Date startDate;
    private Date endDate;
    private String timeZone;
    private Double startPrice;
    private Double endPrice;

    private Float endX;
    private Float startX;
    private Float heightOfChart;

    /**
     * Unboxes both prices, so a null for either one throws NullPointerException.
     */
    public Double getChange() {
        return endPrice - startPrice;
    }

    /**
     * Returns a fraction that is not scaled by 100: 100 to 110 gives 0.1. A start price of zero
     * gives Infinity or NaN under double division.
     */
    public Double getChangePercent() {
        return getChange() / startPrice;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Double getEndPrice() {
        return endPrice;
    }

    public Float getEndX() {
        return endX;
    }

    public Float getHeightOfChart() {
        return heightOfChart;
    }

    public String getLine1Text() {
        String result = "";
        if (startDate != null && endDate != null) {
            int dayOfMonth;
            int year;
            int month;

            cal.setTimeZone(TimeZone.getTimeZone("UTC"));

            cal.setTime(startDate);
            year = cal.get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, so index 2 becomes 3 and prints as "03".
            month = 1 + cal.get(Calendar.MONTH);
            dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            int startYear = year;
            int startMonth = month;
            int startDay = dayOfMonth;

            cal.setTime(endDate);
            year = cal.get(Calendar.YEAR);
            month = 1 + cal.get(Calendar.MONTH);
            dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            int endYear = year;
            int endMonth = month;
            int endDay = dayOfMonth;

            // Month and day are padded to two digits. Years of more than two digits print in full.
            result = String.format(Locale.US, "%02d/%02d/%02d - %02d/%02d/%02d", startMonth, startDay, startYear, endMonth, endDay, endYear);
        }

        return result;
    }

    public String getLine2Text() {
        // "1:34 PM          3:23 PM"
        String result = "";
        if (startDate != null && endDate != null) {
            int minute;
            int hour;
            int amPmInt;
            String amPm;

            if (timeZone != null) {
                cal.setTimeZone(TimeZone.getTimeZone(timeZone));
            }

            cal.setTime(startDate);
            // HOUR runs 0 to 11, and 0 is shown as 12, so noon and midnight both read 12. For
            // 13:34, HOUR is 1 and AM_PM is 1, which prints "1:34 PM".
            hour = cal.get(Calendar.HOUR);
            if (hour == 0) {
                hour = 12;
            }
            minute = cal.get(Calendar.MINUTE);
            amPmInt = cal.get(Calendar.AM_PM);
            amPm = "AM";
            if (amPmInt == 1) {
                amPm = "PM";
            }
            int startHour = hour;
            int startMinute = minute;
            String startAMPM = amPm;

            cal.setTime(endDate);
            hour = cal.get(Calendar.HOUR);
            if (hour == 0) {
                hour = 12;
            }
            minute = cal.get(Calendar.MINUTE);
            amPmInt = cal.get(Calendar.AM_PM);
            amPm = "AM";
            if (amPmInt == 1) {
                amPm = "PM";
            }
            int endHour = hour;
            int endMinute = minute;
            String endAMPM = amPm;

            result = String.format(Locale.US, "%d:%02d %s        %d:%02d %s", startHour, startMinute, startAMPM, endHour, endMinute, endAMPM);
        }

        return result;
    }

    public String getLine3Text() {
        if (startPrice != null) {
            // The comma flag groups thousands: 1234.5 prints "Start: 1,234.50".
            return String.format(Locale.US, "Start: %,.2f", startPrice);
        } else {
            return "Start: n/a";
        }
    }

    public String getLine4Text() {
        if (endPrice != null) {
            return String.format(Locale.US, "End: %,.2f", endPrice);
        } else {
            return "End: n/a";
        }
    }

    public String getLine5Text() {
        if (endPrice != null && startPrice != null) {
            float diff;

            // The difference is narrowed to float before printing, so it is rounded to float
            // precision of about seven significant digits.
            diff = (float) (endPrice - startPrice);
            return String.format(Locale.US, "Change: %,.2f", diff);
        } else {
            return "Change: n/a";
        }
    }

    public String getLine6Text() {
        // A zero start price is excluded to avoid dividing by zero. 100 to 110 gives 10*100/100 =
        // 10, which prints "+10.00%". The %+ flag also prints "-10.00%" for 110 to 99.
        if (endPrice != null && startPrice != null && startPrice != 0) {
            float percentage;

            percentage = (float) (((endPrice - startPrice) * 100.0) / startPrice);

            return String.format(Locale.US, "Change Percent: %+.2f", percentage) + "%";
        } else {
            return "Change Percent: n/a";
        }
    }

    public Date getStartDate() {
        return startDate;
    }

    public Double getStartPrice() {
        return startPrice;
    }

    public Float getStartX() {
        return startX;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setEndPrice(Double endPrice) {
        this.endPrice = endPrice;
    }

    public void setEndX(Float endX) {
        this.endX = endX;
    }

    public void setHeightOfChart(Float heightOfChart) {
        this.heightOfChart = heightOfChart;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setStartPrice(Double startPrice) {
        this.startPrice = startPrice;
    }

    public void setStartX(Float startX) {
        this.startX = startX;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
