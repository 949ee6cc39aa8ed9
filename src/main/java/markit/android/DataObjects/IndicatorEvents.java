package markit.android.DataObjects;

import com.shinobicontrols.charts.ShinobiChart;

import java.util.ArrayList;
import java.util.Date;

import markit.android.Adapters.ChartDataAdapter;
import markit.android.ChartworksImpl;

/**
 * Base of the upper indicators shown as event markers on the price line (dividends, earnings,
 * splits). A subclass fills the event template in updateIndicatorSettings and then calls this
 * class's version; the markers are built from the indicator's first component series and placed
 * at the price of their date.
 */
public abstract class IndicatorEvents extends Indicator<UpperIndicator> {

    public IndicatorEvents(ChartworksImpl chartworks) {
        super();
        this.chartworks = chartworks;
        updateIndicatorSettings(chartworks);
    }

    /**
     * Builds the markers once the price series is known.
     */
    public void setSeries(ArrayList<Date> commonDates, ChartDataAdapter priceData) throws Exception {
        setPriceData(priceData);
        setupEvents(commonDates);
    }

    @Override
    public void setSeries(ArrayList<Date> commonDates) {
        // markers wait for the price data: see setSeries(commonDates, priceData)
    }

    @Override
    public void updateIndicatorSettings(ChartworksImpl chartworks) {
        this.chartworks = chartworks;
        event.setId(indicatorID);
    }

    @Override
    public void handleAnnotations(ShinobiChart chart) {
        removeEvents(chart.getAnnotationsManager());
        drawEvents(chart);
    }

    @Override
    public void remove(ShinobiChart chart) {
        removeEvents(chart.getAnnotationsManager());
    }

    @Override
    public Element getElement() {
        return getBaseElement(wsodIssue, getId(), getId());
    }

    @Override
    public ArrayList<IndicatorPopupElement> getPopupElements() {
        return new ArrayList<>();
    }

    @Override
    public void updatePopupElements(ArrayList<IndicatorPopupElement> elements) {
    }
}
