/*
 * Builds a two-point Shinobi LineSeries, drawn as a plain line or as an arrow, between two dates
 * on the chart's x axis. It keeps the y values both raw and as a percentage change from
 * yNormalizedStart. The public createLine and createNormalizedLine methods turn x doubles into
 * dates (only when a date is missing) and store the two end points. setDataAdapter then turns
 * those dates back into axis doubles for the series' data adapter. addSeries attaches the series
 * to a chart and, for the arrow type, later draws two short barb series titled with the id, which
 * removeSeries finds by title. The object is Parcelable: the parcel constructor reads fields in
 * the same order writeToParcel writes them and then rebuilds the LineSeries, which is not itself
 * parcelled.
 */
package markit.android.DataObjects;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.shinobicontrols.charts.Data;
import com.shinobicontrols.charts.DataPoint;
import com.shinobicontrols.charts.LineSeries;
import com.shinobicontrols.charts.LineSeriesStyle;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.Series;
import com.shinobicontrols.charts.ShinobiChart;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import markit.android.Adapters.ChartDataAdapter;
import markit.android.ChartworksImpl;
import markit.android.Utilities.MdLog;
import markit.android.XAxis;

public class MarkitSeries implements Parcelable {

    /**
     * Only handed on to the barb series built in addArrowHead; nothing else in this class reads
     * it.
     */
    protected ChartworksImpl chartworks;

    /**
     * seriesType value that makes addSeries draw a head and removeSeries remove it; those two
     * compare ignoring case, but the parcel constructor compares exactly.
     */
    public static final String ARROW = "Arrow";
    private static final String TAG = "MarkitSeries";

    private XAxis xAxis = null;
    private String id;
    private String seriesType;
    private String title;
    private Date startXDate;
    private Date endXDate;
    private Double startX;
    private Double startY;
    /**
     * Percentage change of startY from yNormalizedStart, e.g. startY 110 with a base of 100 gives
     * 10.
     */
    private Double startYNormalized;
    private Double endX;
    private Double endY;
    private Double endYNormalized;
    private int color;
    private float width = 1;
    /**
     * Length in pixels of each arrow barb; set only through the public addArrowHead, otherwise 0.
     */
    private float radius;
    private LineSeries series;
    /**
     * The two end points with date x values; y is normalized or raw depending on which create
     * method built them last.
     */
    private ArrayList<DataPoint<Date, Double>> datePoints;
    private MarkitAnnotation markitAnnotation;

    private boolean isDataNormalized;
    /**
     * Base value for normalization; a normalized y is the percent change from it.
     */
    private Double yNormalizedStart;

    public MarkitSeries(boolean isDataNormalized, Double yNormalizedStart, ChartworksImpl chartworks, XAxis xAxis) {
        this.xAxis = xAxis;

        // A random UUID with its dashes removed, giving 32 hex characters; barbs and the text
        // annotation reuse it.
        id = UUID.randomUUID().toString().replace("-","");
        this.isDataNormalized = isDataNormalized;
        this.yNormalizedStart = yNormalizedStart;
        this.chartworks = chartworks;
    }

