/*
 * Lists RegionView rows counted from the sorting's securities. Each row shows an optional
 * upper-cased region title above a nested quote list whose adapter is the shared sectionBinder,
 * fed that row's security on every bind. Row 0 also hosts a banner ad: loadAd builds an ad view
 * sized to the screen width, files a request through AdPresenter with this adapter as the
 * AdCallback, and remembers the holder in headerHolder, while every other row has its ad removed
 * and its frame collapsed. As a StringStore the adapter exposes the current sort and the selected
 * return and range columns, saving changes to PreferenceStore under the market's id.
 */
package com.dalvolia.client.markets.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Interfaces.AdCallback;
import com.dalvolia.client.Interfaces.StringStore;
import com.dalvolia.client.Models.ConfigurationTypes.Markets;
import com.dalvolia.client.Models.MarketsSecurity;
import com.dalvolia.client.Presenters.AdPresenter;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.MarketsSecuritySorting;
import com.dalvolia.client.Utilities.PreferenceStore;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;

import org.solovyev.android.views.llm.LinearLayoutManager;

public class MarketSubsectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdCallback, StringStore {
    private boolean useUsaAds;
    private MarketsSecuritySorting sorting;
    private SecuritiesAdapter sectionBinder;
    private Markets markets;
    private String adTitle;
    private String returnCol;
    private String rangeCol;
    /**
     * The holder that last went through loadAd. It is set once loadAd gets past the frame and size
     * checks, even if the request then threw.
     */
    private RecyclerView.ViewHolder headerHolder;

    public class RegionView extends RecyclerView.ViewHolder {
        @BindView(R.id.txtRegion) TextView txtRegion;
        @BindView(R.id.cardViewQuotes) CardView cardViewQuotes;
        @BindView(R.id.recycleQuotes) RecyclerView recycleQuotes;


        public RegionView(View view) {
            super(view);

            ButterKnife.bind(this, view);

            recycleQuotes.addItemDecoration(new HorizontalDividerItemDecoration.Builder(itemView.getContext())
                    .colorResId(R.color.divider_line)
                    .sizeResId(R.dimen.divider_height)
                    .build());

            DefaultItemAnimator animator = new DefaultItemAnimator();
            recycleQuotes.setItemAnimator(animator);

            // Change animations are turned off so that rebinding a quote row updates it in place
            // instead of cross-fading it.
            RecyclerView.ItemAnimator currentAnimator = recycleQuotes.getItemAnimator();
            if (currentAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) currentAnimator).setSupportsChangeAnimations(false);
            }

