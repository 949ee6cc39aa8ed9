package com.jalvilix.androidsdk.util.parsing;

import android.text.Html;
import android.text.TextUtils;

import com.jalvilix.androidsdk.util.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * ParseHelpers provides a set of reusable parsing helper methods.
 */
public class ParseHelpers {

    private static final String TAG = "Helpers";

    /**
     * Returns the text of the current XML node when parsing an XmlPullParser stream.
     *
     * @param parser the XmlPullParser used for parsing
     *
     * @return the trimmed text of the current XML node; if the next event
     * is not text, return an empty string.
     */
    public static String readText(XmlPullParser parser)
        throws IOException, XmlPullParserException {

        // Starts empty so an element without a text event yields "" rather than null.
        String text = "";
        // next() consumes one event, so call this while the parser is on a START_TAG. When there
        // is no text, the parser is left on whatever came next, typically the element's END_TAG.
        if (parser.next() == XmlPullParser.TEXT) {
            text = parser.getText();
            // Moves past the text to the element's END_TAG so the caller continues after this
            // element. nextTag() throws XmlPullParserException if anything other than whitespace
            // or a tag follows the text.
            parser.nextTag();
        }
        else {
            Logger.d(TAG, "No text: " + parser.getName());
        }

        // Surrounding whitespace and newlines from indented XML are dropped.
        return text.trim();
    }

    /**
     * Returns the inner XML of the current XML node when parsing an XmlPullParser stream.  This
     * method is used when processing XML that can have arbitrary data.
     *
     * @param parser the XmlPullParser used for parsing
     *
     * @return the inner XML as a String
     */
    public static String readInnerXml(XmlPullParser parser)
        throws IOException, XmlPullParserException {

        // Precondition: the parser must sit on the START_TAG whose content is wanted.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        StringBuilder builder = new StringBuilder();
        // The count includes the current element itself. It reaches zero only at the matching
        // END_TAG, which is not appended and is where the parser rests on return.
        int startingDepth = 1;
        while (startingDepth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    --startingDepth;
                    // Closing tags of nested elements are kept, and only the outer element's
                    // closing tag is dropped.
                    if (startingDepth > 0) {
                        builder.append("</" + parser.getName() + ">");
                    }
                    break;
                case XmlPullParser.START_TAG:
                    ++startingDepth;
                    StringBuilder sb = new StringBuilder();
                    // Each attribute gets a trailing space, and a space always follows the name,
                    // e.g. <img src="a.png" > or <br >. An empty element is written as separate
                    // start and end tags.
                    for (int i = 0; i < parser.getAttributeCount(); ++i) {
                        sb.append(parser.getAttributeName(i) + "=\"" +
                            TextUtils.htmlEncode(parser.getAttributeValue(i)) + "\" ");
                    }
                    builder.append(
                        "<" + parser.getName() + " " + sb.toString() + ">");
                    break;
                default:
                    // Inside an element, next() reports only tags and TEXT. CDATA and entity
                    // references arrive folded into TEXT.
                    builder.append(TextUtils.htmlEncode(parser.getText()));
            }
        }

