/*
 * Clamping helpers, plus lookups of the y value at a given x in a chart data adapter.
 */
package markit.android.Utilities;

import com.shinobicontrols.charts.DataPoint;

import java.util.Date;

import markit.android.Adapters.ChartDataAdapter;

public class Comparer {

    private static final String TAG = "Comparer";

    /**
     * Clamps i into [min, max]. min is checked first, so when min > max, any i below min returns
     * min.
     */
    public static double getDouble(double i, double min, double max) {
        if (i < min)
            return min;
        else if (i > max)
            return max;
        return i;
    }

    public static int getInt(int i, int min, int max) {
        if (i < min)
            return min;
        else if (i > max)
            return max;
        return i;
    }

    /**
     * Scans in adapter order and returns the y of the first point whose x equals or exceeds val,
     * or 0.0 if there is none. Each x must be a Double.
     */
    public static double getValueFromPrice(Double val, ChartDataAdapter cda) {
        for (int i = 0; i < cda.size(); i++) {
            DataPoint dataPoint = (DataPoint) cda.get(i);
            if (dataPoint.getX().equals(val) || ((Double)dataPoint.getX() > val)) {
                return (Double) dataPoint.getY();
            }
        }
        return 0.0d;
    }

    /**
     * Does the same scan for Date x values, using after instead of greater-than.
     */
    public static double getValueFromPrice(Date val, ChartDataAdapter cda) {
        for (int i = 0; i < cda.size(); i++) {
            DataPoint dataPoint = (DataPoint) cda.get(i);
            if (dataPoint.getX().equals(val) || (((Date)dataPoint.getX()).after(val))) {
                return (Double) dataPoint.getY();
            }
        }
        return 0.0d;
    }
}
