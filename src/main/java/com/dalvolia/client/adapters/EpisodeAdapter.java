/*
 * Binds a list of Episode models to news-style video cards and opens LongFormActivity when a
 * tapped episode's entitlement allows it. Free episodes open straight away. Others go through the
 * CPC controller's authentication status check and, if that fails, its provider sign-in flow. That
 * flow stores the tapped episode's id in shared preferences and hands the MVPD list to the
 * listener. On later binds, while the static isAuthPending flag is set, the row whose episode
 * matches that stored id rechecks authentication, opens the episode on success and clears the
 * flag.
 */
package com.dalvolia.client.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Interfaces.MvpdListener;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.Episode;
import com.dalvolia.client.R;
import com.dalvolia.client.TVE.LongFormActivity;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.dalvolia.client.Views.NewsHeroCardViewHolder;
import com.cylara.cpc.auth.CPAuthManager;
import com.cylara.cpc.auth.clientless.RegCodeObject;
import com.cylara.cpc.core.model.MVPD;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EpisodeAdapter extends RecyclerView.Adapter {
    private boolean isTablet;
    /**
     * Public and static, so every instance shares it; bindEpisode only resumes a stored episode
     * while it is true, and a successful resume sets it back to false.
     */
    public static boolean isAuthPending;
    /**
     * Episode id read back from the "selectedEpisode" preference on each bind; the default
     * "INVALID" means nothing has been stored.
     */
    private String selectedEpisodeId;
    /**
     * Receives the MVPD list when the sign-in flow asks the user to choose a provider.
     */
    private MvpdListener authListener;
    MainApplication app;

    public EpisodeAdapter(List<Episode> episodes, MainApplication application, MvpdListener listener) {
        this.episodes = episodes;
        app = application;
        authListener = listener;
    }

    List<Episode> episodes = new ArrayList<>();

    public NewsHeroCardViewHolder createEpisodeViewHolder(ViewGroup parent, int itemType) {

        // Cached for bindEpisode, which uses it to choose between the card and the item layout as
        // the click target.
        isTablet = DeviceUtils.isTablet(parent.getContext());
        // Tablets get the featured card unless list layout is forced, in which case every device
        // uses the plain item layout.
        int resource = isTablet ? R.layout.featured_video_card : R.layout.videos_item;
        if (DeviceUtils.useListLayout())
            resource = R.layout.videos_item;

        View itemView = LayoutInflater.from(
                parent.getContext()).inflate(resource, parent, false);
        NewsHeroCardViewHolder holder = new NewsHeroCardViewHolder(itemView);
        holder.setHighlighted(isTablet);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindEpisode((NewsHeroCardViewHolder) viewHolder, position);
    }


    public void bindEpisode(NewsHeroCardViewHolder holder, int position) {
        Episode episode = episodes.get(position);
        showVideoOverlay(holder, episode);
        holder.heroHeader.setVisibility(View.GONE);
        holder.heroHeadline.setText(episode.getTitle());
        holder.heroTimeAgo.setVisibility(View.VISIBLE);
        // Example: season 2, episode 5 renders as "Season 2 Episode 5 (<date>)".
        holder.heroTimeAgo.setText("Season " + episode.getSeasonNo() + " Episode " + episode.getEpisodeNumber()
                + " (" + episode.getDate() + ")");
        holder.adOverlay.setVisibility(View.GONE);
        // The click target follows the layout chosen in createEpisodeViewHolder: the card only for
        // the featured tablet layout, the item layout in every other case.
        if (DeviceUtils.useListLayout()) {

            holder.newsItemLayout.setOnClickListener(createClickListener(episode));
        } else {
            if (isTablet) {

                holder.newsCard.setOnClickListener(createClickListener(episode));
            } else {
                holder.newsItemLayout.setOnClickListener(createClickListener(episode));

            }
        }

        selectedEpisodeId = SharedPreferenceHelper.getInstance().getString("selectedEpisode", "INVALID");

        // Resumes a request that was waiting on provider sign-in, but only when the click listener
        // stored an id and the pending flag is still set.
        if (!selectedEpisodeId.equalsIgnoreCase("INVALID") && isAuthPending) {

            for (int i = 0; i < episodes.size(); i++) {
                // Only the row bound to the stored episode runs the status check; every other row
                // falls through.
                if (selectedEpisodeId.equalsIgnoreCase(episode.getId())) {

                    if (app != null && app.getCpcController() != null) {
                        // The check is asynchronous and the launch uses the holder's context at
                        // callback time; onNotAuthenticated leaves both the flag and the stored id
                        // untouched, so a later bind can try again.
                        app.getCpcController().checkAuthenticationStatus(new CPAuthManager.CheckAuthenticationStatusCallback() {
                            @Override
                            public void onAuthenticated(MVPD mvpd) {
                                MainApplication.setLoggedIn(true);
                                isAuthPending = false;
                                Intent intent = new Intent(holder.itemView.getContext(), LongFormActivity.class);
                                intent.putExtra("episode", episode);
                                holder.itemView.getContext().startActivity(intent);
                            }

                            @Override
                            public void onNotAuthenticated(String s) {
                            }
                        });
                    }
                    // Stops after the first match, so the status check runs at most once per bind.
                    break;
                }

            }
        }


        loadThumbnail(holder, episode);

    }

    private void loadThumbnail(NewsHeroCardViewHolder holder, Episode episode) {
        // Wide placeholder on tablets, square on phones, matching the two card shapes.
        int placeHolderResourceId = DeviceUtils.isTablet(holder.itemView.getContext()) ? R.drawable.ic_cnbc_placeholder_wide : R.drawable.ic_cnbc_placeholder_sqr;


        // Null or empty thumbnails show the placeholder instead of the recycled view's image.
        if( episode.getThumbnail() !=null && !episode.getThumbnail().isEmpty())
            Picasso.get()
                .load(episode.getThumbnail())
                .placeholder(placeHolderResourceId)
                .fit()
                .centerCrop()
                .into(holder.heroThumbnail);
        else {
            // Cancels any Picasso load still pending for this recycled ImageView so it cannot
            // overwrite the placeholder.
            Picasso.get().cancelRequest(holder.heroThumbnail);
            holder.heroThumbnail.setImageResource(placeHolderResourceId);
        }

    }

    private void showVideoOverlay(NewsHeroCardViewHolder holder, Episode episode) {
            updateOverlayIcon(holder,episode);
            holder.videoOverlay.setVisibility(View.VISIBLE);
    }


    @Override
    public int getItemCount() {
        return episodes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEpisodeViewHolder(parent, viewType);

    }

    public void updateOverlayIcon(NewsHeroCardViewHolder holder , Episode episode){
        // A case-insensitive "free" entitlement or the app-wide logged-in state shows the plain
        // play icon; anything else shows a lock icon sized for the device, and the icon only
        // changes when the row is bound again.
        if(episode.getEntitlement().equalsIgnoreCase("free") || MainApplication.isLoggedIn()){
            holder.videoOverlay.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ic_play_color_74dp));
        }else {
            if (DeviceUtils.isTablet(holder.itemView.getContext()))
                holder.videoOverlay.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ic_play_lock_showpage_tablet));
            else
                holder.videoOverlay.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ic_play_lock_showpage_phone));
        }
    }

    private View.OnClickListener createClickListener(Episode episode) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Free episodes skip authentication entirely.
                if (episode.getEntitlement().equalsIgnoreCase("free")) {
                    Intent intent = new Intent(view.getContext(), LongFormActivity.class);
                    intent.putExtra("episode", episode);
                    view.getContext().startActivity(intent);
                    return;
                }

                // Without the application or its controller, a tap on entitled content does
                // nothing.
                if (app ==null || app.getCpcController() ==null){
                    return;
                }

               // First asks whether a provider session already exists; only when it does not does
               // the tap start the full getAuthentication flow.
               app.getCpcController().checkAuthenticationStatus(new CPAuthManager.CheckAuthenticationStatusCallback() {
                   @Override
                   public void onAuthenticated(MVPD mvpd) {
                       // Marks the whole app as logged in, which makes updateOverlayIcon show play
                       // icons instead of locks on later binds.
                       MainApplication.setLoggedIn(true);
                       Intent intent = new Intent(view.getContext(), LongFormActivity.class);
                       intent.putExtra("episode", episode);
                       view.getContext().startActivity(intent);
                   }

                   @Override
                   public void onNotAuthenticated(String s) {
                       app.getCpcController().getAuthentication( new CPAuthManager.GetAuthenticationCallback() {
                           @Override
                           public void onAuthenticated(MVPD mvpd) {
                               MainApplication.setLoggedIn(true);
                               Intent intent = new Intent(view.getContext(), LongFormActivity.class);
                               intent.putExtra("episode", episode);
                               view.getContext().startActivity(intent);
                           }

                           @Override public void onClientlessAuthenticationRequested(RegCodeObject regCodeObject) {

                           }

                           @Override
                           public void onAuthenticationRequested(ArrayList<MVPD> arrayList) {
                               // Remembers the tapped episode so bindEpisode can reopen it after
                               // sign-in, then passes the provider list to the listener.
                               SharedPreferenceHelper.getInstance().commitString("selectedEpisode", episode.getId());
                               authListener.onMvpdsLoaded(arrayList);
                           }
                       });
                   }
               });

            }
        };
    }

}
