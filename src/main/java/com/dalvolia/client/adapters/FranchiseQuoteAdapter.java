/*
 * Lays out franchise items for one quote symbol as news cards and inserts a single
 * medium-rectangle banner at a fixed adapter position, shifting later items down by one. Binding
 * decides per position whether a row is the ad or a franchise. A holder can switch between the two
 * as it is recycled, so each bind first strips any leftover banner and restores the views an ad
 * bind hid. Ad requests carry a keyword built from the quote symbol, a region slot read from
 * preferences in the constructor and a quotes page URL; AdPresenter reports back through
 * onAdLoaded and onAdError. Taps open video, article or sign-in routes depending on content type,
 * entitlement and the stored user session.
 */
package com.dalvolia.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Activities.NewsDetailActivity;
import com.dalvolia.client.Activities.ShortVideoActivity;
import com.dalvolia.client.Interfaces.AdCallback;
import com.dalvolia.client.Interfaces.FranchiseSelectListener;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.ConfigurationTypes.NewsConfiguration;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.AuthTokenManager;
import com.dalvolia.client.Utilities.AppConfig;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.Views.NewsHeroCardViewHolder;
import com.dalvolia.client.analytics.OmnitureTracker2;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.dalvolia.client.Presenters.AdPresenter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows quote-related franchise items as news cards, with one medium-rectangle ad slotted into the
 * list once it reaches the ad's row.
 */
