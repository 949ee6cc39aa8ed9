/*
 * Holds parsed VAST data and turns it into JSON. VastResponse keeps inline and wrapper Ad lists,
 * and toJsonArray calls Ad.toJson on each, wrappers first. Ad.toJson reads duration and ad
 * parameters from its first Linear creative, media files from every Linear, and companion details
 * from CompanionAds creatives. It also builds one flat "tracking" array: impression URLs, then
 * whatever each creative's appendTo adds, all as typed URL objects from
 * ParseHelpers.createTypedUrl. Offset relies on ParseHelpers.parsePercent and parseTime for its
 * time and percent parsing.
 */
package com.jalvilix.androidsdk.util.parsing;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import com.jalvilix.androidsdk.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VastModels contains VAST models that represent the structure of a certain part of the VAST spec.
 */
public class VastModels {
    /**
     * Thrown when a value that is required to be non-null is found to be null.
     */
    public static class MissingValueException extends Exception {

        /**
         * Keeps its own copy of the message so toString and getMessage return the bare text;
         * callers concatenating the exception into a log line see only the message, not the class
         * name.
         */
        private String message = null;

        public MissingValueException(String message) {

            super(message);
            this.message = message;
        }

        /**
         * Returns only the stored message, which is null if the exception was built with null.
         */
        public String toString() {

            return message;
        }

        @Override
        public String getMessage() {

            return message;
        }
    }

    /**
     * Represents a VAST offset.  The value can be either a time or a percent.
     */
    public static class Offset {
        /**
         * isTime selects which of percent or millis holds the offset; the other field keeps its
         * default and should be ignored.
         */
        public boolean isTime = true;
        public double percent = 0d;
        public long millis = 0;

        protected Offset() {
        }

        /**
         * With strict true the string is parsed even when null, so a null reaches endsWith in
         * parseOffset and throws NullPointerException. With strict false a null string gives a
         * null Offset. In both modes parseOffset may still return null for an unparseable value.
         */
        public static Offset parse(String offsetStr, boolean strict) {
            Offset offset;

            if (strict) {
                offset = parseOffset(offsetStr, strict);
            }
            else {
                if (offsetStr != null) {
                    offset = parseOffset(offsetStr, strict);
                } else {
                    offset = null;
                }
            }

            return offset;
        }

        /**
         * A trailing "%" selects percent parsing, otherwise clock-time parsing. Example: "25%"
         * drops the sign, parses 25.0 and stores 0.25 with isTime false. "00:01:05.5" gives 0 +
         * 60000 + 5500 = 65500 millis. Non-strict failures come back as NaN or Long.MIN_VALUE and
         * become a null Offset. Strict failures propagate as exceptions.
         */
        private static Offset parseOffset(String offsetStr, boolean strict) {
            Offset offset;

            if (offsetStr.endsWith("%")) {
                double percent = ParseHelpers.parsePercent(offsetStr, strict);
                // NaN is the fallback parsePercent returns in non-strict mode, so it marks a
                // failed parse here.
                if (!Double.isNaN(percent)) {
                    offset = new Offset();
                    offset.percent = percent / 100d;
                    offset.isTime = false;
                }
                else {
                    offset = null;
                }
            } else {
                long offsetMillis = ParseHelpers.parseTime(offsetStr, strict);
                // The non-strict failure value Long.MIN_VALUE is negative and is rejected, while 0
                // is kept as a valid offset at the very start.
                if (offsetMillis >= 0) {
                    offset = new Offset();
                    offset.millis = offsetMillis;
                    offset.isTime = true;
                }
                else {
                    offset = null;
                }
            }

            return offset;
        }
    }

    /**
     * Represents a VAST extension.  The extension can be anything.
     */
    public static class Extension {
        public String type = null;
        public String value = null;

        protected Extension() {
        }
    }

    /**
     * Represents the VAST AdSystem.
     */
    public static class AdSystem {
        public String name = null;
        public String version = null;

        protected AdSystem() {
        }
    }

    /**
     * Represents the delivery type of a VAST MediaFile.
     */
    public static enum DeliveryType {
        STREAMING,
        PROGRESSIVE;