    protected MarkitSeries(Parcel in) {
        // Reads must follow writeToParcel's order exactly; dates arrive as epoch millis with -1
        // read back as null.
        xAxis = in.readParcelable(XAxis.class.getClassLoader());
        id = in.readString();
        seriesType = in.readString();
        title = in.readString();
        startX = (Double)in.readValue(Double.class.getClassLoader());
        long tmpStartXDate = in.readLong();
        startXDate = tmpStartXDate == -1 ? null : new Date(tmpStartXDate);
        startY = (Double)in.readValue(Double.class.getClassLoader());
        startYNormalized = (Double)in.readValue(Double.class.getClassLoader());
        endX = (Double)in.readValue(Double.class.getClassLoader());
        long tmpEndXDate = in.readLong();
        endXDate = tmpEndXDate == -1 ? null : new Date(tmpEndXDate);
        endY = (Double)in.readValue(Double.class.getClassLoader());
        endYNormalized = (Double)in.readValue(Double.class.getClassLoader());
        color = in.readInt();
        width = in.readFloat();
        markitAnnotation = in.readParcelable(MarkitAnnotation.class.getClassLoader());
        isDataNormalized = in.readByte() != 0;
        yNormalizedStart = (Double)in.readValue(Double.class.getClassLoader());
        radius = in.readFloat();

        // The LineSeries is rebuilt only for the line or arrow types; errors are logged so
        // unparcelling still returns an object.
        if ((seriesType != null && seriesType.equals(LineSeries.class.getName())) || ARROW.equals(seriesType)) {
            // The normalized path needs both parcelled normalized ends; otherwise raw startY and
            // endY are used.
            if (isDataNormalized && startYNormalized != null && endYNormalized != null) {
                try {
                    createNormalizedLine();
                } catch (Exception e) {
                    MdLog.w(TAG, "MarkitSeries createNormalizedLine exception: " + e.getMessage());
                }
            } else {
                try {
                    createLine();
                } catch (Exception e) {
                    MdLog.w(TAG, "MarkitSeries createLine exception: " + e.getMessage());
                }
            }
        }
    }

    public static final Creator<MarkitSeries> CREATOR = new Creator<MarkitSeries>() {
        @Override
        public MarkitSeries createFromParcel(Parcel in) {
            return new MarkitSeries(in);
        }

        @Override
        public MarkitSeries[] newArray(int size) {
            return new MarkitSeries[size];
        }
    };

    /**
     * Adds two short line series at the end point of the line, forming the arrow head.
     */
    private void addArrowHead(String markitId, ShinobiChart chart) throws Exception {

        // Ends are turned into pixels so the head's angle follows the slope as drawn on screen,
        // not in data units.
        Double xStart = xAxis.dateToDouble(startXDate);
        Double xEnd = xAxis.dateToDouble(endXDate);

        NumberAxis axisX = xAxis.getXAxis();
        NumberAxis axisY = (NumberAxis) chart.getYAxis();

        float startXPixel = axisX.getPixelValueForUserValue(xStart);
        float endXPixel = axisX.getPixelValueForUserValue(xEnd);
        float startYPixel;
        float endYPixel;

        // With a base set, the normalized ends are recomputed from the raw values so they match
        // the current base.
        if (isDataNormalized && (yNormalizedStart != null || (startYNormalized != null && endYNormalized != null))) {
            if (yNormalizedStart != null) {
                startYNormalized = getNormalizedValue(startY);
                endYNormalized = getNormalizedValue(endY);
            }

            startYPixel = axisY.getPixelValueForUserValue(startYNormalized);
            endYPixel = axisY.getPixelValueForUserValue(endYNormalized);
        } else {
            startYPixel = axisY.getPixelValueForUserValue(startY);
            endYPixel = axisY.getPixelValueForUserValue(endY);
        }

        // pi/8 is 22.5 degrees; each barb turns that far either side of the line and runs back
        // from the end by radius pixels. For a line going right that ends at pixel (100,50) with
        // radius 10: angle 0, barb ends about (90.76,53.83) and (90.76,46.17).
        float rad = (float) (1 * Math.PI / 8);
        float angle = (float) Math.atan2(endYPixel - startYPixel, endXPixel - startXPixel);
        float x2 = (float)(endXPixel - radius * Math.cos((double) angle - rad));
        float y2 = (float)(endYPixel - radius * Math.sin((double) angle - rad));
        float x3 = (float)(endXPixel - radius * Math.cos((double) angle + rad));
        float y3 = (float)(endYPixel - radius * Math.sin((double) angle + rad));
        // Barb ends go back into axis values so they can be stored as ordinary data points.
        Double x2Double = axisX.getUserValueForPixelValue(x2);
        Double y2Double = axisY.getUserValueForPixelValue(y2);
        Double x3Double = axisX.getUserValueForPixelValue(x3);
        Double y3Double = axisY.getUserValueForPixelValue(y3);

        // Each barb is its own series with id and title set to markitId, which lets
        // removeArrowHead match it by title. Its seriesType becomes the LineSeries class name, so
        // adding it draws no further head.
        MarkitSeries arrow1 = new MarkitSeries(isDataNormalized, yNormalizedStart, chartworks, xAxis);
        arrow1.setColor(color);
        arrow1.setWidth(width);
        arrow1.setId(markitId);
        arrow1.setTitle(markitId);

        MarkitSeries arrow2 = new MarkitSeries(isDataNormalized, yNormalizedStart, chartworks, xAxis);
        arrow2.setColor(color);
        arrow2.setWidth(width);
        arrow2.setId(markitId);
        arrow2.setTitle(markitId);

        // Barbs start at the line's end, using the normalized end y when normalized; their own
        // dates are derived from the x doubles.
        if (isDataNormalized && endYNormalized != null) {
            arrow1.createNormalizedLine(xEnd, endYNormalized, x2Double, y2Double);
            arrow2.createNormalizedLine(xEnd, endYNormalized, x3Double, y3Double);
        } else {
            arrow1.createLine(xEnd, endY, x2Double, y2Double);
            arrow2.createLine(xEnd, endY, x3Double, y3Double);
        }

        arrow1.addSeries(chart);
        arrow2.addSeries(chart);

    }

