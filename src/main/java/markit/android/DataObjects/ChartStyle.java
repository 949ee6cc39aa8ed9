/*
 * Enumerates the chart series drawing styles, from candlestick to dot.
 */
package markit.android.DataObjects;

public enum ChartStyle
{
	Candlestick,
	OHLC,
	HLC,
	Mountain,
	Line,
	Bar,
	Dot
}
