// Stand-in for ShinobiControls charts (not served by any registry): a date range.
package com.shinobicontrols.charts;

import java.util.Date;

public class DateRange extends Range<Date> {

    public DateRange(Date minimum, Date maximum) {
        super(minimum, maximum);
    }

    @Override
    double min() {
        return getMinimum().getTime();
    }

    @Override
    double max() {
        return getMaximum().getTime();
    }
}
