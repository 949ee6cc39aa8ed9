/*
 * Fills a home-page card with the latest episodes. onHomePage sets the card title and starts an
 * asynchronous request, and its result supplies the hero thumbnail and up to five headline rows.
 * Before rows are bound, the user's authentication status is checked. That check sets the static
 * logged-in flag that the overlay and inline icons read, so it must finish before bindHeroGroup
 * runs. A tap opens LongFormActivity directly for a free episode; otherwise it opens only after an
 * authentication check. When sign-in is needed, the episode id is stored in preferences and the
 * provider list goes to the listener, so a later authenticated bind with autoLaunchPending set can
 * open that episode.
 */
package com.dalvolia.client.Home.HomeViews;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dalvolia.client.Interfaces.MvpdListener;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.ConfigurationTypes.HomePage;
import com.dalvolia.client.Models.Episode;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.LatestEpisodesRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.TVE.LongFormActivity;
import com.dalvolia.client.analytics.PreferencesManager;
import com.cylara.cpc.auth.CPAuthManager;
import com.cylara.cpc.auth.clientless.RegCodeObject;
import com.cylara.cpc.core.model.MVPD;

import java.util.ArrayList;

import rx.Observer;

public class LatestEpisodesHolder extends BaseHomeHolder {
    private static String logTag = LatestEpisodesHolder.class.getSimpleName();
    private LayoutInflater layoutInflater;
    private MainApplication mainApp;
    private MvpdListener authListener;
    /**
     * Static, so it is shared by every instance. When true, the next authenticated bind that finds
     * the stored episode id in its list launches that episode and clears the flag.
     */
    public static boolean autoLaunchPending = false;

    @BindView(R.id.hero_card_header)
    public View heroCardHeader;
    @BindView(R.id.hero_header)
    public TextView heroHeader;
    @BindView(R.id.link)
    public TextView moreLink;
    @BindView(R.id.hero_thumbnail)
    public ImageView heroThumbnail;
    @BindView(R.id.hero_thumbnail_frame)
    public ViewGroup heroThumbnailFrame;
    @BindView(R.id.placeHolder)
    public ImageView placeHolder;
    @BindView(R.id.video_overlay)
    public ImageView videoOverlay;

    @BindView(R.id.hero_headline1)
    public ViewGroup heroHeadline1;
    @BindView(R.id.hero_headline2)
    public ViewGroup heroHeadline2;
    @BindView(R.id.hero_headline3)
    public ViewGroup heroHeadline3;
    @BindView(R.id.hero_headline4)
    public ViewGroup heroHeadline4;
    @BindView(R.id.hero_headline5)
    public ViewGroup heroHeadline5;
    /**
     * Reread from preferences on each episode load; it holds "INVALID" when no episode id has been
     * stored.
     */
    private String selectedEpisodeId;

    public LatestEpisodesHolder(@NonNull View itemView, LayoutInflater layoutInflater, MainApplication application, MvpdListener authListener) {
        super(itemView);
        this.layoutInflater = layoutInflater;
        mainApp = application;
        this.authListener = authListener;
        // The annotated view fields stay null until this bind runs, so it must come before any
        // field is used, including moreLink below.
        ButterKnife.bind(this, itemView);

        // Hides the "more" link
        moreLink.setVisibility(View.GONE);
    }

