// Stand-in for ShinobiControls charts (not served by any registry): a numeric range.
package com.shinobicontrols.charts;

public class NumberRange extends Range<Double> {

    public NumberRange(Double minimum, Double maximum) {
        super(minimum, maximum);
    }

    @Override
    double min() {
        return getMinimum();
    }

    @Override
    double max() {
        return getMaximum();
    }
}
