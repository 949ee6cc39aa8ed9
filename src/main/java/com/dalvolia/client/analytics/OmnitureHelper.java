/*
 * Builds maps of analytics context and passes them to OmnitureTracker, using trackState for screen
 * and page views and trackAction for user actions. The page methods share one pattern: fixed
 * domain, network and platform values, an app name chosen by DeviceUtils.isKindleDevice, an
 * edition read from the usInternationalSelectionKey preference, online state from the
 * ConnectivityManager and orientation from the Resources configuration. Each then adds page fields
 * and a colon-joined page id. Each WithBedrock variant adds the same two bedrock fields to what
 * its plain twin sends. Every method is static, keeps no state and builds a fresh map per call.
 */
package com.dalvolia.client.analytics;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.DeviceUtils;

import java.util.HashMap;

public class OmnitureHelper {


    /**
     * general page track call
     */
    public static void trackPageView(Resources pResources,
                                     ConnectivityManager pConnManager,
                                     String pCnbcSection,
                                     String pContentType,
                                     String pOmnitureTitle) {

        // Reports a plain section page view. The map carries the shared context plus title,
        // content type and section, and the page id takes the form
        // CNBC:contentType:section::title, with an empty slot where the subsection methods put
        // their subsection. For contentType "section", section "Markets" and title "Home" the id
        // becomes CNBC:section:Markets::Home.
        HashMap<String, Object> map = new HashMap<String, Object>();
        //app name depends on whether the device is a Kindle
        map.put("tve.domain", "CNBC.com");
        map.put("tve.network", "CNBC");
        // Only two app names are ever reported: any device that DeviceUtils does not recognise as
        // a Kindle gets the RT Android name.
        if(DeviceUtils.isKindleDevice())
            map.put("tve.app", "CNBC Kindle");
        else
            map.put("tve.app", "CNBC RT Android");

        map.put("tve.platform", "Mobile");
        //set edition
        SharedPreferenceHelper sp_helper = SharedPreferenceHelper.getInstance();
        // The default "U.S." applies when the preference was never set, so a fresh install reports
        // Domestic. The comparison below is exact and case-sensitive: only the string "U.S." maps
        // to Domestic, and every other stored value, including "us" or "US", reports
        // International.
        String usIntlChecked = sp_helper.getString("usInternationalSelectionKey", "U.S.");
        String edition = "";
        if (usIntlChecked.equals("U.S.")) {
            edition  = "Domestic";
        } else {
            edition  = "International";
        }
        map.put("cnbc.edition", edition);


        // Offline here means only that no active network was returned. Any returned NetworkInfo
        // counts as Online without checking whether that network is actually connected.
        NetworkInfo activeNetwork = pConnManager.getActiveNetworkInfo();
        boolean isOffline = (activeNetwork == null);
        String online = isOffline ? "Offline" : "Online";
        map.put("cnbc.online", online);
        int orientation = pResources.getConfiguration().orientation;
        // Only ORIENTATION_PORTRAIT reports Portrait. Landscape, undefined and square
        // configurations all fall into the Landscape label.
        String orientationText = (orientation == Configuration.ORIENTATION_PORTRAIT) ? "Portrait" : "Landscape";

        map.put("cnbc.orientation", orientationText);
        map.put("cnbc.title", pOmnitureTitle);
        map.put("cnbc.contenttype", pContentType);
        map.put("cnbc.title", pOmnitureTitle);
        // HashMap accepts null values, so a null argument is stored as null under its key rather
        // than failing at this point.
        map.put("cnbc.section", pCnbcSection);

        // String concatenation turns a null argument into the text "null" inside the id. For
        // example, a null title gives CNBC:section:Markets::null.
        String omtitle = "CNBC" + ":" + pContentType + ":" + pCnbcSection + "::" + pOmnitureTitle;

        // The tracker receives the id and the finished map in one call, so every field must be
        // placed in the map before this line. Anything added afterwards would not be reported.
        OmnitureTracker.trackState(omtitle, map);

    }

    /**
     * Sends the same context map as trackPageView plus cnbc.subsection, with the subsection
     * filling the fourth slot of the id. contentType "section", section "Markets", subsection
     * "Stocks" and title "Movers" give CNBC:section:Markets:Stocks:Movers.
     */
    public static void trackSubsectionView(Resources pResources,
                                           ConnectivityManager pConnManager,
                                           String pCnbcSection,
                                           String pContentType,
                                           String pOmnitureTitle,
                                           String pSubsection) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        //app name depends on whether the device is a Kindle
        map.put("tve.domain", "CNBC.com");
        map.put("tve.network", "CNBC");
        if(DeviceUtils.isKindleDevice())
            map.put("tve.app", "CNBC Kindle");
        else
            map.put("tve.app", "CNBC RT Android");
        map.put("tve.platform", "Mobile");
        //set edition
        SharedPreferenceHelper sp_helper = SharedPreferenceHelper.getInstance();
        String usIntlChecked = sp_helper.getString("usInternationalSelectionKey", "U.S.");
        String edition = "";
        if (usIntlChecked.equals("U.S.")) {
            edition  = "Domestic";
        } else {
            edition  = "International";
        }
        map.put("cnbc.edition", edition);

        // Same online rule as trackPageView: only a null active network is reported as Offline.
        NetworkInfo activeNetwork = pConnManager.getActiveNetworkInfo();
        boolean isOffline = (activeNetwork == null);
        String online = isOffline ? "Offline" : "Online";
        map.put("cnbc.online", online);
        int orientation = pResources.getConfiguration().orientation;
        String orientationText = (orientation == Configuration.ORIENTATION_PORTRAIT) ? "Portrait" : "Landscape";

        map.put("cnbc.orientation", orientationText);
        map.put("cnbc.contenttype", pContentType);
        map.put("cnbc.title", pOmnitureTitle);
        map.put("cnbc.section", pCnbcSection);
        // The subsection is sent on its own key as well as inside the id, so both places must be
        // kept in step when changing it.
        map.put("cnbc.subsection", pSubsection);


        // There is no fixed empty slot here. An empty pSubsection therefore yields the same
        // CNBC:type:section::title shape as a plain page view, and the two calls become
        // indistinguishable by id.
        String pageId = "CNBC" + ":" + pContentType + ":" + pCnbcSection + ":" + pSubsection + ":" + pOmnitureTitle;

