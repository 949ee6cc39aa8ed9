package markit.android.Charts;

import com.shinobicontrols.charts.Axis;
import com.shinobicontrols.charts.NumberAxis;

import java.text.DecimalFormat;

public class LowerChart extends Chart {

    // CONSTANTS
    private static final String TAG = "LowerChart";
    private static final String XAXIS_LOWER = "XAxis-Lower";

    /**
     * The axis is built only on the first call. Later calls keep the existing axis and its
     * formatting.
     */
    @Override
    protected void setYAxis() {

        // if yAxis is not set ever before, create a new one
        if(yAxis == null) {
            NumberAxis axis = new NumberAxis();
            // false selects the lower chart's settings.
            new NumberAxisFormatter(chartworks).formatNumberYAxis(axis, false);
            axis.setDoubleTapBehavior(Axis.DoubleTapBehavior.ZOOM_IN);

            DecimalFormat df = new DecimalFormat();
            // Set the grouping used to false, ensuring the y-axis labels don't include commas
            df.setGroupingUsed(false);
            axis.setLabelFormat(df);

            yAxis = axis;
        }
    }

}
