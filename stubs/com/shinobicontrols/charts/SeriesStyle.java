// Stand-in for ShinobiControls charts (not served by any registry): a series' style.
package com.shinobicontrols.charts;

public class SeriesStyle {

    public enum FillStyle { NONE, FLAT, GRADIENT }
}
