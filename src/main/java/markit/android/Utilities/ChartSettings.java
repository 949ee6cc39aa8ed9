/*
 * Turns a chart's indicator list, data request and chart style into gzip-compressed JSON encoded
 * as a hex string, and turns such a string back into a JSONObject. saveIndicatorSettings builds
 * the JSON, compress gzips its text and Hex encodes the bytes. decompress runs the same steps in
 * reverse: hex decode, gunzip, then JSON parse. The tag constants are the JSON keys written, so
 * renaming one changes the format of every string produced.
 */
package markit.android.Utilities;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import markit.android.ChartworksImpl;
import markit.android.DataObjects.ChartDataRequest;
import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.IndicatorPopupElement;
import markit.android.DataObjects.Indicators.Price;
import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChartSettings {

    /**
     * The top level holds indicators, chartDataRequest and chartStyle. Each indicator object holds
     * the indicator-level keys, and each parameter entry holds parameterLabel and parameterValue.
     */
    public static final String CHART_DATA_REQUEST_TAG = "chartDataRequest";
    public static final String CHART_STLYE_TAG = "chartStyle";
    public static final String DATA_NORMALIZED_TAG = "dataNormalized";
    public static final String DAYS_TAG = "days";
    public static final String INDICATOR_ID_TAG = "indicatorID";
    public static final String INDICATOR_TAG = "indicators";
    public static final String INTERVAL_TAG = "interval";
    public static final String NAME_TAG = "name";
    public static final String ON_GRID_TAG = "showingOnGrid";
    public static final String ORIGINAL_DAYS_TAG = "originalDays";
    public static final String PARAMETER_LABEL_TAG = "parameterLabel";
    public static final String PARAMETER_TAG = "parameters";
    public static final String PARAMETER_VALUE_TAG = "parameterValue";
    public static final String PERIOD_TAG = "period";
    public static final String REAL_TIME_TAG = "realTime";
    public static final String SELECTED_TAG = "selected";
    public static final String WSOD_ISSUE_TAG = "wsodIssue";
    private static final String TAG = "ChartSettings";

    /**
     * Gzips the string's default-charset bytes in memory; the character count only presizes the
     * buffer. On IOException it logs and returns the empty array, which hex-encodes to an empty
     * string.
     */
    private static byte[] compress(String full) {
        int byteCount = full.length();
        ByteArrayOutputStream out = new ByteArrayOutputStream(byteCount);
        byte[] bytesCompressed = new byte[0];
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(full.getBytes());
            // Closing the gzip stream writes its trailer, so the bytes can be taken from out only
            // after this call.
            gzip.close();
            bytesCompressed = out.toByteArray();
            out.close();
        }
        catch (IOException e) {
            MdLog.e(TAG, "compress exception: " + e.getMessage());
        }
        return bytesCompressed;
    }

    /**
     * Returns null when the text is not valid hex (odd length or a non-hex character) or when the
     * gzip header cannot be read, and also when the JSON parse fails.
     */
    public static JSONObject decompress(String full) {
        byte[] compressed;
        try {
            compressed = Hex.decodeHex(full.toCharArray());
        }
        catch (DecoderException e1) {
            MdLog.e(TAG, "decompress exception: " + e1.getMessage());
            return null;
        }
        StringBuilder outStr = null;
        try {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(compressed);
            // If the bytes are not gzip, this constructor throws before outStr exists, so the null
            // check below returns null; a failure later while reading leaves outStr empty.
            GZIPInputStream gunzip = new GZIPInputStream(byteStream,32);
            outStr = new StringBuilder();
            byte[] buffer = new byte[32];
            ByteArrayOutputStream decoded = new ByteArrayOutputStream();

            int length = 0;
            // Reads in 32-byte chunks until end of stream; collecting the bytes first and decoding
            // once keeps a multi-byte character that is split across chunks intact.
            while ((length = gunzip.read(buffer)) != -1) {
                decoded.write(buffer, 0, length);
            }
            outStr.append(new String(decoded.toByteArray()));
            gunzip.close();
            byteStream.close();
        }
        catch (IOException e) {
            MdLog.e(TAG, "decompress exception: " + e.getMessage());
        }
        if (outStr == null)
            return null;

        JSONObject json = null;
        try {
            json = JSONObjectInstrumentation.init(outStr.toString());
        }
        catch (JSONException e) {
            MdLog.e(TAG, "decompress exception: " + e.getMessage());
        }
        return json;
    }

    /**
     * Skips a Price indicator whose wsodIssue differs, ignoring case, from cw.getIssueId(), unless
     * includeWsodIssueForPrice is true; the same flag adds wsodIssue to every written indicator. A
     * JSONException is logged, and whatever was built up to that point is still compressed and
     * returned.
     */
    public static String saveIndicatorSettings(ChartworksImpl cw, ArrayList<Indicator> indicators, ChartDataRequest chartDataRequest, boolean includeWsodIssueForPrice, String chartStyle) {
        JSONObject jObject = new JSONObject();
        JSONArray jIndicators = new JSONArray();
        try {
            for (Indicator indicator : indicators) {
                if (indicator instanceof Price) {
                    if (!indicator.getWsodIssue().equalsIgnoreCase(cw.getIssueId()) && includeWsodIssueForPrice != true) {
                        continue;
                    }
                }
                JSONObject jIndicator = new JSONObject();
                jIndicator.put(INDICATOR_ID_TAG, indicator.getIndicatorID());
                if (includeWsodIssueForPrice) {
                    jIndicator.put(WSOD_ISSUE_TAG, indicator.getWsodIssue());
                }
                // The value is set to true without consulting the indicator.
                jIndicator.put(ON_GRID_TAG, true);
                jIndicator.put(SELECTED_TAG, indicator.isSelected());
                JSONArray jParams = new JSONArray();
                ArrayList<IndicatorPopupElement> elems = indicator.getPopupElements();
                for (IndicatorPopupElement elem : elems) {
                    JSONObject jParam = new JSONObject();
                    jParam.put(PARAMETER_LABEL_TAG, elem.getLabel());
                    jParam.put(PARAMETER_VALUE_TAG, elem.getParameter());
                    jParams.put(jParam);
                }
                // An indicator with no popup elements gets no parameters key at all, rather than
                // an empty array.
                if (jParams.length() > 0) {
                    jIndicator.put(PARAMETER_TAG, jParams);
                }
                jIndicator.put(NAME_TAG, indicator.getName());
                jIndicators.put(jIndicator);
            }
            jObject.put(INDICATOR_TAG, jIndicators);
            // With a null request, the chartDataRequest key is left out.
            if (chartDataRequest != null) {
                JSONObject dateRange = new JSONObject();
                dateRange.put(DATA_NORMALIZED_TAG, chartDataRequest.isDataNormalized());
                dateRange.put(ORIGINAL_DAYS_TAG, chartDataRequest.getOriginalDays());
                dateRange.put(DAYS_TAG, chartDataRequest.getDays());
                dateRange.put(PERIOD_TAG, chartDataRequest.getPeriod());
                dateRange.put(INTERVAL_TAG, chartDataRequest.getInterval());
                dateRange.put(REAL_TIME_TAG, chartDataRequest.isRealTime());
                jObject.put(CHART_DATA_REQUEST_TAG, dateRange);
            }
            jObject.put(CHART_STLYE_TAG, chartStyle);
        }
        catch (JSONException e) {
            MdLog.e(TAG,"saveIndicatorSettings exception: " + e.getMessage());
        }
        byte[] compressed = compress(JSONObjectInstrumentation.toString(jObject));
        return Hex.encodeHexString(compressed);
    }
}