        /**
         * The input is upper-cased with Locale.ROOT, so "progressive" maps to PROGRESSIVE on any
         * device locale. An unknown name makes valueOf throw IllegalArgumentException. A required
         * null throws NullPointerException, and an optional null yields null.
         */
        public static DeliveryType parse(String value, boolean required) {
            return (required || value != null) ? DeliveryType.valueOf(value.toUpperCase(Locale.ROOT)) : null;
        }
    }

    /**
     * Represents the VAST MediaFile.
     */
    public static class MediaFile {
        public String id = null;
        public DeliveryType deliveryType = null;
        public String type = null;
        public long bitrate = 0l;
        public long minBitrate = 0l;
        public long maxBitrate = 0l;
        public int width = 0;
        public int height = 0;
        public boolean scalable = false;
        public boolean maintainAspectRatio = true;
        public String codec = null;
        public String apiFramework = null;
        public String url = null;

        protected MediaFile() {
        }
    }

    /**
     * Represents the VAST TrackingEvent.
     */
    public static class TrackingEvent {
        public String event = null;
        public Offset offset = null;
        public String url = null;

        protected TrackingEvent() {
        }
    }

    /**
     * Represents the VAST Icon.
     */
    public static class Icon {
        public String program = null;
        public int width = 0;
        public int height = 0;
        public String xPosition = null;
        public String yPosition = null;
        public long duration = 0l;
        public long offset = 0l;
        public String apiFramework = null;
        public Resource resource = null;
        public String clickThrough = null;
        public List<String> clickTrackings = null;
        public List<String> viewTrackings = null;

        /**
         * Creating the lists here lets parsing code append URLs without null checks.
         */
        protected Icon() {
            clickTrackings = new LinkedList<String>();
            viewTrackings = new LinkedList<String>();
        }
    }

    /**
     * Represents the VAST Creative.
     */
    public abstract static class Creative {
        public String id = null;
        public int sequence = 0;
        public String universalAdId = null;
        public String creativeAdId = null;

        /**
         * Each subclass adds its own typed URL objects to the shared array that
         * Ad.buildImpressions passes in, so the order of creatives sets the order of the output.
         */
        abstract public void appendTo(JSONArray actions)
            throws JSONException;
    }

    /**
     * Represents the VAST Creative Linear.
     */
    public static class Linear extends Creative {
        public Offset skipOffset = null;
        public String parameters = null;
        public long durationMillis = 0l;
        public List<MediaFile> mediaFiles = null;
        public List<TrackingEvent> trackingEvents = null;
        public String clickThrough = null;
        public List<String> clickTrackings = null;
        public List<String> viewTrackings = null;
        public List<Icon> icons = null;
        public List<Object> otherElements = null;

        /**
         * Every list starts empty, so appendTo and appendMediaFiles can loop over them without
         * null checks.
         */
        protected Linear() {
            mediaFiles = new LinkedList<MediaFile>();
            trackingEvents = new LinkedList<TrackingEvent>();
            clickTrackings = new LinkedList<String>();
            viewTrackings = new LinkedList<String>();
            icons = new LinkedList<Icon>();
            otherElements = new LinkedList<Object>();
        }

        /**
         * Tracking events are written first, each with its event string as the type, then
         * CLICKTRACKING entries, then a single CLICKTHROUGH if one is set. Each tracking event
         * needs a non-null event, because toString is called on it.
         */
        @Override
        public void appendTo(JSONArray actions)
            throws JSONException {

            for (TrackingEvent trackingEvent : trackingEvents) {
                actions.put(ParseHelpers.createTypedUrl(
                    trackingEvent.event.toString(), trackingEvent.url));
            }

            for (String url : clickTrackings) {
                actions.put(ParseHelpers.createTypedUrl("CLICKTRACKING", url));
            }

            if (clickThrough != null) {
                actions.put(ParseHelpers.createTypedUrl("CLICKTHROUGH", clickThrough));
            }
        }

