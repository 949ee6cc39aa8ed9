/*
 * Feeds a RecyclerView of news franchises, in card ("hero") or compact list layout, with at most
 * one medium-rectangle ad row spliced in at adPosition. getItemCount and bindHolder share
 * adPosition to map each row either to the ad or to a franchise index, shifting rows after the ad
 * back by one. Binding fills the headline, time or source line, badges, matched watchlist symbols
 * and a Picasso thumbnail, and attaches a click listener that routes video, article and
 * entitlement-gated content. The ad row builds a PublisherAdView inside adFrame and hands it to
 * AdPresenter, whose AdCallback replies show or remove it, and hideAd finds that view by its tag
 * so recycled holders drop stale ads.
 */
package com.dalvolia.client.Fragments.News;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Activities.NewsDetailActivity;
import com.dalvolia.client.Activities.ShortVideoActivity;
import com.dalvolia.client.Interfaces.AdCallback;
import com.dalvolia.client.Interfaces.FranchiseSelectListener;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.ConfigurationTypes.NewsConfiguration;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppConfig;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.Views.NewsHeroCardViewHolder;
import com.dalvolia.client.Watchlist.WatchlistPresenter;
import com.dalvolia.client.Services.DataService.AuthTokenManager;
import com.dalvolia.client.Presenters.AdPresenter;
import com.dalvolia.client.analytics.OmnitureTracker2;
import com.dalvolia.client.analytics.QuoteIdExtractor;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements AdCallback so the AdPresenter created in loadAd can report load success or failure
 * back for the holder it was given.
 */
public class NewsAdapter extends RecyclerView.Adapter implements AdCallback {

    /**
     * Ad targeting key; loadAd overwrites it with a normalized form (no whitespace, lowercase,
     * alphanumerics only, at most 15 chars), which is stable if normalized again.
     */
    private String adTitleKey;
    /**
     * Row index of the ad; rows at or after it bind franchise position - 1, so it must be set
     * before any bind.
     */
    private int adPosition;
    private NewsConfiguration config;

    /**
     * Chooses the news_card or news_item layout and also drives ad position, thumbnail size and
     * title truncation.
     */
    private boolean heroMode;
    private boolean usEdition;
    /**
     * Ad content URL used only by the special-reports path, when config is null.
     */
    private String adContentUrl;

    private List<Franchise> franchises = new ArrayList<>();
    private FranchiseSelectListener clickListener;
    private WatchlistPresenter watchlistMatcher;
    /**
     * Identifies the feed; when it equals WATCHLIST_NEWS_CONTENT_ID, rows list the franchise's
     * symbols found in the user's watchlists.
     */
    private String contentId;
    /**
     * Scratch list reused across binds; it is cleared before each franchise's symbols are
     * collected.
     */
    private List<String> watchlistMatches = new ArrayList<>();
    /**
     * Loaded only by the first constructor, and only for the watchlist feed with a non-null
     * matcher; otherwise stays null and matching is skipped.
     */
    private ArrayList<Watchlist> watchlists;
    private String sourceName;

    public NewsAdapter(List<Franchise> franchises, NewsConfiguration config, boolean heroMode,
                       FranchiseSelectListener clickListener,WatchlistPresenter watchlistMatcher) {
        this.franchises = franchises;
        this.config = config;
        this.usEdition = true;
        // Overwrites the true default just set with the stored edition preference.
        this.loadUsEdition();
        this.heroMode = heroMode;
        // Must follow the heroMode assignment, since computeAdPosition reads heroMode and config.
        this.computeAdPosition();
        this.clickListener = clickListener;
        this.watchlistMatcher = watchlistMatcher;
        // Without an explicit content id, one is derived from the river content URL through
        // QuoteIdExtractor.
        if(config.getContentId() ==null){
            QuoteIdExtractor quoteIdExtractor = new QuoteIdExtractor(config.getRiverContentURL());
           this.contentId = quoteIdExtractor.extractIds();
        }else{
            this.contentId = config.getContentId();
        }

        if(this.contentId != null  && this.contentId.equals(AppConstants.WATCHLIST_NEWS_CONTENT_ID) && watchlistMatcher != null){
            this.watchlists = this.watchlistMatcher.getWatchlists();
        }

    }

