/*
 * Binds Franchise items to hero cards, using a featured card on tablets and a plain video row on
 * phone layouts, and routes taps by content type and entitlement. Video items open
 * ShortVideoActivity and other items open NewsDetailActivity. Pro-entitled items first check the
 * UserSession token: an "INVALID" token, or for non-video items an expired session, goes to the
 * FranchiseSelectListener. Otherwise a pro video starts with a tracking call, or a pro article's
 * payload is requested from AuthTokenManager. Thumbnails load through Picasso, and on failure the
 * same URL is retried with a second loader.
 */
package com.dalvolia.client.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvolia.client.Activities.NewsDetailActivity;
import com.dalvolia.client.Activities.ShortVideoActivity;
import com.dalvolia.client.Interfaces.FranchiseSelectListener;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.AuthTokenManager;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.Views.NewsHeroCardViewHolder;
import com.dalvolia.client.analytics.OmnitureTracker2;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays franchise items as news hero cards.
 */
public class NewsHeroAdapter extends RecyclerView.Adapter<NewsHeroCardViewHolder> {
    private static final String TAG = NewsHeroAdapter.class.getSimpleName();
    /**
     * Replaced by the list passed to the constructor, which is held by reference.
     */
    List<Franchise> franchises = new ArrayList<>();
    private FranchiseSelectListener listener;
    private Activity activity;
    /**
     * Static, so the tablet Picasso instance is built lazily on the first tablet fallback load and
     * then reused by every adapter instance.
     */
    private static Picasso tabletPicasso;

    public NewsHeroAdapter(Activity activity, List<Franchise> franchises, FranchiseSelectListener listener) {
        this.franchises = franchises;
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Set in each onCreateViewHolder and read in onBindViewHolder, so binding uses the value from
     * the most recent inflation.
     */
    private boolean useFeaturedLayout;

    @Override
    public NewsHeroCardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Tablets get the featured layout, but isPhoneLayout overrides that back to the plain row.
        useFeaturedLayout = DeviceUtils.isTablet(viewGroup.getContext());
        int layoutId = useFeaturedLayout ? R.layout.featured_video_card : R.layout.videos_item;
        if (DeviceUtils.isPhoneLayout()) {
            layoutId = R.layout.videos_item;
        }

        View card = LayoutInflater.from(viewGroup.getContext())
                .inflate(layoutId, viewGroup, false);

        return new NewsHeroCardViewHolder(card);
    }

    @Override
    public void onBindViewHolder(final NewsHeroCardViewHolder holder, int position) {

        final Franchise franchise = franchises.get(position);

        // The video overlay shows only when the content type exactly equals "Video"; the check is
        // case-sensitive.
        updateVideoOverlay(holder, franchise);

        // The header and the ad overlay are hidden for every item in this adapter.
        holder.heroHeader.setVisibility(View.GONE);

        holder.heroHeadline.setText(franchise.getTitle());

        if (holder.heroTimeAgo != null) {
            holder.heroTimeAgo.setTypeface(Typeface.SANS_SERIF);
            holder.heroTimeAgo.setText(franchise.getTimeAgo());
        }

        // INVISIBLE rather than GONE keeps the badge's space, so card layout is the same with or
        // without the badge.
        if(franchise != null && franchise.getEntitlement() != null
                && franchise.getEntitlement().equalsIgnoreCase(AppConstants.ENTITLEMENT_PRO)) {
            holder.proBadge.setVisibility(View.VISIBLE);
        }else {
            holder.proBadge.setVisibility(View.INVISIBLE);
        };

        holder.adOverlay.setVisibility(View.GONE);

        // The click goes on newsCard only for the featured layout outside phone layout; every
        // other case uses newsItemLayout.
        if (DeviceUtils.isPhoneLayout()) {
            holder.newsItemLayout.setOnClickListener(createClickListener(franchise));
        } else if (useFeaturedLayout) {
            holder.newsCard.setOnClickListener(createClickListener(franchise));
        } else {
            holder.newsItemLayout.setOnClickListener(createClickListener(franchise));
        }

        loadThumbnail(holder, franchise);
    }

