/*
 * Marks the period's highest and lowest values on the upper chart with two view annotations, each
 * a small layout showing the value next to a colored circle. Callers supply the dates and values
 * through the setters. handleAnnotations then converts the dates to x-axis positions, places both
 * annotations and finishes their layout after a short delay, or removes them when the indicator is
 * hidden. The indicator has no parameters or series: the popup list is empty and setSeries does
 * nothing. The high marker uses lineColor and the low one lowColor, both read from the chart
 * configuration.
 */
package markit.android.DataObjects.Indicators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.shinobicontrols.charts.Annotation;
import com.shinobicontrols.charts.AnnotationsManager;
import com.shinobicontrols.charts.ShinobiChart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.Element;
import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.IndicatorPopupElement;
import markit.android.DataObjects.UpperIndicator;
import markit.android.R;
import markit.android.Utilities.MdLog;

public class PeriodicHighLow extends Indicator<UpperIndicator> implements Serializable {
    public static final String id = "PeriodicHighLow";

    private static final String TAG = id;

    /**
     * Both dates must be set before handleAnnotations does anything, including the chart redraw.
     */
    private Date highDate;
    private Date lowDate;
    private double highValue;
    private double lowValue;
    /**
     * Transient, so after deserialization they are null, and the hide branch of handleAnnotations
     * skips removal until they are added again.
     */
    private transient Annotation highAnnotation;
    private transient Annotation lowAnnotation;
    /**
     * Color for the low marker; the high marker uses the inherited lineColor.
     */
    private int lowColor;

    public PeriodicHighLow(ChartworksImpl view) {
        chartworks = view;
        hasData = true;
        updateIndicatorSettings(view);
    }

    /**
     * Builds one marker view. It is inflated with no parent and left invisible, so it appears only
     * after handleAnnotations has sized the circle following its delay.
     */
    private View setupView(double value, int color) {
        View high = ((LayoutInflater) chartworks.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.high_low_layout, null);
        high.setVisibility(View.INVISIBLE);

        final TextView txtValue = (TextView) high.findViewById(R.id.txtHighLow);
        txtValue.setText(String.valueOf(value));
        txtValue.setTextColor(color);

        // Have a variable for the circle drawable
        GradientDrawable shape;
        final ImageView imgCircle = (ImageView) high.findViewById(R.id.imgCircle);
        // The themed getDrawable overload exists from API 21; older versions use the deprecated
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            shape = ((GradientDrawable) chartworks.getContext().getResources().getDrawable(R.drawable.high_low_circle, chartworks.getContext().getTheme()));
        else
            shape = ((GradientDrawable) chartworks.getContext().getResources().getDrawable(R.drawable.high_low_circle));
        if (shape != null)
            ((GradientDrawable) shape.mutate()).setColor(color);

        // below is deprecated
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            imgCircle.setBackground(shape);
        else
            imgCircle.setBackgroundDrawable(shape);
        return high;
    }

    @Override
    public boolean checkID(String id) {
        return PeriodicHighLow.id.equalsIgnoreCase(id);
    }

    @Override
    public Element getElement() {
        return getBaseElement(wsodIssue, id, id);
    }

    public Date getHighDate() {
        return highDate;
    }

    public double getHighValue() {
        return highValue;
    }

    @Override
    public String getId() {
        return id;
    }

    public Date getLowDate() {
        return lowDate;
    }

    public double getLowValue() {
        return lowValue;
    }

    @Override
    public ArrayList<IndicatorPopupElement> getPopupElements() {
        return new ArrayList<>();
    }

    @Override
    public UpperIndicator getType() {
        return UpperIndicator.PeriodHighAndLow;
    }

    @Override
    public void handleAnnotations(ShinobiChart chart) {
        AnnotationsManager annotationsManager = chart.getAnnotationsManager();
        if (highDate != null && lowDate != null) {
            if (toShow()) {
                try {
                    // Dates are converted on the upper chart's x axis, while the annotations are
                    // added on the axes of the chart passed in.
                    Double highDateDouble = chartworks.getUpperChart().getXAxis().dateToDouble(highDate);
                    Double lowDateDouble = chartworks.getUpperChart().getXAxis().dateToDouble(lowDate);

                    // A null from dateToDouble for either date skips adding both annotations.
                    if (highDateDouble != null && lowDateDouble != null) {
                        highAnnotation = annotationsManager.addViewAnnotation(this.setupView(highValue, lineColor), highDateDouble, highValue, chart.getXAxis(), chart.getYAxis());
                        highAnnotation.getStyle().setBackgroundColor(Color.TRANSPARENT);

                        lowAnnotation = annotationsManager.addViewAnnotation(this.setupView(lowValue, lowColor), lowDateDouble, lowValue, chart.getXAxis(), chart.getYAxis());
                        lowAnnotation.getStyle().setBackgroundColor(Color.TRANSPARENT);

                        // Do a timeout of 100 milliseconds to adjust the circle
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                layoutAnnotation(highAnnotation.getView());
                                layoutAnnotation(lowAnnotation.getView());
                            }

                            private void layoutAnnotation(View view) {
                                // Get dimensions and pad the view
                                int padSize = view.getWidth();
                                int boxHeight = view.getHeight() / 4;

                                ImageView imgCircle = (ImageView) view.findViewById(R.id.imgCircle);
                                imgCircle.getLayoutParams().width = boxHeight;
                                imgCircle.getLayoutParams().height = boxHeight;
                                view.setPadding(padSize, 0, 0, 0);
                                view.setVisibility(View.VISIBLE);
                            }
                        }, 100);
                    }
                } catch (Exception e) {
                    MdLog.w(TAG, "handleAnnotations exception: " + e.getMessage());
                }
            } else if (highAnnotation != null) {
                annotationsManager.removeAnnotation(highAnnotation);
                annotationsManager.removeAnnotation(lowAnnotation);
            }
            chart.redrawChart();
        }
    }

    @Override
    public void setSeries(ArrayList<Date> xValues) {

    }

    public void setHighDate(Date highDate) {
        this.highDate = highDate;
    }

    public void setHighValue(double highValue) {
        this.highValue = setPrecision(highValue);
    }

    public void setLowDate(Date lowDate) {
        this.lowDate = lowDate;
    }

    public void setLowValue(double lowValue) {
        this.lowValue = setPrecision(lowValue);
    }

    @Override
    public void updateIndicatorSettings(ChartworksImpl chart) {
        chartworks = chart;
        name = chart.getConfiguration().mc_PeriodicHighLow_name;
        shortName = chart.getConfiguration().mc_PeriodicHighLow_shortName;
        description = chart.getConfiguration().mc_PeriodicHighLow_description;
        chartLocation = UPPER;
        indicatorID = id;
        lineColor = Color.parseColor(chart.getConfiguration().mc_PeriodicHighLow_highColor);
        lowColor = Color.parseColor(chart.getConfiguration().mc_PeriodicHighLow_lowColor);
    }

    @Override
    public void updatePopupElements(ArrayList<IndicatorPopupElement> indicatorPopupElements) {
    }
}
