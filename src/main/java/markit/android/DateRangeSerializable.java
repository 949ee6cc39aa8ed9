/*
 * Makes a chart DateRange serializable by storing only its min and max dates. The DateRange itself
 * is transient, so it is null after deserialization, and each getter rebuilds it through init
 * before use.
 */
package markit.android;

import com.shinobicontrols.charts.DateRange;

import java.io.Serializable;
import java.util.Date;

public class DateRangeSerializable implements Serializable {

    private transient DateRange dateRange;

    private Date min;
    private Date max;

    public DateRangeSerializable() {
        init();
    }

    public DateRangeSerializable(Date min, Date max) {
        this.min = min;
        this.max = max;

        this.dateRange = new DateRange(min, max);
    }

    private void init() {
        // A missing minimum becomes the epoch and a missing maximum becomes the current time. The
        // no-argument constructor therefore spans from the epoch to now.
        if (min == null) min = new Date(0);
        if (max == null) max = new Date();

        this.dateRange = new DateRange(min, max);
    }

    public Date getMaximum() {
        if (dateRange == null) init();
        return max;
    }

    public Date getMinimum() {
        if (dateRange == null) init();
        return min;
    }

    public double getSpan() {
        if (dateRange == null) init();
        return dateRange.getSpan();
    }
}
