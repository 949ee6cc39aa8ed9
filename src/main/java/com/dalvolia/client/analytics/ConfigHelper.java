/*
 * Loads the app's JSON configurations by key. It prefers a copy stored in SharedPreferenceHelper
 * and falls back to a bundled asset under configs/, then passes each one to the parser of the
 * matching request type. For region-specific configs, isInternational picks the Intl key or the US
 * key. getConfigJson sets the shared fromAssets flag, and each caller reads it right afterwards to
 * decide whether the parser gets root keys for the asset layout. Quote page cards instead come
 * from string resources, chosen by tab position and by device type and orientation.
 */
package com.dalvolia.client.analytics;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.dalvolia.client.Home.HomeMarkets;
import com.dalvolia.client.Interfaces.IPanel;
import com.dalvolia.client.Models.ConfigurationTypes.HomePage;
import com.dalvolia.client.Models.ConfigurationTypes.LiveAudioConfiguration;
import com.dalvolia.client.Models.ConfigurationTypes.Markets;
import com.dalvolia.client.Models.ConfigurationTypes.MarketsPanel;
import com.dalvolia.client.Models.ConfigurationTypes.NewsConfiguration;
import com.dalvolia.client.Models.ConfigurationTypes.ProConfiguration;
import com.dalvolia.client.Models.ConfigurationTypes.PushChannelsConfiguration;
import com.dalvolia.client.Models.QuotePageCard;
import com.dalvolia.client.Models.QuotePageMarkets;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.HomeConfigRequest;
import com.dalvolia.client.Services.DataService.LiveAudioConfigRequest;
import com.dalvolia.client.Services.DataService.MarketPanelsConfigRequest;
import com.dalvolia.client.Services.DataService.MarketsConfigRequest;
import com.dalvolia.client.Services.DataService.NewsConfigRequest;
import com.dalvolia.client.Services.DataService.ProConfigRequest;
import com.dalvolia.client.Services.DataService.PushChannelsConfigRequest;
import com.dalvolia.client.Services.QuotePageMapper;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.DeviceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ConfigHelper {

    private Context context;

    /**
     * These root keys are handed to parsers only when the JSON came from assets; stored JSON is
     * parsed with null keys. Several arrays hold the same single key but are kept separate for
     * each config type.
     */
    public static final String[] cardsKeys = new String[]{"cards"};
    public static final String[] proChildrenKeys = new String[]{"children"};
    public static final String[] newsChildrenKeys = new String[]{"children"};
    public static final String[] defaultPlaylistsKeys = new String[]{"defaultPlaylists"};
    public static final String[] marketsChildrenKeys = new String[]{"children"};
    public static final String[] defaultSettingsKeys = new String[]{"defaultSettings"};
    public static final String[] channelsKeys = new String[]{"channels"};

    /**
     * This flag reflects only the most recent getConfigJson call. Each parse then gets the asset
     * root keys only when its own JSON came from assets.
     */
    private boolean fromAssets = false;

    public ConfigHelper(Context context) {
        this.context = context;
    }

    public HomeMarkets getHomeMarkets() {
        // Home configurations are fetched before market panels. Each fetch goes through
        // getConfigJson, so fromAssets is reset between the two.
        List<HomePage> homePages = getHomeConfigurations();

        List<MarketsPanel> marketsPanels = getMarketPanelsConfigurations();
        List<IPanel> list = new ArrayList<>();

        // The loop only upcasts each MarketsPanel to IPanel, because HomeMarkets takes a
        // List<IPanel>. The order is kept.
        for (MarketsPanel marketsPanel : marketsPanels) {
            list.add(marketsPanel);

        }
        return new HomeMarkets(list, homePages);
    }

    /**
     * The literal "3.5.1" is compared against two minimum versions. A non-negative result against
     * PRO_WATCHLIST_NEWS_MIN_VERSION picks the watchlist-news key. Otherwise, a non-negative
     * result against PRO_NEWS_MIN_VERSION picks the pro-news key, and failing both, the plain news
     * key is used. Each choice has an Intl variant.
     */
    public List<NewsConfiguration> getNewsConfigurations() {
        // the app version decides which generation of news config is used
        String config = AppDataManager.compareVersions("3.5.1", AppConstants.PRO_WATCHLIST_NEWS_MIN_VERSION) >= 0 ?
                (isInternational() ? "configProWatchlistNewsIntl" : "configProWatchlistNews") :
                (AppDataManager.compareVersions("3.5.1", AppConstants.PRO_NEWS_MIN_VERSION) >= 0 ?
                        (isInternational() ? "configProNewsIntl" : "configProNews") :
                        (isInternational() ? "configNewsIntl" : "configNews"));

        // Argument order matters here: getConfigJson runs before the conditional is evaluated, so
        // fromAssets reflects this config's source. The raw List cast turns the parser result into
        // the typed list without a check.
        return (List) new NewsConfigRequest<>(isInternational())
                .getParser()
                .parse(getConfigJson(config), fromAssets ? newsChildrenKeys : null);
    }

    public List<ProConfiguration> getProConfigurations() {
        String config = (isInternational() ? "configProIntl" : "configPro");

        return (List) new ProConfigRequest<>(isInternational())
                .getParser()
                .parse(getConfigJson(config), fromAssets ? proChildrenKeys : null);
    }

    public List<Markets> getMarketsConfigurations() {
        String config = (isInternational() ? "configMarketsIntl" : "configMarkets");

        return (List) new MarketsConfigRequest<>(isInternational())
                .getParser()
                .parse(getConfigJson(config), fromAssets ? marketsChildrenKeys : null);
    }

    /**
     * Re-reads the stored selection on every call. A missing value counts as "U.S.", and only the
     * exact string "International" returns true, so any other stored value selects the US configs.
     */
    public static boolean isInternational() {
        String usInternationalSelection = SharedPreferenceHelper.getInstance().getString("usInternationalSelectionKey", null);
        if (usInternationalSelection == null) {
            usInternationalSelection = "U.S.";
        }
        return usInternationalSelection.equals("International");
    }

    private List<HomePage> getHomeConfigurations() {

        String config = (isInternational() ? "configHomeIntl" : "configHome");

        return (List) new HomeConfigRequest<>(isInternational())
                .getParser()
                .parse(getConfigJson(config), fromAssets ? cardsKeys : null);
    }

    private List<MarketsPanel> getMarketPanelsConfigurations() {

        String config = (isInternational() ? "configMarketPanelsIntl" : "configMarketPanels");

        // Passes null keys whatever the source, so market panel JSON read from assets is parsed
        // with no root keys, unlike the other configs.
        return (List) new MarketPanelsConfigRequest<>(isInternational())
                .getParser()
                .parse(getConfigJson(config), null);
    }

    /**
     * An empty string from preferences counts as absent. For example, if "configHome" was never
     * stored, the asset configs/configHome is read and fromAssets becomes true. If that asset
     * cannot be opened, the result is "" and fromAssets is still true. The flag is cleared first
     * so that a stored value never inherits true from an earlier call.
     */
    private String getConfigJson(String config) {
        Log.d("ConfigHelper", "getConfigJson config=" + config);
        String response = SharedPreferenceHelper.getInstance().getString(config, "");
        fromAssets = false;
        if (response.equals("")) {
            Log.d("ConfigHelper", "getConfigJson getConfigFromAssets");
            response = readConfigFromAssets(config);
            fromAssets = true;
        }
        Log.d("ConfigHelper", "getConfigJson json " + response);
        return response;
    }

    /**
     * Returns "" after printing the stack trace on any open or read failure, which is the same
     * value getConfigJson gets for a missing preference.
     */
    private String readConfigFromAssets(String config) {
        AssetManager assetManager = context.getAssets();
        try {
            InputStream inputStream = assetManager.open("configs/" + config);

            try {
                return readStreamAndClose(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return "";
    }

    /**
     * Rebuilds the text line by line, adding "\n" after each line. This normalizes line endings,
     * and a non-empty result always ends in a newline; for example, "a\r\nb" becomes "a\nb\n". The
     * reader decodes with the platform default charset.
     */
    private static String readStream(InputStream inputStream) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();

        String readLine = null;

        while ((readLine = reader.readLine()) != null) {
            stringBuilder.append(readLine + "\n");
        }
        reader.close();
        return stringBuilder.toString();
    }

    private static String readStreamAndClose(InputStream inputStream) throws Exception {
        String response = readStream(inputStream);
        inputStream.close();
        return response;
    }

    /**
     * Positions 1 to 8 map to indexes, stocks, commodities, currencies, bonds, funds, ETFs and
     * premarkets. Any other position, such as 0 or 9, falls back to stocks. Every branch replaces
     * the initial empty list.
     */
    public QuotePageMarkets getQuotePageMarkets(int position) {
        List<QuotePageCard> quotePageCards = new ArrayList<>();
        switch (position) {
            case 1:
                quotePageCards = getIndexesCards();
                break;
            case 2:
                quotePageCards = getStocksCards();
                break;
            case 3:
                quotePageCards = getCommodityCards();
                break;
            case 4:
                quotePageCards = getCurrenciesCards();
                break;
            case 5:
                quotePageCards = getBondsCards();
                break;
            case 6:
                quotePageCards = getFundsCards();
                break;
            case 7:
                quotePageCards = getEtfCards();
                break;
            case 8:
                quotePageCards = getPremarketsCards();
                break;
            default:
                quotePageCards = getStocksCards();
                break;
        }
        return new QuotePageMarkets(quotePageCards);
    }

    /**
     * Each card getter picks one of three string resources and parses it with
     * QuotePageMapper.parseCards. The three are tablet portrait, tablet landscape, and the phone
     * layout, which is used in both orientations.
     */
    private List<QuotePageCard> getStocksCards() {
        if (DeviceUtils.isTablet(context) && DeviceUtils.isPortrait(context))
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_stocks_tab_port));
        else if (DeviceUtils.isTablet(context) && !DeviceUtils.isPortrait(context))
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_stocks_tab_land));
        else
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_stocks));
    }

    private List<QuotePageCard> getFundsCards() {
        if (DeviceUtils.isTablet(context) && DeviceUtils.isPortrait(context))
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_funds_tab_port));
        else if (DeviceUtils.isTablet(context) && !DeviceUtils.isPortrait(context))
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_funds_tab_land));
        else
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_funds));
    }

    private List<QuotePageCard> getBondsCards() {
        if (DeviceUtils.isTablet(context) && DeviceUtils.isPortrait(context))
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_bonds_tab_port));
        else if (DeviceUtils.isTablet(context) && !DeviceUtils.isPortrait(context))
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_bonds_tab_land));
        else
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_bonds));
    }

    private List<QuotePageCard> getIndexesCards() {
        if (DeviceUtils.isTablet(context) && DeviceUtils.isPortrait(context))
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_indexes_tab_port));
        else if (DeviceUtils.isTablet(context) && !DeviceUtils.isPortrait(context))
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_indexes_tab_land));
        else
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_indexes));
    }

    private List<QuotePageCard> getEtfCards() {
        if (DeviceUtils.isTablet(context) && DeviceUtils.isPortrait(context))
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_etf_tab_port));
        else if (DeviceUtils.isTablet(context) && !DeviceUtils.isPortrait(context))
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_etf_tab_land));
        else
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_etf));
    }

    private List<QuotePageCard> getCurrenciesCards() {
        if (DeviceUtils.isTablet(context) && DeviceUtils.isPortrait(context))
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_currencies_tab_port));
        else if (DeviceUtils.isTablet(context) && !DeviceUtils.isPortrait(context))
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_currencies_tab_land));
        else
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_currencies));
    }

    private List<QuotePageCard> getCommodityCards() {
        if (DeviceUtils.isTablet(context) && DeviceUtils.isPortrait(context))
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_commodity_tab_port));
        else if (DeviceUtils.isTablet(context) && !DeviceUtils.isPortrait(context))
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_commodity_tab_land));
        else
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_commodity));
    }

    private List<QuotePageCard> getPremarketsCards() {
        if (DeviceUtils.isTablet(context) && DeviceUtils.isPortrait(context))
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_premarkets_tab_port));
        else if (DeviceUtils.isTablet(context) && !DeviceUtils.isPortrait(context))
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_premarkets_tabl_land));
        else
            return QuotePageMapper.parseCards(context, context.getResources().getString(R.string.config_quote_page_premarkets));
    }

    /**
     * Not region-specific: the same key is used for both regions. The parse result is cast to a
     * single LiveAudioConfiguration rather than a list.
     */
    public LiveAudioConfiguration getLiveAudioConfiguration() {
        return (LiveAudioConfiguration) new LiveAudioConfigRequest<>()
                .getParser()
                .parse(getConfigJson("configLiveAudioSettings"), fromAssets ? defaultSettingsKeys : null);
    }

    /**
     * Also uses one key for both regions. channelsKeys is passed only when the JSON came from
     * assets.
     */
    public List<PushChannelsConfiguration> getPushChannelsConfigurations() {
        return (List) new PushChannelsConfigRequest<>()
                .getParser()
                .parse(getConfigJson("configPushChannels"), fromAssets ? channelsKeys : null);
    }
}
