/*
 * Callbacks that a chart view raises toward its owner. They cover removal of an upper or lower
 * indicator, taps on the add-indicator buttons, API errors, and a chart that has no data to show.
 */
package markit.android;

import android.view.View;

import java.util.ArrayList;

import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.LowerIndicator;
import markit.android.DataObjects.UpperIndicator;

public interface ChartViewIndicatorListener {
    /**
     * Each removal passes three things: the indicator taken out, a list of changed indicators and
     * the full list for that chart.
     */
    void removedUpperIndicator(Indicator<UpperIndicator> upperIndicator,
                               ArrayList<Indicator<UpperIndicator>> changedUpperIndicators,
                               ArrayList<Indicator<UpperIndicator>> upperIndicators);
    void removedLowerIndicator(Indicator<LowerIndicator> indicator,
                               ArrayList<Indicator<LowerIndicator>> changedLowerIndicators,
                               ArrayList<Indicator<LowerIndicator>> lowerIndicators);
    void addIndicatorUpperButtonTapped(View view);
    void addIndicatorLowerButtonTapped(View view);
    void onApiError(markit.android.DataObjects.Error error);
    void noDataToShowForUpperChart();
    /**
     * Only the lower-chart variant names which indicator has nothing to show.
     */
    void noDataToShowForLowerChart(LowerIndicator indicator);
}
