/*
 * Chooses which markets panel to show from the current New York wall-clock time and returns its
 * position in the supplied panel list. Each getActivePanelIndex call parses the fixed HH:mm
 * boundary strings into Calendars, compares the current hour and minute against them in a fixed
 * order, and hands the matching panel id to findPanelIndex to turn it into an index.
 */
package com.dalvolia.client.analytics;

import com.dalvolia.client.Interfaces.IPanel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MarketsPanelSelector {
    private List<IPanel> panels;
    /**
     * Boundaries are 24-hour HH:mm text in New York time; the premarket, US and Europe checks
     * treat each start and end as inclusive.
     */
    private String premarketStartTime = "5:30";
    private String premarketEndTime = "9:29";
    private String usStartTime = "9:30";
    private String usEndTime = "19:59";
    private String asiaStartTime = "20:00";
    private String asiaEndTime = "2:59";
    private String europeStartTime = "3:00";
    private String europeEndTime = "5:29";


    /**
     * Rebuilt on every getActivePanelIndex call from the strings above; only HOUR_OF_DAY and
     * MINUTE are read, so the parsed date part does not matter.
     */
    private Calendar premarketStart;
    private Calendar premarketEnd;
    private Calendar usStart;
    private Calendar usEnd;
    private Calendar asiaStart;
    private Calendar asiaEnd;
    private Calendar europeStart;
    private Calendar europeEnd;

    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);

    TimeZone newYorkZone =  TimeZone.getTimeZone("America/New_York");

    public MarketsPanelSelector(List<IPanel> panels) {
        this.panels = panels;
    }

    // if the New York time is between 5:30AM-9:29AM, show the Premarket panel
    public int getActivePanelIndex() {
        // Parsing in the New York zone and reading fields from New York Calendars keeps "9:30" as
        // hour 9, minute 30; otherwise the fields would shift by the gap between the default zone
        // and New York.
        timeFormat.setTimeZone(newYorkZone);
        Calendar currentDate = Calendar.getInstance(newYorkZone);
        try {
            premarketStart = Calendar.getInstance(newYorkZone);
            premarketEnd = Calendar.getInstance(newYorkZone);
            usStart = Calendar.getInstance(newYorkZone);
            usEnd = Calendar.getInstance(newYorkZone);
            asiaStart = Calendar.getInstance(newYorkZone);
            asiaEnd = Calendar.getInstance(newYorkZone);
            europeStart = Calendar.getInstance(newYorkZone);
            europeEnd = Calendar.getInstance(newYorkZone);

            premarketStart.setTime(timeFormat.parse(premarketStartTime));
            premarketEnd.setTime(timeFormat.parse(premarketEndTime));
            usStart.setTime(timeFormat.parse(usStartTime));
            usEnd.setTime(timeFormat.parse(usEndTime));
            asiaStart.setTime(timeFormat.parse(asiaStartTime));
            asiaEnd.setTime(timeFormat.parse(asiaEndTime));
            europeStart.setTime(timeFormat.parse(europeStartTime));
            europeEnd.setTime(timeFormat.parse(europeEndTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Checks run in order and the first match wins. At 10:15 the premarket check fails (10 is
        // not below 9 and equals neither 5 nor 9), then the US check passes since 10 lies strictly
        // between 9 and 19.
        if ((currentDate.get(Calendar.HOUR_OF_DAY) > premarketStart.get(Calendar.HOUR_OF_DAY) && currentDate.get(Calendar.HOUR_OF_DAY) < premarketEnd.get(Calendar.HOUR_OF_DAY))
                || (currentDate.get(Calendar.HOUR_OF_DAY) == premarketStart.get(Calendar.HOUR_OF_DAY) && currentDate.get(Calendar.MINUTE) >= premarketStart.get(Calendar.MINUTE))
                || (currentDate.get(Calendar.HOUR_OF_DAY) == premarketEnd.get(Calendar.HOUR_OF_DAY) && currentDate.get(Calendar.MINUTE) <= premarketEnd.get(Calendar.MINUTE))){
            return findPanelIndex(panels, "MARKETS_PANEL_PREMARKETS");
        }
        //if the time is between 9:30AM-7:59PM, show the US Markets panel
        else if ((currentDate.get(Calendar.HOUR_OF_DAY) > usStart.get(Calendar.HOUR_OF_DAY) && currentDate.get(Calendar.HOUR_OF_DAY) < usEnd.get(Calendar.HOUR_OF_DAY))
                || (currentDate.get(Calendar.HOUR_OF_DAY) == usStart.get(Calendar.HOUR_OF_DAY) && currentDate.get(Calendar.MINUTE) >= usStart.get(Calendar.MINUTE))
                || (currentDate.get(Calendar.HOUR_OF_DAY) == usEnd.get(Calendar.HOUR_OF_DAY) && currentDate.get(Calendar.MINUTE) <= usEnd.get(Calendar.MINUTE))) {
            return findPanelIndex(panels, "MARKETS_PANEL_US");
        }
        // if the time is between 3AM - 5:29AM, show the European Markets panel
        else if((currentDate.get(Calendar.HOUR_OF_DAY) > europeStart.get(Calendar.HOUR_OF_DAY) && currentDate.get(Calendar.HOUR_OF_DAY) < europeEnd.get(Calendar.HOUR_OF_DAY) )
                || currentDate.get(Calendar.HOUR_OF_DAY) == europeStart.get(Calendar.HOUR_OF_DAY) && currentDate.get(Calendar.MINUTE) >= europeStart.get(Calendar.MINUTE)
                || currentDate.get(Calendar.HOUR_OF_DAY) == europeEnd.get(Calendar.HOUR_OF_DAY) && currentDate.get(Calendar.MINUTE) <= europeEnd.get(Calendar.MINUTE)){
            return findPanelIndex(panels, "MARKETS_PANEL_EUROPE");
        // if the time is between 8PM - 2:59AM, show the Asian Markets panel
        }else if((currentDate.get(Calendar.HOUR_OF_DAY) >= asiaStart.get(Calendar.HOUR_OF_DAY) && currentDate.get(Calendar.MINUTE) >= asiaStart.get(Calendar.MINUTE))
                || (currentDate.get(Calendar.HOUR_OF_DAY) <= asiaEnd.get(Calendar.HOUR_OF_DAY) && currentDate.get(Calendar.MINUTE) <= asiaEnd.get(Calendar.MINUTE))){
            return findPanelIndex(panels, "MARKETS_PANEL_ASIA");
        } else{
            // Reached only when none of the four checks matched; falls back to the first panel.
            return 0;
        }
    }

    /**
     * Linear scan returning the first index whose getId equals panelId; an empty list or no match
     * yields 0, the same as a match at the front.
     */
    private int findPanelIndex(List<IPanel> panels, String panelId){
        for(int i = 0; i < panels.size(); i++){
            if(panels.get(i).getId().equals(panelId)){
                return i;
            }
        }
        return 0;
    }
}