	@Override
	public void onHomePage(HomePage homePage) {
        // The placeholder lies beneath the thumbnail, so it shows until the first episode's
        // image loads, and stays if the request fails.
        placeHolder.setVisibility(View.VISIBLE);
        // A null page starts no request and leaves only the placeholder showing.
        if (homePage != null) {
            heroHeader.setText(homePage.getCardTitle());
            heroCardHeader.setClickable(false);

            // The raw Observer receives each emission as an Object, and onNext casts it to
            // ArrayList<Episode>, so the request must emit exactly that type.
            ServiceRunner.getInstance().executeAsync(new LatestEpisodesRequest<>()).cache().subscribe(new Observer() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Failures are only logged, so the card keeps its title and placeholder.
                    Log.e(logTag, "onError: " + e.getMessage());
                }

                @Override
                public void onNext(Object o) {
                    onEpisodes((ArrayList<Episode>) o);
                }

                // A plain helper inside the anonymous observer, not an Observer callback; it runs
                // on each emitted list.
                public void onEpisodes(final ArrayList<Episode> episodes) {

                    Log.d(logTag, "LatestEpisodesService onNext");

                    // An empty list leaves the placeholder in place as the empty state.
                    if (episodes.isEmpty()) {
                        return;
                    }
                    // Loads the thumbnail image of the first episode
                    heroThumbnail.setVisibility(View.VISIBLE);
                    // The hero frame opens the first episode under the same free-or-authenticated
                    // rules as the headline rows.
                    heroThumbnailFrame.setOnClickListener(createClickListener(episodes.get(0)));
                    Glide.with(itemView.getContext()).load(episodes.get(0).getThumbnail())
                            .into(heroThumbnail);
                    // "INVALID" is the sentinel for no stored deep-link episode.
                    selectedEpisodeId = PreferencesManager.getInstance().getString("selectedLatestEpisode","INVALID");

                    // Without a controller, neither the overlay nor the headline rows are set;
                    // only the thumbnail shows.
                    if (mainApp != null && mainApp.getCpcController() != null ) {
                        mainApp.getCpcController().checkAuthenticationStatus(new CPAuthManager.CheckAuthenticationStatusCallback() {
                            // Displays video overlay according to user authentication state
                            @Override
                            public void onAuthenticated(MVPD mvpd) {
                                Log.d(logTag, "LatestEpsiode Holder setVideoOverlay onAuthenticated  ");
                                // The flag is set before updateVideoOverlay and bindHeroGroup
                                // because both read MainApplication.isLoggedIn() to choose play or
                                // lock icons.
                                MainApplication.setLoggedIn(true);
                                mainApp.setCurrentMvpd(mvpd);
                                updateVideoOverlay(episodes.get(0));
                                // The overlay is drawn at 80% opacity over the thumbnail.
                                videoOverlay.setAlpha(.80f);
                                videoOverlay.setVisibility(View.VISIBLE);

                                // Adds text headlines
                                ViewGroup[] views = {heroHeadline1 , heroHeadline2, heroHeadline3, heroHeadline4, heroHeadline5};

                                // Binds up to five rows, one per available episode.
                                for (int i = 0; i < views.length && i < episodes.size(); i++) {
                                    // With three episodes, rows 1 to 3 are bound and rows 4 and 5
                                    // are left as they were.
                                    bindHeroGroup(views, episodes, i);
                                }

                                // deep link auto launch
                                if(!selectedEpisodeId.equalsIgnoreCase("INVALID")) {
                                    if(autoLaunchPending) {
                                        // The id comparison ignores case and scans the whole list.
                                        // The flag is cleared before the launch, so later binds do
                                        // not launch again.
                                        for (int j = 0; j < episodes.size(); j++) {
                                            if (selectedEpisodeId.equalsIgnoreCase((episodes.get(j)).getId()))
                                            {
                                                autoLaunchPending = false;
                                                Intent i = new Intent(itemView.getContext(), LongFormActivity.class);
                                                // The Episode travels as an intent extra under the
                                                // key "episode", which LongFormActivity reads.
                                                i.putExtra("episode", episodes.get(j));
                                                itemView.getContext().startActivity(i);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onNotAuthenticated(String s) {
                                // The unauthenticated path binds the same rows with lock icons and
                                // never auto-launches a stored episode.
                                MainApplication.setLoggedIn(false);
                                updateVideoOverlay(episodes.get(0));
                                videoOverlay.setAlpha(.80f);
                                videoOverlay.setVisibility(View.VISIBLE);
                                // Adds text headlines
                                ViewGroup[] views = {heroHeadline1 , heroHeadline2, heroHeadline3, heroHeadline4, heroHeadline5};

                                for (int i = 0; i < views.length && i < episodes.size(); i++) {
                                    bindHeroGroup(views, episodes, i);
                                }
                            }

                        });
                    }
                }
            });
        }
    }


    /**
     * Binds one headline row: its click listener, its title and a category label. Row 0 gets a
     * plain title; later rows get the title followed by an inline play or lock icon. The label is
     * the first category name with "Series/" removed, so "Series/News" shows as "News". Each
     * episode must have at least one category.
     */
    private void bindHeroGroup(ViewGroup[] views, ArrayList<Episode> episodes, int index) {

        // Identified viewgroup from "views" array
        ViewGroup viewGroup = views[index];
        // Identified episode from the list
        Episode episode = episodes.get(index);
        viewGroup.setOnClickListener(createClickListener(episode));
        // Headline text goes into header textview
        TextView header = viewGroup.findViewById(R.id.hero_headline);
        TextView stamp = viewGroup.findViewById(R.id.hero_time_ago);
        String category;
        // Only rows after the first get the inline icon.
        if (index > 0) {
            setHeadlineText(header, episodes.get(index).getTitle());
        }
        else {
            header.setText(episodes.get(index).getTitle());
        }

        category = episodes.get(index).getCategories().get(0).getName();
        category = category.replace("Series/", "");
        stamp.setVisibility(View.VISIBLE);
        stamp.setTypeface(Typeface.SANS_SERIF);
        stamp.setText(category);

    }

    /**
     * Appends " XXX" to the title and replaces the three X characters with an icon span. For the
     * title "Hi", the headline is "Hi XXX" (length 6), imagePlaceIndex is 3 and the span end is 3
     * + 4 - 1 = 6. The span therefore covers indices 3 to 5, and the space stays as a gap before
     * the icon.
     */
    private void setHeadlineText(TextView headerView, String episodeTitle) {
        String placeHolder = " XXX";
        String headline = episodeTitle + placeHolder;
        SpannableString spannableString = new SpannableString(headline);
        int imagePlaceIndex = episodeTitle.length() + 1;
        Drawable videoOverlay = getVideoDrawable();
        // An ImageSpan draws its drawable within its bounds, so the bounds are set to the
        // intrinsic size or the icon would not appear.
        videoOverlay.setBounds(0, 0, videoOverlay.getIntrinsicWidth(), videoOverlay.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(videoOverlay, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(imageSpan, imagePlaceIndex, imagePlaceIndex + placeHolder.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        headerView.setText(spannableString);
    }

    /**
     * Chooses the inline headline icon from the static logged-in flag: a play circle when logged
     * in, a lock otherwise.
     */
    private Drawable getVideoDrawable() {
        Log.d(logTag, "LatestEpisode getVideoDrawableForState " + MainApplication.isLoggedIn());
        if (MainApplication.isLoggedIn()) {
            return ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_play_circle_outline_blue);
        } else {
            return ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_lock_outline_blue_inline);
        }
    }

    private void updateVideoOverlay(Episode episode ) {
        // Shows the plain play icon when the episode's entitlement is "free" (any case) or the
        // user is logged in. A null episode or entitlement falls back to the login check alone.
        if((episode != null && episode.getEntitlement() != null && episode.getEntitlement().equalsIgnoreCase("free")) || MainApplication.isLoggedIn()) {
            videoOverlay.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_play_circle_48));
        } else {
            videoOverlay.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_play_lock_home));
        }
    }
    /**
     * OnClickListener that opens the episode, checking authentication first
     * when the episode is not free.
     *
     * @return An instance of View.OnClickListener
     */
    private View.OnClickListener createClickListener(final Episode episode) {
        // Each call builds a new listener bound to one episode, so every row and the hero frame
        // open their own episode.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Free episodes skip every authentication step.
                if(episode.getEntitlement().equalsIgnoreCase("free")) {
                    Intent i = new Intent(v.getContext(), LongFormActivity.class);
                    i.putExtra("episode", episode);
                    v.getContext().startActivity(i);
                } else {
                    // Loads the configuration first so the controller can be used for the check
                    // that follows.
                    if(!mainApp.isConfigLoaded())
                        mainApp.initCPCConfig();
                    if(mainApp != null && mainApp.getCpcController() != null ) {

                        // A user who is already authenticated goes straight to the episode.
                        mainApp.getCpcController().checkAuthenticationStatus(new CPAuthManager.CheckAuthenticationStatusCallback() {

                            @Override
                            public void onAuthenticated(MVPD mvpd) {
                                Log.d(logTag, "LatestEpisodes onAuthenticated " + mvpd.getName());
                                Intent i = new Intent(v.getContext(), LongFormActivity.class);
                                i.putExtra("episode", episode);
                                v.getContext().startActivity(i);
                            }

                            @Override
                            public void onNotAuthenticated(String s) {
                                // Not authenticated: asks for authentication. The episode opens
                                // only through the onAuthenticated callback below.
                                mainApp.getCpcController().getAuthentication(new CPAuthManager.GetAuthenticationCallback() {
                                    @Override
                                    public void onClientlessAuthenticationRequested(RegCodeObject regCodeObject) {

                                    }

                                    @Override
                                    public void onAuthenticated(MVPD mvpd) {
                                        Log.d(logTag, "LatestEpisodes onAuthenticated " + mvpd.getName());
                                        Intent i = new Intent(v.getContext(), LongFormActivity.class);
                                        i.putExtra("episode", episode);
                                        v.getContext().startActivity(i);
                                    }

                                    @Override
                                    public void onAuthenticationRequested(ArrayList<MVPD> mvpdList) {
                                        // Stores the tapped episode's id so a later authenticated
                                        // bind can auto-launch it, then passes the provider list
                                        // to the listener if one was supplied.
                                        Log.d(logTag, "LatestEpisodes onAuthenticationRequested " + mvpdList.size());
                                        com.dalvolia.client.analytics.PreferencesManager.getInstance()
                                                .putString("selectedLatestEpisode", episode.getId());
                                        if (authListener != null) {
                                            authListener.onMvpdsLoaded(mvpdList);
                                        }
                                    }
                                });
                            }
                        });

                    }
                }
            }
        };
        return onClickListener;
    }
}
