// Stand-in for ShinobiControls charts (not served by any registry): a date axis.
package com.shinobicontrols.charts;

import java.util.Date;

public class DateTimeAxis extends Axis<Date, DateFrequency> {

    public DateTimeAxis() {
    }

    @Override
    double toDouble(Date value) {
        return value.getTime();
    }

    @Override
    Date fromDouble(double value) {
        return new Date((long) value);
    }

    @Override
    Range<Date> createRange(double min, double max) {
        return new DateRange(fromDouble(min), fromDouble(max));
    }
}
