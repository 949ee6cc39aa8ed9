/*
 * Shows a horizontal feed of video and story tiles from a list of Video items. Holders are created
 * as in the hero adapter: one tile layout plus a one-time copy of its default layout params.
 * Binding sets the overlay, headline, pro badge and image, then installs a click handler that
 * routes by content type: videos open the short video player and free stories open a news detail
 * screen. For pro items, a user whose GUID is "INVALID" or whose session has expired has the
 * session cleared and the item handed to the FranchiseSelectListener instead. Pro stories with a
 * usable session are passed to AuthTokenManager rather than opened here.
 */
package com.dalvolia.client.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Activities.NewsDetailActivity;
import com.dalvolia.client.Activities.ShortVideoActivity;
import com.dalvolia.client.Interfaces.FranchiseSelectListener;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.Models.Video;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.AuthTokenManager;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.Views.VideosHeroCardViewHolder;
import com.dalvolia.client.analytics.OmnitureTracker2;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VideoFeedAdapter extends RecyclerView.Adapter {

    List<Video> videos = new ArrayList<>();
    /**
     * May be null; onItemClicked then drops the event.
     */
    private FranchiseSelectListener listener;
    /**
     * Copy of the tile's inflated params, taken from the first holder created and restored on
     * every bind that is not the last position.
     */
    private LinearLayout.LayoutParams defaultTileParams;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHeroViewHolder only builds VideosHeroCardViewHolder
        // instances.
        bindVideoCard((VideosHeroCardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHeroViewHolder(parent, viewType);
    }

    public VideoFeedAdapter(List<Video> videos, FranchiseSelectListener listener) {
        this.videos = videos;
        this.listener = listener;
    }

    public VideosHeroCardViewHolder createHeroViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videos_card_item, parent, false);
        VideosHeroCardViewHolder holder = new VideosHeroCardViewHolder(view);
        if (defaultTileParams == null) {
            // A copy is stored so later setLayoutParams calls on tiles cannot change the saved
            // defaults.
            defaultTileParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) holder.videoItemLayout.getLayoutParams());
        }
        return holder;
    }

    public void bindVideoCard(final VideosHeroCardViewHolder holder, int position) {
        final Video video = videos.get(position);

        // Run on every bind because a recycled holder keeps the overlay state of the item it
        // showed before.
        updateOverlay(holder, video);

        holder.heroHeadline.setText(video.getTitle());

        // Non-pro items use INVISIBLE, which keeps the badge's space reserved in the layout,
        // unlike GONE.
        if (video.getEntitlement().equalsIgnoreCase(AppConstants.PRO_ENTITLEMENT)) {
            holder.proBadge.setVisibility(View.VISIBLE);
        } else {
            holder.proBadge.setVisibility(View.INVISIBLE);
        }

        loadImage(holder, video);

        // When the layout has no card view, the tile gets no click handler.
        if (holder.videosCardView != null) {
            holder.videosCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Content types are matched case-sensitively here, unlike entitlements; any
                    // type other than "Video" or "Story" does nothing on click.
                    if (video.getContentType().equals("Video")) {

                        if (video.getEntitlement().equalsIgnoreCase(AppConstants.PRO_ENTITLEMENT)) {
                            // This Franchise is used only if the session check below fails and the
                            // item goes to the listener.
                            Franchise entitledItem = new Franchise();
                            entitledItem.setTitle(org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(video.getTitle()));
                            entitledItem.setDescription(video.getDescription());
                            entitledItem.setSeoLink(video.getLink());
                            entitledItem.setEntitlement(video.getEntitlement());
                            entitledItem.setContentType("Video");
                            entitledItem.setId(video.getId());

                            UserSession session = UserSession.getInstance(MainApplication.appContext);
                            String userGUID = session.getUserGuid();
                            // A null GUID fails this check, so a user with no GUID goes straight
                            // on to tracking and playback.
                            if (userGUID != null && (userGUID.equalsIgnoreCase("INVALID") || session.isSessionExpired())) {
                                session.clearSession();
                                // Returning here keeps the player from opening; the listener
                                // receives the content type and item instead.
                                onItemClicked(video.getContentType(), entitledItem);
                                return;
                            }
                        }

                        //Track playback of pro videos
                        if (video.getEntitlement().equalsIgnoreCase(AppConstants.PRO_ENTITLEMENT)) {
                            // Pro playback is tracked only after the session check has passed.
                            OmnitureTracker2.trackEmpty(AppConstants.TRACK_PRO_VIDEO, video.getId());
                        }

                        Intent i = new Intent(v.getContext(), ShortVideoActivity.class);
                        // The player receives only the video id, under the "videoId" key.
                        i.putExtra("videoId", video.getId());
                        v.getContext().startActivity(i);

                    } else if (video.getContentType().equals("Story")) {
                        Franchise entitledItem = new Franchise();
                        // Titles are HTML-unescaped before being handed on, e.g. "&amp;" becomes
                        // "&".
                        entitledItem.setTitle(org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(video.getTitle()));
                        entitledItem.setDescription(video.getDescription());
                        entitledItem.setSeoLink(video.getLink());
                        entitledItem.setEntitlement(video.getEntitlement());
                        entitledItem.setContentType("Story");
                        entitledItem.setId(video.getId());

                        // A null entitlement counts as free, so such a story opens directly.
                        if (entitledItem.getEntitlement() != null && entitledItem.getEntitlement().equalsIgnoreCase(AppConstants.PRO_ENTITLEMENT)) {
                            UserSession session = UserSession.getInstance(MainApplication.appContext);
                            String userGUID = session.getUserGuid();
                            // Same rule as for videos; a null GUID skips the clearing and reaches
                            // the token flow with a null GUID.
                            if (userGUID != null && (userGUID.equalsIgnoreCase("INVALID") || session.isSessionExpired())) {
                                session.clearSession();
                                onItemClicked(entitledItem.getContentType(), entitledItem);
                                return;
                            }

                            //Call auth token flow
                            String token = session.getToken();
                            AuthTokenManager tokenManager = AuthTokenManager.getInstance(v.getContext());
                            // No activity is started in this branch; it ends after handing the
                            // request, token, GUID, item and context to the token manager.
                            tokenManager.fetchPayload(AppConstants.PRO_CONTENT_REQUEST, token, userGUID, entitledItem, v.getContext());

                        } else {
                            // Free stories open the news detail screen directly.
                            v.getContext().startActivity(NewsDetailActivity.createIntent(v.getContext(), entitledItem));
                        }
                    }

                }
            });
        }

        //Padding on last item
        if (position == (getItemCount() - 1)) {
            // getDimension returns pixels as a float and the cast truncates; the last tile gets
            // this width plus a right margin only.
            int tileWidth = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.video_tile_width);
            int tileMargin = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.video_tile_margin);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tileWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, tileMargin, 0);
            holder.videoItemLayout.setLayoutParams(layoutParams);
        } else if (defaultTileParams != null) {
            // A fresh copy of the defaults undoes the last-item params when a holder is reused at
            // another position.
            holder.videoItemLayout.setLayoutParams(new LinearLayout.LayoutParams(defaultTileParams));
        }
    }


    private void loadImage(final VideosHeroCardViewHolder holder, Video video) {

        int placeholder;

        // Wide screens get the wide placeholder drawable, other screens the square one.
        if (DeviceUtils.isWideScreen(holder.itemView.getContext())) {
            placeholder = R.drawable.ic_cnbc_placeholder_wide;
        } else {
            placeholder = R.drawable.ic_cnbc_placeholder_sqr;
        }

        if (video.getImageObject().getThumbnail() != null && !video.getImageObject().getThumbnail().isEmpty()) {
            // The placeholder view is hidden as soon as a URL exists; Picasso shows the drawable
            // placeholder inside the image view until the load ends.
            holder.placeholder.setVisibility(View.GONE);
            Picasso.get().load(video.getImageObject().getThumbnail())
                    .placeholder(placeholder)
                    .fit()
                    .centerCrop()
                    .into(holder.heroThumbnail);
        } else {
            holder.placeholder.setVisibility(View.VISIBLE);
        }
    }

    private void updateOverlay(VideosHeroCardViewHolder holder, Video video) {
        // The overlay appears only for "Video", matched case-sensitively as in the click handler.
        if (video.getContentType().equals("Video")) {
            holder.videoOverlay.setVisibility(View.VISIBLE);
        } else {
            holder.videoOverlay.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }


    public void onItemClicked(String contentType, Franchise entitledObject) {
        if (listener != null) {
            listener.onFranchiseSelected(contentType, entitledObject);
        }
    }
}
