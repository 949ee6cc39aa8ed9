// Stand-in for ShinobiControls charts (not served by any registry): an x, y point.
package com.shinobicontrols.charts;

public class DataPoint<Tx, Ty> implements Data<Tx, Ty> {

    private final Tx x;
    private final Ty y;

    public DataPoint(Tx x, Ty y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public Tx getX() {
        return x;
    }

    @Override
    public Ty getY() {
        return y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
