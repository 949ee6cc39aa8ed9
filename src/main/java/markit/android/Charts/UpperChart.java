/*
 * Supplies the upper chart's y axis, created once, styled by NumberAxisFormatter, reset to its
 * default range on double tap, and labelled without digit grouping.
 */
package markit.android.Charts;

import com.shinobicontrols.charts.Axis;
import com.shinobicontrols.charts.NumberAxis;

import java.io.Serializable;
import java.text.DecimalFormat;

/***********************************************************************
 *
 * 	This class represents the chart object for specifying the upper section of the charts.
 *
 */
public class UpperChart extends Chart implements Serializable {
	@Override
	protected void setYAxis() {
		if (this.yAxis == null) {
			NumberAxis numberAxis = new NumberAxis();

			NumberAxisFormatter numberAxisFormatter = new NumberAxisFormatter (chartworks);
			numberAxisFormatter.formatNumberYAxis(numberAxis, true);

			numberAxis.setDoubleTapBehavior(Axis.DoubleTapBehavior.RESET_TO_DEFAULT_RANGE);
			DecimalFormat decimalFormat = new DecimalFormat();

			// For example, 12345.6 is shown as "12345.6" rather than "12,345.6".
			decimalFormat.setGroupingUsed(false);
			numberAxis.setLabelFormat(decimalFormat);

			this.yAxis = numberAxis;
		}
	}
}
