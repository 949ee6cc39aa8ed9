/*
 * Puts a Google Mobile Ads PublisherAdView into the home-page ad frame each time a home page is
 * delivered. The ad's size comes from dimension resources, and its edition and targeting come from
 * a preference that is read once, in the constructor. onHomePage calls loadAd, which clears
 * earlier tagged ads from the frame, adds the new one and hands it to a fresh AdPresenter with
 * this holder as the callback. onAdLoaded and onAdError cast the object they receive to
 * FrameLayout, so whatever reports them must pass the frame.
 */
package com.dalvolia.client.Home.HomeViews;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.dalvolia.client.Interfaces.AdCallback;
import com.dalvolia.client.Models.ConfigurationTypes.HomePage;
import com.dalvolia.client.Presenters.AdPresenter;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppConfig;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class HomeAdViewHolder extends BaseHomeHolder implements AdCallback {

    private View homeView;
    /**
     * Only a default; the constructor overwrites it through readEditionSetting.
     */
    private boolean isUsEdition = true;

    public HomeAdViewHolder(View itemView) {
        super(itemView);
        this.homeView = itemView;
        // Runs only here, so a later change to the edition preference is not seen by this holder.
        readEditionSetting();
    }

    @Override
    public void onHomePage(HomePage homePage) {
        loadAd();
    }

    private void loadAd() {
        PublisherAdView ad = new PublisherAdView(homeView.getContext());
        ad.setAdSizes(getAdSize());
        // The same tag string is what the removal loop below and hideAdFrame search for, so all
        // three must match.
        ad.setTag("PublisherAdViewHome");

        String adUnitId = "";
        // Network type 1 selects the first fallback and any other value the second. In both cases
        // a stored "adUnitId" preference replaces the fallback, and "/home" is appended either
        // way.
        if (AppConfig.getInstance().getAdNetworkType() == 1) {
            adUnitId = SharedPreferenceHelper.getInstance().getString("adUnitId", "/AD_NETWORK_ID_1/ad.unit.placeholder") + "/home";
        } else {
            adUnitId = SharedPreferenceHelper.getInstance().getString("adUnitId", "/AD_NETWORK_ID_2/ad.unit.placeholder") + "/home";
        }
        Log.d(HomeAdViewHolder.class.getCanonicalName(), "loading home adunit = " + adUnitId);
        ad.setAdUnitId(adUnitId);
        FrameLayout adFrame = (FrameLayout) homeView.findViewById(R.id.home_ad_frame);
        PublisherAdView oldAd;
        // findViewWithTag returns one view per call, so the loop repeats until no tagged ad
        // remains. Each removed ad is destroyed before the new one is added, which leaves exactly
        // one tagged ad in the frame.
        while ((oldAd = (PublisherAdView) adFrame.findViewWithTag("PublisherAdViewHome")) != null) {
            adFrame.removeView(oldAd);
            oldAd.destroy();
        }
        adFrame.addView(ad);
        AdPresenter adPresenter = new AdPresenter(adFrame, this);
        adPresenter.loadAd(ad, getEdition(), "home", "home", "", getTargeting());
    }

    private void showAdFrame(FrameLayout adFrame){
        adFrame.setVisibility(View.VISIBLE);
    }

    private void hideAdFrame(FrameLayout adFrame) {
        adFrame.setVisibility(View.GONE);
        PublisherAdView ad = (PublisherAdView) adFrame.findViewWithTag("PublisherAdViewHome");

        adFrame.removeView(ad);
    }

    @Override
    public void onAdError(Object adView, int errorCode, String errorMessage) {
        Log.d("AdViewHolder", "handleAdError errorCode=" + errorCode + ", errorMessage=" + errorMessage);
        hideAdFrame((FrameLayout) adView);
    }

    @Override
    public void onAdLoaded(Object adView) {
        showAdFrame((FrameLayout) adView);
    }

    private String getEdition() {
        return isUsEdition ? "usa" : "int";
    }

    /**
     * For international, "world" is appended with no separator, so a configured targeting of "abc"
     * becomes "abcworld".
     */
    private String getTargeting() {
        String targeting = "";
        if (isUsEdition) {
            targeting = AppConfig.getInstance().getAdTargeting();
        } else {
            targeting = AppConfig.getInstance().getAdTargeting() + "world";
        }
        return targeting;
    }

    private void readEditionSetting() {
        String usInternationalSelection = SharedPreferenceHelper.getInstance().getString("usInternationalSelectionKey", "U.S.");

        // A missing key yields the default "U.S.". That value, null, or any case of "U.S." counts
        // as the US edition; every other stored value means international.
        isUsEdition = usInternationalSelection == null || usInternationalSelection.equalsIgnoreCase("U.S.");
    }

    private AdSize getAdSize() {
        AdSize adSize = null;

        // getDimension returns float pixels, which are truncated here. LEADERBOARD is chosen only
        // when both resources come to the same integer width on the current configuration;
        // otherwise MEDIUM_RECTANGLE is used.
        int homeAdWidth = (int) homeView.getContext().getResources().getDimension(R.dimen.ad_view_home_width);
        int leaderBoardWidth = (int) homeView.getContext().getResources().getDimension(R.dimen.ad_view_leaderboard_width);

        if(homeAdWidth == leaderBoardWidth) {
            adSize = AdSize.LEADERBOARD;
        }
        else
        {
            adSize = AdSize.MEDIUM_RECTANGLE;
        }

        return  adSize;
    }
}
