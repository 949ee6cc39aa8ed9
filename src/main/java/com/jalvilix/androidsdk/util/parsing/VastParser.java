/*
 * Turns a VAST ad-response document into a VastResponse, either fetched from a URL or read from a
 * stream, using the Android XmlPull parser. Each element has its own parse method that starts on
 * the element's start tag and returns with the parser on its end tag, which lets the calling loop
 * carry on with the next sibling. When an Ad holds a Wrapper, parseWrapper follows its
 * VASTAdTagURI back through parseVastFromUrl while the wrapper depth allows it. It then copies the
 * wrapper's errors, impressions, extensions and tracking data into the ads that the nested
 * document returned. The ads that remain are split into unsequenced inlines and a sorted list of
 * sequenced ads.
 */
package com.jalvilix.androidsdk.util.parsing;

import android.util.Xml;

import com.jalvilix.androidsdk.util.ConfigDownloader;
import com.jalvilix.androidsdk.util.HttpClient;
import com.jalvilix.androidsdk.util.Logger;
import com.jalvilix.androidsdk.util.parsing.VastModels.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*
 * VAST XML document parser
 */

public class VastParser {

    private static final String LOG_TAG = "VastParser";

    /**
     * Fetches the document and parses it, returning null when the download gives no string or the
     * parse fails. wrapperDepth limits how many nested VASTAdTagURI hops parseWrapper may follow.
     * allowMultipleAds chooses between keeping every Ad and keeping only the first unsequenced
     * one. parseVastAdTagUri calls back into this method, and that call is how wrapper chains
     * recurse.
     */
    public static VastResponse parseVastFromUrl(String inputUrl, int wrapperDepth,
                                       boolean allowMultipleAds) {
        // The URL goes through HttpClient.resolveUrl before the download, and the failure warning
        // below logs it in that resolved form.
        String resolvedUrl = HttpClient.resolveUrl(inputUrl);
        String userAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_9_5) AppleWebKit/600.1.17 (KHTML, like Gecko) Version/7.1 Safari/537.85.10";

        // The whole body arrives as one string with the fixed desktop browser user agent above; a
        // null result is the only download failure this method checks for.
        String vastString = ConfigDownloader.download(resolvedUrl, 2000, userAgent);

