/*
 * Draws a straight least-squares trend line over the closing prices on the upper chart.
 * setPriceCloseSeries must be called first: it builds a new line series, stores the dates as
 * millisecond values and the closes as doubles, then fits the whole range.
 * updateLinearRegressionRange refits a range of indices clamped to the price data. It replaces the
 * series' two data points with the fitted values at the range ends, and skips the work when the
 * range has not changed.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import com.shinobicontrols.charts.DataPoint;
import com.shinobicontrols.charts.LineSeries;
import com.shinobicontrols.charts.LineSeriesStyle;
import com.shinobicontrols.charts.ShinobiChart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import markit.android.Adapters.ChartDataAdapter;
import markit.android.ChartworksImpl;
import markit.android.DataObjects.ComponentSeries;
import markit.android.DataObjects.Element;
import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.IndicatorPopupElement;
import markit.android.DataObjects.UpperIndicator;
import markit.android.Utilities.CommonUtilities;
import markit.android.Utilities.MdLog;
import markit.android.XAxis;

/**
 * Linear Regression class
 */
public class LinearRegression extends Indicator<UpperIndicator> implements Serializable
{
    public static final String id = "LinearRegression";

    /**
     * linearStart and linearEnd remember the last range fitted; resetting them to -1 forces the
     * next update to recompute.
     */
    private transient int priceCount, linearStart, linearEnd;
    /**
     * Arrays indexed by bar position; times hold Date milliseconds stored as doubles.
     */
    private transient double[] priceCloseValues, priceTimeValues;
    private transient ComponentSeries priceCloseSeries;
    private transient LineSeries linearSeries;

    public LinearRegression(ChartworksImpl chartworks)
    {
        this.chartworks = chartworks;

        priceCloseValues = priceTimeValues = null;

        updateIndicatorSettings(chartworks);

        hasData = true;
    }

    /**
     * Fits y = meanY + slope * (x - meanX) over the indices start to end inclusive and writes the
     * fitted y at x[start] and x[end] into result[0] and result[1]. Example: x values 0, 1, 2 and
     * y values 1, 3, 5 give means 1 and 3, sxy 4 and sxx 2, so the slope is 2 and the results are
     * 1 and 5. Returns false for fewer than two points or when all x values are equal, leaving
     * result untouched.
     */
    public boolean calculateLinearRegression(double[] x, double[] y, int start, int end, double[] result)
    {
        int n = end - start + 1;
        if (n < 2)
            return false;
        double sumX = 0, sumY = 0;
        for (int i = start; i <= end; i++) {
            sumX += x[i];
            sumY += y[i];
        }
        double meanX = sumX / n, meanY = sumY / n, sxy = 0, sxx = 0;
        for (int i = start; i <= end; i++) {
            sxy += (x[i] - meanX) * (y[i] - meanY);
            sxx += (x[i] - meanX) * (x[i] - meanX);
        }
        if (sxx == 0)
            return false;
        double slope = sxy / sxx;
        result[0] = meanY + slope * (x[start] - meanX);
        result[1] = meanY + slope * (x[end] - meanX);
        return true;
    }

    @Override
    public boolean checkID (String id) {
        return LinearRegression.id.equalsIgnoreCase(id);
    }

    @Override
    public Element getElement()
    {
        return null;
    }

    @Override
    public String getId() {
        return id;
    }

    public LineSeries getLinearSeries() {
        return linearSeries;
    }

    @Override
    public ArrayList<IndicatorPopupElement> getPopupElements()
    {
        return new ArrayList<>();
    }

    @Override
    public UpperIndicator getType() {
        return UpperIndicator.LinearRegression;
    }

    @Override
    public void handleAnnotations(ShinobiChart upperChart)
    {

    }

    public void setLinearSeries(LineSeries linearSeries) {
        this.linearSeries = linearSeries;
    }