        /**
         * Writes six of the MediaFile fields. org.json's put with a null value removes the key, so
         * a missing type, url or apiFramework leaves that key out of the object.
         */
        public void appendMediaFiles(JSONArray medias)
            throws JSONException {

            for (MediaFile mediaFile : mediaFiles) {
                JSONObject media = new JSONObject();
                media.put("type", mediaFile.type);
                media.put("bitrate", mediaFile.bitrate);
                media.put("url", mediaFile.url);
                media.put("width", mediaFile.width);
                media.put("height", mediaFile.height);
                media.put("apiFramework", mediaFile.apiFramework);

                medias.put(media);
            }
        }
    }

    /**
     * Represents the VAST Creative NonLinearAds.
     */
    public static class NonLinearCreative extends Creative {
        public List<NonLinear> nonLinears = null;
        public List<TrackingEvent> trackingEvents = null;

        protected NonLinearCreative() {
            nonLinears = new LinkedList<NonLinear>();
            trackingEvents = new LinkedList<TrackingEvent>();
        }

        /**
         * Adds this creative's tracking events first, then delegates to each NonLinear, so its
         * click URLs follow in list order.
         */
        @Override
        public void appendTo(JSONArray actions)
            throws JSONException {

            for (TrackingEvent trackingEvent : trackingEvents) {
                actions.put(ParseHelpers.createTypedUrl(
                    trackingEvent.event.toString(), trackingEvent.url));
            }

            for (NonLinear nonLinear : nonLinears) {
                nonLinear.appendTo(actions);
            }
        }
    }

    /**
     * Represents the VAST NonLinear element.
     */
    public static class NonLinear {
        public String id = null;
        public int width = 0;
        public int height = 0;
        public int expandedWidth = 0;
        public int expandedHeight = 0;
        public boolean scalable = false;
        public boolean maintainAspectRatio = true;
        public long minSuggestedDuration = 0l;
        public String apiFramework = null;
        public Resource resource = null;
        public String clickThrough = null;
        public List<String> clickTrackings = null;
        public String altText = null;

        protected NonLinear() {
            clickTrackings = new LinkedList<String>();
        }

        /**
         * Writes CLICKTRACKING entries followed by an optional CLICKTHROUGH. Nothing is emitted
         * for view tracking.
         */
        public void appendTo(JSONArray actions)
            throws JSONException {

            for (String url : clickTrackings) {
                actions.put(ParseHelpers.createTypedUrl("CLICKTRACKING", url));
            }

            if (clickThrough != null) {
                actions.put(ParseHelpers.createTypedUrl("CLICKTHROUGH", clickThrough));
            }
        }
    }

    /**
     * Represents the VAST Creative CompanionAds.
     */
    public static class CompanionAds extends Creative {
        /**
         * Neither appendTo nor Ad.toJson reads this field.
         */
        public Requirement required = null;
        public List<Companion2> companions = null;

        protected CompanionAds() {
            companions = new LinkedList<Companion2>();
        }

        @Override
        public void appendTo(JSONArray actions)
            throws JSONException {

            for (Companion2 companion : companions) {
                companion.appendTo(actions);
            }
        }
    }

    /**
     * Represents which of the multiple companions must be displayed for validation.
     */
    public static enum Requirement {
        NONE,
        ANY,
        ALL
    }

    /**
     * Represents the VAST CompanionAds Companion.
     */
    public static class Companion2 {
        public String id = null;
        public int width = 0;
        public int height = 0;
        public int expandedWidth = 0;
        public int expandedHeight = 0;
        public int minSuggestedDuration = 0;
        public int scalable = 0;
        public String altText = null;
        public String apiFramework = null;
        public Resource resource = null;
        public String adParameters = null;
        public String companionText = null;
        public String clickThrough = null;
        public List<String> clickTrackings = null;
        public List<String> viewTrackings = null;

        protected Companion2() {
            clickTrackings = new LinkedList<String>();
            viewTrackings = new LinkedList<String>();
        }

        /**
         * Picks the field that holds the content from the resource's runtime type: uri, url or
         * html. A null resource, or any other Resource implementation, yields null, and
         * Ad.buildCompanions then leaves out the "content" key.
         */
        public String getContent() {
            String content = null;

            if (resource instanceof StaticResource) {
                StaticResource staticRes = (StaticResource)resource;
                content = staticRes.uri;
            }
            else if (resource instanceof IFrameResource) {
                IFrameResource iframeRes = (IFrameResource)resource;
                content = iframeRes.url;
            }
            else if (resource instanceof HtmlResource) {
                HtmlResource htmlRes = (HtmlResource)resource;
                content = htmlRes.html;
            }

            return content;
        }