    /**
     * Load data into the shinobi LineSeries
     */
    private void createLine() throws Exception {

        // Rebuilds from the stored dates and raw y values; without both raw ends, series is
        // cleared, so addSeries does nothing.
        if (startY != null && endY != null) {
            createLine(startXDate, startY, endXDate, endY);
        } else {
            Log.w(TAG, "createLine: line cannot be created because normalization values are not available from series API");
            series = null;
        }
    }

    /**
     * Load data into the shinobi LineSeries.
     * @param startDate date
     * @param startYValue value for date
     * @param endDate date
     * @param endYValue value for date
     */
    private void createLine(Date startDate, Double startYValue, Date endDate, Double endYValue) throws Exception {

        // Only the raw fields are updated here; startYNormalized and endYNormalized keep their old
        // values.
        startY = startYValue;
        endY = endYValue;

        // A fresh list each time, so a rebuild replaces the earlier points.
        datePoints =new ArrayList<>();

        LineSeries newSeries = new LineSeries();
        if (title != null) {
            newSeries.setTitle(title);
        }
        newSeries.getStyle().setLineColor(color);
        newSeries.getStyle().setLineWidth(width);

        datePoints.add(new DataPoint<>(startDate, startYValue));
        datePoints.add(new DataPoint<>(endDate, endYValue));

        // The new series is only stored here; addSeries puts it on a chart.
        series = newSeries;

        // Set only when unset, so an existing type such as Arrow is kept.
        if (seriesType == null) {
            seriesType = LineSeries.class.getName();
        }

        setDataAdapter();

    }

    private void createNormalizedLine() throws Exception {
        // Normalized ends are derived from the raw values when a base exists; otherwise the stored
        // normalized values are used.
        if (isDataNormalized && yNormalizedStart != null) {
            startYNormalized = getNormalizedValue(startY);
            endYNormalized = getNormalizedValue(endY);
        }

        if (startYNormalized != null && endYNormalized != null) {
            createNormalizedLine(startXDate, startYNormalized, endXDate, endYNormalized);
        } else {
            Log.w(TAG, "createNormalizedLine: line cannot be created because normalization values are not available from series API");
            series = null;
        }
    }

