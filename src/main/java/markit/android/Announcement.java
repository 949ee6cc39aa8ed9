/*
 * Announcement is an indicator type built on IndicatorEvents. Apart from getId, every override is
 * an empty body or returns null: settings updates, popup updates, annotations and series calls do
 * nothing. getElement, getPopupElements and getType all return null, so any caller of these must
 * cope with null.
 */
package markit.android;

import com.shinobicontrols.charts.ShinobiChart;

import java.util.ArrayList;
import java.util.Date;

import markit.android.DataObjects.Element;
import markit.android.DataObjects.IndicatorEvents;
import markit.android.DataObjects.IndicatorPopupElement;
import markit.android.DataObjects.UpperIndicator;

public class Announcement extends IndicatorEvents {

    /**
     * getId returns this shared constant, so every instance reports the same identifier.
     */
    public static final String id = "Announcements";

    public Announcement(ChartworksImpl chartworks) {
        super(chartworks);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void updateIndicatorSettings(ChartworksImpl chartworks) {

    }

    @Override
    public Element getElement() {
        return null;
    }

    @Override
    public void updatePopupElements(ArrayList<IndicatorPopupElement> popupElements) {

    }

    @Override
    public ArrayList<IndicatorPopupElement> getPopupElements() {
        return null;
    }

    @Override
    public UpperIndicator getType() {
        return null;
    }

    @Override
    public void handleAnnotations(ShinobiChart chart) {

    }

    @Override
    public void setSeries(ArrayList<Date> xValues) {

    }
}