        OmnitureTracker.trackState(pageId, map);

    }

    /**
     * Identical to trackSubsectionView apart from the two bedrock fields added just before the
     * call. bedrockId and proAccessValue come from the caller and are not read from preferences
     * here.
     */
    public static void trackSubsectionViewWithBedrock(Resources pResources,
                                                      ConnectivityManager pConnManager,
                                                      String pCnbcSection,
                                                      String pContentType,
                                                      String pOmnitureTitle,
                                                      String pSubsection,
                                                      String bedrockId,
                                                      String proAccessValue) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        //app name depends on whether the device is a Kindle
        map.put("tve.domain", "CNBC.com");
        map.put("tve.network", "CNBC");
        if(DeviceUtils.isKindleDevice())
            map.put("tve.app", "CNBC Kindle");
        else
            map.put("tve.app", "CNBC RT Android");
        map.put("tve.platform", "Mobile");
        //set edition
        SharedPreferenceHelper sp_helper = SharedPreferenceHelper.getInstance();
        String usIntlChecked = sp_helper.getString("usInternationalSelectionKey", "U.S.");
        String edition = "";
        if (usIntlChecked.equals("U.S.")) {
            edition  = "Domestic";
        } else {
            edition  = "International";
        }
        map.put("cnbc.edition", edition);

        NetworkInfo activeNetwork = pConnManager.getActiveNetworkInfo();
        boolean isOffline = (activeNetwork == null);
        String online = isOffline ? "Offline" : "Online";
        map.put("cnbc.online", online);
        int orientation = pResources.getConfiguration().orientation;
        String orientationText = (orientation == Configuration.ORIENTATION_PORTRAIT) ? "Portrait" : "Landscape";

        map.put("cnbc.orientation", orientationText);
        map.put("cnbc.contenttype", pContentType);
        map.put("cnbc.title", pOmnitureTitle);
        map.put("cnbc.section", pCnbcSection);
        map.put("cnbc.subsection", pSubsection);

        // proAccessValue must be non-null, because equalsIgnoreCase is called on it. A value equal
        // to AppConstants.PRO_ACCESS_UNREGISTERED in any letter case is reported as "free", and
        // any other value passes through unchanged.
        String proAccess = (proAccessValue.equalsIgnoreCase(AppConstants.PRO_ACCESS_UNREGISTERED)) ? "free" : proAccessValue;
        // Joins three pipe-separated parts with a fixed "|logged-in" tail. bedrockId "abc" with an
        // unregistered user gives abc|registered:free|logged-in; a null bedrockId appears as the
        // text null.
        map.put("cnbc.bedrockData", bedrockId + "|registered:" + proAccess + "|logged-in");
        // The bare id is also sent on its own key, next to the combined string above.
        map.put("cnbc.bedrock0", bedrockId);

        String pageId = "CNBC" + ":" + pContentType + ":" + pCnbcSection + ":" + pSubsection + ":" + pOmnitureTitle;

        OmnitureTracker.trackState(pageId, map);

    }

    public static void trackPageViewWithBedrock(Resources pResources,
                                                ConnectivityManager pConnManager,
                                                String pCnbcSection,
                                                String pContentType,
                                                String pOmnitureTitle,
                                                String bedrockId,
                                                String proAccessValue) {

        // trackPageView plus the bedrock fields. The context map and the CNBC:type:section::title
        // id match trackPageView field for field, and cnbc.bedrockData and cnbc.bedrock0 are added
        // last.
        HashMap<String, Object> map = new HashMap<String, Object>();
        //app name depends on whether the device is a Kindle
        map.put("tve.domain", "CNBC.com");
        map.put("tve.network", "CNBC");
        if(DeviceUtils.isKindleDevice())
            map.put("tve.app", "CNBC Kindle");
        else
            map.put("tve.app", "CNBC RT Android");

        map.put("tve.platform", "Mobile");
        //set edition
        SharedPreferenceHelper sp_helper = SharedPreferenceHelper.getInstance();
        String usIntlChecked = sp_helper.getString("usInternationalSelectionKey", "U.S.");
        String edition = "";
        if (usIntlChecked.equals("U.S.")) {
            edition  = "Domestic";
        } else {
            edition  = "International";
        }
        map.put("cnbc.edition", edition);


        // Online state and orientation are read at call time, so they reflect the device at the
        // moment of tracking rather than when the page was opened.
        NetworkInfo activeNetwork = pConnManager.getActiveNetworkInfo();
        boolean isOffline = (activeNetwork == null);
        String online = isOffline ? "Offline" : "Online";
        map.put("cnbc.online", online);
        int orientation = pResources.getConfiguration().orientation;
        String orientationText = (orientation == Configuration.ORIENTATION_PORTRAIT) ? "Portrait" : "Landscape";

        map.put("cnbc.orientation", orientationText);
        map.put("cnbc.title", pOmnitureTitle);
        map.put("cnbc.contenttype", pContentType);
        map.put("cnbc.title", pOmnitureTitle);
        map.put("cnbc.section", pCnbcSection);


        // Uses the same unregistered-to-"free" mapping as the other bedrock variants. A null
        // proAccessValue throws NullPointerException here, before anything is tracked.
        String proAccess = (proAccessValue.equalsIgnoreCase(AppConstants.PRO_ACCESS_UNREGISTERED)) ? "free" : proAccessValue;
        map.put("cnbc.bedrockData", bedrockId + "|registered:" + proAccess + "|logged-in");
        map.put("cnbc.bedrock0", bedrockId);

        // The id ignores the bedrock values, so tracked states with and without bedrock share one
        // id space.
        String omtitle = "CNBC" + ":" + pContentType + ":" + pCnbcSection + "::" + pOmnitureTitle;

        OmnitureTracker.trackState(omtitle, map);

    }


    public static void trackContentTracking(Resources pResources,
                                            ConnectivityManager pConnManager,
                                            String pOmnitureTitle,
                                            String pCnbcID,
                                            String pContentType,
                                            String pIsPremium,
                                            String pAction) {


        // Reports a view of a single content item, keyed by its id rather than by section. The map
        // adds cnbc.premium and cnbc.id to the shared context and omits cnbc.section. The id
        // CNBC:contentType:cnbcId:title puts the content id where the page methods put the
        // section, for example CNBC:article:123:Headline.
        HashMap<String, Object> map = new HashMap<String, Object>();
        //app name depends on whether the device is a Kindle
        map.put("tve.domain", "CNBC.com");
        map.put("tve.network", "CNBC");
        if(DeviceUtils.isKindleDevice())
            map.put("tve.app", "CNBC Kindle");
        else
            map.put("tve.app", "CNBC RT Android");

        map.put("tve.platform", "Mobile");
        //set edition
        SharedPreferenceHelper sp_helper = SharedPreferenceHelper.getInstance();
        String usIntlChecked = sp_helper.getString("usInternationalSelectionKey", "U.S.");
        String edition = "";
        if (usIntlChecked.equals("U.S.")) {
            edition  = "Domestic";
        } else {
            edition  = "International";
        }
        map.put("cnbc.edition", edition);

        NetworkInfo activeNetwork = pConnManager.getActiveNetworkInfo();
        boolean isOffline = (activeNetwork == null);
        String online = isOffline ? "Offline" : "Online";
        map.put("cnbc.online", online);

        int orientation = pResources.getConfiguration().orientation;
        String orientationText = (orientation == Configuration.ORIENTATION_PORTRAIT) ? "Portrait" : "Landscape";
        map.put("cnbc.orientation", orientationText);
        // pIsPremium is stored as a string exactly as the caller supplies it; nothing here parses
        // or normalises it.
        map.put("cnbc.premium", pIsPremium);

        map.put("cnbc.title", pOmnitureTitle);
        map.put("cnbc.contenttype", pContentType);
        map.put("cnbc.id", pCnbcID);
        // cnbc.action is set only when pAction is non-null, non-empty and contains
        // AppConstants.ACTION_TRACKING_MARKER. Any other action is dropped and the view is still
        // tracked without it. The null check must come first, because contains would throw on a
        // null pAction.
        if (pAction != null && !pAction.isEmpty()) {
            if(pAction.contains(AppConstants.ACTION_TRACKING_MARKER))
                map.put("cnbc.action", pAction);
        }

        // The content id sits in the third slot with a single colon on each side; an empty pCnbcID
        // yields CNBC:article::Headline.
        String omtitle = "CNBC" + ":" + pContentType + ":" + pCnbcID + ":" + pOmnitureTitle;
        // The debug log shows the raw pAction, including actions that the marker check kept out of
        // the map.
        Log.d("OmnitureHelper", "fireContentTrackingCall " + omtitle + ":" + pIsPremium + ":" + pAction);
        OmnitureTracker.trackState(omtitle, map);

    }
    public static void trackContentTrackingWithBedrock(Resources pResources,
                                                       ConnectivityManager pConnManager,
                                                       String pOmnitureTitle,
                                                       String pCnbcID,
                                                       String pContentType,
                                                       String pIsPremium,
                                                       String bedrockId,
                                                       String proAccessValue,
                                                       String pAction) {


        // Bedrock variant of trackContentTracking with the same premium, id and marker-filtered
        // action handling. Its parameter order differs: bedrockId and proAccessValue come before
        // pAction. It writes no debug log.
        HashMap<String, Object> map = new HashMap<String, Object>();
        //app name depends on whether the device is a Kindle
        map.put("tve.domain", "CNBC.com");
        map.put("tve.network", "CNBC");
        if(DeviceUtils.isKindleDevice())
            map.put("tve.app", "CNBC Kindle");
        else
            map.put("tve.app", "CNBC RT Android");

        map.put("tve.platform", "Mobile");
        //set edition
        SharedPreferenceHelper sp_helper = SharedPreferenceHelper.getInstance();
        String usIntlChecked = sp_helper.getString("usInternationalSelectionKey", "U.S.");
        String edition = "";
        if (usIntlChecked.equals("U.S.")) {
            edition  = "Domestic";
        } else {
            edition  = "International";
        }
        map.put("cnbc.edition", edition);

        NetworkInfo activeNetwork = pConnManager.getActiveNetworkInfo();
        boolean isOffline = (activeNetwork == null);
        String online = isOffline ? "Offline" : "Online";
        map.put("cnbc.online", online);

        int orientation = pResources.getConfiguration().orientation;
        String orientationText = (orientation == Configuration.ORIENTATION_PORTRAIT) ? "Portrait" : "Landscape";
        map.put("cnbc.orientation", orientationText);
        map.put("cnbc.premium", pIsPremium);

        map.put("cnbc.title", pOmnitureTitle);
        map.put("cnbc.contenttype", pContentType);
        map.put("cnbc.id", pCnbcID);
        // Same filter as trackContentTracking: only a non-empty action containing the tracking
        // marker reaches the map.
        if (pAction != null && !pAction.isEmpty()) {
            if(pAction.contains(AppConstants.ACTION_TRACKING_MARKER))
                map.put("cnbc.action", pAction);
        }

        // The bedrock fields are added after the action filter, so they are sent whether or not an
        // action was kept.
        String proAccess = (proAccessValue.equalsIgnoreCase(AppConstants.PRO_ACCESS_UNREGISTERED)) ? "free" : proAccessValue;
        map.put("cnbc.bedrockData", bedrockId + "|registered:" + proAccess + "|logged-in");
        map.put("cnbc.bedrock0", bedrockId);

        String omtitle = "CNBC" + ":" + pContentType + ":" + pCnbcID + ":" + pOmnitureTitle;

        OmnitureTracker.trackState(omtitle, map);

    }

    public static void trackSubsectionTitlePage(Resources pResources,
                                                ConnectivityManager pConnManager,
                                                String pSection,
                                                String pSubsection,
                                                String pContentType,
                                                String pTitle) {

        // Sends the same map and page id as trackSubsectionView, but takes the parameters in the
        // order section, subsection, content type, title. The id is
        // CNBC:contentType:section:subsection:title.
        HashMap<String, Object> map = new HashMap<String, Object>();
        // app name depends on whether the device is a Kindle
        map.put("tve.domain", "CNBC.com");
        map.put("tve.network", "CNBC");
        if (DeviceUtils.isKindleDevice())
            map.put("tve.app", "CNBC Kindle");
        else
            map.put("tve.app", "CNBC RT Android");
        map.put("tve.platform", "Mobile");
        // set edition
        SharedPreferenceHelper sp_helper = SharedPreferenceHelper.getInstance();
        // Same edition rule as the other page methods: only the exact stored text "U.S." (or an
        // unset preference) gives Domestic.
        String usIntlChecked = sp_helper.getString(
                "usInternationalSelectionKey", "U.S.");
        String edition = "";
        if (usIntlChecked.equals("U.S.")) {
            edition = "Domestic";
        } else {
            edition = "International";
        }
        map.put("cnbc.edition", edition);

        NetworkInfo activeNetwork = pConnManager.getActiveNetworkInfo();
        boolean isOffline = (activeNetwork == null);
        String online = isOffline ? "Offline" : "Online";
        map.put("cnbc.online", online);
        int orientation = pResources.getConfiguration().orientation;
        String orientationText = (orientation == Configuration.ORIENTATION_PORTRAIT) ? "Portrait"
                : "Landscape";

        map.put("cnbc.orientation", orientationText);
        map.put("cnbc.title", pTitle);
        map.put("cnbc.contenttype", pContentType);
        map.put("cnbc.title", pTitle);
        map.put("cnbc.section", pSection);
        map.put("cnbc.subsection", pSubsection);

        // An empty pSubsection collapses to a double colon; for example, contentType "section",
        // section "Markets" and title "Movers" give CNBC:section:Markets::Movers.
        String omtitle = "CNBC" + ":" + pContentType + ":" + pSection + ":"
                + pSubsection + ":" + pTitle;
        OmnitureTracker.trackState(omtitle, map);

    }
    public static void trackSubsectionTitlePageWithBedrock(Resources pResources,
                                                           ConnectivityManager pConnManager,
                                                           String pSection,
                                                           String pSubsection,
                                                           String pContentType,
                                                           String pTitle,
                                                           String bedrockId,
                                                           String proAccessValue) {

        // Bedrock variant of trackSubsectionTitlePage. The map and id match it, with the two
        // bedrock fields added before tracking.
        HashMap<String, Object> map = new HashMap<String, Object>();
        // app name depends on whether the device is a Kindle
        map.put("tve.domain", "CNBC.com");
        map.put("tve.network", "CNBC");
        if (DeviceUtils.isKindleDevice())
            map.put("tve.app", "CNBC Kindle");
        else
            map.put("tve.app", "CNBC RT Android");
        map.put("tve.platform", "Mobile");
         //set edition
        SharedPreferenceHelper sp_helper = SharedPreferenceHelper.getInstance();
        String usIntlChecked = sp_helper.getString(
                "usInternationalSelectionKey", "U.S.");
        String edition = "";
        if (usIntlChecked.equals("U.S.")) {
            edition = "Domestic";
        } else {
            edition = "International";
        }
        map.put("cnbc.edition", edition);

        NetworkInfo activeNetwork = pConnManager.getActiveNetworkInfo();
        boolean isOffline = (activeNetwork == null);
        String online = isOffline ? "Offline" : "Online";
        map.put("cnbc.online", online);
        int orientation = pResources.getConfiguration().orientation;
        String orientationText = (orientation == Configuration.ORIENTATION_PORTRAIT) ? "Portrait"
                : "Landscape";

        map.put("cnbc.orientation", orientationText);
        map.put("cnbc.title", pTitle);
        map.put("cnbc.contenttype", pContentType);
        map.put("cnbc.title", pTitle);
        map.put("cnbc.section", pSection);
        map.put("cnbc.subsection", pSubsection);

        // The unregistered check is case-insensitive, so any letter case of the unregistered
        // constant becomes "free".
        String proAccess = (proAccessValue.equalsIgnoreCase(AppConstants.PRO_ACCESS_UNREGISTERED)) ? "free" : proAccessValue;
        map.put("cnbc.bedrockData", bedrockId + "|registered:" + proAccess + "|logged-in");
        map.put("cnbc.bedrock0", bedrockId);

        String omtitle = "CNBC" + ":" + pContentType + ":" + pSection + ":"
                + pSubsection + ":" + pTitle;
        OmnitureTracker.trackState(omtitle, map);

    }

    public static void trackSectionOrSymbolPage(Resources pResources,
                                                ConnectivityManager pConnManager,
                                                String pCnbcSection,
                                                String pContentType,
                                                String pOmnitureTitle,
                                                String pSymbol) {

        // Reports either a section page or a symbol page, chosen by whether pCnbcSection is empty.
        // pCnbcSection must be non-null, because isEmpty is called on it. Only one of cnbc.section
        // and cnbc.symbol enters the map, never both.
        HashMap<String, Object> map = new HashMap<String, Object>();
        // app name depends on whether the device is a Kindle
        map.put("tve.domain", "CNBC.com");
        map.put("tve.network", "CNBC");
        if (DeviceUtils.isKindleDevice())
            map.put("tve.app", "CNBC Kindle");
        else
            map.put("tve.app", "CNBC RT Android");

        map.put("tve.platform", "Mobile");
        // set edition
        SharedPreferenceHelper sp_helper = SharedPreferenceHelper.getInstance();
        String usIntlChecked = sp_helper.getString(
                "usInternationalSelectionKey", "U.S.");
        String edition = "";
        if (usIntlChecked.equals("U.S.")) {
            edition = "Domestic";
        } else {
            edition = "International";
        }
        map.put("cnbc.edition", edition);

        // Same online and orientation rules as trackPageView; these are taken before the
        // section/symbol branch, so both paths carry them.
        NetworkInfo activeNetwork = pConnManager.getActiveNetworkInfo();
        boolean isOffline = (activeNetwork == null);
        String online = isOffline ? "Offline" : "Online";
        map.put("cnbc.online", online);
        int orientation = pResources.getConfiguration().orientation;
        String orientationText = (orientation == Configuration.ORIENTATION_PORTRAIT) ? "Portrait"
                : "Landscape";

        map.put("cnbc.orientation", orientationText);
        map.put("cnbc.title", pOmnitureTitle);
        map.put("cnbc.contenttype", pContentType);
        map.put("cnbc.title", pOmnitureTitle);

        // A non-empty section gives the section key and a CNBC:type:section::title id. For
        // example, contentType "quote", section "Markets" and title "Overview" give
        // CNBC:quote:Markets::Overview. pSymbol is ignored on this path.
        if (!pCnbcSection.isEmpty()) {
            map.put("cnbc.section", pCnbcSection);
            String omtitle = "CNBC" + ":" + pContentType + ":" + pCnbcSection
                    + "::" + pOmnitureTitle;
            OmnitureTracker.trackState(omtitle, map);
        } else {
            // An empty section stores the symbol instead, and the id drops the section slot. For
            // example, contentType "quote" and title "AAPL Quote" give CNBC:quote::AAPL Quote. The
            // symbol appears only in the map, not in the id.
            map.put("cnbc.symbol", pSymbol);
            String omtitle = "CNBC" + ":" + pContentType + "::"
                    + pOmnitureTitle;
            OmnitureTracker.trackState(omtitle, map);
        }

    }

    public static void trackSectionOrSymbolPageWithBedrock(Resources pResources,
                                                           ConnectivityManager pConnManager,
                                                           String pCnbcSection,
                                                           String pContentType,
                                                           String pOmnitureTitle,
                                                           String pSymbol,
                                                           String bedrockId,
                                                           String proAccessValue) {

        // Bedrock variant of trackSectionOrSymbolPage. The bedrock fields are put before the
        // branch, so both the section path and the symbol path send them.
        HashMap<String, Object> map = new HashMap<String, Object>();
        //app name depends on whether the device is a Kindle
        map.put("tve.domain", "CNBC.com");
        map.put("tve.network", "CNBC");
        if(DeviceUtils.isKindleDevice())
            map.put("tve.app", "CNBC Kindle");
        else
            map.put("tve.app", "CNBC RT Android");

        map.put("tve.platform", "Mobile");
        //set edition
        SharedPreferenceHelper sp_helper = SharedPreferenceHelper.getInstance();
        String usIntlChecked = sp_helper.getString("usInternationalSelectionKey", "U.S.");
        String edition = "";
        if (usIntlChecked.equals("U.S.")) {
            edition  = "Domestic";
        } else {
            edition  = "International";
        }
        map.put("cnbc.edition", edition);


        NetworkInfo activeNetwork = pConnManager.getActiveNetworkInfo();
        boolean isOffline = (activeNetwork == null);
        String online = isOffline ? "Offline" : "Online";
        map.put("cnbc.online", online);
        int orientation = pResources.getConfiguration().orientation;
        String orientationText = (orientation == Configuration.ORIENTATION_PORTRAIT) ? "Portrait" : "Landscape";

        map.put("cnbc.orientation", orientationText);
        map.put("cnbc.title", pOmnitureTitle);
        map.put("cnbc.contenttype", pContentType);
        map.put("cnbc.title", pOmnitureTitle);


        // The raw access value is logged before the mapping below, so the log shows the caller's
        // value even when it is reported as "free".
        Log.d("OmnitureHelper", "proAccessValue "+proAccessValue);
        String proAccess = (proAccessValue.equalsIgnoreCase(AppConstants.PRO_ACCESS_UNREGISTERED)) ? "free" : proAccessValue;
        map.put("cnbc.bedrockData", bedrockId + "|registered:" + proAccess + "|logged-in");
        map.put("cnbc.bedrock0", bedrockId);

        // Same split as trackSectionOrSymbolPage: the section key and a double-colon id when
        // pCnbcSection is non-empty, otherwise the symbol key and an id with no section.
        if (!pCnbcSection.isEmpty()) {
            map.put("cnbc.section", pCnbcSection);
            String omtitle = "CNBC" + ":" + pContentType + ":" + pCnbcSection
                    + "::" + pOmnitureTitle;
            OmnitureTracker.trackState(omtitle, map);
        } else {
            map.put("cnbc.symbol", pSymbol);
            String omtitle = "CNBC" + ":" + pContentType + "::"
                    + pOmnitureTitle;
            OmnitureTracker.trackState(omtitle, map);
        }


    }

    public static void trackWatchlistPage(Resources pResources,
                                          ConnectivityManager pConnManager,
                                          String pCnbcSection,
                                          String pContentType,
                                          String pOmnitureTitle,
                                          int pWatchlistCount,
                                          String pWatchListActionStr,
                                          int pActionCount) {

        // Reports a watchlist screen view and adds watchlist details only on two particular
        // screens. The shared context, the section and the CNBC:type:section::title id follow
        // trackPageView. The extra fields depend on pOmnitureTitle matching string resources.
        HashMap<String, Object> map = new HashMap<String, Object>();
        // app name depends on whether the device is a Kindle
        map.put("tve.domain", "CNBC.com");
        map.put("tve.network", "CNBC");
        if (DeviceUtils.isKindleDevice())
            map.put("tve.app", "CNBC Kindle");
        else
            map.put("tve.app", "CNBC RT Android");

        map.put("tve.platform", "Mobile");
        // set edition
        SharedPreferenceHelper sp_helper = SharedPreferenceHelper.getInstance();
        String usIntlChecked = sp_helper.getString("usInternationalSelectionKey", "U.S.");
        String edition = "";
        if (usIntlChecked.equals("U.S.")) {
            edition = "Domestic";
        } else {
            edition = "International";
        }
        map.put("cnbc.edition", edition);

        NetworkInfo activeNetwork = pConnManager.getActiveNetworkInfo();
        boolean isOffline = (activeNetwork == null);
        String online = isOffline ? "Offline" : "Online";
        map.put("cnbc.online", online);
        int orientation = pResources.getConfiguration().orientation;
        String orientationText = (orientation == Configuration.ORIENTATION_PORTRAIT) ? "Portrait" : "Landscape";

        map.put("cnbc.orientation", orientationText);
        map.put("cnbc.title", pOmnitureTitle);
        map.put("cnbc.contenttype", pContentType);
        map.put("cnbc.title", pOmnitureTitle);
        map.put("cnbc.section", pCnbcSection);

        // The title is compared case-insensitively with the getStarted string resource read from
        // pResources. On a match only the watchlist count is added, stored as a boxed Integer
        // rather than a string.
        if (pOmnitureTitle.equalsIgnoreCase(pResources.getString(R.string.getStarted))) {
            map.put("cnbc.watchlists", pWatchlistCount);
        }

        // The custom screen gets the count plus a pipe-joined detail string: action "add" with
        // count 2 produces add|2. The two checks are separate ifs, so a title equal to both
        // resource strings would run both; the second put of cnbc.watchlists stores the same
        // count.
        if (pOmnitureTitle.equalsIgnoreCase(pResources.getString(R.string.custom))) {
            map.put("cnbc.watchlists", pWatchlistCount);
            map.put("cnbc.watchlistsinfo", pWatchListActionStr + "|" + pActionCount);

            // cnbc.watchlist360 is added only when the WL360_USER preference is true. If the flag
            // is false or absent, the key is left out entirely rather than sent with a negative
            // value.
            if(SharedPreferenceHelper.getInstance().getBoolean("WL360_USER",false)){
                map.put("cnbc.watchlist360", "opt-in");
            }
        }

        String omtitle = "CNBC" + ":" + pContentType + ":" + pCnbcSection + "::" + pOmnitureTitle;

        OmnitureTracker.trackState(omtitle, map);

    }


    public static void trackWatchlistPageWithBedrock(Resources pResources,
                                                     ConnectivityManager pConnManager,
                                                     String pCnbcSection,
                                                     String pContentType,
                                                     String pOmnitureTitle,
                                                     int pWatchlistCount,
                                                     String pWatchListActionStr,
                                                     int pActionCount,
                                                     String bedrockId,
                                                     String proAccessValue) {

        // Bedrock variant of trackWatchlistPage. The getStarted and custom checks run in the same
        // way, and the bedrock fields are added after them.
        HashMap<String, Object> map = new HashMap<String, Object>();
        // app name depends on whether the device is a Kindle
        map.put("tve.domain", "CNBC.com");
        map.put("tve.network", "CNBC");
        if (DeviceUtils.isKindleDevice())
            map.put("tve.app", "CNBC Kindle");
        else
            map.put("tve.app", "CNBC RT Android");

        map.put("tve.platform", "Mobile");
        // set edition
        SharedPreferenceHelper sp_helper = SharedPreferenceHelper.getInstance();
        String usIntlChecked = sp_helper.getString("usInternationalSelectionKey", "U.S.");
        String edition = "";
        if (usIntlChecked.equals("U.S.")) {
            edition = "Domestic";
        } else {
            edition = "International";
        }
        map.put("cnbc.edition", edition);

        NetworkInfo activeNetwork = pConnManager.getActiveNetworkInfo();
        boolean isOffline = (activeNetwork == null);
        String online = isOffline ? "Offline" : "Online";
        map.put("cnbc.online", online);
        int orientation = pResources.getConfiguration().orientation;
        String orientationText = (orientation == Configuration.ORIENTATION_PORTRAIT) ? "Portrait" : "Landscape";

        map.put("cnbc.orientation", orientationText);
        map.put("cnbc.title", pOmnitureTitle);
        map.put("cnbc.contenttype", pContentType);
        map.put("cnbc.title", pOmnitureTitle);
        map.put("cnbc.section", pCnbcSection);

        // The match uses the same resource strings as trackWatchlistPage, so both methods react to
        // the same screen titles.
        if (pOmnitureTitle.equalsIgnoreCase(pResources.getString(R.string.getStarted))) {
            map.put("cnbc.watchlists", pWatchlistCount);
        }

        if (pOmnitureTitle.equalsIgnoreCase(pResources.getString(R.string.custom))) {
            map.put("cnbc.watchlists", pWatchlistCount);
            map.put("cnbc.watchlistsinfo", pWatchListActionStr + "|" + pActionCount);

            if(SharedPreferenceHelper.getInstance().getBoolean("WL360_USER",false)){
                map.put("cnbc.watchlist360", "opt-in");
            }
        }

        // pWatchlistCount and pActionCount have no effect on the bedrock fields; those depend only
        // on bedrockId and proAccessValue.
        String proAccess = (proAccessValue.equalsIgnoreCase(AppConstants.PRO_ACCESS_UNREGISTERED)) ? "free" : proAccessValue;
        map.put("cnbc.bedrockData", bedrockId + "|registered:" + proAccess + "|logged-in");
        map.put("cnbc.bedrock0", bedrockId);

        String omtitle = "CNBC" + ":" + pContentType + ":" + pCnbcSection + "::" + pOmnitureTitle;

        OmnitureTracker.trackState(omtitle, map);

    }

    public static void trackFranchisePage(Resources mResources,
                                          String pOmnitureTitle,
                                          ConnectivityManager pConnManager,
                                          String pFranchiseId,
                                          String pFranchiseName) {

        // Reports a franchise page with a fixed content type "franchise" and section "CNBC Pro".
        // Unlike the other page methods, the id is built from pFranchiseId and pFranchiseName, not
        // from the title: id "pro" and name "Talks" give CNBC:pro::Talks. pOmnitureTitle only
        // fills cnbc.title. Resources comes first and ConnectivityManager third in the parameters.
        HashMap<String, Object> map = new HashMap<String, Object>();
        //add standard vars to pageID
        map.put("tve.domain", "CNBC.com");
        map.put("cnbc.title", pOmnitureTitle);
        map.put("cnbc.contenttype", "franchise");
        map.put("cnbc.section", "CNBC Pro");

        SharedPreferenceHelper sp_helper = SharedPreferenceHelper.getInstance();
        String usIntlChecked = sp_helper.getString("usInternationalSelectionKey", "U.S.");
        String edition = "";
        if (usIntlChecked.equals("U.S.")) {
            edition = "Domestic";
        } else {
            edition = "International";
        }
        map.put("cnbc.edition", edition);
        // The context keys are put in a different order from the other page methods. HashMap keeps
        // no insertion order, so the resulting map is the same.
        map.put("tve.network", "CNBC");
        if (DeviceUtils.isKindleDevice())
            map.put("tve.app", "CNBC Kindle");
        else
            map.put("tve.app", "CNBC RT Android");
        map.put("tve.platform", "Mobile");
        NetworkInfo activeNetwork = pConnManager.getActiveNetworkInfo();
        boolean isOffline = (activeNetwork == null);
        String online = isOffline ? "Offline" : "Online";
        map.put("cnbc.online", online);
        int orientation = mResources.getConfiguration().orientation;
        String orientationText = (orientation == Configuration.ORIENTATION_PORTRAIT) ? "Portrait" : "Landscape";
        map.put("cnbc.orientation", orientationText);


        // The franchise id takes the content-type slot of the usual id, and the slot after it is
        // always empty.
        String pageId = "CNBC" + ":" + pFranchiseId + "::" + pFranchiseName;
        OmnitureTracker.trackState(pageId, map);

    }

    public static void trackFranchisePageWithBedrock(Resources mResources,
                                                     String pOmnitureTitle,
                                                     ConnectivityManager pConnManager,
                                                     String pFranchiseId,
                                                     String pFranchiseName,
                                                     String bedrockId,
                                                     String proAccessValue) {

        // Bedrock variant of trackFranchisePage, with the same fixed content type and section and
        // the same franchise-based id.
        HashMap<String, Object> map = new HashMap<String, Object>();
        //add standard vars to pageID
        map.put("tve.domain", "CNBC.com");
        map.put("cnbc.title", pOmnitureTitle);
        map.put("cnbc.contenttype", "franchise");
        map.put("cnbc.section", "CNBC Pro");

        SharedPreferenceHelper sp_helper = SharedPreferenceHelper.getInstance();
        String usIntlChecked = sp_helper.getString("usInternationalSelectionKey", "U.S.");
        String edition = "";
        if (usIntlChecked.equals("U.S.")) {
            edition = "Domestic";
        } else {
            edition = "International";
        }
        map.put("cnbc.edition", edition);
        map.put("tve.network", "CNBC");
        if (DeviceUtils.isKindleDevice())
            map.put("tve.app", "CNBC Kindle");
        else
            map.put("tve.app", "CNBC RT Android");
        map.put("tve.platform", "Mobile");
        NetworkInfo activeNetwork = pConnManager.getActiveNetworkInfo();
        boolean isOffline = (activeNetwork == null);
        String online = isOffline ? "Offline" : "Online";
        map.put("cnbc.online", online);
        int orientation = mResources.getConfiguration().orientation;
        String orientationText = (orientation == Configuration.ORIENTATION_PORTRAIT) ? "Portrait" : "Landscape";
        map.put("cnbc.orientation", orientationText);

        // The bedrock fields are the last entries put, and trackState receives them together with
        // the fixed franchise values.
        String proAccess = (proAccessValue.equalsIgnoreCase(AppConstants.PRO_ACCESS_UNREGISTERED)) ? "free" : proAccessValue;
        map.put("cnbc.bedrockData", bedrockId + "|registered:" + proAccess + "|logged-in");
        map.put("cnbc.bedrock0", bedrockId);

        String pageId = "CNBC" + ":" + pFranchiseId + "::" + pFranchiseName;
        OmnitureTracker.trackState(pageId, map);

    }

    public static void trackMvpdPage(Resources mResources,
                                     ConnectivityManager pConnManager,
                                     String pSection,
                                     String pSubsection,
                                     String pContentType,
                                     String pTitle,
                                     boolean pPassMvpdSelector,
                                     boolean pPassNetwork,
                                     boolean pPassSignIn) {

        // Reports a screen view whose map may carry optional tve.pass keys. The flags for selector
        // and sign-in add the string "true", and the network flag adds "CNBC". A false flag leaves
        // its key out rather than sending "false". The id is
        // CNBC:contentType:section:subsection:title.
        HashMap<String, Object> map = new HashMap<String, Object>();
        //add standard vars to pageID
        if (pPassMvpdSelector)
            map.put("tve.passmvpdselector", "true");
        if (pPassSignIn)
            map.put("tve.passsignin", "true");

        map.put("tve.domain", "CNBC.com");
        map.put("cnbc.title", pTitle);
        map.put("cnbc.contenttype", pContentType);
        map.put("cnbc.section", pSection);
        map.put("cnbc.subsection", pSubsection);

        SharedPreferenceHelper sp_helper = SharedPreferenceHelper.getInstance();
        String usIntlChecked = sp_helper.getString("usInternationalSelectionKey", "U.S.");
        String edition = "";
        if (usIntlChecked.equals("U.S.")) {
            edition = "Domestic";
        } else {
            edition = "International";
        }
        map.put("cnbc.edition", edition);
        map.put("tve.network", "CNBC");
        if (DeviceUtils.isKindleDevice())
            map.put("tve.app", "CNBC Kindle");
        else
            map.put("tve.app", "CNBC RT Android");
        map.put("tve.platform", "Mobile");
        // Unlike the other two flags, pPassNetwork stores the network name, the same value as
        // tve.network, rather than "true".
        if (pPassNetwork)
            map.put("tve.passnetwork", "CNBC");

        NetworkInfo activeNetwork = pConnManager.getActiveNetworkInfo();
        boolean isOffline = (activeNetwork == null);
        String online = isOffline ? "Offline" : "Online";
        map.put("cnbc.online", online);
        int orientation = mResources.getConfiguration().orientation;
        String orientationText = (orientation == Configuration.ORIENTATION_PORTRAIT) ? "Portrait" : "Landscape";
        map.put("cnbc.orientation", orientationText);

        // An empty pSubsection leaves a double colon in the id, as in the other subsection
        // methods.
        String pageId = "CNBC" + ":" + pContentType + ":" + pSection + ":" + pSubsection + ":" + pTitle;
        OmnitureTracker.trackState(pageId, map);

    }
    public static void trackMvpdPageWithBedrock(Resources mResources,
                                                ConnectivityManager pConnManager,
                                                String pSection,
                                                String pSubsection,
                                                String pContentType,
                                                String pTitle,
                                                boolean pPassMvpdSelector,
                                                boolean pPassNetwork,
                                                boolean pPassSignIn,
                                                String bedrockId,
                                                String proAccessValue) {

        // Bedrock variant of trackMvpdPage. The same three flags control the optional keys, and
        // the bedrock fields follow the orientation.
        HashMap<String, Object> map = new HashMap<String, Object>();
        //add standard vars to pageID
        if (pPassMvpdSelector)
            map.put("tve.passmvpdselector", "true");
        if (pPassSignIn)
            map.put("tve.passsignin", "true");

        map.put("tve.domain", "CNBC.com");
        map.put("cnbc.title", pTitle);
        map.put("cnbc.contenttype", pContentType);
        map.put("cnbc.section", pSection);
        map.put("cnbc.subsection", pSubsection);

        SharedPreferenceHelper sp_helper = SharedPreferenceHelper.getInstance();
        String usIntlChecked = sp_helper.getString("usInternationalSelectionKey", "U.S.");
        String edition = "";
        if (usIntlChecked.equals("U.S.")) {
            edition = "Domestic";
        } else {
            edition = "International";
        }
        map.put("cnbc.edition", edition);
        map.put("tve.network", "CNBC");
        if (DeviceUtils.isKindleDevice())
            map.put("tve.app", "CNBC Kindle");
        else
            map.put("tve.app", "CNBC RT Android");
        map.put("tve.platform", "Mobile");
        if (pPassNetwork)
            map.put("tve.passnetwork", "CNBC");

        NetworkInfo activeNetwork = pConnManager.getActiveNetworkInfo();
        boolean isOffline = (activeNetwork == null);
        String online = isOffline ? "Offline" : "Online";
        map.put("cnbc.online", online);
        int orientation = mResources.getConfiguration().orientation;
        String orientationText = (orientation == Configuration.ORIENTATION_PORTRAIT) ? "Portrait" : "Landscape";
        map.put("cnbc.orientation", orientationText);
        // Same mapping as the other bedrock methods; a null proAccessValue throws here, after the
        // whole map except the bedrock keys has been built.
        String proAccess = (proAccessValue.equalsIgnoreCase(AppConstants.PRO_ACCESS_UNREGISTERED)) ? "free" : proAccessValue;
        map.put("cnbc.bedrockData", bedrockId + "|registered:" + proAccess + "|logged-in");
        map.put("cnbc.bedrock0", bedrockId);

        String pageId = "CNBC" + ":" + pContentType + ":" + pSection + ":" + pSubsection + ":" + pTitle;
        OmnitureTracker.trackState(pageId, map);

    }

    public static void trackMvpdEvent(Resources mResources,
                                      ConnectivityManager pConnManager,
                                      String pSection,
                                      String pSubsection,
                                      String pContentType,
                                      String pTitle,
                                      boolean pPassMvpdSelector,
                                      boolean pPassNetwork,
                                      boolean pPassSignIn) {

        // Builds the same map and the same id as trackMvpdPage from the same parameters, and also
        // reports through trackState. Only the local variable names differ.
        HashMap<String, Object> map = new HashMap<String, Object>();
        //add standard vars to actionID
        if (pPassMvpdSelector)
            map.put("tve.passmvpdselector", "true");
        if (pPassSignIn)
            map.put("tve.passsignin", "true");

        map.put("tve.domain", "CNBC.com");
        map.put("cnbc.title", pTitle);
        map.put("cnbc.contenttype", pContentType);
        map.put("cnbc.section", pSection);
        map.put("cnbc.subsection", pSubsection);

        SharedPreferenceHelper sp_helper = SharedPreferenceHelper.getInstance();
        String usIntlChecked = sp_helper.getString("usInternationalSelectionKey", "U.S.");
        String edition = "";
        if (usIntlChecked.equals("U.S.")) {
            edition = "Domestic";
        } else {
            edition = "International";
        }
        map.put("cnbc.edition", edition);
        map.put("tve.network", "CNBC");
        if (DeviceUtils.isKindleDevice())
            map.put("tve.app", "CNBC Kindle");
        else
            map.put("tve.app", "CNBC RT Android");
        map.put("tve.platform", "Mobile");
        if (pPassNetwork)
            map.put("tve.passnetwork", "CNBC");

        NetworkInfo activeNetwork = pConnManager.getActiveNetworkInfo();
        boolean isOffline = (activeNetwork == null);
        String online = isOffline ? "Offline" : "Online";
        map.put("cnbc.online", online);
        int orientation = mResources.getConfiguration().orientation;
        String orientationText = (orientation == Configuration.ORIENTATION_PORTRAIT) ? "Portrait" : "Landscape";
        map.put("cnbc.orientation", orientationText);

        // Despite the local name, the id has the same page-style shape and is passed to
        // trackState.
        String actionId = "CNBC" + ":" + pContentType + ":" + pSection + ":" + pSubsection + ":" + pTitle;
        OmnitureTracker.trackState(actionId, map);

    }

    //send tracking call with action name and pass in symbol
    public static void trackAddToWatchlist(String pSymbol){
        // Quote sheet add action. The symbol and a fixed action string go to trackAction under the
        // name "add to watchlist". It sends exactly the same data as
        // trackQuoteSheetAddToWatchlist.
        HashMap<String, Object> data = new  HashMap<String, Object>();
        data.put("cnbc.symbol", pSymbol);
        data.put("cnbc.action", "quote sheet:add to watchlist");
        OmnitureTracker.trackAction("add to watchlist",data);

    }


    //send tracking call for chart LINK WITH SYMBOL
    public static void trackChartLink(String pSymbol){

        // Chart link action. Besides the cnbc.action value quote:chart:SYMBOL (for example
        // quote:chart:IBM), it sets pe to lnk_o and pev2 to Quote.
        HashMap<String, Object> data = new  HashMap<String, Object>();
        data.put("pe","lnk_o");
        data.put("pev2","Quote");
        data.put("cnbc.action","quote:chart:" + pSymbol);

        OmnitureTracker.trackAction("Chart Comparison",data);
        // The log runs after the tracking call and repeats the action text sent in the map.
        Log.d("link-call", "quote:chart:" + pSymbol);

    }

    public static void trackChartCompare(){
        // Uses the same pe and pev2 values and the same action name as trackChartLink, with the
        // fixed action quote:chart:compare in place of a symbol.
        HashMap<String, Object> data = new  HashMap<String, Object>();
        data.put("pe","lnk_o");
        data.put("pev2","Quote");
        data.put("cnbc.action","quote:chart:compare");
        OmnitureTracker.trackAction("Chart Comparison",data);

    }

    public static void trackQuoteReturnAddToWatchlist(String pSymbol){
        // Same action name and keys as the quote-sheet add, but the action string identifies the
        // quote return path.
        HashMap<String, Object> data = new  HashMap<String, Object>();
        data.put("cnbc.symbol", pSymbol);
        data.put("cnbc.action", "quote return:add to watchlist");
        OmnitureTracker.trackAction("add to watchlist", data);
    }

    public static void trackEditWatchlistAddStart(){
        // The symbol key is sent as an empty string rather than left out, as in the other edit and
        // create watchlist actions below.
        HashMap<String, Object> data = new  HashMap<String, Object>();
        data.put("cnbc.symbol","");
        data.put("cnbc.action", "edit watchlist:add to watchlist");
        OmnitureTracker.trackAction("add to watchlist", data);
    }
    public static void trackEditWatchlistDone(){
        // The completion is reported under its own action name, separate from the add-start call
        // above.
        HashMap<String, Object> data = new  HashMap<String, Object>();
        data.put("cnbc.symbol","");
        data.put("cnbc.action","edit watchlist complete");
        OmnitureTracker.trackAction("Edit A Single Watchlist Done", data);
    }
    public static void trackCreateWatchlist(){
        //Create a Watchlist
        HashMap<String, Object> data = new  HashMap<String, Object>();
        // The suffix is chosen from the WL360_USER preference at call time: true gives create
        // watchlist:WL360, and false or unset gives create watchlist:local.
        data.put("cnbc.symbol","");
        if(SharedPreferenceHelper.getInstance().getBoolean("WL360_USER",false)){
            data.put("cnbc.action","create watchlist:WL360");
        }else{
            data.put("cnbc.action","create watchlist:local");
        }
        OmnitureTracker.trackAction("Create A Watchlist", data);
    }
    public static void trackCreateWatchlistDone(){
        // Same preference check as trackCreateWatchlist, so a start and its completion report the
        // same suffix unless the flag changes between the two calls.
        HashMap<String, Object> data = new  HashMap<String, Object>();
        data.put("cnbc.symbol","");
        if(SharedPreferenceHelper.getInstance().getBoolean("WL360_USER",false)){
            data.put("cnbc.action","create watchlist complete:WL360");
        }else{
            data.put("cnbc.action","create watchlist complete:local");
        }
        OmnitureTracker.trackAction("Create Watchlist Done", data);
    }
    public static void trackEditListOfWatchlists(){
        // Fixed action with an empty symbol; it is paired with trackEditListOfWatchlistsDone below
        // under a different action name.
        HashMap<String, Object> data = new  HashMap<String, Object>();
        data.put("cnbc.symbol","");
        data.put("cnbc.action","edit list of watchlists");
        OmnitureTracker.trackAction("Watchlist Edit List of Lists", data);
    }
    public static void trackEditListOfWatchlistsDone(){
        // Completion counterpart of trackEditListOfWatchlists, with the same empty symbol key.
        HashMap<String, Object> data = new  HashMap<String, Object>();
        data.put("cnbc.symbol","");
        data.put("cnbc.action","edit list of watchlists complete");
        OmnitureTracker.trackAction("Watchlist Done Editing List of Lists", data);
    }


    public static void trackShareNews(String pId, String pTitle, String pText, String pSubject, String pUrl){
        // Only pTitle, pText and pSubject reach the map, joined by colons: title "A", text "B" and
        // subject "C" give A:B:C. A null part appears as the text null.
        HashMap<String, Object> data = new  HashMap<String, Object>();
        data.put("cnbc.action", "share news");
        data.put("cnbc.share", pTitle + ":" + pText + ":" + pSubject);
        OmnitureTracker.trackAction("Share News", data);
    }

    public static void trackQuoteSearch(String pAction,String pSymbol){
        // Both values are stored as given. The action text comes from the caller, unlike most
        // actions here, which use fixed strings.
        HashMap<String, Object> data = new  HashMap<String, Object>();
        data.put("cnbc.action", pAction);
        data.put("cnbc.symbol", pSymbol);
        OmnitureTracker.trackAction("Quote Search", data);
    }

    public static void trackQuoteSheetAddToWatchlist(String pSymbol){
        HashMap<String, Object> data = new  HashMap<String, Object>();
        data.put("cnbc.symbol", pSymbol);
        data.put("cnbc.action", "quote sheet:add to watchlist");
        OmnitureTracker.trackAction("add to watchlist", data);
    }


    public static void trackRegistrationLoginSuccess(String pLoginFacebookStr){
        // The caller's string is appended after a colon; for example, "email" gives registration
        // login success:email.
        HashMap<String, Object> data = new  HashMap<String, Object>();
        data.put("cnbc.action", "registration login success:" + pLoginFacebookStr);
        OmnitureTracker.trackAction("registration login success",data);
    }

    public static void trackRegistrationLogoutSuccess() {
        // Fixed action with no parameters; the action name matches the cnbc.action text.
        HashMap<String, Object> data = new  HashMap<String, Object>();
        data.put("cnbc.action","registration logout success");
        OmnitureTracker.trackAction("registration logout success", data);
    }

    public static void trackRegistrationSignupSuccess(String pSignupFacebookStr){
        // Same pattern as the login action: "email" gives registration signup success:email.
        HashMap<String, Object> data = new  HashMap<String, Object>();
        data.put("cnbc.action","registration signup success:" + pSignupFacebookStr);
        OmnitureTracker.trackAction("registration signup success", data);
    }

    public static void trackWatchlist360OptIn(){
        // The action name differs from the cnbc.action text, so reports keyed on either see
        // different labels for this one event.
        HashMap<String, Object> data = new  HashMap<String, Object>();
        data.put("cnbc.action","watchlist 360 opt in");
        OmnitureTracker.trackAction("watchlist 360 migration", data);
    }

    public static void trackWatchlistSort(boolean isWatchlist, String pSortString, boolean extendedHours,
                                          boolean marketClose, String groupName) {
        // Builds a sort action from three parts. It combines a prefix (watchlist: or the group
        // name), a sort label matched case-insensitively from pSortString, and an optional
        // trading-session suffix. The label alone also becomes the action name passed to
        // trackAction.
        HashMap<String, Object> data = new  HashMap<String, Object>();
        String CNBC_action = "";
        String achievementName = "";
        if(isWatchlist){
            CNBC_action = "watchlist:";
        }else{
            // A null groupName still yields a prefix, the text null:.
            CNBC_action = groupName + ":";
        }

        // Opposite directions share a label: A-Z and Z-A both give sort by a to z. An unrecognised
        // or null pSortString matches nothing, leaving the action as the bare prefix and the
        // action name empty.
        if("A-Z".equalsIgnoreCase(pSortString)){
            CNBC_action = CNBC_action +  "sort by a to z";
            achievementName = "sort by a to z";
        }
        else if("Z-A".equalsIgnoreCase(pSortString)){
            CNBC_action = CNBC_action +  "sort by a to z";
            achievementName = "sort by a to z";
        }
        else if("List".equalsIgnoreCase(pSortString)){
            CNBC_action = CNBC_action +  "sort by list";
            achievementName = "sort by list";
        }
        else if("% Change: Low to High".equalsIgnoreCase(pSortString)){
            // Both percent-change directions collapse to one label, so the sort direction is not
            // reported.
            CNBC_action = CNBC_action +  "sort by percent change";
            achievementName = "sort by percent change";
        }else if("% Change: High to Low".equalsIgnoreCase(pSortString)){
            CNBC_action = CNBC_action +  "sort by percent change";
            achievementName = "sort by percent change";
        }else if("By Region".equalsIgnoreCase(pSortString)){
            CNBC_action = CNBC_action +  "sort by region";
            achievementName = "sort by region";
        }
        else if("By Type".equalsIgnoreCase(pSortString)){
            // By Type is reported with the label sort by asset class.
            CNBC_action = CNBC_action +  "sort by asset class";
            achievementName = "sort by asset class";
        }
        else if("Yield Change: Low to High".equalsIgnoreCase(pSortString)){
            // The yield and volume pairs below follow the same rule: both directions share one
            // label.
            CNBC_action = CNBC_action +  "sort by yield";
            achievementName = "sort by yield";
        }else if("Yield Change: High to Low".equalsIgnoreCase(pSortString)){
            CNBC_action = CNBC_action +  "sort by yield";
            achievementName = "sort by yield";
        }else if("Volume: Low to High".equalsIgnoreCase(pSortString)){
            CNBC_action = CNBC_action +  "sort by volume change";
            achievementName = "sort by volume change";
        }else if("Volume: High to Low".equalsIgnoreCase(pSortString)){
            CNBC_action = CNBC_action +  "sort by volume change";
            achievementName = "sort by volume change";
        }
        // extendedHours takes precedence when both flags are set. For example, isWatchlist true,
        // Z-A and marketClose true give watchlist:sort by a to z:market close.
        if(extendedHours){
            CNBC_action = CNBC_action +  ":" + "extended hours";
        }else if(marketClose){
            CNBC_action = CNBC_action +  ":" + "market close";
        }
        Log.d("OmnitureHelper", "cnbc action : " + CNBC_action);
        data.put("cnbc.action", CNBC_action);
        // The session suffix appears only in cnbc.action. The action name is the bare label, for
        // example sort by a to z.
        OmnitureTracker.trackAction(achievementName, data);

    }



}