    //special_reports
    public NewsAdapter(List<Franchise> franchises, String adTitleKey, String adContentUrl, boolean heroMode, FranchiseSelectListener clickListener) {
        // Special-reports feed: no config, so ads use adTitleKey and adContentUrl and
        // computeAdPosition falls back to 5 or 4.
        this.franchises = franchises;
        this.adTitleKey = adTitleKey;
        this.usEdition = true;
        loadUsEdition();
        this.heroMode = heroMode;
        this.adContentUrl = adContentUrl;
        this.clickListener = clickListener;
        // Placed after heroMode is set so the hero/list fallback reads the right mode.
        this.computeAdPosition();
    }

    /**
     * Takes the ad position from the caller instead of computing it; config stays null, so ads
     * take the special-reports path.
     */
    public NewsAdapter(List<Franchise> franchises, boolean heroMode, int adPosition, FranchiseSelectListener clickListener,String sourceName) {
        this.franchises = franchises;
        loadUsEdition();
        this.heroMode = heroMode;
        this.adPosition = adPosition;
        this.clickListener = clickListener;
        this.sourceName = sourceName;
    }

    /**
     * Reads the stored edition choice, defaulting to "U.S."; a null or any case of "U.S." counts
     * as the U.S. edition, anything else as international.
     */
    private void loadUsEdition() {
        SharedPreferenceHelper prefs = SharedPreferenceHelper.getInstance();
        String editionSelected = prefs.getString("usInternationalSelectionKey", "U.S.");
        this.usEdition = (editionSelected==null) || editionSelected.equalsIgnoreCase("U.S.");
    }

