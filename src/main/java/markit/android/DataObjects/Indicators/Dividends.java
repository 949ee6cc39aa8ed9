/*
 * Marks dividend events on the upper chart pane with event markers styled from the chartworks
 * configuration. Construction is left to IndicatorEvents; this class supplies its id, its
 * UpperIndicator type and its settings. updateIndicatorSettings fills in the name, texts and
 * location, then sets the title, colours, sizes, arrow and placement on the inherited event object
 * before calling the base class's own update.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import java.io.Serializable;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.IndicatorEvents;
import markit.android.DataObjects.UpperIndicator;

public class Dividends
        extends IndicatorEvents
        implements Serializable {

    public static final String id = "Dividends";

    public Dividends(ChartworksImpl chartworks) {
        super(chartworks);
    }

    public String getId() {
        return id;
    }

    public UpperIndicator getType() {
        return UpperIndicator.Dividends;
    }

    public void updateIndicatorSettings(ChartworksImpl chartworks) {
        this.chartworks = chartworks;
        name = this.chartworks.getConfiguration().mc_Dividends_name;
        shortName = this.chartworks.getConfiguration().mc_Dividends_shortName;
        description = this.chartworks.getConfiguration().mc_Dividends_description;
        chartLocation = UPPER;
        indicatorID = id;
        // The border colour is also used as lineColor, so both come from one configured value;
        // Color.parseColor throws if that value cannot be parsed.
        lineColor = Color.parseColor(this.chartworks.getConfiguration().mc_Dividends_eventBorderColor);
        this.event.setTitle(this.chartworks.getConfiguration().mc_Dividends_eventTitle);
        this.event.setBorderColor(lineColor);
        this.event.setBackgroundColor(Color.parseColor(this.chartworks.getConfiguration().mc_Dividends_eventBackgroundColor));
        this.event.setTextColor(Color.parseColor(this.chartworks.getConfiguration().mc_Dividends_eventTextColor));
        // Border size, stick dimensions, text size, arrow and placement are copied from the
        // configuration as given, without conversion.
        this.event.setBorderSize(chartworks.getConfiguration().mc_Dividends_eventBorderSize);
        this.event.setStickWidth(chartworks.getConfiguration().mc_Dividends_eventStickWidth);
        this.event.setStickHeight(chartworks.getConfiguration().mc_Dividends_eventStickHeight);
        this.event.setTextSize(chartworks.getConfiguration().mc_Dividends_eventTextSize);
        this.event.setUseArrow(chartworks.getConfiguration().mc_Dividends_eventShowArrow);
        this.event.setAboveLine(chartworks.getConfiguration().mc_Dividends_eventSetAboveLine);
        // The base class's update is called last, after every dividend setting has been written.
        super.updateIndicatorSettings(this.chartworks);
    }
}
