// Stand-in for ShinobiControls charts (not served by any registry): a minimum and maximum.
package com.shinobicontrols.charts;

public abstract class Range<T extends Comparable<T>> {

    private final T minimum;
    private final T maximum;

    protected Range(T minimum, T maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public T getMinimum() {
        return minimum;
    }

    public T getMaximum() {
        return maximum;
    }

    abstract double min();

    abstract double max();

    public double getSpan() {
        return max() - min();
    }
}
