package markit.android.Interfaces;

import java.io.File;
import java.util.List;

import markit.android.DataObjects.ChartDataRequest;
import markit.android.DataObjects.ReturnsData;

/**
 * The interface ChartUpdates is called back with progress about the state of the charts and
 * any screenshots that they generate.
 *
 */
public interface ChartUpdates {

    /**
     * The chartDrawn method is called back when the status of the main chart changes
     * to say whether or not it has been drawn.
     *
     * @param ready if set to true the chart is now ready
     */
    void chartDrawn(boolean ready);

    /**
     * The finishedDrawing method is called back when chart drawing is finished.
     *
     * @param symbol the symbol who's chart has now been drawn.
     */
    void finishedDrawing(String symbol);

    /**
     * The removedComparer method is called back when a comparison is removed from the charts
     *
     * @param comparisonStatus the status of the removed comparison
     * @param position the old position of the comparison that was removed
     */
    void removedComparer(String comparisonStatus, int position);

    /**
     * The configurationLoaded method is called when the configurations loaded by the loadConfigurations
     * method of ChartHandler have been loaded.
     */
    void configurationLoaded();

    /**
     * The returnsData method is called back with data requested from the chart.
     *
     * @param returnDataModeDataObject the data object containing the information requested
     */
    void returnsData(ReturnsData returnDataModeDataObject);

    /**
     * The textAnnotationCreated method is called back when a text annotation is drawn on the charts
     */
    void textAnnotationCreated();

    /**
     * The updateChartDataRequest method is called whenever the chart's data request changes.
     *
     * @param chartDataRequest the chart data request according to the current state of the charts
     */
    void updateChartDataRequest(ChartDataRequest chartDataRequest);

    /**
     * The upperChartScreenShot method is called back when the upper chart screen shot requested by
     * requestUpperChartScreenshot(String pdfPath, String template) is taken
     *
     * @param pdf the pdf version of this screenshot
     */
    void upperChartScreenShot(File pdf);

    /**
     * The lowerChartScreenShot method is called back when the lower chart screen shot requested by
     * requestLowerChartScreenshot(String pdfPath, String template) is taken
     *
     * @param pdf the pdf version of this screenshot
     */
    void lowerChartScreenShot(File pdf);

    /**
     * The combinedChartScreenShots method is called back when a combined screen shot of the upper and lower charts is taken
     *
     * @param pdf the pdf version of this screenshot
     */
    void combinedChartScreenShots(File pdf);

    /**
     * The chartScreenShots method is called back when separate screen shots of the upper and lower charts are taken
     *
     * @param pdf the list containing the pdf versions of the upper and lower charts generated
     */
    void chartScreenShots(List<File> pdf);
}