        /**
         * Mirrors getContent's type checks, so the content and the type it reports always come
         * from the same branch.
         */
        public ResourceType getCreativeType() {
            ResourceType creativeType = null;

            if (resource instanceof StaticResource) {
                creativeType = ResourceType.STATIC;
            }
            else if (resource instanceof IFrameResource) {
                creativeType = ResourceType.IFRAME;
            }
            else if (resource instanceof HtmlResource) {
                creativeType = ResourceType.HTML;
            }

            return creativeType;
        }

        /**
         * Writes VIEWTRACKING entries first, then CLICKTRACKING, then an optional CLICKTHROUGH.
         */
        public void appendTo(JSONArray actions)
            throws JSONException {

            for (String url : viewTrackings) {
                actions.put(ParseHelpers.createTypedUrl("VIEWTRACKING", url));
            }

            for (String url : clickTrackings) {
                actions.put(ParseHelpers.createTypedUrl("CLICKTRACKING", url));
            }

            if (clickThrough != null) {
                actions.put(ParseHelpers.createTypedUrl("CLICKTHROUGH", clickThrough));
            }
        }
    }

    /**
     * Represents a generic VAST Resource.
     */
    public static interface Resource {}

    /**
     * Represents the VAST Static resource type.
     */
    public static class StaticResource implements Resource {
        public String creativeType = null;
        public String uri = null;

        protected StaticResource() {
        }
    }

    /**
     * Represents the VAST IFrame resource type.
     */
    public static class IFrameResource implements Resource {
        public String url = null;

        protected IFrameResource() {
        }
    }

    /**
     * Represents the VAST HTML resource type.
     */
    public static class HtmlResource implements Resource {
        public String html = null;

        protected HtmlResource() {
        }
    }

    /**
     * Represents the type of a VAST creative resource.
     */
    public static enum ResourceType {
        STATIC,
        HTML,
        IFRAME
    }

    /**
     * Represents the VAST pricing model.
     */
    public static enum PricingModel {
        CPC,
        CPM,
        CPE,
        CPV;

        public static PricingModel parse(String value, boolean required) {
            // Upper-cases with the default locale before valueOf, so "cpm" maps to CPM. Unknown
            // names throw IllegalArgumentException, a required null throws NullPointerException,
            // and an optional null returns null.
            return (required || value != null) ? PricingModel.valueOf(value.toUpperCase()) : null;
        }
    }

    /**
     * Represents the VAST Pricing element.
     */
    public static class Pricing {
        public PricingModel model = null;
        public String currency = null;
        public double price = 0.d;

        protected Pricing() {
        }
    }

    /**
     * Represents the VAST Ad element.
     */
    public static class Ad implements Comparable{
        /**
         * Uses the raw Comparable, so compareTo casts its argument to Ad. Comparing against any
         * other type throws ClassCastException. Sorting orders ads by ascending sequence.
         */
        public String id = null;
        public int sequence = 0;
        public AdSystem adSystem = null;
        public String adTitle = null;
        public String description = null;
        public String advertiser = null;
        public Pricing pricing = null;
        public String survey = null;
        public List<String> errors = null;
        public List<String> impressions = null;
        public List<Creative> creatives = null;
        public List<Extension> extensions = null;

        public int compareTo(Object another) {

            return compareSequence((Ad)another);
        }

        protected Ad() {
            errors = new LinkedList<String>();
            impressions = new LinkedList<String>();
            creatives = new LinkedList<Creative>();
            extensions = new LinkedList<Extension>();
        }

        public int compareSequence(Ad other) {

            // Uses the difference of the sequences as the result. For example, sequence 1 against
            // 3 gives -2, placing this ad first.
            return sequence - other.sequence;
        }