    public void setPriceCloseSeries(ComponentSeries priceCloseSeries, ArrayList<Date> dateArray)
            throws Exception
    {
        // Clear current values
        this.priceCloseSeries = priceCloseSeries;
        // Replaces the series list so that it holds only the new linear series.
        listOfSeries = new ArrayList<>(1);

        LineSeries linearSeries = getLineSeries();
        // An empty adapter keeps the series drawable before any fit succeeds.
        linearSeries.setDataAdapter(new ChartDataAdapter<>());
        linearSeries.setTitle(id);
        linearSeries.getStyle().setLineColor(lineColor);
        this.linearSeries = linearSeries;

        // With a null close series the earlier arrays and indices stay in place, and the new empty
        // series is not added to listOfSeries.
        if (this.priceCloseSeries == null)
            return;

        // Times come from dateArray and prices from the close series; later index clamping uses
        // priceCount.
        int timeCount = dateArray.size();
        priceTimeValues = new double[dateArray.size()];
        for(int i = 0; i < timeCount; i++)
            priceTimeValues[i] = dateArray.get(i).getTime();

        ArrayList<Object> priceValues = this.priceCloseSeries.getValues();
        priceCount = priceValues.size();

        priceCloseValues = new double[priceCount];
        for(int i = 0; i < priceCount; i++)
            priceCloseValues[i] = CommonUtilities.getDouble(priceValues.get(i));

        // Reset indices
        linearStart = linearEnd = -1;

        // Fits the full range. A failure is only logged, and the series is still added with
        // whatever data it holds.
        if(!updateLinearRegressionRange(0, timeCount - 1))
            MdLog.w(id, "setPriceCloseSeries() Couldn't calculate linear regression");

        listOfSeries.add(linearSeries);
    }

    @Override
    public void setSeries(ArrayList<Date> dateArray) {

    }

    @Override
    public void updateIndicatorSettings(ChartworksImpl chartworks)
    {
        this.chartworks = chartworks;
        name        = chartworks.getConfiguration().mc_LinearRegression_name;
        shortName   = chartworks.getConfiguration().mc_LinearRegression_shortName;
        description = chartworks.getConfiguration().mc_LinearRegression_description;

        chartLocation = UPPER;
        indicatorID   = LinearRegression.id;
        lineColor     = Color.parseColor(chartworks.getConfiguration().mc_LinearRegression_lineColor);
    }

    public boolean updateLinearRegressionRange(int start, int end)
            throws Exception
    {
        if(priceTimeValues == null || priceCloseValues == null)
            return false;

        // Clamps both ends into 0 to priceCount - 1; with 100 prices, a request for (-5, 150)
        // becomes (0, 99). With no prices both ends become -1, which equals the reset indices, so
        // nothing is fitted.
        end = Math.min(priceCount - 1, Math.max(0, end));
        start = Math.min(priceCount - 1, Math.max(0, start));

        // An unchanged range also returns false, so false does not always mean the fit failed.
        if(start == linearStart && end == linearEnd)
            return false; // no change

        int n = priceCount;
        if(n <= end || n <= start)
            return false; // nothing to do

        double[] result = new double[2];
        if(calculateLinearRegression(priceTimeValues, priceCloseValues, start, end, result))
        {
            // Logs the two closing prices when the range covers only two points.
            if(end - start == 1)
                MdLog.v("LinearRegression", "tiny range start Y = " + priceCloseValues[start] + " end Y = " + priceCloseValues[end]);

            ChartDataAdapter<Double, Double> dataAdapter = new ChartDataAdapter<>();
            // Times were stored as doubles and are cast back to long milliseconds before the axis
            // converts them.
            Date startDate = new Date((long)priceTimeValues[start]), endDate = new Date((long)priceTimeValues[end]);
            XAxis axis = chartworks.getUpperChart().getXAxis();
            Double startX = axis.dateToDouble(startDate), endX = axis.dateToDouble(endDate);
            // If the axis cannot map either date, the series keeps its previous points and the
            // remembered range is not updated.
            if (startX == null || endX == null)
                return false;
            dataAdapter.add(new DataPoint<>(startX, result[0]));
            dataAdapter.add(new DataPoint<>(endX, result[1]));

            this.linearSeries.setDataAdapter(dataAdapter);
            dataAdapter.notifyDataChanged();
            // The range is recorded only after a successful fit, so a range that failed is tried
            // again on the next call.
            linearStart = start;
            linearEnd = end;
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void updatePopupElements(ArrayList<IndicatorPopupElement> elements) {

    }
}
