package com.dalvolia.client.QuotePage.ViewHolders;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.dalvolia.client.Interfaces.AdCallback;
import com.dalvolia.client.Models.QuotePageCard;
import com.dalvolia.client.Presenters.AdPresenter;
import com.dalvolia.client.QuotePage.QuoteViewHolder;
import com.dalvolia.client.R;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * The quote page's ad card: one medium-rectangle banner for the quote's symbol; the card collapses
 * when no ad comes.
 */
public class QuoteAdViewHolder extends QuoteViewHolder implements AdCallback {

    private final FrameLayout adFrame;

    public QuoteAdViewHolder(View v, String symbol) {
        super(v);
        adFrame = v.findViewById(R.id.ad_frame);
        PublisherAdView adView = new PublisherAdView(v.getContext());
        adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
        try {
            adView.setAdUnitId(SharedPreferenceHelper.getInstance().getString("adUnitId", "/0000/example.ads") + "/quotes");
            adFrame.addView(adView);
            // Whitespace and symbols are stripped and the keyword capped at 15 characters.
            String keyword = symbol == null ? "" : symbol.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
            keyword = keyword.substring(0, Math.min(keyword.length(), 15));
            new AdPresenter(this, this).loadAd(adView, "", "quotes", "quote", keyword, "");
        } catch (Exception ex) {
            Log.e("QuoteAdViewHolder", "loadAd exception: " + ex.getMessage());
            adFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindCard(QuotePageCard card) {
    }

    @Override
    public void onAdLoaded(Object ad) {
        adFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdError(Object ad, int errorCode, String errorMessage) {
        adFrame.setVisibility(View.GONE);
    }
}
