/*
 * Fetches each remote configuration section through the shared ServiceRunner and saves it,
 * serialized to JSON, into a ConfigStore under a fixed key. runAll calls the update methods one
 * after another on the calling thread, and every request goes through executeSync. Most sections
 * are fetched twice: with constructor flag false for the plain key and with true for the matching
 * Intl key. A null result leaves the stored value untouched. Nothing here catches runtime
 * exceptions, so an exception thrown from any step ends runAll before the later steps.
 */
package com.dalvolia.client.Utilities.ConfigUpdater;

import com.dalvolia.client.Models.ConfigurationTypes.LiveAudioConfiguration;
import com.dalvolia.client.Services.DataService.ProLiveConfigRequest;
import com.dalvolia.client.Services.DataService.ShowsService;
import com.dalvolia.client.Services.DataService.VideosService;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Services.DataService.HomeConfigRequest;
import com.dalvolia.client.Services.DataService.LiveAudioConfigRequest;
import com.dalvolia.client.Services.DataService.MarketPanelsConfigRequest;
import com.dalvolia.client.Services.DataService.MarketsConfigRequest;
import com.dalvolia.client.Services.DataService.NewsConfigRequest;
import com.dalvolia.client.Services.DataService.ProConfigRequest;
import com.dalvolia.client.Services.DataService.PushChannelsConfigRequest;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.Date;
import java.util.List;

public class ConfigUpdateRunner {

    /**
     * Destination for every serialized section and for the timestamp; it is supplied by the caller
     * and never replaced.
     */
    private final ConfigStore configStore;

    public ConfigUpdateRunner(ConfigStore configStore) {
        this.configStore = configStore;
    }

    /**
     * The timestamp is written after the ProLive sections but before live audio and push channels.
     * So it is stored even if earlier fetches returned null, and it is already updated if either
     * of the last two steps then throws or returns null.
     */
    public void runAll() {
        updateHomeConfig();
        updateHomeIntlConfig();
        updateMarketPanelsConfig();
        updateMarketPanelsIntlConfig();
        updateNewsConfig();
        updateNewsIntlConfig();
        updateVideosConfig();
        updateVideosIntlConfig();
        updateShowsConfig();
        updateShowsIntlConfig();
        updateMarketsConfig();
        updateMarketsIntlConfig();
        updateProConfig();
        updateProIntlConfig();
        updateProLiveConfig();
        updateProLiveIntlConfig();
        updateLastUpdated();
        updateLiveAudioConfig();
        updatePushChannelsConfig();
    }