        /**
         * Sets six keys. A null id or null ad parameters removes that key, while duration is
         * always present, with 0 when no Linear exists.
         */
        public JSONObject toJson()
            throws JSONException {

            JSONObject ad = new JSONObject();
            ad.put("duration", durationSeconds());
            ad.put("tracking", buildImpressions());
            ad.put("companions", buildCompanions());
            ad.put("ad_id", id);
            ad.put("ad_parameters", getAdParameters());
            ad.put("media", buildMediaFiles());

            return ad;
        }

        /**
         * Only the first Linear in creative order counts. For example, 15500 ms becomes 15.5
         * seconds.
         */
        private double durationSeconds() {
            VastModels.Linear linearCreative = null;

            for (VastModels.Creative creative : creatives) {
                if (creative instanceof Linear) {
                    linearCreative = (Linear)creative;
                    break;
                }
            }

            return (linearCreative != null) ? linearCreative.durationMillis / 1000. : 0d;
        }

        /**
         * Impression URLs come first, then each creative's entries in list order, all in one array
         * under "tracking".
         */
        private JSONArray buildImpressions()
            throws JSONException {

            JSONArray actions = new JSONArray();

            for (String impressionUrl : impressions) {
                actions.put(ParseHelpers.createTypedUrl("IMPRESSION", impressionUrl));
            }

            for (Creative creative : creatives) {
                creative.appendTo(actions);
            }

            return actions;
        }

        /**
         * Flattens the companions of every CompanionAds creative into one array. Other creative
         * types contribute nothing.
         */
        private JSONArray buildCompanions()
            throws JSONException {

            JSONArray companions = new JSONArray();

            for (Creative creative : creatives) {
                if (creative instanceof CompanionAds) {
                    CompanionAds companionAds = (CompanionAds)creative;
                    for (Companion2 companion : companionAds.companions) {
                        JSONObject jsonCompanion = new JSONObject();
                        jsonCompanion.put("id", companion.id);
                        jsonCompanion.put("width", companion.width);
                        jsonCompanion.put("height", companion.height);
                        jsonCompanion.put("clickthrough", companion.clickThrough);
                        jsonCompanion.put("content", companion.getContent());
                        jsonCompanion.put("type", companion.getCreativeType());

                        companions.put(jsonCompanion);
                    }
                }
            }

            return companions;
        }

        /**
         * Unlike the duration and ad parameters, media files are gathered from every Linear
         * creative, not just the first.
         */
        private JSONArray buildMediaFiles()
            throws JSONException {

            JSONArray mediaFiles = new JSONArray();

            for(Creative creative : creatives) {
                if (creative instanceof Linear) {
                    Linear linear = (Linear)creative;
                    linear.appendMediaFiles(mediaFiles);
                }
            }

            return mediaFiles;
        }

        /**
         * Returns "" when there is no Linear. Otherwise it returns the first Linear's parameters,
         * which may be null.
         */
        private String getAdParameters() {
            String ret = "";

            for(Creative creative : creatives) {
                if (creative instanceof Linear) {
                    Linear linear = (Linear)creative;
                    ret = linear.parameters;
                    break;
                }
            }

            return ret;
        }
    }

    /**
     * Represents a VAST document with its inline and wrapper Ad elements.
     */
    public static class VastResponse {
        public String version = null;
        public String errorUrl = null;

        /**
         * The constructor creates only inlines, so wrappers stays null until assigned, and
         * toJsonArray checks both for null.
         */
        public List<Ad> inlines = null;
        public List<Ad> wrappers = null;

        protected VastResponse() {
            inlines = new LinkedList<Ad>();
        }

        /**
         * Wrapper ads come before inline ads in the result. Any JSONException from one ad discards
         * the whole array, so callers get null rather than a partial list and must check for it.
         */
        public JSONArray toJsonArray() {

            JSONArray ads = new JSONArray();
            try {
                if (wrappers != null) {
                    for (Ad ad : wrappers) {
                        ads.put(ad.toJson());
                    }
                }

                if (inlines != null) {
                    for (Ad ad : inlines) {
                        ads.put(ad.toJson());
                    }
                }

            } catch (JSONException e) {
                ads = null;
                Logger.error("VastModels", "Unable to create JSONArray from VAST: " + e);
            }

            return ads;
        }
    }
}
