/*
 * Configures the stock split event marker drawn on the upper chart. Construction is handed to
 * IndicatorEvents, and updateIndicatorSettings copies the names and the id from the configuration
 * into the indicator. It then styles the inherited event object: title, border, background and
 * text colors, border size, stick width and height, text size, arrow and placement. Only after
 * that does it call the parent's updateIndicatorSettings.
 */
package markit.android.DataObjects.Indicators;

import android.graphics.Color;

import java.io.Serializable;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.IndicatorEvents;
import markit.android.DataObjects.UpperIndicator;

public class Splits extends IndicatorEvents implements Serializable {

    public static final String id = "splits";

    /**
     * Splits
     */
    public Splits(ChartworksImpl c) {
        super(c);
    }

    @Override
    public String getId() {
        return Splits.id;
    }

    @Override
    public UpperIndicator getType() {
        return UpperIndicator.Splits;
    }

    /**
     * Update this indicator with values from the ChartworksImpl config file for this indicator
     *
     * @param c ChartworksImpl object that can be used to derive updated values for this indicator
     */
    @Override
    public void updateIndicatorSettings(ChartworksImpl c) {
        chartworks = c;
        name = chartworks.getConfiguration().mc_Splits_name;
        shortName = chartworks.getConfiguration().mc_Splits_shortName;
        description = chartworks.getConfiguration().mc_Splits_description;
        chartLocation = UPPER;
        indicatorID = Splits.id;

        // The border color is also stored as lineColor, so the indicator's line color and the
        // event border always match. Color.parseColor throws IllegalArgumentException if the
        // configured string is not a valid color.
        lineColor = Color.parseColor(chartworks.getConfiguration().mc_Splits_eventBorderColor);
        event.setTitle(chartworks.getConfiguration().mc_Splits_eventTitle);
        event.setBorderColor(lineColor);
        event.setBackgroundColor(Color.parseColor(chartworks.getConfiguration().mc_Splits_eventBackgroundColor));
        event.setTextColor(Color.parseColor(chartworks.getConfiguration().mc_Splits_eventTextColor));
        event.setBorderSize(chartworks.getConfiguration().mc_Splits_eventBorderSize);
        event.setStickWidth(chartworks.getConfiguration().mc_Splits_eventStickWidth);
        event.setStickHeight(chartworks.getConfiguration().mc_Splits_eventStickHeight);
        event.setTextSize(chartworks.getConfiguration().mc_Splits_eventTextSize);
        event.setUseArrow(chartworks.getConfiguration().mc_Splits_eventShowArrow);
        event.setAboveLine(chartworks.getConfiguration().mc_Splits_eventSetAboveLine);
        // The parent step runs only after every event property above has been set.
        super.updateIndicatorSettings(c);
    }
}