            // The nested list sizes itself to its content and leaves scrolling to the outer list.
            // Its LinearLayoutManager is the org.solovyev one, not the androidx one.
            recycleQuotes.setHasFixedSize(false);
            recycleQuotes.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
            recycleQuotes.setNestedScrollingEnabled(false);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every view type gets the same market_subsections layout, which holds the region title,
        // the quote card and, where present, the ad frame.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_subsections, parent, false);
        return new RegionView(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(position < this.securities().size()) {
            RecyclerView.ViewHolder v = holder;

            // the first row reuses the holder that carries the ad
            if(position == 0) {
                // Row 0 loads the ad into any holder other than the remembered one and remembers
                // it; the row always draws into the holder passed in.
                if (headerHolder != v) {
                    loadAd(v);
                }
            } else {
                // A recycled holder that once sat at row 0 may still carry an ad view, so every
                // other row removes and destroys it and collapses the frame.
                hideAd(v);
            }

            RegionView regionViewHolder = (RegionView) v;
            MarketsSecurity security = this.securities().get(position);


            String region = security.getRegion();
            // A null or empty region hides the title with GONE. Otherwise the text is trimmed and
            // upper-cased, so " Europe " shows as "EUROPE".
            if (region != null && !region.isEmpty()) {
                regionViewHolder.txtRegion.setVisibility(View.VISIBLE);
                regionViewHolder.txtRegion.setText(region.trim().toUpperCase());
            } else {
                regionViewHolder.txtRegion.setVisibility(View.GONE);

                RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams)regionViewHolder.cardViewQuotes.getLayoutParams();
            }


            // sectionBinder is a single shared adapter: each bind gives it this row's security and
            // then attaches it to this row's quote list.
            if (sectionBinder != null) {

                sectionBinder.setSecurities(security);
                regionViewHolder.recycleQuotes.setAdapter(sectionBinder);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Each link in the chain is null-checked, so a missing sorting, market security or
        // securities list gives zero rows.
        if (this.sorting != null && this.sorting.getMarketSecurity() != null && this.sorting.getMarketSecurity().getSecurities() != null) {
            return this.sorting.getMarketSecurity().getSecurities().size();
        }
        return 0;
    }

    private ArrayList<MarketsSecurity> securities() {
        return null;
    }

    @Override
    public String getCurrentSort() {
        // Reads the sort straight from the sorting, so sorting must be set before this is called.
        return this.sorting.getCurrentSort();
    }

    @Override
    public String getSelectedReturn() {
        return returnCol;
    }

    @Override
    public void setSelectedReturn(String value) {
        this.returnCol = value;
        // The choice is saved under the "returnCol" key for this market's id, so markets must be
        // set before either setter is called.
        PreferenceStore.getInstance().put("returnCol", markets.getId(), value);
    }

    @Override
    public String getSelectedRange() {
        return rangeCol;
    }

    @Override
    public void setSelectedRange(String value) {
        this.rangeCol = value;
        // Saved the same way as the return column, under the "rangeCol" key for the same market
        // id.
        PreferenceStore.getInstance().put("rangeCol", markets.getId(), value);
    }

    private void loadAd(RecyclerView.ViewHolder holder) {
        View itemView = holder.itemView;

        // A row whose layout has no ad_frame gets no ad, and headerHolder stays unchanged.
        FrameLayout adFrame = itemView.findViewById(R.id.ad_frame);

        if (adFrame == null) {
            return;
        }

        final PublisherAdView adView = new PublisherAdView(itemView.getContext());

        // Screens 728 wide or narrower get no ad: the view built above is dropped and headerHolder
        // is not updated.
        if(!configureAdSizes(adView)) {
            return;
        }

        try {
            // Any ad view already in this holder is removed and destroyed first, so a holder never
            // carries two.
            removeAd(holder);
            adView.setAdUnitId(markets.getRiverAdUnit());
            adView.setVisibility(View.VISIBLE);
            adView.setTag("PublisherAdView");

            adFrame.addView(adView);

            // Submit banner request.
            AdPresenter adPresenter = new AdPresenter(holder, this);

            if (markets.getTitle() != null) {
                adTitle = markets.getTitle();
                // remove white space;
                adTitle = adTitle.replaceAll("\\s+", "").toLowerCase();
                //remove non alphanumeric characters
                adTitle = adTitle.replaceAll("[^A-Za-z0-9]", "");
            } else {
                adTitle = "";
            }
            // Example: the title "Asia Pacific & Europe" loses its spaces, is lower-cased and
            // loses the "&" to give "asiapacificeurope" (17 characters), then is cut to the
            // 15-character "asiapacificeuro".
            if (adTitle.length() > 15) {
                adTitle = adTitle.substring(0, Math.min(adTitle.length(), 15));
            }

            // The page type is fixed as "markets"; the region and the search query depend on
            // useUsaAds and the market title.
            adPresenter.loadAd(adView, adRegion(), "markets", adTitle, "", adSearchQuery());

        } catch (Exception ex) {
            // A failure is logged, then any ad is removed and the frame collapsed; headerHolder is
            // still set below.
            android.util.Log.e("MarketSubsecAdapter", "loadAd exception: " + ex.getMessage());
            hideAd(holder);
        }
        this.headerHolder = holder;
    }

    private boolean configureAdSizes(PublisherAdView adView) {
        // Offers every banner that fits the screen width. Wider than 1028 gets 1028x90, 970x90 and
        // the 728x90 leaderboard; 971 to 1028 gets the last two; 729 to 970 gets only the
        // leaderboard. A width of 1000, for example, offers 970x90 and the leaderboard.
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
     * Finds the ad by its "PublisherAdView" tag anywhere in the row, detaches it from the frame
     * and calls destroy on it.
     */
    private void removeAd(RecyclerView.ViewHolder holder) {
        View itemView = holder.itemView;
        FrameLayout adFrame = itemView.findViewById(R.id.ad_frame);
        if (adFrame != null) {
            PublisherAdView view = (PublisherAdView)itemView.findViewWithTag("PublisherAdView");
            if (view != null) {
                adFrame.removeView(view);
                view.destroy();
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
        // With useUsaAds left at its default false, this gives "int".
        return (useUsaAds ? "usa" : "int");
    }

    private String adSearchQuery() {
        return "site:www.news-site.example " + (useUsaAds ? "United States " : "International ") + "Markets " + markets.getTitle();
    }

    @Override
    public void onAdLoaded(Object holder) {
        // Expects back the holder that loadAd handed to AdPresenter; a loaded ad makes that
        // holder's frame visible.
        showAd((RecyclerView.ViewHolder)holder);
    }

    @Override
    public void onAdError(Object holder, int errorCode, String errorMessage) {
        Log.e("MarketSubsecAdapter", "handleAdError errorCode=" + errorCode + ", errorMessage=" + errorMessage);
        hideAd((RecyclerView.ViewHolder)holder);
    }
}
