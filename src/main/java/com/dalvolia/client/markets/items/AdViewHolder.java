/*
 * Holds one banner ad row for a market section, building the ad on the first bind and leaving it
 * in place on later binds. bind adds a PublisherAdView sized to the screen width into the row's
 * ad_frame and sends the request through AdPresenter, with this holder as both the target and the
 * AdCallback. The callbacks then show or collapse the frame. Ad targeting uses a region code, a
 * cleaned-up market title and the market's ad content URL.
 */
package com.dalvolia.client.markets.items;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Interfaces.AdCallback;
import com.dalvolia.client.Models.ConfigurationTypes.Markets;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Presenters.AdPresenter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class AdViewHolder extends BaseSectionViewHolder implements AdCallback {

    private Markets markets;
    private FrameLayout adFrame;
    /**
     * Non-null only after a request has gone out without error; while it is set, later binds
     * return early.
     */
    private PublisherAdView adView;
    /**
     * Never reassigned, so adRegion always gives "usa".
     */
    private boolean useUsaAds = true;
    private String title;

    public AdViewHolder(View view, Markets markets) {
        super(view);

        this.markets = markets;

        this.adFrame = view.findViewById(R.id.ad_frame);
    }

    @Override
    public void bind(SectionItem item) {
        if (adFrame == null) {
            return;
        }

        // Returning here keeps the live ad instead of replacing it each time the row is rebound.
        if (adView != null)
            return;

        final PublisherAdView adView = new PublisherAdView(itemView.getContext());

        // Screens 728 wide or narrower get no ad, and adView stays null, so the next bind tries
        // again.
        if (!configureAdSizes(adView))
            return;

        try {
            removeAd(this);
            adView.setAdUnitId(markets.getRiverAdUnit());
            adView.setVisibility(View.VISIBLE);
            adView.setTag("PublisherAdView");

            adFrame.addView(adView);

            // Submit banner request.
            AdPresenter adPresenter = new AdPresenter(this, this);

            if (markets.getTitle() != null) {
                title = markets.getTitle();
                // remove white space;
                title = title.replaceAll("\\s+", "").toLowerCase();
                //remove non alphanumeric characters
                title = title.replaceAll("[^A-Za-z0-9]", "");
            } else {
                title = "";
            }
            // Cut to 15 characters. "World Markets 24h", for example, becomes "worldmarkets24h",
            // which is exactly 15 characters and so is kept whole.
            if (title.length() > 15) {
                title = title.substring(0, Math.min(title.length(), 15));
            }

            adPresenter.loadAd(adView, adRegion(), "markets", title, "", adContentUrl());

            // Assigned only after the request goes out, so an exception leaves adView null and the
            // next bind retries.
            this.adView = adView;

        } catch (Exception ex) {
            // A failure is logged under the subsections adapter's tag and the frame is collapsed.
            Log.e("MarketSubsecAdapter", "loadAd exception: " + ex.getMessage());
            hideAd(this);
        }

    }

    private boolean configureAdSizes(PublisherAdView adView) {
        // Uses the same width thresholds as MarketSubsectionsAdapter: above 1028, above 970 and
        // above 728, otherwise no ad.
        AdSize largeBanner = new AdSize(1028, 90);
        AdSize mediumBanner = new AdSize(970, 90);
        int width = DeviceUtils.getScreenWidth(adView.getContext());
        if(width > 1028) {
            adView.setAdSizes(largeBanner, mediumBanner, AdSize.LEADERBOARD);
        } else if(width > 970) {
            adView.setAdSizes(mediumBanner, AdSize.LEADERBOARD);
        } else if (width > 728) {
            adView.setAdSizes(AdSize.LEADERBOARD);
        } else {
            return false;
        }
        return true;
    }

    private void hideAd(RecyclerView.ViewHolder holder) {
        removeAd(holder);
        FrameLayout adFrame = holder.itemView.findViewById(R.id.ad_frame);
        if (adFrame != null) {
            adFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches the tagged ad view from the frame without calling destroy on it.
     */
    private void removeAd(RecyclerView.ViewHolder holder) {
        View itemView = holder.itemView;
        FrameLayout adFrame = itemView.findViewById(R.id.ad_frame);
        if (adFrame != null) {
            PublisherAdView view = (PublisherAdView)itemView.findViewWithTag("PublisherAdView");
            if (view != null) {
                adFrame.removeView(view);
            }
        }
    }

    private void showAd(RecyclerView.ViewHolder holder) {
        FrameLayout adFrame = holder.itemView.findViewById(R.id.ad_frame);
        if (adFrame != null) {
            adFrame.setVisibility(View.VISIBLE);
        }
    }

    private String adRegion() {
        return (useUsaAds ? "usa" : "int");
    }

    private String adContentUrl() {
        // The content URL comes straight from the market configuration rather than being built
        // from the title.
        return markets.getAdContentURL();
    }

    @Override
    public void onAdLoaded(Object holder) {
        // Expects back the holder that bind handed to AdPresenter, which is this one, and makes
        // its frame visible.
        showAd((RecyclerView.ViewHolder)holder);
    }

    @Override
    public void onAdError(Object holder, int errorCode, String errorMessage) {
        Log.e("MarketSubsecAdapter", "handleAdError errorCode=" + errorCode + ", errorMessage=" + errorMessage);
        hideAd((RecyclerView.ViewHolder) holder);
    }
}
