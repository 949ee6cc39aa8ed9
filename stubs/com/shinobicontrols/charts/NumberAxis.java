// Stand-in for ShinobiControls charts (not served by any registry): a numeric axis.
package com.shinobicontrols.charts;

public class NumberAxis extends Axis<Double, Double> {

    public NumberAxis() {
    }

    public NumberAxis(NumberRange defaultRange) {
        super(defaultRange);
    }

    @Override
    double toDouble(Double value) {
        return value;
    }

    @Override
    Double fromDouble(double value) {
        return value;
    }

    @Override
    Range<Double> createRange(double min, double max) {
        return new NumberRange(min, max);
    }
}