        InputStream in = null;
        if (vastString == null) {
            Logger.warn(LOG_TAG, "Unable get vast string from: "+resolvedUrl);
            return null;
        } else {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // expected to run.
            try {
                in = new ByteArrayInputStream(vastString.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The stream parser gets the same depth and ad-selection settings, so a nested fetch
            // applies the limits that parseWrapper computed.
            return parseVastFromStream(in, wrapperDepth, allowMultipleAds);
        }
    }

    /**
     * Builds a pull parser over the stream, moves it to the root tag and hands it to parseVast.
     * Every exception is logged and becomes a null result, including MissingValueException when no
     * ad survives, so callers of the URL and stream entry points only need a null check.
     */
    public static VastResponse parseVastFromStream(InputStream in, int wrapperDepth,
                                               boolean allowMultipleAds) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, element names are compared as written, and the
            // attribute lookups that pass a null namespace find plain attributes.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the pull parser detect the document's encoding by itself.
            parser.setInput(in, null);
            // nextTag skips the prolog and whitespace to reach the first tag, which parseVast
            // requires to be the VAST start tag.
            parser.nextTag();
            return parseVast(parser, wrapperDepth, allowMultipleAds);
        }  catch (Exception e) {
            Logger.warn(LOG_TAG, "Unable to parse the VAST document: " + e);
            return null;
        }
    }


    /**
     * Reads the direct children of the VAST element until its end tag. Error text goes into
     * vast.errorUrl, each Ad element becomes zero or more ads through parseAd, and any other child
     * is skipped with its content. Throws MissingValueException when no ad is left, and passes on
     * parser I/O and XML errors from outside the per-Ad handling.
     */
    public static VastResponse parseVast(XmlPullParser parser, int wrapperDepth, boolean allowMultipleAds)
            throws MissingValueException, IOException, XmlPullParserException {

        VastResponse vast;
        parser.require(XmlPullParser.START_TAG, null, "VAST");
        vast = new VastResponse();
        vast.version = parser.getAttributeValue(null, "version");
        // The version attribute has to be read while the parser sits on the VAST start tag, before
        // the loop moves it away.
        ParseHelpers.requireString(vast.version);

        List<Ad> ads = new LinkedList<>();
        // Each child parser returns on its own end tag, so next() here lands on the following
        // sibling or on the VAST end tag that ends the loop. Text and comments between children
        // fall through the START_TAG check.
        while (parser.next() != XmlPullParser.END_TAG) {
            int type = parser.getEventType();
            if (type != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();

            // A later Error element replaces an earlier one, so only the last URL is kept.
            if (name.equals("Error")) {
                vast.errorUrl = parseError(parser);
            } else if (name.equals("Ad")) {
                // In XmlPullParser the depth at an end tag equals the depth at its start tag, so
                // this value tells the recovery loop in the catch where this Ad closes.
                int adDepth = parser.getDepth();
                try {
                    // Every ad that parseAd returns is kept, and a followed wrapper can return
                    // several.
                    if (allowMultipleAds) {
                        ads.addAll(parseAd(parser, wrapperDepth));
                    } else if (ads.isEmpty()) {
                        List<Ad> parsedAds = parseAd(parser, wrapperDepth);
                        // parseAd returns null when the Ad had no InLine and its Wrapper resolved
                        // to nothing.
                        if (parsedAds != null) {
                            for (Ad ad : parsedAds) {
                                // Only one ad is taken from the parsed list: the first whose
                                // sequence is zero or less.
                                if (ad.sequence <= 0) {
                                    ads.add(ad);
                                    break;
                                }
                            }
                        }
                    } else {
                        ParseHelpers.skipToEndTag(parser);
                    }
                } catch (Exception e) {
                    Logger.warn(LOG_TAG, "Unable to parse Ad element: " + e);
                    e.printStackTrace();
                    // Moves on to this Ad's own END_TAG so the root loop keeps reading.
                    while ((parser.getDepth() > adDepth || parser.getEventType() != XmlPullParser.END_TAG)
                            && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                        parser.next();
                    }
                }
            } else {
                // Unknown root children are skipped together with everything nested in them.
                ParseHelpers.skipToEndTag(parser);
            }
        }

        // Removes every null entry so that distributeAds can read sequence on each element; the
        // non-null ads keep their order.
        ads.removeAll(Collections.singleton(null));

        // Reached when every Ad element failed, none was present, or in single-ad mode none
        // yielded an unsequenced ad.
        if(ads.isEmpty()) {
            throw new MissingValueException("No Ad elements were found in the VAST document");
        }

        distributeAds(ads, vast);
        return vast;
    }

    /**
     * Ads with a positive sequence go into vast.wrappers, which is created only on first use and
     * so stays null when there are none. All other ads are appended to vast.inlines, which must
     * already exist because it is used without a null check. Example: sequences 2, 0 and 1 give
     * inlines [seq 0] and wrappers holding the seq 2 and seq 1 ads, sorted.
     */
    private static void distributeAds(List<Ad> ads, VastResponse vast) {
        for(Ad ad : ads) {
            if (ad.sequence > 0) {
                if (vast.wrappers == null) {
                    vast.wrappers = new LinkedList<>();
                }
                vast.wrappers.add(ad);
            } else {
                vast.inlines.add(ad);
            }
        }

        // Keep the sequenced ads sorted
        if (vast.wrappers != null) {
            // Collections.sort orders by Ad's Comparable implementation and is stable, so equal
            // keys keep their document order.
            Collections.sort(vast.wrappers);
        }

    }

    /**
     * Reads the text of one Error element, logs it as a warning and returns it with the parser on
     * the Error end tag, where the caller's loop expects it.
     */
    private static String parseError(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Error");
        String url = ParseHelpers.readText(parser);
        Logger.warn(LOG_TAG, "Error: " + url);
        parser.require(XmlPullParser.END_TAG, null, "Error");
        return url;
    }


    /**
     * Returns the ads that one Ad element stands for. That is a one-element list for InLine, or
     * whatever parseWrapper resolved, which may be null or several ads from a followed tag. When
     * both InLine and Wrapper appear, the later child replaces the earlier result.
     */
    private static List<Ad> parseAd(XmlPullParser parser, int wrapperDepth)
            throws MissingValueException, IOException, XmlPullParserException {

        List<Ad> ads = null;
        parser.require(XmlPullParser.START_TAG, null, "Ad");

        String id = parser.getAttributeValue(null, "id");
        String sequenceText = parser.getAttributeValue(null, "sequence");
        // 0 is passed as the default, and an ad whose sequence stays 0 counts as unsequenced in
        // both parseVast and distributeAds.
        int sequence = ParseHelpers.parseInt(sequenceText, false, 0);

        while (parser.next() != XmlPullParser.END_TAG) {
            int type = parser.getEventType();
            if(type != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();

            if(name.equals("InLine")) {
                ads = new LinkedList<>();
                ads.add(parseInLine(parser));
            } else if(name.equals("Wrapper")) {
                ads = parseWrapper(parser, wrapperDepth);
            } else {
                ParseHelpers.skipToEndTag(parser);
            }
        }

        // The Ad's id and sequence are applied only to a single result. Example: a wrapper
        // resolving to [A, B] leaves both with the values their own document gave them, while [A]
        // makes A take this element's id and sequence, overwriting the nested ones.
        if (ads != null && ads.size() == 1) {
            final Ad ad = ads.get(0);
            ad.id = id;
            ad.sequence = sequence;
        }
        return ads;
    }


    /**
     * Fills one Ad from the children of an InLine element. Error and Impression entries
     * accumulate, and the other known children overwrite their field when repeated. Creatives are
     * parsed in strict mode, so an empty Creatives element throws from below and aborts this Ad in
     * parseVast's catch.
     */
    private static Ad parseInLine(XmlPullParser parser)
            throws MissingValueException, IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, "InLine");
        Ad ad = new Ad();
        while(parser.next() != XmlPullParser.END_TAG) {
            int type = parser.getEventType();
            if(type != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();

            if(name.equals("AdSystem")) {
                ad.adSystem = parseAdSystem(parser);
            } else if(name.equals("AdTitle")) {
                ad.adTitle = parseAdTitle(parser);
            } else if(name.equals("Description")) {
                ad.description = parseDescription(parser);
            } else if(name.equals("Advertiser")) {
                ad.advertiser = parseAdvertiser(parser);
            } else if(name.equals("Pricing")) {
                ad.pricing = parsePricing(parser);
            } else if(name.equals("Survey")) {
                ad.survey = parseSurvey(parser);
            } else if(name.equals("Error")) {
                ad.errors.add(parseError(parser));
            } else if(name.equals("Impression")) {
                ad.impressions.add(parseImpression(parser));
            } else if(name.equals("Creatives")) {
                ad.creatives = parseCreatives(parser, true);
            } else if(name.equals("Extensions")) {
                ad.extensions = parseExtensions(parser);
            } else {
                ParseHelpers.skipToEndTag(parser);
            }
        }

        // ad.creatives is read without a null check, so Ad must start with a non-null list; an
        // InLine that ends with no creatives throws here.
        if (ad.creatives.isEmpty()) {
            throw new MissingValueException("An InLine element is missing a required child element");
        }
        return ad;
    }


    /**
     * Takes the version attribute while on the start tag and the system name from the element
     * text.
     */
    private static AdSystem parseAdSystem(XmlPullParser parser)
            throws IOException, XmlPullParserException{

        parser.require(XmlPullParser.START_TAG, null, "AdSystem");
        AdSystem adSystem = new AdSystem();
        adSystem.version = parser.getAttributeValue(null, "version");
        // readText moves the parser, which is why the attribute read comes first.
        adSystem.name = ParseHelpers.readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "AdSystem");

        return adSystem;
    }

    private static String parseAdTitle(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "AdTitle");
        String adTitle = ParseHelpers.readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "AdTitle");
        return adTitle;
    }

    private static String parseDescription(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Description");
        String description = ParseHelpers.readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "Description");
        return description;
    }


    private static String parseAdvertiser(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Advertiser");
        String advertiser = ParseHelpers.readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "Advertiser");
        return advertiser;
    }


    /**
     * Takes model and currency from the start tag and the price from the element text; both
     * attribute reads have to happen before readText advances the parser. A missing currency is
     * rejected by requireString, which abandons the whole Ad through parseVast's catch.
     */
    private static Pricing parsePricing(XmlPullParser parser) throws MissingValueException, IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Pricing");
        Pricing pricing = new Pricing();

        pricing.model = PricingModel.parse(parser.getAttributeValue(null, "model"), false);
        pricing.currency = parser.getAttributeValue(null, "currency");
        // false is passed as the second argument to parseDouble, as for the other optional numeric
        // values in this parser.
        pricing.price = ParseHelpers.parseDouble(ParseHelpers.readText(parser), false);

        ParseHelpers.requireString(pricing.currency);
        parser.require(XmlPullParser.END_TAG, null, "Pricing");

        return pricing;
    }

    private static String parseSurvey(XmlPullParser parser)
            throws IOException, XmlPullParserException{
        parser.require(XmlPullParser.START_TAG, null, "Survey");
        String survey = ParseHelpers.readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "Survey");
        return survey;
    }

    private static String parseImpression(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Impression");
        String impression = ParseHelpers.readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "Impression");
        return impression;
    }

    /**
     * Collects each Creative child that parseCreative turns into a non-null result and skips any
     * other child. strict is true for InLine and false for Wrapper. In strict mode an empty result
     * throws instead of returning an empty list.
     */
    private static List<Creative> parseCreatives(XmlPullParser parser, boolean strict)
            throws MissingValueException, IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, "Creatives");
        List<Creative> creatives = new LinkedList<>();

        while (parser.next() != XmlPullParser.END_TAG) {
            int type = parser.getEventType();
            if(type != XmlPullParser.START_TAG) {
                continue;
            }

            if(parser.getName().equals("Creative")) {
                Creative creative = parseCreative(parser, strict);
                if(creative != null) {
                    creatives.add(creative);
                }
            } else {
                ParseHelpers.skipToEndTag(parser);
            }
        }

        if(creatives.isEmpty() && strict) {
            throw new MissingValueException("The Creatives element has no child Creative elements");
        }

        return creatives;
    }

    /**
     * Reads the Creative attributes from the start tag and then keeps the result of the last
     * Linear, CompanionAds or NonLinearAds child. CreativeExtensions are attached only when that
     * result is a Linear. Returns null when no such child produced a creative, for instance when a
     * strict Linear was discarded.
     */
    private static Creative parseCreative(XmlPullParser parser, boolean strict)
            throws MissingValueException, IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, "Creative");

        String adId = parser.getAttributeValue(null, "adID");
        String id = parser.getAttributeValue(null, "id");
        String sequenceText = parser.getAttributeValue(null, "sequence");
        String apiFramework = parser.getAttributeValue(null, "apiFramework");
        // The sequence defaults to 0 when absent, the same rule as for Ad sequences.
        int sequence = ParseHelpers.parseInt(sequenceText, false, 0);
        Creative creative = null;
        List<Object> creativeExtensions = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            int type = parser.getEventType();
            if(type != XmlPullParser.START_TAG) {
                continue;
            }

            final String name = parser.getName();
            if (name.equals("CreativeExtensions")) {
                creativeExtensions = parseCreativeExtensions(parser);
            } else if (name.equals("Linear")) {
                creative = parseLinear(parser, strict);
            } else if (name.equals("CompanionAds")) {
                creative = parseCompanionAds(parser, strict);
            } else if (name.equals("NonLinearAds")) {
                creative = parseNonLinearAds(parser, strict);
            } else {
                ParseHelpers.skipToEndTag(parser);
            }
        }

        // A Creative element without a usable creative child is skipped
        if (creative == null) {
            return null;
        }

        if (creativeExtensions != null) {
            if (creative instanceof Linear) {
                ((Linear) creative).otherElements = creativeExtensions;
            }
        }

        // These values are set only now because the creative object exists only after one of the
        // child parsers has built it.
        creative.id = id;
        creative.sequence = sequence;
        // adID feeds both fields. mergeCreative may later replace universalAdId with a wrapper's
        // value, while creativeAdId keeps the value read here.
        creative.universalAdId = adId;
        creative.creativeAdId = adId;

        return creative;
    }

    /**
     * Returns the inner XML of each CreativeExtension child in document order; the list is empty,
     * not null, when there are none.
     */
    private static List<Object> parseCreativeExtensions(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "CreativeExtensions");
        List<Object> adExtensions = new LinkedList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            int type = parser.getEventType();
            if (type != XmlPullParser.START_TAG) {
                continue;
            }

            if(parser.getName().equals("CreativeExtension")) {
                Object extension = parseCreativeExtension(parser);
                adExtensions.add(extension);
            } else {
                ParseHelpers.skipToEndTag(parser);
            }
        }
        return adExtensions;
    }

    private static Object parseCreativeExtension(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "CreativeExtension");
        // The extension's contents are kept as an opaque value from readInnerXml and are not
        // interpreted further by this parser.
        Object extensionValue = ParseHelpers.readInnerXml(parser);
        parser.require(XmlPullParser.END_TAG, null, "CreativeExtension");
        return extensionValue;
    }


    /**
     * Reads skipoffset from the start tag and then fills the Linear from its children. VideoClicks
     * writes into linear directly instead of returning a value. In strict mode the result can be
     * null, and parseCreative then drops the Creative.
     */
    private static Linear parseLinear(XmlPullParser parser, boolean strict)
            throws MissingValueException, IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, "Linear");
        Linear linear = new Linear();
        String skipoffset = parser.getAttributeValue(null, "skipoffset");
        // false is passed as the second argument, the same call used for progress tracking
        // offsets.
        linear.skipOffset = Offset.parse(skipoffset,false);

        while (parser.next() != XmlPullParser.END_TAG) {
            int type = parser.getEventType();
            if (type != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();

            if(name.equals("AdParameters")) {
                linear.parameters = parseAdParameters(parser);
            } else if(name.equals("Duration")) {
                // parseDuration passes true to parseTime, whereas icon durations and offsets pass
                // false with a 0 default.
                linear.durationMillis = parseDuration(parser);
            } else if(name.equals("MediaFiles")) {
                linear.mediaFiles = parseMediaFiles(parser, strict);
            } else if(name.equals("TrackingEvents")) {
                linear.trackingEvents = parseTrackingEvents(parser);
            } else if(name.equals("VideoClicks")) {
                parseVideoClicks(parser, linear);
            } else if(name.equals("Icons")) {
                linear.icons = parseIcons(parser, strict);
            } else {
                ParseHelpers.skipToEndTag(parser);
            }
        }
        // In strict mode a Linear without duration or MediaFiles is discarded
        if(strict && (linear.durationMillis < 0 || linear.mediaFiles.isEmpty())) {
            return null;
        }
        return linear;
    }


    /**
     * Returns the AdParameters text, first passed through stripHtml when xmlEncoded parses as
     * true. A missing xmlEncoded falls back to the false default passed here, so the text is
     * returned unchanged.
     */
    private static String parseAdParameters(XmlPullParser parser)
            throws IOException, XmlPullParserException{

        parser.require(XmlPullParser.START_TAG, null, "AdParameters");

        String xmlEncoded = parser.getAttributeValue(null, "xmlEncoded");
        String parameters = ParseHelpers.readText(parser);

        parser.require(XmlPullParser.END_TAG, null, "AdParameters");
        return ParseHelpers.parseBoolean(xmlEncoded, false, false) ?
                ParseHelpers.stripHtml(parameters) :
                parameters;
    }


    /**
     * Converts the Duration text with parseTime after the end tag has been checked, so any
     * conversion problem surfaces with the parser already past this element.
     */
    private static long parseDuration(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Duration");
        String durationStr = ParseHelpers.readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "Duration");
        return ParseHelpers.parseTime(durationStr, true);
    }

    /**
     * Collects one MediaFile per MediaFile child and skips any other child.
     */
    private static List<MediaFile> parseMediaFiles(XmlPullParser parser, boolean strict)
            throws MissingValueException, IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, "MediaFiles");
        List<MediaFile> mediaFiles = new LinkedList<>();

        while (parser.next() != XmlPullParser.END_TAG) {
            int type = parser.getEventType();
            if (type != XmlPullParser.START_TAG) {
                continue;
            }

            if (parser.getName().equals("MediaFile")) {
                mediaFiles.add(parseMediaFile(parser));
            } else {
                ParseHelpers.skipToEndTag(parser);
            }
        }

        // In strict mode an empty MediaFiles element throws here. It does not reach parseLinear's
        // null return, so the failure propagates up and parseVast abandons the whole Ad.
        if(strict && mediaFiles.isEmpty()) {
            throw new MissingValueException("A MediaFiles element has no MediaFile child element");
        }

        return mediaFiles;
    }

    /**
     * Reads every attribute while on the start tag, reads the URL text, checks the end tag and
     * only then converts the strings, so conversion never moves the parser.
     */
    private static MediaFile parseMediaFile(XmlPullParser parser)
            throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, "MediaFile");

        // Attributes
        String idStr = parser.getAttributeValue(null, "id");
        String deliveryTypeStr = parser.getAttributeValue(null, "delivery");
        String typeStr = parser.getAttributeValue(null, "type");
        String bitrateStr = parser.getAttributeValue(null, "bitrate");
        String minBitrateStr = parser.getAttributeValue(null, "minBitrate");
        String maxBitrateStr = parser.getAttributeValue(null, "maxBitrate");
        String widthStr = parser.getAttributeValue(null, "width");
        String heightStr = parser.getAttributeValue(null, "height");
        String scalableStr = parser.getAttributeValue(null, "scalable");
        String maintainAspectRatioStr = parser.getAttributeValue(null, "maintainAspectRatio");
        String codec = parser.getAttributeValue(null, "codec");
        String apiFramework = parser.getAttributeValue(null, "apiFramework");

        String url = ParseHelpers.readText(parser); // This is actually the URL of the MediaFile

        parser.require(XmlPullParser.END_TAG, null, "MediaFile");

        // Parsed fields
        DeliveryType deliveryType = DeliveryType.parse(deliveryTypeStr, false);
        // Bitrates fall back to 0, scalable to false and maintainAspectRatio to true when their
        // attributes are absent, through the defaults passed here.
        long bitrate = ParseHelpers.parseLong(bitrateStr, false, 0L);
        long minBitrate = ParseHelpers.parseLong(minBitrateStr, false, 0L);
        long maxBitrate = ParseHelpers.parseLong(maxBitrateStr, false, 0L);
        int width = ParseHelpers.parseInt(widthStr, false);
        int height = ParseHelpers.parseInt(heightStr, false);
        boolean scalable = ParseHelpers.parseBoolean(scalableStr, false, false);
        boolean maintainAspectRatio = ParseHelpers.parseBoolean(maintainAspectRatioStr, false, true);

        MediaFile mediaFile = new MediaFile();
        mediaFile.id = idStr;
        mediaFile.deliveryType = deliveryType;
        mediaFile.type = typeStr;
        mediaFile.bitrate = bitrate;
        mediaFile.minBitrate = minBitrate;
        mediaFile.maxBitrate = maxBitrate;
        mediaFile.width = width;
        mediaFile.height = height;
        mediaFile.scalable = scalable;
        mediaFile.maintainAspectRatio = maintainAspectRatio;
        mediaFile.codec  = codec;
        mediaFile.apiFramework = apiFramework;
        mediaFile.url = url;
        return mediaFile;
    }

    /**
     * Collects one TrackingEvent per Tracking child, in document order, and skips other children.
     */
    private static List<TrackingEvent>  parseTrackingEvents(XmlPullParser parser) throws IOException, XmlPullParserException{

        parser.require(XmlPullParser.START_TAG, null, "TrackingEvents");
        List<TrackingEvent> events = new LinkedList<TrackingEvent>();

        while(parser.next() != XmlPullParser.END_TAG) {
            int type = parser.getEventType();
            if(type != XmlPullParser.START_TAG) {
                continue;
            }

            if(parser.getName().equals("Tracking")) {
                TrackingEvent trackingEvent = parseTracking(parser);
                events.add(trackingEvent);
            } else {
                ParseHelpers.skipToEndTag(parser);
            }
        }
        return events;
    }

    /**
     * Builds a TrackingEvent from the event attribute, the optional offset attribute and the URL
     * text.
     */
    private static TrackingEvent parseTracking(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Tracking");
        String event = parser.getAttributeValue(null, "event");
        // Attributes are only readable while on the start tag
        String offset = parser.getAttributeValue(null, "offset");
        String url = ParseHelpers.readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "Tracking");

        TrackingEvent trackingEvent = new TrackingEvent();
        trackingEvent.event = event;
        trackingEvent.url = url;
        if (trackingEvent.event.equalsIgnoreCase("progress")) {  //get offset attr for progress events only
            trackingEvent.offset = Offset.parse(offset, false);
        }
        return trackingEvent;
    }

    /**
     * Fills linear in place. ClickThrough overwrites linear.clickThrough, ClickTracking text is
     * appended to clickTrackings, and CustomClick text is appended to viewTrackings.
     */
    private static void parseVideoClicks(XmlPullParser parser, Linear linear)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "VideoClicks");
        while(parser.next() != XmlPullParser.END_TAG) {
            int type = parser.getEventType();
            if(type != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("ClickThrough")) {
                linear.clickThrough = parseClickThrough(parser);
            } else if (name.equals("ClickTracking")) {
                linear.clickTrackings.add(parseClickTracking(parser));
            } else if (name.equals("CustomClick")) {
                linear.viewTrackings.add(parseCustomClick(parser));
            } else {
                ParseHelpers.skipToEndTag(parser);
            }
        }
    }

    private static String parseClickThrough(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "ClickThrough");
        String clickthrough = ParseHelpers.readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "ClickThrough");
        return clickthrough;
    }

    /**
     * Same pattern as parseClickThrough, for a companion's CompanionClickThrough element.
     */
    private static String parseCompanionClickThrough(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "CompanionClickThrough");
        String clickthrough = ParseHelpers.readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "CompanionClickThrough");
        return clickthrough;
    }

    private static String parseClickTracking(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "ClickTracking");
        String url = ParseHelpers.readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "ClickTracking");
        return url;
    }

    private static String parseCustomClick(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "CustomClick");
        String url = ParseHelpers.readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "CustomClick");
        return url;
    }

    /**
     * Collects one Icon per Icon child. An empty Icons element in strict mode only logs a warning,
     * unlike Creatives and MediaFiles, which throw.
     */
    private static List<Icon> parseIcons(XmlPullParser parser, boolean strict)
            throws IOException, XmlPullParserException{
        parser.require(XmlPullParser.START_TAG, null, "Icons");
        List<Icon> icons = new LinkedList<Icon>();

        while(parser.next() != XmlPullParser.END_TAG) {
            int type = parser.getEventType();
            if(type != XmlPullParser.START_TAG) {
                continue;
            }
            if(parser.getName().equals("Icon")) {
                icons.add(parseIcon(parser));
            } else {
                ParseHelpers.skipToEndTag(parser);
            }
        }
        if (strict && icons.isEmpty()) {
            Logger.warn(LOG_TAG, "An Icons element has no Icon child element");
        }
        return icons;
    }

    /**
     * Reads and converts the attributes first, then walks the children. When more than one of
     * StaticResource, IFrameResource and HTMLResource is present, the last one read becomes
     * icon.resource. IconClicks fills the icon in place and each IconViewTracking is appended.
     */
    private static Icon parseIcon(XmlPullParser parser) throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, "Icon");
        // Attributes
        String program = parser.getAttributeValue(null, "program");
        String widthStr = parser.getAttributeValue(null, "width");
        String heightStr = parser.getAttributeValue(null, "height");
        String xPosition = parser.getAttributeValue(null, "xPosition");
        String yPosition = parser.getAttributeValue(null, "yPosition");
        String durationStr = parser.getAttributeValue(null, "duration");
        String offsetStr = parser.getAttributeValue(null, "offset");
        String apiFramework = parser.getAttributeValue(null, "apiFramework");

        Icon icon = new Icon();
        icon.program = program;
        icon.width = ParseHelpers.parseInt(widthStr, false);
        icon.height = ParseHelpers.parseInt(heightStr, false);
        icon.xPosition = xPosition;
        icon.yPosition = yPosition;
        // A missing duration or offset becomes 0 through the default passed to parseTime.
        icon.duration = ParseHelpers.parseTime(durationStr, false, (long) 0);
        icon.offset = ParseHelpers.parseTime(offsetStr, false, (long) 0);
        icon.apiFramework = apiFramework;
        while(parser.next() != XmlPullParser.END_TAG) {
            int type = parser.getEventType();
            if(type != XmlPullParser.START_TAG) {
                continue;
            }

            String tag = parser.getName();
            if(tag.equals("StaticResource")) {
                icon.resource = parseStaticResource(parser);
            } else if(tag.equals("IFrameResource")) {
                icon.resource = parseIFrameResource(parser);
            } else if(tag.equals("HTMLResource")) {
                icon.resource = parseHtmlResource(parser);
            } else if(tag.equals("IconClicks")) {
                parseIconClicks(parser, icon);
            } else if(tag.equals("IconViewTracking")) {
                icon.viewTrackings.add(parseIconViewTracking(parser));
            } else {
                // Skip this unknown element
                ParseHelpers.skipToEndTag(parser);
            }
        }
        return icon;
    }

    /**
     * Takes creativeType from the start tag and the resource URI from the element text.
     */
    private static StaticResource parseStaticResource(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "StaticResource");
        StaticResource staticResource = new StaticResource();
        staticResource.creativeType = parser.getAttributeValue(null, "creativeType");
        staticResource.uri = ParseHelpers.readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "StaticResource");
        return staticResource;
    }

    /**
     * Stores the element text as the iframe URL; there are no attributes to read.
     */
    private static IFrameResource parseIFrameResource(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, null, "IFrameResource");
        IFrameResource iframeResource = new IFrameResource();
        iframeResource.url = ParseHelpers.readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "IFrameResource");
        return iframeResource;
    }

    /**
     * Stores the element text as the HTML content without any stripping.
     */
    private static HtmlResource parseHtmlResource(XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, null, "HTMLResource");
        HtmlResource htmlResource = new HtmlResource();
        htmlResource.html = ParseHelpers.readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "HTMLResource");
        return htmlResource;
    }

    /**
     * Fills icon in place. IconClickThrough overwrites icon.clickThrough, and each
     * IconClickTracking is appended.
     */
    private static void parseIconClicks(XmlPullParser parser, Icon icon)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "IconClicks");
        while (parser.next() != XmlPullParser.END_TAG) {
            int type = parser.getEventType();
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("IconClickThrough")) {
                icon.clickThrough = parseIconClickThrough(parser);
            } else if (name.equals("IconClickTracking")) {
                icon.clickTrackings.add(parseIconClickTracking(parser));
            } else {
                // Skip this unknown element
                ParseHelpers.skipToEndTag(parser);
            }
        }
    }

    private static String parseIconClickThrough(XmlPullParser parser)
            throws IOException, XmlPullParserException{
        parser.require(XmlPullParser.START_TAG, null, "IconClickThrough");
        String iconClickThrough = ParseHelpers.readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "IconClickThrough");
        return iconClickThrough;
    }

    private static String parseIconClickTracking(XmlPullParser parser)
            throws IOException, XmlPullParserException{
        parser.require(XmlPullParser.START_TAG, null, "IconClickTracking");
        String iconClickTracking = ParseHelpers.readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "IconClickTracking");
        return iconClickTracking;
    }

    private static String parseIconViewTracking(XmlPullParser parser)
            throws IOException, XmlPullParserException{
        parser.require(XmlPullParser.START_TAG, null, "IconViewTracking");
        String iconViewTracking = ParseHelpers.readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "IconViewTracking");
        return iconViewTracking;
    }

    /**
     * Appends one companion per Companion child, in document order, and skips other children.
     */
    private static CompanionAds parseCompanionAds(XmlPullParser parser, boolean strict)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "CompanionAds");
        CompanionAds companionAds = new CompanionAds();

        while(parser.next() != XmlPullParser.END_TAG) {
            int type = parser.getEventType();
            if(type != XmlPullParser.START_TAG) {
                continue;
            }

            if(parser.getName().equals("Companion")) {
                Companion2 cc = parseCompanion(parser);
                companionAds.companions.add(cc);
            } else {
                ParseHelpers.skipToEndTag(parser);
            }
        }
        return companionAds;
    }

    /**
     * Builds a companion from its id, width and height attributes and its resource and
     * click-through children. Integer.parseInt throws NumberFormatException for a missing or
     * non-numeric width or height, and parseVast's catch then drops the enclosing Ad.
     */
    private static Companion2 parseCompanion(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Companion");
        Companion2 companion = new Companion2();
        companion.id = (parser.getAttributeValue(null, "id"));
        companion.width = Integer.parseInt(parser.getAttributeValue(null, "width"));
        companion.height = Integer.parseInt(parser.getAttributeValue(null, "height"));
        while(parser.next() != XmlPullParser.END_TAG) {
            int type = parser.getEventType();
            if(type != XmlPullParser.START_TAG) {
                continue;
            }
            final String name = parser.getName();
            if (name.equals("StaticResource")) {
                companion.resource = parseStaticResource(parser);
            } else if (name.equals("IFrameResource")) {
                companion.resource = parseIFrameResource(parser);
            } else if (name.equals("HTMLResource")) {
                companion.resource = parseHtmlResource(parser);
            } else if (name.equals("CompanionClickThrough")) {
                companion.clickThrough = parseCompanionClickThrough(parser);
            } else {
                ParseHelpers.skipToEndTag(parser);
            }
        }
        return companion;
    }

    /**
     * Consumes the NonLinearAds element by skipping every child and returns a new
     * NonLinearCreative with no values taken from the document, so parseCreative still records a
     * creative for it.
     */
    private static NonLinearCreative parseNonLinearAds(XmlPullParser parser, boolean strict) throws IOException, XmlPullParserException {
        Logger.debug(LOG_TAG, "This function is not yet implemented!!");

        parser.require(XmlPullParser.START_TAG, null, "NonLinearAds");
        NonLinearCreative nonLinear = new NonLinearCreative();

        while (parser.next() != XmlPullParser.END_TAG) {
            int type = parser.getEventType();
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            ParseHelpers.skipToEndTag(parser);
        }
        return nonLinear;
    }

    /**
     * Collects one Extension per Extension child and skips anything else; the result is empty, not
     * null, when there are none.
     */
    private static List<Extension> parseExtensions(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Extensions");
        List<Extension> adExtensions = new LinkedList<Extension>();
        while (parser.next() != XmlPullParser.END_TAG) {
            int type = parser.getEventType();
            if(type != XmlPullParser.START_TAG) {
                continue;
            }

            if(parser.getName().equals("Extension")) {
                Extension extension = parseExtension(parser);
                adExtensions.add(extension);
            } else {
                ParseHelpers.skipToEndTag(parser);
            }
        }
        return adExtensions;
    }

    /**
     * Keeps the type attribute and the raw inner XML of one Extension element.
     */
    private static Extension parseExtension(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Extension");
        Extension extension = new Extension();
        extension.type = parser.getAttributeValue(null, "type");
        extension.value = ParseHelpers.readInnerXml(parser);
        parser.require(XmlPullParser.END_TAG, null, "Extension");
        return extension;
    }

    /**
     * Reads a Wrapper element and resolves it into the ads of the document its VASTAdTagURI points
     * to. The wrapper's own AdSystem, errors, impressions, creatives and extensions are gathered
     * into a temporary Ad whose data is then merged into each resolved ad. The wrapper never
     * becomes an ad itself. Returns null when the tag was skipped, failed or gave no document.
     */
    private static List<Ad> parseWrapper(XmlPullParser parser, int wrapperDepth)
                throws MissingValueException, IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Wrapper");

        String followAdditionalWrapperStr = parser.getAttributeValue(null, "followAdditionalWrappers");
        String allowMultipleAdsStr = parser.getAttributeValue(null, "allowMultipleAds");
        String fallbackOnNoAdStr = parser.getAttributeValue(null, "fallbackOnNoAd");

        // A missing followAdditionalWrappers or allowMultipleAds attribute counts as true through
        // the default passed here.
        boolean followAdditionalWrapper = ParseHelpers.parseBoolean(followAdditionalWrapperStr,false,true);
        boolean allowMultipleAds = ParseHelpers.parseBoolean(allowMultipleAdsStr, false, true);
        ParseHelpers.parseBoolean(fallbackOnNoAdStr, false, true);
        // Example: parseVastFromUrl(url, 2) reaches a wrapper that follows, so the nested fetch
        // gets 1 and its wrapper's nested fetch gets 0. The wrapper inside that third document
        // then skips its VASTAdTagURI. With followAdditionalWrappers set to false, the nested
        // fetch gets 0 at once.
        int newWrapperDepth = followAdditionalWrapper ? wrapperDepth - 1 : 0;

        Ad wrapper = new Ad();
        List<Ad> wrapperAds = null;

        while(parser.next() != XmlPullParser.END_TAG) {
            int type = parser.getEventType();
            if(type != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();

            if(name.equals("AdSystem")) {
                wrapper.adSystem = parseAdSystem(parser);
            } else if(name.equals("VASTAdTagURI")) {
                // The incoming depth decides whether this tag is fetched, and the reduced depth is
                // what the nested document receives.
                if(wrapperDepth > 0) {
                    wrapperAds = parseVastAdTagUri(parser, newWrapperDepth, allowMultipleAds);
                } else {
                    ParseHelpers.skipToEndTag(parser);
                }
            } else if(name.equals("Error")) {
                wrapper.errors.add(parseError(parser));
            } else if(name.equals("Impression")) {
                wrapper.impressions.add(parseImpression(parser));
            } else if(name.equals("Creatives")) {
                // Parsed non-strictly, so wrapper creatives may be empty or hold a Linear without
                // media; they only supply data to merge.
                wrapper.creatives = parseCreatives(parser, false);
            } else if(name.equals("Extensions")) {
                wrapper.extensions = parseExtensions(parser);
            } else {
                ParseHelpers.skipToEndTag(parser);
            }
        }

        // Without resolved ads the wrapper's collected data has nowhere to go and is dropped along
        // with it.
        if (wrapperAds == null) {
            return null;
        } else {
            mergeWrapperData(wrapper, wrapperAds);
            return wrapperAds;
        }
    }

    /**
     * Reads the tag URL text and parses that document through parseVastFromUrl. A logged exception
     * or a null response both give null. Otherwise the nested response's ads come back as one flat
     * list.
     */
    private static List<Ad> parseVastAdTagUri(XmlPullParser parser, int wrapperDepth, boolean allowMultipleAds)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "VASTAdTagURI");
        String vastTag = ParseHelpers.readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "VASTAdTagURI");
        VastResponse vast = null;
        try {
            vast = VastParser.parseVastFromUrl(vastTag, wrapperDepth, allowMultipleAds);
        } catch (Exception e) {
            Logger.warn(LOG_TAG, "Unable to parse the VAST document: " + e.getMessage());
        }

        if (vast == null) {
            return null;
        } else {
            if (vast.wrappers != null) {
                // Appends the nested sequenced ads after its unsequenced ones in the nested
                // response's own inlines list, which is then returned directly. Each ad's sequence
                // stays set, so the outer distributeAds can sort them again.
                vast.inlines.addAll(vast.wrappers);
            }
            return vast.inlines;
        }
    }

    /**
     * Applies the wrapper's data to every resolved ad, so each one carries the same wrapper
     * errors, impressions and extensions.
     */
    private static void mergeWrapperData(Ad wrapper, List<Ad> ads) {
        for (Ad inlineAd : ads) {
            mergeWrapperData(wrapper, inlineAd);
        }
    }

    /**
     * The wrapper's errors, impressions and extensions are appended after the ad's own entries;
     * all three lists must be non-null on both ads.
     */
    private static void mergeWrapperData(Ad wrapper, Ad inlineAd) {
        inlineAd.errors.addAll(wrapper.errors);
        inlineAd.impressions.addAll(wrapper.impressions);
        inlineAd.extensions.addAll(wrapper.extensions);

        // Inherit creative parameters and tracking events
        inheritCreatives(wrapper, inlineAd);
    }

    /**
     * Pairs each inline creative with the wrapper creative in the same position among creatives of
     * the same class and merges them; unpaired creatives are left unchanged.
     */
    private static void inheritCreatives(Ad wrapper, Ad inlineAd) {
        for (Creative creative: inlineAd.creatives) {

            Creative wrapperCreative = findMatchingCreative(inlineAd, creative, wrapper);
            if (wrapperCreative != null) {
                mergeCreative(wrapperCreative, creative);
            }
        }

    }

    /**
     * Dispatches on the inline creative's class. The casts of wrapperCreative hold because
     * findMatchingCreative only returns a creative whose class equals the inline one.
     */
    private static void mergeCreative(Creative wrapperCreative, Creative inlineCreative) {
        if (inlineCreative instanceof Linear) {
            Linear wrapperLinear = (Linear) wrapperCreative;
            Linear inlineLinear = (Linear) inlineCreative;
            inlineLinear.trackingEvents.addAll(wrapperLinear.trackingEvents);
            inlineLinear.clickTrackings.addAll(wrapperLinear.clickTrackings);
            inlineLinear.viewTrackings.addAll(wrapperLinear.viewTrackings);

            // Wrapper values take priority over inline ones
            if (wrapperLinear.id != null)
                inlineLinear.id = wrapperLinear.id;
            if (wrapperLinear.universalAdId != null)
                inlineLinear.universalAdId = wrapperLinear.universalAdId;

            mergeLinear(wrapperLinear, inlineLinear);

        } else if (inlineCreative instanceof NonLinearCreative) {
            NonLinearCreative wrapperNonLinear = (NonLinearCreative) wrapperCreative;
            NonLinearCreative inlineNonLinear = (NonLinearCreative) inlineCreative;
            inlineNonLinear.trackingEvents.addAll(wrapperNonLinear.trackingEvents);
            mergeNonLinear(wrapperNonLinear, inlineNonLinear);

        } else if (inlineCreative instanceof CompanionAds) {
            CompanionAds wrapperCompanions = (CompanionAds) wrapperCreative;
            CompanionAds inlineCompanions = (CompanionAds) inlineCreative;
            mergeCompanionAds(wrapperCompanions, inlineCompanions);
        }
    }

    /**
     * Adds to the inline icons each wrapper icon whose program matches no inline icon. Example:
     * inline programs [A] and wrapper programs [A, B] leave the inline list as [A, B], with the
     * inline A kept and not the wrapper's.
     */
    private static void mergeLinear(Linear wrapperLinear, Linear inlineLinear) {
        // Merge icons
        for (Icon wrapperIcon: wrapperLinear.icons) {
            boolean found = false;
            for (Icon inlineIcon: inlineLinear.icons) {
                if (inlineIcon.program.equals(wrapperIcon.program)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                inlineLinear.icons.add(wrapperIcon);
            }
        }
    }

    /**
     * For each inline non-linear item, appends the click trackings of its matched wrapper item.
     * The wrapper's minSuggestedDuration replaces the inline value only when it is positive.
     */
    private static void mergeNonLinear(NonLinearCreative wrapperNonLinear, NonLinearCreative inlineNonLinear) {
        for(NonLinear inlineNonLinearItem : inlineNonLinear.nonLinears) {
            NonLinear wrapperNonLinearItem = findMatchingNonLinear(inlineNonLinearItem, wrapperNonLinear);
            if (wrapperNonLinearItem != null) {
                inlineNonLinearItem.clickTrackings.addAll(wrapperNonLinearItem.clickTrackings);
                if (wrapperNonLinearItem.minSuggestedDuration > 0) {
                    inlineNonLinearItem.minSuggestedDuration = wrapperNonLinearItem.minSuggestedDuration;
                }
            }
        }
    }

    /**
     * Returns the wrapper item with an equal id, or else the first wrapper item, or null when the
     * wrapper has none. Example: an inline id "x" against wrapper ids ["a", "b"] matches "a" by
     * position fallback.
     */
    private static NonLinear findMatchingNonLinear(NonLinear inlineNonLinear, NonLinearCreative wrapperNonLinear) {
        NonLinear wrapperNonLinearItem = null;
        for (NonLinear wrapperIterator: wrapperNonLinear.nonLinears) {
            if (inlineNonLinear.id.equals(wrapperIterator.id)) {
                wrapperNonLinearItem = wrapperIterator;
                break;
            }
        }
        if (wrapperNonLinearItem == null && wrapperNonLinear.nonLinears.size() > 0) {
            wrapperNonLinearItem = wrapperNonLinear.nonLinears.get(0);
        }

        return wrapperNonLinearItem;
    }

    /**
     * Handles each inline companion against the wrapper companions. A wrapper companion matched by
     * id that has its own resource is added whole to the inline list. Otherwise the inline
     * companion receives the view and click trackings of the id match or, failing that, of the
     * first wrapper companion with the same size.
     */
    private static void mergeCompanionAds(CompanionAds wrapperCompanions, CompanionAds inlineCompanions) {
        // Collected first so the inline list is not modified while it is iterated
        List<Companion2> addedCompanions = new LinkedList<>();
        for(Companion2 inlineCompanion: inlineCompanions.companions) {
            Companion2 wrapperCompanion = findCompanionById(inlineCompanion, wrapperCompanions);
            if (wrapperCompanion != null && wrapperCompanion.resource != null) {
                // A wrapper companion with its own resource is added as is
                addedCompanions.add(wrapperCompanion);
                continue;
            } else if (wrapperCompanion == null) {
                wrapperCompanion = findCompanionBySize(inlineCompanion, wrapperCompanions);
            }

            if (wrapperCompanion != null) {
                inlineCompanion.viewTrackings.addAll(wrapperCompanion.viewTrackings);
                inlineCompanion.clickTrackings.addAll(wrapperCompanion.clickTrackings);
            }
        }
        inlineCompanions.companions.addAll(addedCompanions);
    }

    /**
     * Returns the first wrapper companion whose id equals the inline id; an inline companion with
     * a null id never matches.
     */
    private static Companion2 findCompanionById(Companion2 inlineCompanion, CompanionAds wrapperCompanions) {
        for (Companion2 wrapperCompanion: wrapperCompanions.companions) {
            if(inlineCompanion.id != null && inlineCompanion.id.equals(wrapperCompanion.id)) {
                return wrapperCompanion;
            }
        }
        return null;
    }

    /**
     * Returns the first wrapper companion with the same width and height, or null.
     */
    private static Companion2 findCompanionBySize(Companion2 inlineCompanion, CompanionAds wrapperCompanions) {
        for (Companion2 wrapperCompanion: wrapperCompanions.companions){
            if (inlineCompanion.width == wrapperCompanion.width &&
                    inlineCompanion.height == wrapperCompanion.height) {
                return wrapperCompanion;
            }
        }
        return null;
    }

    /**
     * Filters both ads' creatives down to the exact class of inlineCreative and returns the
     * wrapper creative at the same index. Example: inline [Linear L1, CompanionAds C1, Linear L2]
     * against wrapper [Linear W1, CompanionAds WC] pairs L1 with W1 and C1 with WC. L2 is at index
     * 1 among the inline Linears, and the wrapper has only one Linear, so L2 gets null.
     */
    private static Creative findMatchingCreative(Ad inlineAd, Creative inlineCreative, Ad wrapper) {
        Class creativeClass = inlineCreative.getClass();
        List<Creative> wrapperCreatives = new LinkedList<>();
        for (Creative wrapperIterator: wrapper.creatives) {
            if (wrapperIterator.getClass().equals(creativeClass)) {
                wrapperCreatives.add(wrapperIterator);
            }
        }
        List<Creative> inlineCreatives = new LinkedList<>();
        for (Creative inlineIterator: inlineAd.creatives) {
            if (inlineIterator.getClass().equals(creativeClass)) {
                inlineCreatives.add(inlineIterator);
            }
        }

        // The wrapper creative at the same position among creatives of the same type
        int index = inlineCreatives.indexOf(inlineCreative);
        // indexOf is not -1 here, because inheritCreatives passes a creative taken from
        // inlineAd.creatives and its class equals itself.
        if (wrapperCreatives.size() > index) {
            return wrapperCreatives.get(index);
        } else {
            return null;
        }
    }
}
