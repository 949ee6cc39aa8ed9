/*
 * Callback through which a parser hands back finished RawChartData.
 */
package markit.android.Utilities;

import markit.android.DataObjects.rawObjects.RawChartData;

public interface MarkitJSONParserCallback {
	
	void parserCompleteWithData(RawChartData results);

}