        return builder.toString();
    }

    /**
     * Advances the XmlPullParser to the corresponding end tag of the node currently being
     * processed.  This is used when a node does not need to be processed.
     *
     * @param parser the XmlPullParser used for parsing
     */
    public static void skipToEndTag(XmlPullParser parser)
        throws IOException, XmlPullParserException {

        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Uses the same depth rule as readInnerXml. Text is ignored, and the parser returns on the
        // matching END_TAG.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    --depth;
                    break;
                case XmlPullParser.START_TAG:
                    ++depth;
                    break;
            }
        }
    }

    /**
     * Parses a String attribute for an int value.
     *
     * @param value the String value
     * @param required whether the int value is required (i.e., not default)
     *
     * @return the parsed int; if required is false and value is null or parsing fails,
     * Integer.MIN_VALUE is returned
     */
    public static int parseInt(String value, boolean required) {

        // Integer.MIN_VALUE marks "absent", so a value that genuinely parses to MIN_VALUE cannot
        // be told apart from a missing one.
        return parseInt(value, required, Integer.MIN_VALUE);
    }

    /**
     * Parses a String attribute for an int value.  This overloaded method also allows a default
     * value to be returned if parsing fails.
     *
     * @param value the String value
     * @param required whether the int value is required
     * @param defaultValue default value to return if parsing fails
     *
     * @return the parsed int; if required is false and value is null or parsing fails,
     * defaultValue is returned
     */
    public static int parseInt(String value, boolean required, int defaultValue) {

        int number;
        // When required, null or malformed input throws NumberFormatException to the caller
        // instead of falling back.
        if (required) {
            number = Integer.parseInt(value);
        }
        else {
            try {
                // Null counts as absent without logging. Only malformed text is logged.
                number = (value != null) ? Integer.parseInt(value) : defaultValue;
            } catch (NumberFormatException e) {
                Logger.error(TAG, "Unable to parse string to int: " + value);
                number = defaultValue;
            }
        }

        return number;
    }

    /**
     * Parses a String attribute for a long value.  This overloaded method also allows a default
     * value to be returned if parsing fails.
     *
     * @param value the String value
     * @param required whether the long value is required
     * @param defaultValue default value to return if parsing fails
     *
     * @return the parsed long; if required is false and value is null or parsing fails,
     * defaultValue is returned
     */
    public static long parseLong(String value, boolean required, long defaultValue) {

        long number;
        if (required) {
            // When required, null or malformed input throws NumberFormatException.
            number = Long.parseLong(value);
        }
        else {
            try {
                number = (value != null) ? Long.parseLong(value) : defaultValue;
            } catch (NumberFormatException e) {
                Logger.error(TAG, "Unable to parse string to long: " + value);
                number = defaultValue;
            }
        }

        return number;
    }

    /**
     * Parses a String attribute for a double value.
     *
     * @param value the String value
     * @param required whether the double value is required (i.e., not default)
     *
     * @return the parsed double; if required is false and value is null or parsing fails,
     * Double.NaN is returned
     */
    public static double parseDouble(String value, boolean required) {

        // NaN as the default lets callers test for absence with Double.isNaN, as Offset does.
        return parseDouble(value, required, Double.NaN);
    }

    /**
     * Parses a String attribute for a double value.  This overloaded method also allows a default
     * value to be returned if parsing fails.
     *
     * @param value the String value
     * @param required whether the double value is required
     * @param defaultValue default value to return if parsing fails
     *
     * @return the parsed double; if required is false and value is null or parsing fails,
     * defaultValue is returned
     */
    public static double parseDouble(String value, boolean required, double defaultValue) {

        double number;
        if (required) {
            // Double.parseDouble trims whitespace and accepts forms such as "1e3" or "NaN". When
            // required, null throws NullPointerException rather than NumberFormatException.
            number = Double.parseDouble(value);
        }
        else {
            try {
                number = (value != null) ? Double.parseDouble(value) : defaultValue;
            } catch (NumberFormatException e) {
                Logger.error(TAG, "Unable to parse string to double: " + value);
                number = defaultValue;
            }
        }

        return number;
    }

    /**
     * Parses a String attribute for a boolean value.  This overloaded method also allows a default
     * value to be returned if the value is missing.
     *
     * @param value the String value
     * @param required whether the boolean value is required
     * @param defaultValue default value to return if value is null
     *
     * @return the parsed boolean; if required is false and value is null,
     * defaultValue is returned
     */
    public static boolean parseBoolean(String value, boolean required, boolean defaultValue) {

        boolean bool;
        if (required) {
            // Boolean.parseBoolean never throws. Only "true" in any letter case yields true, so
            // null or "yes" gives false even when required.
            bool = Boolean.parseBoolean(value);
        }
        else {
            try {
                // A non-null value other than "true" gives false, not defaultValue. The default
                // applies only to null.
                bool = (value != null) ? Boolean.parseBoolean(value) : defaultValue;
            } catch (NumberFormatException e) {
                Logger.error(TAG, "Unable to parse string to boolean: " + value);
                bool = defaultValue;
            }
        }

        return bool;
    }

    /**
     * Parses a String attribute for a time value.
     *
     * @param value the time string in the format "HH:MM:SS" or "HH:MM:SS.mmm"
     * @param required whether the time value is required (i.e., not default)
     *
     * @return the parsed time in milliseconds; if required is false and value is null
     * or parsing fails, Long.MIN_VALUE is returned
     */
    public static long parseTime(String value, boolean required) {

        // Long.MIN_VALUE is negative, so Offset treats a failed non-strict parse as no offset.
        return parseTime(value, required, Long.MIN_VALUE);
    }

    /**
     * Parses a String attribute for a time value.  This overloaded method also allows a default
     * value to be returned if parsing fails.
     *
     * @param value the time string (see parseTime(String value, boolean required))
     * @param required whether the time value is required
     * @param defaultValue the default value to return if parsing fails
     *
     * @return the parsed time in milliseconds; if required is false and value is null
     * or parsing fails, defaultValue is returned
     */
    public static long parseTime(String value, boolean required, long defaultValue) {

        if (required) {
            // Required values let every parse exception propagate.
            return parseClockTime(value, required, defaultValue);
        }

        if (value == null) {
            return defaultValue;
        }
        // Catches every exception, not only NumberFormatException, because too few colon fields
        // raise ArrayIndexOutOfBoundsException.
        try {
            return parseClockTime(value, required, defaultValue);
        } catch (Exception e) {
            Logger.error(TAG, "Unable to parse time string to long: " + value);
        }

        return defaultValue;
    }

    /**
     * Parses a String attribute containing hours, minutes and seconds, where the seconds
     * may have a fractional part.
     * @see #parseTime(String value, boolean required)
     *
     * @param value the time string in the format "HH:MM:SS" or "HH:MM:SS.mmm"
     * @param required not used
     * @param defaultValue not used
     * @return the parsed time in milliseconds
     */
    public static long parseClockTime(String value, boolean required, long defaultValue) {

        long timeInMs;

        // Expects at least three colon-separated fields. Any fields past the third are ignored.
        String[] times = value.split(":");

        // For example, "01:02:03.5" gives 3600000 + 120000 + 3500 = 3723500 ms. Hours and minutes
        // are multiplied in int before widening, so the result is exact only below 596 hours.
        // Seconds are truncated to whole milliseconds.
        timeInMs = (long) (
            (Integer.parseInt(times[0]) * 60 * 60 * 1000)
                + (Integer.parseInt(times[1]) * 60 * 1000))
            + (long) (Double.parseDouble(times[2]) * 1000);

        return timeInMs;
    }

    /**
     * Parses a String attribute for a percent value.
     *
     * @param value the String value, whose last character (the percent sign) is dropped
     * @param required whether the percent value is required (i.e., not default)
     *
     * @return the parsed double; if required is false and value is null
     * or parsing fails, Double.NaN is returned
     */
    public static double parsePercent(String value, boolean required) {

        return parsePercent(value, required, Double.NaN);
    }

    /**
     * Parses a String attribute for a percent value.  This overloaded method also allows a default
     * value to be returned if parsing fails.
     *
     * @param value the String value, whose last character (the percent sign) is dropped
     * @param required whether the percent value is required (i.e., not default)
     * @param defaultValue default value to return if parsing fails
     *
     * @return the parsed double; if required is false and value is null
     * or parsing fails, defaultValue is returned
     */
    public static double parsePercent(String value, boolean required, double defaultValue) {

        if (required) {
            // The last character is dropped without checking it, e.g. "25%" gives 25.0, not 0.25.
            return parseDouble(value.substring(0, value.length() - 1), required, defaultValue);
        }

        if (value != null && !value.isEmpty()) {
            // An empty string falls back to defaultValue. Malformed text such as
            // "ab%" falls back to defaultValue.
            return parseDouble(value.substring(0, value.length() - 1), required, defaultValue);
        }

        return defaultValue;
    }

    /**
     * Strips an HTML string of its HTML tags.
     *
     * @param html the HTML string
     *
     * @return the stripped String
     */
    public static String stripHtml(String html) {

        // Html.fromHtml also decodes entities, so "&amp;" becomes "&".
        return Html.fromHtml(html).toString();
    }

    /**
     * A method call to indicate that a String must not be null.  If null, MissingValueException
     * is thrown.
     *
     * @param value the String value
     *
     * @return the non-null String
     *
     * @throws VastModels.MissingValueException
     */
    public static String requireString(String value)
        throws VastModels.MissingValueException {

        if (value == null) {
            throw new VastModels.MissingValueException("Required string is null");
        }
        return value;
    }

    /**
     * Creates a typed URL as a JSON object.
     *
     * @param type the type of the URL; this can be "VIEWTRACKING",
     * "CLICKTRACKING", "CLICKTHROUGH", etc.
     * @param url the String url
     *
     * @return the typed URL as a JSONObject
     *
     * @throws JSONException
     */
    public static JSONObject createTypedUrl(String type, String url)
        throws JSONException {

        // JSONObject.put with a null value removes the key, so a null type or url leaves that key
        // out of the object.
        JSONObject typedUrl = new JSONObject();
        typedUrl.put("type", type);
        typedUrl.put("url", url);

        return typedUrl;
    }
}
