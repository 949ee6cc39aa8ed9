// Stand-in for ShinobiControls charts (not served by any registry): one data point's x and y.
package com.shinobicontrols.charts;

public interface Data<Tx, Ty> {

    Tx getX();

    Ty getY();
}