    /**
     * Load data into the shinobi LineSeries.
     * @param startDate date x-value
     * @param startYValue normalized y-value for startDate
     * @param endDate date x-value
     * @param endYValue normalized y-value for endDate
     */
    private void createNormalizedLine(Date startDate, Double startYValue, Date endDate, Double endYValue) throws Exception {

        startYNormalized = startYValue;
        endYNormalized = endYValue;

        datePoints =new ArrayList<>();

        // Raw values are derived back from the normalized ones, e.g. 10 with a base of 100 gives
        // 100 * (0.1 + 1) = 110; with no base they become null.
        startY = getActualValue(startYValue);
        endY = getActualValue(endYValue);

        LineSeries newSeries = new LineSeries();
        if (title != null) {
            newSeries.setTitle(title);
        }
        newSeries.getStyle().setLineColor(color);
        newSeries.getStyle().setLineWidth(width);

        datePoints.add(new DataPoint<>(startDate, startYValue));
        datePoints.add(new DataPoint<>(endDate, endYValue));

        series = newSeries;

        if (seriesType == null) {
            seriesType = LineSeries.class.getName();
        }

        setDataAdapter();

    }

    /**
     * X-axis data points need to be mapped to doubles for use by shinobi data adapter
     * @param datePointList list of dataPoints used by data adapter
     * @return list of dataPoints for use by data adapter
     */
    private ArrayList<DataPoint<Double,Double>> getDoublesForDates(ArrayList<DataPoint<Date,Double>> datePointList) throws Exception {
        // Maps each date through xAxis.dateToDouble, keeps y and the order, and gives an empty
        // list for empty input.
        ArrayList<DataPoint<Double,Double>> doubleDataPoints = new ArrayList<>();

        for (DataPoint<Date, Double> datePoint : datePointList) {
            Date x = datePoint.getX();
            doubleDataPoints.add(new DataPoint<>(xAxis.dateToDouble(x), datePoint.getY()));
        }
        return doubleDataPoints;
    }

    /**
     * Percent change from the base, e.g. y 95 with base 100 gives -5; y is returned unchanged when
     * normalization is off, the base is null or y is null.
     */
    private Double getNormalizedValue(Double y) {
        if (isDataNormalized && yNormalizedStart != null && y != null) {
            return (y - yNormalizedStart) / yNormalizedStart * 100;
        } else {
            return y;
        }
    }

    /**
     * Inverse of getNormalizedValue; it ignores isDataNormalized and returns null when the base or
     * y is null.
     */
    private Double getActualValue(Double y) {
        if (yNormalizedStart != null && y != null) {
            return yNormalizedStart * ((y / 100) + 1);
        } else {
            return null;
        }
    }


    /**
     * Remove shinobi LineSeries from chart
     */
    private void removeArrowHead(String markitId, ShinobiChart chart) {

        // Iterates over a copy so that removing series does not change the list being walked;
        // every series whose title matches the id, ignoring case, is removed.
        ArrayList<Series> seriesArray = new ArrayList<>(chart.getSeries());
        for (Series s : seriesArray) {
            if (markitId.equalsIgnoreCase(s.getTitle())) {
                chart.removeSeries(s);
            }
        }
    }

    /**
     * Remove text annotation
     */
    private void removeTextAnnotation(ShinobiChart chart) {
        // The reference is cleared so that a later removal does not act on it again.
        if (markitAnnotation != null) {
            markitAnnotation.removeAnnotation(chart);
            markitAnnotation = null;
        }
    }

    /**
     * Needs both series and datePoints to be set; a new adapter is built from datePoints on every
     * call, using the current xAxis mapping.
     */
    private void setDataAdapter() throws Exception {
        ArrayList<DataPoint<Double, Double>> data = getDoublesForDates(datePoints);
        ChartDataAdapter<Double, Double> dataAdapter = new ChartDataAdapter<>();
        dataAdapter.addAll(data);
        series.setDataAdapter(dataAdapter);
    }

