/*
 * A single, eagerly created instance holds shared networking and parsing objects: an OkHttp
 * client, a request throttle, a lenient Jackson mapper and a Simple XML serializer, each reached
 * through a getter. Static tables link futures feed keys, short symbols such as "SP" and numeric
 * contract ids, and a static block fills them when the class loads. The remaining static helpers
 * stand alone: version-dependent color and drawable lookup, collection filtering, dotted version
 * comparison and reading a stream into a UTF-8 string.
 */
package com.dalvolia.client.Utilities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.ArrayMap;

import com.dalvolia.client.Services.DataService.throttle.RequestThrottle;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class AppDataManager {

    private com.squareup.okhttp.OkHttpClient httpClient;
    private RequestThrottle throttle;
    private ObjectMapper jsonMapper;
    private Serializer xmlSerializer;
    /**
     * The same four contract ids that appear as values in symbolToIdMap.
     */
    private static final ArrayList<String> futureContractIds;
    private static final ArrayMap<String, String> feedToSymbolMap;
    private static final ArrayMap<String, String> symbolToIdMap;
    private static final ArrayMap<String, String> idToSymbolMap;
    private static final ArrayMap<String, String> feedToIdMap;
    private static final ArrayMap<String, String> feedAliasMap;

    public String getSymbolForFeed(String feedKey) {
        return feedToSymbolMap.get(feedKey);
    }

    public String getIdForSymbol(String symbol) {
        return symbolToIdMap.get(symbol);
    }

    /**
     * Reads the same table as getIdForSymbol, so both return the same value, e.g. "SP" gives
     * "49020644", and null for an unknown symbol.
     */
    public String getContractIdForSymbol(String symbol) {
        return symbolToIdMap.get(symbol);
    }

    /**
     * Single-method test applied to each element by filterCollection.
     */
    public static interface Predicate<T> {
        boolean test(T value);
    }

    // lookup tables between futures feed symbols, short symbols and contract ids
    static {
        futureContractIds = new ArrayList<>();
        futureContractIds.add("49020646");
        futureContractIds.add("49020644");
        futureContractIds.add("49020645");
        futureContractIds.add("49031018");

        feedToSymbolMap = new ArrayMap<>();
        feedToSymbolMap.put("@YM.1", "DJ");
        feedToSymbolMap.put("@ES.1", "SP");
        feedToSymbolMap.put("@NQ.1", "ND");
        feedToSymbolMap.put("@TFS.1", "TF");

        symbolToIdMap = new ArrayMap<>();
        symbolToIdMap.put("DJ", "49020646");
        symbolToIdMap.put("SP", "49020644");
        symbolToIdMap.put("ND", "49020645");
        symbolToIdMap.put("TF", "49031018");

        idToSymbolMap = new ArrayMap<>();
        idToSymbolMap.put("49020646", "DJ");
        idToSymbolMap.put("49020644", "SP");
        idToSymbolMap.put("49020645", "ND");
        idToSymbolMap.put("49031018", "TF");

        feedToIdMap = new ArrayMap<>();
        feedToIdMap.put("@DJ.1", "49020646");
        feedToIdMap.put("@SP.1", "49020644");
        feedToIdMap.put("@ND.1", "49020645");
        feedToIdMap.put("@TFS.1", "49031018");

        feedAliasMap = new ArrayMap<>();
        feedAliasMap.put("@DJ.1", "@YM.1");
        feedAliasMap.put("@SP.1", "@ES.1");
        feedAliasMap.put("@ND.1", "@NQ.1");
        feedAliasMap.put("@TFS.1", "@TFS.1");
    }

    /**
     * Static initialisers run in textual order, so the lookup tables above are filled before this
     * constructor runs; getInstance never returns null.
     */
    private static AppDataManager instance = new AppDataManager();

    public static AppDataManager getInstance() {
        return instance;
    }

    private AppDataManager() {
        httpClient = new com.squareup.okhttp.OkHttpClient();
        throttle = new RequestThrottle(5, 5000);
        jsonMapper = new ObjectMapper();
        // Unknown, ignored and bad-subtype data is tolerated while deserialising, so extra or
        // unexpected fields in a payload do not make parsing throw.
        jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        jsonMapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
        jsonMapper.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false);
        xmlSerializer = new Persister();
    }

    public com.squareup.okhttp.OkHttpClient getHttpClient() {
        return httpClient;
    }

    public RequestThrottle getThrottle() {
        return throttle;
    }

    public ObjectMapper getJsonMapper() {
        return jsonMapper;
    }

    public Serializer getXmlSerializer() {
        return xmlSerializer;
    }


    public static int getColorCompat(Context context, int resId){
        // Context.getColor exists only from API 23; older versions go through Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(resId);
        } else {
            return context.getResources().getColor(resId);
        }
    }

    public static Drawable getDrawableCompat(Context context, int resId){
        // Context.getDrawable exists only from API 21; older versions go through Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(resId);
        }else {
            return context.getResources().getDrawable(resId);
        }
    }

    /**
     * Builds a new ArrayList of the elements that pass the predicate, in the input's iteration
     * order, and leaves the input untouched; an empty input gives an empty list.
     */
    public static <T> Collection<T> filterCollection(Collection<T> col, Predicate<T> predicate) {
        Collection<T> result = new ArrayList<T>();
        for (T element: col) {
            if (predicate.test(element)) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Returns -1, 0 or 1 for dot-separated numeric versions. For "1.2.10" against "1.2.9", the
     * third parts give 10 > 9, so the result is 1. For "1.2" against "1.2.0", the common part is
     * equal and the second version is longer, so the result is -1. A part that is not an integer
     * throws NumberFormatException.
     */
    public static int compareVersions(String version1, String version2) {
        String[] vals1 = version1.split("\\.");
        String[] vals2 = version2.split("\\.");
        int length = Math.min(vals1.length, vals2.length);
        int result = 0;
        // compare ordinals up to the length of the shorter version string
        for (int i = 0; i < length; i++) {
            int val1 = Integer.valueOf(vals1[i]);
            int val2 = Integer.valueOf(vals2[i]);
            if (val1 < val2) {
                result = -1;
                break;
            }
            if (val1 > val2) {
                result = 1;
                break;
            }
        }
        // equal common part: the longer version string is the greater one
        if (result == 0 && vals1.length != vals2.length) {
            if (vals1.length > vals2.length) {
                result = 1;
            } else {
                result = -1;
            }
        }
        return result;
    }

    /**
     * Reads until end of stream in 1 KB chunks and decodes all the collected bytes at once, so a
     * multi-byte UTF-8 character split across two chunks still decodes correctly. Only the byte
     * buffer is closed here; the caller stays responsible for the input stream.
     */
    public static String readStream(InputStream input) throws IOException {
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            byte[] chunk = new byte[1024];
            int bytesRead = 0;

            while ((bytesRead = input.read(chunk)) != -1) {
                output.write(chunk, 0, bytesRead);
            }
            return output.toString("UTF-8");

        }
    }
}