public class FranchiseQuoteAdapter extends RecyclerView.Adapter
        implements AdCallback {


    /**
     * Backing data; adapter positions map onto it once the ad row is taken out.
     */
    private List<Franchise> franchises = new ArrayList<>();
    private String adSlot;
    private String adKeyword;
    private boolean isTablet;
    /**
     * Defaults to the U.S. slot until loadRegionPreference runs in the constructor.
     */
    private boolean isUsRegion = true;
    /**
     * Source of the ad keyword and the quotes URL; a null symbol makes loadAd throw inside its try
     * block, which then removes the banner.
     */
    private String quoteSymbol;
    private FranchiseSelectListener clickListener;
    /**
     * When set, supplies the ad unit id in loadAd; otherwise a preference-based id is used.
     */
    NewsConfiguration configuration;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHeroViewHolder((NewsHeroCardViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHeroViewHolder(parent, viewType);
    }

    public FranchiseQuoteAdapter(List<Franchise> franchises, String quoteSymbol,
                                 FranchiseSelectListener clickListener) {

        this.franchises = franchises;
        this.quoteSymbol = quoteSymbol;
        this.clickListener = clickListener;
        loadRegionPreference();



    }

    private void loadRegionPreference() {
        String region = SharedPreferenceHelper.getInstance().getString("usInternationalSelectionKey", "U.S.");
        // A null value or "U.S." in any case means the U.S. region; any other stored string
        // selects international.
        this.isUsRegion = region == null || region.equalsIgnoreCase("U.S.");
    }



    public NewsHeroCardViewHolder createHeroViewHolder(ViewGroup parent, int itemType) {

        // Stored for the layout choice below; each holder also records it as its highlight flag,
        // which later decides where the ad row sits.
        isTablet = DeviceUtils.isTablet(parent.getContext());
        int resource = isTablet ? R.layout.video_news_card : R.layout.videos_item;
        if (DeviceUtils.useListLayout())
            resource = R.layout.videos_item;

        View itemView = LayoutInflater.from(
                parent.getContext()).inflate(resource, parent, false);

        NewsHeroCardViewHolder holder = new NewsHeroCardViewHolder(itemView);
        holder.setHighlighted(isTablet);
        return holder;
    }

    public void bindHeroViewHolder(NewsHeroCardViewHolder holder, int position) {


        // Example on a phone with 6 franchises: the ad sits at position 4, positions 0 to 3 show
        // franchises 0 to 3, and positions 5 and 6 show franchises 4 and 5 through the minus-one
        // shift.
        int adPosition = getAdPosition(holder);
        if (position == adPosition) {
            // A holder recycled from an earlier ad bind still holds that banner.
            removeAd(holder);
            showAdFrame(holder);
            loadAd(holder);
        } else {
            // Strips any banner this holder still carries from a previous ad bind before it shows
            // a franchise.
            removeAd(holder);
            if (position < adPosition) {
                bindNewsCard(holder, position);
            } else {
                bindNewsCard(holder, position - 1);
            }
        }
    }

    /**
     * Receives the franchise index, already corrected for the ad row by bindHeroViewHolder.
     */
    private void bindNewsCard(NewsHeroCardViewHolder holder, int position) {
        Franchise franchise = franchises.get(position);
        updateVideoOverlay(holder, franchise);
        // Card layouts hide their content in loadAd by collapsing newsCard, and list layouts by
        // hiding individual views, so both branches make those views visible again for recycled
        // holders.
        if (holder.newsCard != null) {
            holder.newsCard.setVisibility(View.VISIBLE);
            holder.heroHeader.setVisibility(View.GONE);
            holder.newsCard.setOnClickListener(createClickListener(franchise));


        } else {
            if (holder.heroHeader != null) holder.heroHeader.setVisibility(View.GONE);
            if (holder.newsFrameLayout != null) holder.newsFrameLayout.setVisibility(View.VISIBLE);
            if (holder.heroHeadline != null) holder.heroHeadline.setVisibility(View.VISIBLE);
            if (holder.heroTimeAgo != null) holder.heroTimeAgo.setVisibility(View.VISIBLE);
            if (holder.itemView != null)
                holder.itemView.setOnClickListener(createClickListener(franchise));
        }

        if (holder.heroHeadline != null) holder.heroHeadline.setText(franchise.getTitle());

        if (holder.heroTimeAgo != null) {
            holder.heroTimeAgo.setTypeface(Typeface.SANS_SERIF);
        }


        // Pro items show the badge and only the time-ago text. Non-pro items with a source append
        // it, as in "<timeAgo> - <source>". Items without a source show the time-ago text alone.
        if (franchise.getSource() != null) {
            if (franchise.getEntitlement().equalsIgnoreCase(AppConstants.PRO_ENTITLEMENT)) {
                holder.proBadge.setVisibility(View.VISIBLE);
                holder.heroTimeAgo.setText(franchise.getTimeAgo());
            } else {
                holder.proBadge.setVisibility(View.INVISIBLE);
                holder.heroTimeAgo.setText(franchise.getTimeAgo() + " - " + franchise.getSource());
            }
        } else {
            if (franchise.getEntitlement().equalsIgnoreCase(AppConstants.PRO_ENTITLEMENT)) {
                holder.proBadge.setVisibility(View.VISIBLE);
                holder.heroTimeAgo.setText(franchise.getTimeAgo());

            } else {
                holder.proBadge.setVisibility(View.INVISIBLE);
                holder.heroTimeAgo.setText(franchise.getTimeAgo());

            }
        }

        // Usage rule "3" tints the row with the background color and replaces the time line with
        // the source prefix plus the source; any other non-null rule sets the row to white. With a
        // null rule, neither the color nor the text is changed here.
        if(franchise.getUsageRule()!=null) {

            if (franchise.getUsageRule().equals("3")) {

                if (holder.newsCard != null) {
                    holder.newsCard.setCardBackgroundColor(AppDataManager.getColorCompat(holder.itemView.getContext(), R.color.background));
                } else if (holder.newsFrameLayout != null) {
                    holder.newsItemLayout.setBackgroundColor(AppDataManager.getColorCompat(holder.itemView.getContext(), R.color.background));
                }
                holder.heroTimeAgo.setVisibility(View.VISIBLE);
                holder.adOverlay.setVisibility(View.GONE);
                holder.heroTimeAgo.setText(AppConstants.SOURCE_PREFIX + franchise.getSource());
            } else {
                if (holder.newsCard != null) {
                    holder.newsCard.setCardBackgroundColor(AppDataManager.getColorCompat(holder.itemView.getContext(), R.color.app_white));
                } else if (holder.newsFrameLayout != null) {
                    holder.newsItemLayout.setBackgroundColor(AppDataManager.getColorCompat(holder.itemView.getContext(), R.color.app_white));
                }
                holder.heroTimeAgo.setVisibility(View.VISIBLE);
                holder.adOverlay.setVisibility(View.GONE);

            }
        }

        loadThumbnail(holder, franchise);
    }


    private View.OnClickListener createClickListener(Franchise target) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("FranchiseQuoteAdapter","onClick content type: " + target.getContentType());
                // Videos open ShortVideoActivity by id unless the item is pro and the session
                // token is "INVALID", in which case the selection goes to the listener.
                if (target.getContentType().equals("Video")) {
                    if (target != null && target.getEntitlement() != null && target.getEntitlement().equalsIgnoreCase(AppConstants.PRO_ENTITLEMENT)) {
                        UserSession userSession = UserSession.getInstance(MainApplication.appContext);
                        String tokenValue = userSession.getToken();
                        // Only a non-null "INVALID" token diverts to the listener; a null token
                        // falls through to playback.
                        if (tokenValue != null && tokenValue.equalsIgnoreCase("INVALID")) {
                            notifyQuoteSelected(target.getContentType(),target);

                        } else {
                            if (target.getContentType().equals(AppConstants.PRO_ENTITLEMENT)) {
                                OmnitureTracker2.trackEmpty(AppConstants.VIDEO_TRACKING_KEY, target.getId());
                            }
                            Intent intent = new Intent(view.getContext(), ShortVideoActivity.class);
                             intent.putExtra("videoId", target.getId());
                            view.getContext().startActivity(intent);

                        }
                    } else {
                        Intent intent = new Intent(view.getContext(), ShortVideoActivity.class);
                        intent.putExtra("videoId", target.getId());
                        view.getContext().startActivity(intent);
                    }
                } else {
                    // Pro articles treat an expired session the same as an invalid token and clear
                    // the session before notifying the listener; the video branch checks only the
                    // token.
                    if (target != null && target.getEntitlement() != null && target.getEntitlement().equalsIgnoreCase(AppConstants.PRO_ENTITLEMENT)) {
                        UserSession userSession = UserSession.getInstance(MainApplication.appContext);
                        String tokenValue = userSession.getToken();
                        if (tokenValue != null && (tokenValue.equalsIgnoreCase("INVALID")||userSession.isExpired())) {
                            userSession.clearSession();
                            notifyQuoteSelected(target.getContentType(),target);
                        } else {
                            String authKey = userSession.getAuthKey();
                            // With a usable session, the auth key, token and item are handed to
                            // AuthTokenManager for the payload request.
                            AuthTokenManager.getInstance(view.getContext()).fetchPayload(AppConstants.PAYLOAD_ENDPOINT, authKey, tokenValue, target, view.getContext());
                        }
                    } else {
                        // Non-pro articles open the detail screen directly.
                        view.getContext().startActivity(NewsDetailActivity.createIntent(view.getContext(), target));
                    }
                }



            }
        };
    }

    private int getAdPosition(NewsHeroCardViewHolder holder) {
        // Highlighted (tablet) holders place the ad at position 5 and all others at 4;
        // getAdItemCount must use the same threshold, or the ad row and the item count fall out of
        // step.
        return holder.isHighlighted() ? 5 : 4;
    }

    private void loadAd(NewsHeroCardViewHolder holder) {
        View adService = holder.itemView;
        // Hides this row's franchise content so only the banner shows; bindNewsCard undoes this
        // when the holder is reused.
        if (holder.newsCard != null) {
            holder.newsCard.setVisibility(View.GONE);
        } else {
            holder.heroHeader.setVisibility(View.GONE);
            holder.newsFrameLayout.setVisibility(View.GONE);
            holder.heroHeadline.setVisibility(View.GONE);
            holder.heroTimeAgo.setVisibility(View.GONE);

            holder.adOverlay.setVisibility(View.GONE);
        }

        // A new banner view is built on every ad bind; removeAd finds and detaches it again by the
        // tag set below.
        PublisherAdView mPublisherAdView = new PublisherAdView(holder.itemView.getContext());
        mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
        try {
            String adUnitId = "";
            // The configuration wins when present; otherwise the stored "adUnitId" preference is
            // used, with a default that depends on the environment, and "/quotes" is appended.
            if (configuration != null) {
                adUnitId = configuration.getRiverAdUnit();
            } else if (configuration == null) {
                if (AppConfig.getInstance().getEnvironment() == 1) {
                    adUnitId = SharedPreferenceHelper.getInstance().getString("adUnitId", "/0000/example.ads") + "/quotes";
                } else {
                    adUnitId = SharedPreferenceHelper.getInstance().getString("adUnitId", "/0001/example.ads") + "/quotes";
                }
            }
            Log.d(FranchiseQuoteAdapter.class.getCanonicalName(), "loading franchise quote adUnit = " + adUnitId);
            mPublisherAdView.setAdUnitId(adUnitId);
            mPublisherAdView.setVisibility(View.VISIBLE);
            mPublisherAdView.setTag("PublisherAdView");

            // Highlighted rows show the frame immediately; list rows tint the item background
            // instead and rely on showAdFrame for the frame's visibility.
            if (holder.isHighlighted()) {
                holder.adFrame.setVisibility(View.VISIBLE);
                holder.adFrame.addView(mPublisherAdView);
            } else {
                Context context = holder.itemView.getContext();
                RelativeLayout background = adService.findViewById(R.id.news_item_layout);
                background.setBackgroundColor(AppDataManager.getColorCompat(context, R.color.background));
                holder.adFrame.addView(mPublisherAdView);
            }

            AdPresenter adPresenter = new AdPresenter(holder, this);
            // Keyword normalisation, for example "S&P 500" becomes "s&p500" and then "sp500";
            // longer results are cut to their first 15 characters.
            adKeyword = quoteSymbol.replaceAll("\\s+", "");
            adKeyword = adKeyword.toLowerCase();
            adKeyword = adKeyword.replaceAll("[^A-Za-z0-9]", "");
            //set the cap to 15 characters
            if (adKeyword.length() > 15) {
                adKeyword = adKeyword.substring(0,
                        Math.min(adKeyword.length(), 15));
            }
            adPresenter.loadAd(mPublisherAdView, getAdSlotName(), "quotes", adSlot, adKeyword, getQuotesUrl());
        } catch (Exception ex) {
            Log.e("FranchiseQuoteAdapter", "loadAd exception: " + ex.getMessage());
            removeAd(holder);
        }

    }

    private void removeAd(NewsHeroCardViewHolder holder) {
        // Looks the banner up by tag, so a row that never held one is left untouched.
        PublisherAdView adBanner = (PublisherAdView) holder.itemView.findViewWithTag("PublisherAdView");
        if (adBanner != null) {
            if (holder.isHighlighted()) {
                holder.adFrame.setVisibility(View.GONE);
                holder.adFrame.removeView(adBanner);
            } else {
                Context context = holder.itemView.getContext();
                RelativeLayout background = holder.itemView.findViewById(R.id.news_item_layout);
                // Restores the card background on the list row, which loadAd had replaced with the
                // ad background.
                background.setBackgroundColor(AppDataManager.getColorCompat(context, R.color.card_background));

                holder.adFrame.setVisibility(View.GONE);
                holder.adFrame.removeView(adBanner);
            }
        }


    }

    private void loadThumbnail(NewsHeroCardViewHolder holder, Franchise franchise) {
        int placeHolderResourceId = DeviceUtils.isTablet(holder.itemView.getContext()) ? R.drawable.ic_cnbc_placeholder_wide : R.drawable.ic_cnbc_placeholder_sqr;
        String thumbnailUrl = null;

        // Videos use their thumbnail and other types their image path; when neither exists the URL
        // stays null, and Picasso then only sets the placeholder without making a request.
        if(franchise.getContentType().equals("Video")){

            if(franchise.getThumbnail() !=null){
                thumbnailUrl =franchise.getThumbnail();
                }

        }else{
            if (franchise != null && franchise.getImage() != null) {
                thumbnailUrl = franchise.getImage().getImagePath();
            }
        }

        Picasso.get()
                .load(thumbnailUrl)
                .placeholder(placeHolderResourceId)
                .fit()
                .centerCrop()
                .into(holder.heroThumbnail);

    }

    private void updateVideoOverlay(NewsHeroCardViewHolder holder, Franchise franchise) {

                // The play overlay shows only on "Video" items; layouts without the overlay view
                // are skipped.
                if ((franchise.getContentType().equals("Video")) && holder.videoOverlay != null) {
                    holder.videoOverlay.setVisibility(View.VISIBLE);
                } else {
                    if (holder.videoOverlay != null)
                        holder.videoOverlay.setVisibility(View.GONE);
                }

    }


    @Override
    public int getItemCount() {

        // Franchise count plus at most one ad row; a null list yields an empty adapter.
        if (franchises != null){
            return franchises.size() + getAdItemCount();
        }
        return 0;
    }

    /**
     * @return 1 if the list reaches the ad row (more franchises than its position, see
     * getAdPosition), 0 if it does not.
     */
    private int getAdItemCount() {
        // Example: a phone with 4 franchises gets no ad row, while 5 franchises give a count of 6,
        // with the ad at position 4 and franchise 4 at position 5.
        return franchises.size() > (DeviceUtils.isTablet() ? 5 : 4) ? 1 : 0;
    }

    private String getAdSlotName() {
        // Region slot name sent with each ad request.
        return isUsRegion ? "usa" : "int";
    }

    private String getQuotesUrl() {
        // Quote page URL, the base URL plus "/quotes/" plus the symbol, passed as the last
        // argument of AdPresenter.loadAd.
        return AppConfig.getInstance().getBaseUrl() + "/quotes/" + quoteSymbol;
    }

    @Override
    public void onAdError(Object holder, int errorCode, String errorMessage) {
        Log.e("FranchiseQuoteAdapter", "handleAdError errorCode=" + errorCode + ", errorMessage=" + errorMessage);
        // A failed request leaves no empty frame: the banner is detached and the frame hidden.
        removeAd((NewsHeroCardViewHolder) holder);
    }

    @Override
    public void onAdLoaded(Object holder) {
        showAdFrame((NewsHeroCardViewHolder) holder);
    }

    private void showAdFrame(NewsHeroCardViewHolder holder) {
        holder.adFrame.setVisibility(View.VISIBLE);

    }

    public void notifyQuoteSelected(String type,Franchise franchise) {
        // Without a listener the selection is dropped.
        if (this.clickListener != null) {
            this.clickListener.onFranchiseSelected(type,franchise);
        }
    }
}