    // HOME CONFIG
    private void updateHomeConfig() {
        HomeConfigRequest request = new HomeConfigRequest(false);
        // executeSync returns an untyped result that is cast to a raw List, so a non-null result
        // of another type throws ClassCastException here. The same cast pattern repeats in every
        // list-based update below.
        List list = (List)ServiceRunner.getInstance().executeSync(request);
        // On null nothing is written, so the previously stored JSON for configHome stays in place.
        if (list != null)
            this.configStore.setValue("configHome",this.toJson(list));
    }
    // HOME INTL
    private void updateHomeIntlConfig() {
        // Same request type with flag true; its result goes to the Intl key instead.
        HomeConfigRequest request = new HomeConfigRequest(true);
        List list = (List)ServiceRunner.getInstance().executeSync(request);
        if (list != null)
            this.configStore.setValue("configHomeIntl", this.toJson(list));
    }
    // MARKETPANEL
    private void updateMarketPanelsConfig() {
        MarketPanelsConfigRequest request = new MarketPanelsConfigRequest(false);
        List list = (List)ServiceRunner.getInstance().executeSync(request);
        if (list != null)
            this.configStore.setValue("configMarketPanels",this.toJson(list));
    }
    // MARKETPANEL INTL
    private void updateMarketPanelsIntlConfig() {
        MarketPanelsConfigRequest request = new MarketPanelsConfigRequest(true);
        List list = (List)ServiceRunner.getInstance().executeSync(request);
        if (list != null)
            this.configStore.setValue("configMarketPanelsIntl", this.toJson(list));
    }
    // NEWS
    private void updateNewsConfig() {
        NewsConfigRequest request = new NewsConfigRequest(false);
        List list = (List)ServiceRunner.getInstance().executeSync(request);
        if (list != null) {
            // The key is picked by comparing the fixed version "3.5.1" against two minimum-version
            // constants. The watchlist-news constant is checked first, so when both comparisons
            // are >= 0 only configProWatchlistNews is written. configNews is used only when
            // neither passes, and exactly one key is written per call.
            if (AppDataManager.compareVersions("3.5.1", AppConstants.PRO_WATCHLIST_NEWS_MIN_VERSION) >= 0)
                this.configStore.setValue("configProWatchlistNews", this.toJson(list));
            else if (AppDataManager.compareVersions("3.5.1", AppConstants.PRO_NEWS_MIN_VERSION) >= 0)
                this.configStore.setValue("configProNews", this.toJson(list));
            else
                this.configStore.setValue("configNews", this.toJson(list));
        }
    }
    // NEWS INTL
    private void updateNewsIntlConfig() {
        NewsConfigRequest request = new NewsConfigRequest(true);
        List list = (List)ServiceRunner.getInstance().executeSync(request);
        if (list != null) {
            // Same three-way key choice as the non-Intl news update, with each key suffixed Intl;
            // the two branches must be kept in step.
            if (AppDataManager.compareVersions("3.5.1", AppConstants.PRO_WATCHLIST_NEWS_MIN_VERSION) >= 0)
                this.configStore.setValue("configProWatchlistNewsIntl", this.toJson(list));
            else if (AppDataManager.compareVersions("3.5.1", AppConstants.PRO_NEWS_MIN_VERSION) >= 0)
                this.configStore.setValue("configProNewsIntl", this.toJson(list));
            else
                this.configStore.setValue("configNewsIntl", this.toJson(list));
        }
    }
    // VIDEOS
    private void updateVideosConfig() {
        VideosService request = new VideosService(false);
        List list = (List) ServiceRunner.getInstance().executeSync(request);
        if (list != null)
            this.configStore.setValue("configVideos",this.toJson(list));
    }
    // VIDEOS INTL
    private void updateVideosIntlConfig() {
        VideosService request = new VideosService(true);
        List list = (List)ServiceRunner.getInstance().executeSync(request);
        if (list != null)
            this.configStore.setValue("configVideosIntl", this.toJson(list));
    }
    // SHOWS
    private void updateShowsConfig() {
        ShowsService request = new ShowsService(false);
        List list = (List) ServiceRunner.getInstance().executeSync(request);
        if (list != null)
            this.configStore.setValue("configShows",this.toJson(list));
    }
    // SHOWS INTL
    private void updateShowsIntlConfig() {
        ShowsService request = new ShowsService(true);
        List list = (List)ServiceRunner.getInstance().executeSync(request);
        if (list != null)
            this.configStore.setValue("configShowsIntl", this.toJson(list));
    }
    // MARKETS
    private void updateMarketsConfig() {
        MarketsConfigRequest request = new MarketsConfigRequest(false);
        List list = (List) ServiceRunner.getInstance().executeSync(request);
        if (list != null)
            this.configStore.setValue("configMarkets",this.toJson(list));
    }
    // MARKETS INTL
    private void updateMarketsIntlConfig() {
        MarketsConfigRequest request = new MarketsConfigRequest(true);
        List list = (List)ServiceRunner.getInstance().executeSync(request);
        if (list != null)
            this.configStore.setValue("configMarketsIntl", this.toJson(list));
    }
    // PRO
    private void updateProConfig() {
        ProConfigRequest request = new ProConfigRequest(false);
        List list = (List) ServiceRunner.getInstance().executeSync(request);
        if (list != null)
            this.configStore.setValue("configPro",this.toJson(list));
    }
    // PRO INTL
    private void updateProIntlConfig() {
        ProConfigRequest request = new ProConfigRequest(true);
        List list = (List)ServiceRunner.getInstance().executeSync(request);
        if (list != null)
            this.configStore.setValue("configProIntl", this.toJson(list));
    }
    // PRO LIVE
    private void updateProLiveConfig() {
        ProLiveConfigRequest request = new ProLiveConfigRequest(false);
        List list = (List) ServiceRunner.getInstance().executeSync(request);
        if (list != null)
            this.configStore.setValue("configProLive",this.toJson(list));
    }
    // PRO LIVE INTL
    private void updateProLiveIntlConfig() {
        ProLiveConfigRequest request = new ProLiveConfigRequest(true);
        List list = (List)ServiceRunner.getInstance().executeSync(request);
        if (list != null)
            this.configStore.setValue("configProLiveIntl", this.toJson(list));
    }
    // LIVE AUDIO
    private void updateLiveAudioConfig() {
        LiveAudioConfigRequest request = new LiveAudioConfigRequest();
        // Unlike the list-based sections, this request yields a single LiveAudioConfiguration
        // object, which is serialized whole rather than as a list.
        LiveAudioConfiguration liveAudioConfiguration = (LiveAudioConfiguration)ServiceRunner.getInstance().executeSync(request);
        if (liveAudioConfiguration != null)
            this.configStore.setValue("configLiveAudioSettings", this.toJson(liveAudioConfiguration));
    }

    // PUSH CHANNELS
    private void updatePushChannelsConfig() {
        // Takes no constructor flag, so there is only one push-channel key and no Intl variant.
        PushChannelsConfigRequest request = new PushChannelsConfigRequest();
        List pushChannelModelList = (List)ServiceRunner.getInstance().executeSync(request);
        if (pushChannelModelList != null)
            this.configStore.setValue("configPushChannels", this.toJson(pushChannelModelList));
    }

    private void updateLastUpdated() {
        // Stores Date.toString() text in the default time zone, not epoch millis; anything reading
        // configsLastUpdated must parse that text format.
        this.configStore.setValue("configsLastUpdated", new Date().toString());
    }

    /**
     * Serializes with the mapper held by the AppDataManager singleton, so field naming and
     * features follow that mapper's setup.
     */
    private <T> String toJson(T value) {
        try {
            return AppDataManager.getInstance().getJsonMapper().writeValueAsString(value);
        } catch (JsonProcessingException e) {
            // On a serialization failure the exception is dropped and an empty string is returned;
            // callers still store it, replacing the earlier value for that key.
            return "";
        }
    }
}
