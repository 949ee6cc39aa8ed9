package markit.android.Utilities;

import android.os.AsyncTask;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import markit.android.DataObjects.ChartDataRequest;
import markit.android.DataObjects.rawObjects.RawChartData;
import markit.android.DataObjects.rawObjects.RawElementData;

/**
 * Turns the chart service's reply into RawChartData off the main thread and hands the result (null
 * when the reply cannot be read) to the callback on the main thread.
 */
public class MarkitJSONParser extends AsyncTask<Object, Void, RawChartData> {

    private static final String TAG = "MarkitJSONParser";

    private final String json;
    private final ChartDataRequest chartDataRequest;
    private final MarkitJSONParserCallback callback;

    public MarkitJSONParser(String json, ChartDataRequest chartDataRequest, MarkitJSONParserCallback callback) {
        this.json = json;
        this.chartDataRequest = chartDataRequest;
        this.callback = callback;
    }

    @Override
    protected RawChartData doInBackground(Object... params) {
        try {
            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            RawChartData data = om.readValue(json, RawChartData.class);
            String period = chartDataRequest.getPeriod();
            data.setPeriod(period);
            data.correctCommonDates();
            if (data.getElements() != null) {
                for (RawElementData element : data.getElements()) {
                    element.setDates(element.getDates(), period);
                }
            }
            return data;
        } catch (Exception e) {
            MdLog.e(TAG, "parse exception: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(RawChartData data) {
        callback.parserCompleteWithData(data);
    }
}
