// Stand-in for ShinobiControls charts (not served by any registry): a date interval's unit.
package com.shinobicontrols.charts;

public class DateFrequency {

    public enum Denomination { SECONDS, MINUTES, HOURS, DAYS, WEEKS, MONTHS, YEARS }
}
