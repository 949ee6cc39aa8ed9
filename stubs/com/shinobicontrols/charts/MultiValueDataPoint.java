// Stand-in for ShinobiControls charts (not served by any registry): a point with low, high, open and close (a band point has low and high only); its y is the close.
package com.shinobicontrols.charts;

public class MultiValueDataPoint<Tx, Ty> extends DataPoint<Tx, Ty> {

    private final double low, high, open, close;

    @SuppressWarnings("unchecked")
    public MultiValueDataPoint(Tx x, double low, double high, double open, double close) {
        super(x, (Ty) (Double) close);
        this.low = low;
        this.high = high;
        this.open = open;
        this.close = close;
    }

    public MultiValueDataPoint(Tx x, double low, double high) {
        this(x, low, high, Double.NaN, Double.NaN);
    }

    public double getLow() {
        return low;
    }

    public double getHigh() {
        return high;
    }

    public double getOpen() {
        return open;
    }

    public double getClose() {
        return close;
    }
}