    /**
     * Stores the barb colour, width and length before drawing, so later automatic heads from
     * addSeries reuse them.
     */
    public void addArrowHead(final String markitId, final ShinobiChart chart, int color, float width, float radius) throws Exception {
        this.color = color;
        this.width = width;
        this.radius = radius;

        addArrowHead(markitId, chart);
    }

    public void addSeries(final ShinobiChart chart) throws Exception {
        // Does nothing when no series was built, e.g. after a create call found no normalization
        // values, or when chart is null.
        if (series != null && chart != null) {
            // Rebuilding the adapter re-maps the stored dates through the current xAxis before the
            // series is shown.
            setDataAdapter();
            chart.addSeries(series);
            if (seriesType.equalsIgnoreCase(ARROW)) {
                // The head is posted to the main looper 10 ms later, so it is drawn after this
                // call returns; errors there can only be logged.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        //add the arrow head after a short delay
                        try {
                            addArrowHead(id, chart);
                        } catch (Exception e){
                            MdLog.w(TAG,"addSeries exception: " + e.getMessage());
                        }
                    }
                }, 10);
            }

        }
    }

    /**
     * Load data into the shinobi LineSeries.
     * @param startXValue x-value
     * @param startYValue y-value for startXValue
     * @param endXValue x-value
     * @param endYValue y-value for endXValue
     */
    public void createLine(Double startXValue, Double startYValue, Double endXValue, Double endYValue) throws Exception {
        // The x doubles are kept so updateSeries can remap them to a new axis.
        this.startX = startXValue;
        this.endX = endXValue;

        // Dates are derived only when one is missing; once both are set, later x values do not
        // change the line's dates.
        if (startXDate == null || endXDate == null) {
            startXDate = xAxis.doubleToDate(startXValue);
            endXDate = xAxis.doubleToDate(endXValue);
        }

        createLine(startXDate, startYValue, endXDate, endYValue);

    }

    /**
     * Load normalized data into the shinobi LineSeries.
     * @param startXValue x-value
     * @param startYValue normalized y-value for startXValue
     * @param endXValue x-value
     * @param endYValue normalized y-value for endXValue
     */
    public void createNormalizedLine(Double startXValue, Double startYValue, Double endXValue, Double endYValue) throws Exception {
        // Same as createLine, but the y values passed in are taken as normalized percentages.
        this.startX = startXValue;
        this.endX = endXValue;

        if (startXDate == null || endXDate == null) {
            startXDate = xAxis.doubleToDate(startXValue);
            endXDate = xAxis.doubleToDate(endXValue);
        }

        createNormalizedLine(startXDate, startYValue, endXDate, endYValue);

    }

    /**
     * The annotation gets this series' id and the current normalization settings; the chart is
     * redrawn so the text shows at once.
     */
    public void createTextAnnotation(ShinobiChart chart, String text, int textColor, float textSize, Double x, Double y) {
        markitAnnotation = new MarkitAnnotation(isDataNormalized,yNormalizedStart, xAxis);
        markitAnnotation.setxValue(x);
        markitAnnotation.setyValue(y);
        markitAnnotation.setId(id);
        markitAnnotation.setText(text);
        markitAnnotation.setTextColor(textColor);
        markitAnnotation.setTextSize(textSize);

        markitAnnotation.createTextAnnotation(chart);
        chart.redrawChart();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /************************************************************************
     ******************** Getters and Setters *******************************
     ************************************************************************/
    public String getId() {
        return id;
    }

    public MarkitAnnotation getMarkitAnnotation() {
        return markitAnnotation;
    }

    public Series getSeries() {
        return series;
    }

    public String getSeriesType() {
        return seriesType;
    }

    public String getTitle() {
        return title;
    }

    public float getWidth() {
        return width;
    }

    public XAxis getxAxis() {
        return xAxis;
    }

    public Double getyNormalizedStart() {
        return yNormalizedStart;
    }

    public boolean isDataNormalized() {
        return isDataNormalized;
    }

    /**
     * The annotation is removed only when a series exists; arrow barbs are removed by id whether
     * or not it does.
     */
    public void removeSeries(ShinobiChart chart) {
        if (series != null) {
            removeTextAnnotation(chart);
            chart.removeSeries(series);
        }
        if (ARROW.equalsIgnoreCase(seriesType)) {
            removeArrowHead(id, chart);
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Only the flag changes here; unlike the two-argument variant, nothing is rebuilt or passed to
     * the annotation.
     */
    public void setDataNormalized(boolean dataNormalized) {
        isDataNormalized = dataNormalized;
    }

    /**
     * The new settings go to the annotation as well, then an existing line is rebuilt in the
     * chosen mode. The rebuilt series replaces the field but is not added to any chart here.
     */
    public void setDataNormalized(boolean dataNormalized, Double yNormStartInfo) throws Exception {
        isDataNormalized = dataNormalized;
        yNormalizedStart = yNormStartInfo;

        if (markitAnnotation != null) {
            markitAnnotation.setDataNormalized(dataNormalized);
            markitAnnotation.setyNormalizedStart(yNormStartInfo);
        }

        if (series != null) {
                if (isDataNormalized && yNormalizedStart != null) {
                    createNormalizedLine();
                } else {
                    createLine();
                }
        }
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setMarkitAnnotation(MarkitAnnotation markitAnnotation) {
        this.markitAnnotation = markitAnnotation;
    }

    public void setSeries(LineSeries series) {
        this.series = series;
    }

    public void setSeriesType(String seriesType) {
        this.seriesType = seriesType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setxAxis(XAxis xAxis) {
        this.xAxis = xAxis;
    }

    public void setyNormalizedStart(Double yNormalizedStart) {
        this.yNormalizedStart = yNormalizedStart;
    }

    /**
     * Each adapter x goes from old axis doubles to new ones in place. datePoints and the stored
     * dates are left alone, and the xAxis field is not replaced, so a later setDataAdapter maps
     * the dates through the old axis.
     */
    public void updateSeries(XAxis newXAxis) throws Exception {
        //update series adapter
        if (series != null) {
            ChartDataAdapter dataAdapter = (ChartDataAdapter) series.getDataAdapter();
            for (int i = 0; i < dataAdapter.size(); i++) {
                Data dataPoint = dataAdapter.get(i);
                Double xValue = (Double) dataPoint.getX();
                Double newXValue = newXAxis.oldDoubleToNewDouble(xValue);
                // The point is replaced with a new DataPoint that keeps its y value.
                dataAdapter.set(i, new DataPoint<>(newXValue, dataPoint.getY()));
            }
        }
        //update text annotation
        if (markitAnnotation != null) {
            markitAnnotation.updateXValue(newXAxis);
        }
        //update points
        if (startX != null) {
            startX = newXAxis.oldDoubleToNewDouble(startX);
        }
        if (endX != null) {
            endX = newXAxis.oldDoubleToNewDouble(endX);
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the parcel constructor. The LineSeries, datePoints and chartworks are
        // not written; the constructor rebuilds the series from these values.
        dest.writeParcelable(xAxis, flags);
        dest.writeString(id);
        dest.writeString(seriesType);
        dest.writeString(title);
        dest.writeValue(startX);
        // A null date is written as -1 so that a long can be used in place of an object.
        dest.writeLong(startXDate != null ? startXDate.getTime() : -1L);
        dest.writeValue(startY);
        dest.writeValue(startYNormalized);
        dest.writeValue(endX);
        dest.writeLong(endXDate != null ? endXDate.getTime() : -1L);
        dest.writeValue(endY);
        dest.writeValue(endYNormalized);
        dest.writeInt(color);
        dest.writeFloat(width);
        dest.writeParcelable(markitAnnotation, flags);
        dest.writeByte((byte) (isDataNormalized ? 1 : 0));
        dest.writeValue(yNormalizedStart);
        dest.writeFloat(radius);
    }
}
