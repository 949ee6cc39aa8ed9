package markit.android.DataObjects;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import markit.android.R;

/**
 * The views of one lower chart pane when several lower charts are shown: the pane's layout, the
 * gaps above and below it, its indicator button, its no-data message, and the gap colour.
 */
public class LowerChartData {

    private final RelativeLayout lowerLayout;
    private final int chartNumber;
    private int gapColor;
    private final View gapper;
    private final View gapper2;
    private final Button button;
    private final TextView lowerChartNoData;

    public LowerChartData(RelativeLayout lowerLayout, int chartNumber, int gapColor) {
        this.lowerLayout = lowerLayout;
        this.chartNumber = chartNumber;
        this.gapColor = gapColor;
        gapper = lowerLayout.findViewById(R.id.gapper);
        gapper2 = lowerLayout.findViewById(R.id.gapper2);
        button = lowerLayout.findViewById(R.id.lowerIndicatorButton);
        lowerChartNoData = lowerLayout.findViewById(R.id.lower_chart_no_data_available);
    }

    public RelativeLayout getLowerLayout() {
        return lowerLayout;
    }

    public int getChartNumber() {
        return chartNumber;
    }

    public int getGapColor() {
        return gapColor;
    }

    public void setGapColor(int gapColor) {
        this.gapColor = gapColor;
    }

    public View getGapper() {
        return gapper;
    }

    public View getGapper2() {
        return gapper2;
    }

    public Button getButton() {
        return button;
    }

    public TextView getLowerChartNoData() {
        return lowerChartNoData;
    }
}
