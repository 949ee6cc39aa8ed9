// Stand-in for ShinobiControls charts (not served by any registry): a real View holding a ShinobiChart.
package com.shinobicontrols.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ChartView extends FrameLayout {

    private final ShinobiChart shinobiChart;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        shinobiChart = new ShinobiChart(this);
    }

    public ShinobiChart getShinobiChart() {
        return shinobiChart;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        shinobiChart.onLayout();
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