    @Override
    public NewsHeroCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one view type exists; the layout is fixed by heroMode for the whole adapter.
        int layoutResourceId = (heroMode) ? R.layout.news_card : R.layout.news_item;
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutResourceId, parent, false);
        NewsHeroCardViewHolder newsHeroCardViewHolder =new NewsHeroCardViewHolder(itemView);
        // Records the mode on the holder, and later code branches on holder.isHighlighted().
        newsHeroCardViewHolder.setHighlighted(heroMode);
        return newsHeroCardViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NewsHeroCardViewHolder) holder, position);
    }

    /**
     * Example with adPosition 5: row 5 is the ad, rows 0 to 4 bind franchises 0 to 4, and row 6
     * binds franchise 5.
     */
    public void bindHolder(final NewsHeroCardViewHolder holder, int position) {
        if (position == adPosition) {
            // A holder recycled from an earlier ad bind still holds that ad view.
            hideAd(holder);
            loadAd(holder, position);
        } else {
            // Clears any ad a recycled holder still carries before binding content.
            hideAd(holder);
            if (position < adPosition) {
                holder.newsItemLayout.setPadding(0, 12 ,0 ,12);
                holder.heroThumbnail.setPadding(0, 12, 0, 12);
                bindFranchise(holder, position);
            } else {
                holder.newsItemLayout.setPadding(0, 12 ,0 ,12);
                holder.heroThumbnail.setPadding(0, 12, 0, 12);
                bindFranchise(holder, position - 1);
            }
        }
    }

    /**
     * A config titled "PRO News" uses PRO_NEWS_AD_POSITION; every other feed uses row 5 in hero
     * mode or row 4 in list mode.
     */
    private void computeAdPosition() {

        if(this.config!=null && "PRO News".equals(this.config.getTitle())){
            adPosition = AppConstants.PRO_NEWS_AD_POSITION;
        }else{
            adPosition = (heroMode) ? 5 : 4;
        }
    }

    /**
     * position here is already the franchise index, adjusted by bindHolder for the ad row.
     */
    private void bindFranchise(final NewsHeroCardViewHolder holder, final int position) {
        final Franchise franchise = franchises.get(position);
        updateVideoOverlay(holder, franchise);
        // Card layouts expose newsCard and take the click on it; list layouts take it on
        // newsItemLayout.
        if (holder.newsCard != null) {
            holder.newsCard.setVisibility(View.VISIBLE);
            holder.newsCard.setOnClickListener(createClickListener(franchise));
        } else if (holder.newsFrameLayout != null) {
            holder.newsItemLayout.setOnClickListener(createClickListener(franchise));

        }
        // Resets views that loadAd may have hidden or shown when this holder last served as the ad
        // row.
        holder.adFrame.setVisibility(View.GONE);
        holder.heroHeader.setVisibility(View.GONE);
        holder.newsFrameLayout.setVisibility(View.VISIBLE);
        holder.heroHeadline.setVisibility(View.VISIBLE);
        holder.heroTimeAgo.setVisibility(View.VISIBLE);

        if(null!=franchise.getTitle())
            holder.heroHeadline.setText(truncateTitle(franchise.getTitle()));

        if (null != holder.heroTimeAgo && null!= franchise.getTimeAgo())
        {
            holder.heroTimeAgo.setTypeface(Typeface.SANS_SERIF);
            holder.heroTimeAgo.setText(franchise.getTimeAgo());
        }
        // INVISIBLE rather than GONE keeps the badge's space, so layout is the same with or
        // without it.
        if(null!=franchise && null!=franchise.getEntitlement()&& franchise.getEntitlement().equalsIgnoreCase(AppConstants.PRO_ENTITLEMENT)){
            holder.proBadge.setVisibility(View.VISIBLE);
        }else{
            holder.proBadge.setVisibility(View.INVISIBLE);
        }
        // Collect the franchise's symbols that are in the user's watchlists
        if(null != this.contentId && this.contentId.equals(AppConstants.WATCHLIST_NEWS_CONTENT_ID) && null!= franchise && null != franchise.tickerSymbols && this.watchlists != null && this.watchlists.size() > 0){
            // For each ticker symbol, checks every watchlist; a symbol in several watchlists is
            // added once per match.
            watchlistMatches.clear();
            for( int i = 0; i < franchise.tickerSymbols.size(); i++ ) {
                for( int j = 0; j < this.watchlists.size(); j++ ) {
                    String id = this.watchlists.get(j).getId();
                    if(watchlistMatcher != null && watchlistMatcher.isSymbolInWatchlist(franchise.tickerSymbols.get(i), id)){
                    watchlistMatches.add(franchise.tickerSymbols.get(i));
                }
                }
            }
        }

        // Copying through a HashSet removes duplicate symbols but does not keep their order, so
        // the joined text may list them in any order.
        if (null != this.contentId && this.contentId.equals(AppConstants.WATCHLIST_NEWS_CONTENT_ID) && null != franchise.tickerSymbols && watchlistMatches != null ) {
            Set<String> set = new HashSet<>();
            set.addAll(watchlistMatches);
            watchlistMatches.clear();
            watchlistMatches.addAll(set);

            holder.watchlistNewsHeadline.setVisibility(View.VISIBLE);
            // Example: matches AAPL, MSFT, AAPL collapse to two symbols shown as a comma-separated
            // line such as "AAPL, MSFT".
            holder.watchlistNewsHeadline.setText(TextUtils.join(", ", watchlistMatches));


        }

        // Usage rule "3" gives the row the background color and replaces the time-ago text with
        // SOURCE_PREFIX plus the source name; other rows get a white background.
        if (null != franchise.getUsageRule() && franchise.getUsageRule().equals("3")) {
            if (holder.newsCard != null)
            {
                holder.newsCard.setCardBackgroundColor(AppDataManager.getColorCompat(holder.itemView.getContext(), R.color.background));
            }
            else if (holder.newsFrameLayout != null)
            {
                holder.newsItemLayout.setBackgroundColor(AppDataManager.getColorCompat(holder.itemView.getContext(), R.color.background));
            }
            holder.heroTimeAgo.setVisibility(View.VISIBLE);
            holder.adOverlay.setVisibility(View.GONE);
            // Overwrites the time-ago text set earlier in this method.
            holder.heroTimeAgo.setText(AppConstants.SOURCE_PREFIX + franchise.getSource());
       } else {
            if (holder.newsCard != null)
            {
                holder.newsCard.setCardBackgroundColor(AppDataManager.getColorCompat(holder.itemView.getContext(), R.color.app_white));
            }
            else if (holder.newsFrameLayout != null)
            {
                holder.newsItemLayout.setBackgroundColor(AppDataManager.getColorCompat(holder.itemView.getContext(), R.color.app_white));
            }
            holder.heroTimeAgo.setVisibility(View.VISIBLE);
            holder.adOverlay.setVisibility(View.GONE);
       }
        // Runs last, after visibility and colors are set for this row.
        loadThumbnail(holder, franchise);

    }

    /**
     * Returns a fresh listener per bind so each click acts on the franchise bound at that time.
     */
    private View.OnClickListener createClickListener(final Franchise franchise) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("NewsAdapter", "onClick franchise content: " + franchise.getContentType());
                // "Video" and "cnbcvideo" open the video player; every other content type goes
                // through the article path.
                if (null != franchise.getContentType() && (franchise.getContentType().equals("Video") || franchise.getContentType().equals("cnbcvideo"))){
                    if(null!=franchise && null!=franchise.getEntitlement() && franchise.getEntitlement().equalsIgnoreCase(AppConstants.PRO_ENTITLEMENT)) {
                        // Analytics event is sent only for PRO-entitled videos, before any session
                        // checks.
                        OmnitureTracker2.trackEmpty(AppConstants.PRO_VIDEO_EVENT,franchise.getId());
                        UserSession session = UserSession.getInstance(MainApplication.appContext);
                        String refreshToken = session.getRefreshToken();
                        boolean isProUser = SharedPreferenceHelper.getInstance().getBoolean("proUser", false);
                        // A refresh token marked "INVALID" or an expired session resets the
                        // session and hands the click to the FranchiseSelectListener instead of
                        // opening content.
                        if(refreshToken!=null && (refreshToken.equalsIgnoreCase("INVALID")||session.isTokenExpired())){
                            session.resetSession();
                            notifyItemClick(franchise.getContentType(), franchise);
                        }else if(refreshToken!=null && !refreshToken.equalsIgnoreCase("INVALID") && !isProUser ){
                            Toast.makeText(view.getContext(),"Please Subscribe to CNBC PRO to access this video.", Toast.LENGTH_SHORT).show();
                           return;
                        }else {
                            Intent intent = new Intent(view.getContext(), ShortVideoActivity.class);
                            intent.putExtra("videoId", franchise.getId());
                            view.getContext().startActivity(intent);
                        }
                    }else{
                        Intent intent = new Intent(view.getContext(), ShortVideoActivity.class);
                        intent.putExtra("videoId", franchise.getId());
                        view.getContext().startActivity(intent);
                    }
                }else{
                    if(null!=franchise && null!=franchise.getEntitlement() && franchise.getEntitlement().equalsIgnoreCase(AppConstants.PRO_ENTITLEMENT)){
                        UserSession session = UserSession.getInstance(MainApplication.appContext);
                        String refreshToken = session.getRefreshToken();
                        boolean isProUser = SharedPreferenceHelper.getInstance().getBoolean("proUser", false);
                        if(refreshToken!=null && (refreshToken.equalsIgnoreCase("INVALID")||session.isTokenExpired())){
                            session.resetSession();
                            notifyItemClick(franchise.getContentType(), franchise);
                        }else if(refreshToken!=null && !refreshToken.equalsIgnoreCase("INVALID") && !isProUser ){
                            Toast.makeText(view.getContext(),"Please Subscribe to CNBC PRO to access this page.", Toast.LENGTH_SHORT).show();
                            return;
                        }else {
                            String token = session.getAccessToken();
                            // PRO articles are not opened here; AuthTokenManager receives both
                            // tokens and the franchise to fetch the gated payload.
                            AuthTokenManager.getInstance(view.getContext()).fetchPayload(AppConstants.PRO_CONTENT_REQUEST,token,refreshToken,franchise,view.getContext());
                        }
                    }else{
                        // Non-PRO articles open NewsDetailActivity built from the franchise.
                        view.getContext().startActivity(NewsDetailActivity.createIntent(view.getContext(), franchise));
                    }
                }
            }
        };
    }

    /**
     * Tablets get the wide placeholder and phones the square one, shown while loading and whenever
     * no image URL exists.
     */
    private void loadThumbnail(NewsHeroCardViewHolder holder, Franchise franchise) {

        int placeHolderId;
        if (DeviceUtils.isTablet((holder.itemView.getContext()))) {
            placeHolderId = R.drawable.ic_cnbc_placeholder_wide;
        } else {
            placeHolderId = R.drawable.ic_cnbc_placeholder_sqr;
        }


        int thumbWidth = 240;
        int thumbHeight = 240;
        // Highlighted cards request a 1910x1000 image; list rows request 240x240; fit and
        // centerCrop then scale it to the view.
        if(holder.isHighlighted() ) {

            thumbWidth = 1910;
            thumbHeight = 1000;
        }
        String imageUrl = franchise.getImage() != null ? franchise.getImage().getUrl(thumbWidth,thumbHeight) : null;
        if (imageUrl != null) {
            Picasso.get()
                    .load(imageUrl)
                    .placeholder(placeHolderId)
                    .fit()
                    .centerCrop()
                    .into((holder.heroThumbnail));
        } else {
            Log.e("NewsAdapter", "updateThumbnail: no image available for \"" + franchise.getTitle() + "\"");
            // Cancels any pending load for this recycled ImageView so an earlier row's image
            // cannot land after the placeholder is set.
            Picasso.get().cancelRequest(holder.heroThumbnail);
            holder.heroThumbnail.setImageResource(placeHolderId);
        }
    }

    /**
     * Uses the same content-type test as the click listener, so the play overlay appears exactly
     * on rows that open the video player.
     */
    private void updateVideoOverlay(NewsHeroCardViewHolder holder, Franchise franchise) {
        if (null != franchise.getContentType() && (franchise.getContentType().equals("Video") || franchise.getContentType().equals("cnbcvideo"))) {
            holder.videoOverlay.setVisibility(View.VISIBLE);
        } else {
            holder.videoOverlay.setVisibility(View.GONE);
        }

    }

    /**
     * The ad row is counted whenever the list reaches it (more franchises than adPosition), as
     * bindHolder shifts the rows after it, so the count does not change while rows are bound.
     */
    @Override
    public int getItemCount() {
        return franchises.size() + adRowCount();
    }

    /**
     * With 4 franchises and adPosition 4 this is 0, so only 4 rows exist and the ad is never
     * bound; with 5 franchises it is 1, giving 6 rows.
     */
    private int adRowCount() {
        return (franchises.size() > adPosition) ? 1 : 0;
    }

    /**
     * The catch block removes the view if building or requesting the ad throws.
     */
    private void loadAd(final NewsHeroCardViewHolder holder, int position) {
        final View itemView = holder.itemView;
        // Card layouts hide the whole card; list layouts hide each content view and drop padding
        // so only the ad shows.
        if (holder.newsCard != null) {
            holder.newsCard.setVisibility(View.GONE);
        } else {
            holder.heroHeader.setVisibility(View.GONE);
            holder.newsFrameLayout.setVisibility(View.GONE);
            holder.heroHeadline.setVisibility(View.GONE);
            holder.heroTimeAgo.setVisibility(View.GONE);
            holder.adOverlay.setVisibility(View.GONE);
            holder.watchlistNewsHeadline.setVisibility(View.GONE);
            holder.newsItemLayout.setPadding(0, 0, 0, 0);
        }
        // A new ad view is built on every bind of the ad row; hideAd has already removed the
        // earlier one.
        PublisherAdView adView = new PublisherAdView(holder.itemView.getContext());
        adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
        try {
            String adUnitId ="";
            // A config supplies its own river ad unit; without one, the stored "adUnitId" (default
            // chosen by ad network type) gets "/news/special_reports" appended.
            if (config != null) {
                adUnitId = config.getRiverAdUnit();
            }
            else if(config == null)
            {
                if(AppConfig.getInstance().getAdNetworkType() == 1)
                {
                    adUnitId = SharedPreferenceHelper.getInstance().getString("adUnitId", "/2620/nbcu.cnbc") + "/news/special_reports";
                }
                else
                {
                    adUnitId = SharedPreferenceHelper.getInstance().getString("adUnitId", "/7231/nbcu.cnbc/news/special_reports") + "/news/special_reports";
                }
            }

            Log.d("NewsAdapter", "loading News adUnit = " + adUnitId);
            adView.setAdUnitId(adUnitId);
            adView.setVisibility(View.VISIBLE);
            // hideAd finds the view by this tag on later binds, so the tag must stay in step with
            // that lookup.
            adView.setTag("PublisherAdView");


            // Hero cards show adFrame at once; list rows leave its visibility to onAdLoaded and
            // only change the row background.
            if (holder.isHighlighted()) {
                holder.adFrame.setVisibility(View.VISIBLE);
                holder.adFrame.addView(adView);
            } else // Change background of list item
            {
                Context context = holder.itemView.getContext();
                RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.news_item_layout);
                layout.setBackgroundColor(AppDataManager.getColorCompat(context, R.color.background));
                holder.adFrame.addView(adView);
            }
            // The holder passed here is what comes back as adHolder in onAdLoaded and onAdError.
            final AdPresenter adPresenter = new AdPresenter(holder,this);

            // Create Ad Request
            if (config != null) {
                if (null != config.getTitle()) {
                    // Example: "Special Reports & Analysis" becomes "specialreportsanalysis" and
                    // then "specialreportsa" after the 15-character cap.
                    adTitleKey = config.getTitle().replaceAll("\\s+", "");
                    adTitleKey = adTitleKey.toLowerCase();
                    adTitleKey = adTitleKey.replaceAll("[^A-Za-z0-9]", "");
                } else {
                    adTitleKey = "";
                }
                if (adTitleKey.length() > 15) {
                    adTitleKey = adTitleKey.substring(0,
                            Math.min(adTitleKey.length(), 15));
                }
                // Configured feeds target section "news" with the config's ad content URL.
                adPresenter.loadAd(adView, getRegion(), "news", adTitleKey, "",config.getAdContentURL());
            } else {
                if (null != adTitleKey) {
                    adTitleKey = adTitleKey.replaceAll("\\s+", "");
                    adTitleKey = adTitleKey.toLowerCase();
                    adTitleKey = adTitleKey.replaceAll("[^A-Za-z0-9]", "");
                } else {
                    adTitleKey = "";
                }
                if (adTitleKey.length() > 15) {
                    adTitleKey = adTitleKey.substring(0,
                            Math.min(adTitleKey.length(), 15));
                }
                // Without config, targets "special_reports" with the adContentUrl from the
                // constructor.
                adPresenter.loadAd(adView, getRegion(), "special_reports", adTitleKey, "",adContentUrl);
            }


        } catch(Exception e) {
            Log.e("NewsAdapter", "loadAd exception: " + e.getMessage());
            hideAd(holder);
        }
    }

    /**
     * Does nothing when no tagged ad view is attached, so calling it on a plain content row is
     * harmless.
     */
    private void hideAd(NewsHeroCardViewHolder holder) {
        PublisherAdView view;
        view = (PublisherAdView) holder.itemView.findViewWithTag("PublisherAdView");
        if (view != null) {
            if (holder.isHighlighted()) {
                holder.adFrame.setVisibility(View.GONE);
                holder.adFrame.removeView(view);
            } else // Put the background of list item back to normal
            {
                Context context = holder.itemView.getContext();
                RelativeLayout layout = (RelativeLayout) holder.itemView.findViewById(R.id.news_item_layout);
                // List rows get card_background back, undoing the background that loadAd applied
                // to news_item_layout.
                layout.setBackgroundColor(AppDataManager.getColorCompat(context, R.color.card_background));
                holder.adFrame.setVisibility(View.GONE);
                holder.adFrame.removeView(view);
            }
        }
    }

    @Override
    public void onAdError(Object adHolder, int errorCode, String errorMessage) {
        Log.e("NewsAdapter", "handleAdError errorCode=" + errorCode + ", errorMessage=" + errorMessage);
        hideAd((NewsHeroCardViewHolder) adHolder);
    }

    private void showAdFrame(NewsHeroCardViewHolder adHolder) {
        adHolder.adFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdLoaded(Object adHolder) {
        showAdFrame((NewsHeroCardViewHolder) adHolder);
    }

    private String getRegion() {
        // Region string for ad targeting: "usa" for the U.S. edition, "int" otherwise.
        return (usEdition) ? "usa" : "int";
    }

    private String truncateTitle(String title) {
        // Only hero titles of 100 or more characters are cut, at the first space at or after index
        // 99, or at the last space if none follows.
        if (heroMode && title.length() >= 100) {
            int cutoff = title.indexOf(" ", 99);
            if (cutoff == -1) {
                cutoff = title.lastIndexOf(" ");
            }
            // Example: a 130-character title with its first space from index 99 at index 104 keeps
            // characters 0 to 103 plus "...".
            title = title.substring(0, cutoff) + "...";
        }
        return title;
    }

    /**
     * Also called by the click listener after a session reset; a null listener makes the call a
     * no-op.
     */
    public void notifyItemClick(String contentType, Franchise franchise) {
        if(clickListener!=null){
        clickListener.onFranchiseSelected(contentType, franchise);
        }
    }
}