    private void loadThumbnail(final NewsHeroCardViewHolder holder, final Franchise franchise) {
        // The wide placeholder is used on tablets, the square one otherwise.
        int placeholder = DeviceUtils.isTablet(holder.itemView.getContext()) ? R.drawable.ic_cnbc_placeholder_wide : R.drawable.ic_cnbc_placeholder_sqr;

        // fit() waits until the ImageView has been measured and resizes to it, and centerCrop then
        // fills those bounds.
        Picasso.get()
                .load(franchise.getImage().getUrl())
                .placeholder(placeholder)
                .fit()
                .centerCrop()
                .into(holder.heroThumbnail, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        // When Picasso fails, the same URL is tried again through loadImage.
                        loadImage(holder.itemView.getContext(), franchise.getImage().getUrl(), holder.heroThumbnail);
                    }
                });
    }

    private void loadImage(Context context, String url, ImageView view) {
        // Tablets use the shared tabletPicasso; other devices use Glide, and the load is skipped
        // once the hosting activity is finishing, so no load starts for an activity being torn
        // down.
        if (DeviceUtils.isTablet(context)) {
            if (tabletPicasso == null) {
                // Building on the application context keeps the static instance from holding a
                // reference to an activity.
                Picasso.Builder builder = new Picasso.Builder(context.getApplicationContext());
                builder.listener(new Picasso.Listener() {
                    @Override
                    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                    }
                });
                tabletPicasso = builder.build();
            }
            tabletPicasso.load(url)
                    .into(view);
        } else {
            Log.d(TAG, "mActivity.isFinishing: " + activity.isFinishing());
            if (!activity.isFinishing()) {
                Glide.with(context).load(url).centerCrop()
                        .into(view);
            }

        }
    }

    private void updateVideoOverlay(NewsHeroCardViewHolder viewHolder, Franchise franchise) {
        if (franchise.getContentType().equals("Video")) {
            viewHolder.videoOverlay.setVisibility(View.VISIBLE);
        } else {
            viewHolder.videoOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return franchises.size();
    }

    /**
     * Content type is compared exactly with "Video", while entitlement is compared with
     * ENTITLEMENT_PRO ignoring case.
     */
    private View.OnClickListener createClickListener(final Franchise item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(item.getContentType().equals("Video")){

                    if(item != null && item.getEntitlement() != null
                            && item.getEntitlement().equalsIgnoreCase(AppConstants.ENTITLEMENT_PRO)) {

                        /***
                         * An invalid session notifies the listener,
                         * otherwise the video is launched
                         */
                        String accessToken = UserSession.getInstance(MainApplication.appContext).getToken();
                        // A token equal to "INVALID", ignoring case, sends the item to the
                        // listener instead of playing it; any other token, including null, plays
                        // the video.
                        if(accessToken != null && accessToken.equalsIgnoreCase("INVALID")) {
                            onFranchiseSelected(item.getContentType(), item);
                        }else {

                            // The outer check has already matched ENTITLEMENT_PRO, so each pro
                            // video launch is tracked with the item id.
                            if(item.getEntitlement().equalsIgnoreCase(AppConstants.ENTITLEMENT_PRO)) {
                                OmnitureTracker2.trackEmpty(AppConstants.PRO_VIDEO_TRACKING,
                                        item.getId());
                            }

                            Intent jwPlayerActivity = new Intent(view.getContext(), ShortVideoActivity.class);
                            // ShortVideoActivity receives only the item id, under the "videoId"
                            // extra.
                            jwPlayerActivity.putExtra("videoId", item.getId());
                            view.getContext().startActivity(jwPlayerActivity);
                        }
                    }else {
                        /**
                         * if the passed item cannot be validated as Premium
                         * go ahead and start the new activity
                         */
                        Intent jwPlayerActivity = new Intent(view.getContext(), ShortVideoActivity.class);
                        jwPlayerActivity.putExtra("videoId", item.getId());
                        view.getContext().startActivity(jwPlayerActivity);
                    }

                }else {

                    if(item != null && item.getEntitlement() != null
                            && item.getEntitlement().equalsIgnoreCase(AppConstants.ENTITLEMENT_PRO)) {

                        UserSession userSession = UserSession.getInstance(MainApplication.appContext);
                        String accessToken = userSession.getToken();

                        // For non-video pro items an expired session counts the same as an
                        // "INVALID" token, and the stored session is cleared before the listener
                        // is notified.
                        if(accessToken != null && (accessToken.equalsIgnoreCase("INVALID") || userSession.isExpired())) {
                            /**
                             * This is (Invalid) or Expired session,
                             * clear it and notify the listener
                             */
                            userSession.clear();

                            onFranchiseSelected(item.getContentType(), item);
                        }else {
                            String email = userSession.getUserId();
                            // The user id, token and item go to AuthTokenManager with
                            // PRO_ARTICLE_PAYLOAD; no activity is started here.
                            AuthTokenManager.getInstance(view.getContext()).fetchPayload(AppConstants.PRO_ARTICLE_PAYLOAD,
                                    email, accessToken, item, view.getContext());
                        }
                    }else {
                        // Articles that are not pro open directly through NewsDetailActivity's
                        // intent factory.
                        Intent intent = NewsDetailActivity.createIntent(view.getContext(), item);
                        view.getContext().startActivity(intent);
                    }

                }
            }
        };
    }

    /**
     * if the franchise item is click notify our listener
     * @param franchise
     */
    public void onFranchiseSelected(String contentType, Franchise franchise) {
        // The field is copied to a local and null-checked, so with no listener set the selection
        // is ignored.
        FranchiseSelectListener listener = this.listener;
        if (listener != null) {
            listener.onFranchiseSelected(contentType, franchise);
        }
    }

}
