// Stand-in for ShinobiControls charts (not served by any registry): gives the style of each point of a series.
package com.shinobicontrols.charts;

public interface SeriesStyleProvider<S extends SeriesStyle> {

    S provide(Data<?, ?> data, int dataPointIndex, Series<S> series);
}
