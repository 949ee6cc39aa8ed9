/*
 * Displays one home-page card: a large thumbnail for the first franchise of a feed, plus a column
 * of headline rows, with taps routed by content type and entitlement. onHomePage sets the header,
 * then asks ServiceRunner for the FranchiseFeed of the page id. The observer's onFeedLoaded stores
 * the feed via setModel, loads the image and calls bindHeadline for each row. The thumbnail and
 * every bound row go through setClickAction, whose listeners open an article or short video, pass
 * the item to AuthTokenManager, or hand it to the FranchiseSelectListener. cardType, fixed in the
 * constructor, only decides what a header tap does.
 */
package com.dalvolia.client.Home.HomeViews;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Activities.NewsActivity;
import com.dalvolia.client.Activities.NewsDetailActivity;
import com.dalvolia.client.Activities.ShortVideoActivity;
import com.dalvolia.client.Interfaces.FranchiseSelectListener;
import com.dalvolia.client.Interfaces.PositionListener;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.ConfigurationTypes.HomePage;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.Models.FranchiseFeed;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.AuthTokenManager;
import com.dalvolia.client.Services.DataService.DataRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.analytics.OmnitureTracker2;
import com.squareup.picasso.Picasso;

import java.util.List;

import rx.Observer;

public class HeroCardViewHolder extends BaseHomeHolder {

    /**
     * ButterKnife.bind fills these fields in the constructor. The ten headline groups become
     * indices 0 to 9 of the array built in onFeedLoaded.
     */
    @BindView(R.id.hero_header)
    public TextView heroHeader;
    @BindView(R.id.hero_card_header)
    public View heroCardHeader;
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
    @BindView(R.id.more_headlines)
    public ViewGroup moreHeadlines;
    @BindView(R.id.hero_headline6)
    public ViewGroup heroHeadline6;
    @BindView(R.id.hero_headline7)
    public ViewGroup heroHeadline7;
    @BindView(R.id.hero_headline8)
    public ViewGroup heroHeadline8;
    @BindView(R.id.hero_headline9)
    public ViewGroup heroHeadline9;
    @BindView(R.id.hero_headline10)
    public ViewGroup heroHeadline10;
    @BindView(R.id.hero_thumbnail)
    public ImageView heroThumbnail;
    @BindView(R.id.hero_thumbnail_frame)
    public ViewGroup heroThumbnailFrame;
    @BindView(R.id.video_overlay)
    public ImageView videoOverlay;
    @BindView(R.id.pro_badge)
    public ImageView proBadge;
    @BindView(R.id.placeHolder)
    public ImageView placeHolderOverlay;
    /**
     * Receives the videos menu id when the header of a cardType 1 card is tapped.
     */
    private PositionListener navigationListener;
    /**
     * 0 makes the header open the news screen, 1 switches to videos, and any other value leaves
     * the header tap doing nothing.
     */
    private int cardType;
    /**
     * Last feed delivered to onNext. It stays null until the first successful load, which is what
     * hasModel reports.
     */
    private FranchiseFeed model;
    /**
     * Receives pro items tapped while the session status is INVALID or logged out. It must be
     * non-null before such a tap.
     */
    private FranchiseSelectListener franchiseListener;


    public HeroCardViewHolder(View view, PositionListener listener, int cardType, FranchiseSelectListener franchiseListener) {
        super(view);
        this.cardType = cardType;
        navigationListener = listener;
        this.franchiseListener = franchiseListener;
        // Binding runs last, so the @BindView fields stay null until the constructor finishes.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onHomePage(HomePage page) {
        // A null page leaves the card untouched, including content from an earlier bind.
        if (page != null) {
            heroCardHeader.setOnClickListener(headerClickListener);
            heroHeader.setText(page.getCardTitle());
            // The placeholder is shown before the asynchronous request. onError changes nothing,
            // so after a failed load it is still the visible state.
            placeHolderOverlay.setVisibility(View.VISIBLE);
            // Requests the feed for this page's id. The raw Observer receives each emission as
            // Object, so onNext casts it to FranchiseFeed.
            ServiceRunner.getInstance().executeAsync(new DataRequest<>(FranchiseFeed.class, page.getId(), true))
                    .subscribe(new Observer() {
                @Override
                public void onNext(Object feed) {
                    onFeedLoaded((FranchiseFeed) feed);
                }

                @Override
                public void onCompleted() {
                    // nothing to do
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are only logged. The model, headlines and image keep whatever they
                    // showed before.
                    Log.e("HeroCardViewHolder", "bind onError: " + e.getMessage());
                }

                public void onFeedLoaded(FranchiseFeed feed) {
                    Log.d("HeroCardViewHolder", "bind onNext");
                    // The model is stored even when the feed has no franchises.
                    setModel(feed);
                    List<Franchise> franchises = feed.getFranchises();
                    // With an empty list nothing else is bound: the image, headlines and overlays
                    // stay as they were.
                    if (franchises.size() > 0) {
                        // The first franchise supplies both the large thumbnail and headline row
                        // 0.
                        Franchise mainFranchise = franchises.get(0);
                        ViewGroup[] headlineViews = {heroHeadline1,
                                heroHeadline2,
                                heroHeadline3,
                                heroHeadline4,
                                heroHeadline5,
                                heroHeadline6,
                                heroHeadline7,
                                heroHeadline8,
                                heroHeadline9,
                                heroHeadline10};

                        // Four rows by default. A card titled Top News, in any letter case, shows
                        // the extra section and ten rows; getCardTitle must not be null here.
                        int itemCount = 4;
                        if (page.getCardTitle().equalsIgnoreCase("Top News")) {
                            moreHeadlines.setVisibility(View.VISIBLE);
                            itemCount = 10;
                        }

                        // If no URL comes back, the thumbnail frame gets no click listener and the
                        // thumbnail's visibility is not changed.
                        String imageURL = mainFranchise.getImage().getUrl(1910, 1000);
                        if (imageURL != null) {
                            setClickAction(heroThumbnailFrame, mainFranchise);
                            heroThumbnail.setVisibility(View.VISIBLE);
                            // fit waits for the view's measured size, and centerCrop fills that
                            // size by cropping the overflow.
                            Picasso.get().load(imageURL).fit().centerCrop().into(heroThumbnail);
                        } else {
                            Log.e("HeroCardViewHolder", "onNext: no image available for \"" + mainFranchise.getTitle() + "\"");
                        }

                        // Both bounds apply. With itemCount 10, indices 0 to 9 are bound. With 4,
                        // rows 5 to 10 are not touched here and keep their layout or earlier
                        // state.
                        for (int index = 0; index < itemCount && index < headlineViews.length; index++) {
                            bindHeadline(headlineViews, franchises, index);
                        }
                        Log.d("HeroCardViewHolder", "bind onNext after " + franchises.size());
                        // The overlay appears for a Videos card or when the first item is a video.
                        // The card-level pro badge is set only inside this branch, so on other
                        // cards it keeps its previous visibility.
                        if (page.getCardType().equalsIgnoreCase("Videos") || "Video".equalsIgnoreCase(mainFranchise.getContentType())) {
                            videoOverlay.setVisibility(View.VISIBLE);
                            if(mainFranchise != null && mainFranchise.getEntitlement() != null && mainFranchise.getEntitlement().equalsIgnoreCase(AppConstants.PRO_ENTITLEMENT)) {
                                proBadge.setVisibility(View.VISIBLE);
                            }else{
                                proBadge.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            videoOverlay.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Fills the row at index from the franchise at the same index. A missing or null franchise
     * makes the row INVISIBLE, which keeps its space in the layout.
     */
    private void bindHeadline(ViewGroup[] headlineViews, List<Franchise> franchises, int index) {
        ViewGroup itemLayout = headlineViews[index];
        if (franchises.size() > index && franchises.get(index) != null) {
            itemLayout.setVisibility(View.VISIBLE);
            Franchise feedItem = franchises.get(index);
            setClickAction(itemLayout,feedItem);
            // These lookups search inside the row only, so proBadge here is the row's own badge
            // and shadows the card-level field of the same name.
            TextView titleView = (TextView) itemLayout.findViewById(R.id.hero_headline);
            TextView timeAgoView = (TextView) itemLayout.findViewById(R.id.hero_time_ago);
            ImageView proBadge = (ImageView) itemLayout.findViewById(R.id.pro_badge);
            ImageView adOverlay = (ImageView) itemLayout.findViewById(R.id.ad_overlay);

            // Row 0 never gets the play icon, even for a video, because index must be above 0.
            if (index > 0 && "Video".equalsIgnoreCase(feedItem.getContentType())) {
                setTitleWithIcon(titleView, feedItem.getTitle());
            } else {
                titleView.setText(feedItem.getTitle());
            }
            // A usage rule of exactly "3" shows the source with a prefix, together with the
            // background color, instead of the age. The row's pro badge is not updated in this
            // branch.
            if(feedItem.getUsageRule() != null && feedItem.getUsageRule().equals("3")) {
                itemLayout.setBackgroundColor(AppDataManager.getColorCompat(itemView.getContext(), R.color.background));
                timeAgoView.setVisibility(View.VISIBLE);
                adOverlay.setVisibility(View.GONE);
                timeAgoView.setText(AppConstants.SOURCE_PREFIX + feedItem.getSource());
            }else {
                // Age text path: the age string, a sans-serif typeface, and a pro badge that
                // follows the item's entitlement.
                timeAgoView.setText(feedItem.getTimeAgo());
                timeAgoView.setTypeface(Typeface.SANS_SERIF);
                timeAgoView.setVisibility(View.VISIBLE);

                if (feedItem != null && feedItem.getEntitlement() != null && feedItem.getEntitlement().equalsIgnoreCase(AppConstants.PRO_ENTITLEMENT)) {
                    proBadge.setVisibility(View.VISIBLE);
                } else {
                    proBadge.setVisibility(View.INVISIBLE);
                }
                adOverlay.setVisibility(View.GONE);
            }

        } else {
            itemLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Appends a space and three placeholder characters, then covers those characters with the play
     * icon. For the title "Goal" (length 4) the string is "Goal XXX", start is 5 and end is 8,
     * spanning exactly "XXX". title must be non-null because length() is called on it.
     */
    private void setTitleWithIcon(TextView titleView, String title) {
        String titleString = title + " XXX";
        SpannableString titleWithVideo = new SpannableString(titleString);

        int start = title.length() + 1;
        int end = start + 3;
        // 1 is ImageSpan's baseline alignment value, so the icon sits on the text baseline.
        int flag = 1;
        Drawable videoIcon = ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_play_circle_outline_blue);
        // An ImageSpan draws the drawable at its bounds, so the bounds are set to the intrinsic
        // size first.
        videoIcon.setBounds(0, 0, videoIcon.getIntrinsicWidth(), videoIcon.getIntrinsicHeight());
        // The flag only governs text inserted at the span edges later. The span itself covers just
        // the placeholder.
        titleWithVideo.setSpan(new ImageSpan(videoIcon, flag), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        titleView.setText(titleWithVideo);
    }

    /**
     * Installs the tap handler for the thumbnail or a headline row. A null view or item skips
     * installation and leaves any earlier listener in place.
     */
    private void setClickAction(View cardView, final Franchise feedItem) {
        if (null == cardView || null == feedItem)
            return;

        // Content type is read once, at bind time, with a case-sensitive match against "Video".
        // getContentType must not be null.
        final boolean videoFlag = feedItem.getContentType().equals("Video");

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!videoFlag) {
                    // Article path: pro items need a session decision, and other items open
                    // directly.
                    if (feedItem != null && feedItem.getEntitlement() != null && feedItem.getEntitlement().equalsIgnoreCase(AppConstants.PRO_ENTITLEMENT)) {
                        UserSession userSession = UserSession.getInstance(MainApplication.appContext);
                        String status = userSession.getStatus();
                        // A null status falls through to the token fetch, as does any status other
                        // than INVALID while the user is logged in.
                        if (status != null && (status.equalsIgnoreCase("INVALID") || userSession.isLoggedOut())) {
                            // The session is cleared before the listener is told, so the listener
                            // already sees the cleared session.
                            userSession.clearSession();
                            notifyFranchiseSelected(feedItem.getContentType(), feedItem);
                        } else {
                            String accessToken = userSession.getAccessToken();
                            // Here no activity is started directly; opening the item is left to
                            // AuthTokenManager with the token, status and item.
                            AuthTokenManager.getInstance(v.getContext()).fetchPayload("20072", accessToken, status, feedItem, v.getContext());
                        }
                    } else {
                        // Non-pro articles open the detail screen with no session check.
                        v.getContext().startActivity(NewsDetailActivity.createIntent(v.getContext(), feedItem));
                    }
                } else {
                    // Video path: the same session check as articles, but it returns early so the
                    // player does not open.
                    if (feedItem != null && feedItem.getEntitlement() != null && feedItem.getEntitlement().equalsIgnoreCase(AppConstants.PRO_ENTITLEMENT)) {
                        UserSession userSession = UserSession.getInstance(MainApplication.appContext);
                        String status = userSession.getStatus();
                        if (status != null && (status.equalsIgnoreCase("INVALID") || userSession.isLoggedOut())) {
                            userSession.clearSession();
                            notifyFranchiseSelected(feedItem.getContentType(), feedItem);
                            return;
                        }
                    }
                    // Pro videos are tracked before the player starts; free videos skip tracking.
                    if (feedItem != null && feedItem.getEntitlement() != null && feedItem.getEntitlement().equalsIgnoreCase(AppConstants.PRO_ENTITLEMENT)) {
                        OmnitureTracker2.trackEmpty(AppConstants.PRO_VIDEO_TRACKING_KEY, feedItem.getId());
                    }
                    Intent i = new Intent(v.getContext(), ShortVideoActivity.class);
                    // The player receives only the item id, under the extra key videoId.
                    i.putExtra("videoId", feedItem.getId());
                    v.getContext().startActivity(i);
                }
            }

        });
    }

    /**
     * Attached to the header on each onHomePage call with a non-null page. cardType is read when
     * the tap happens.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (cardType) {
                case 0:
                    Intent intent = new Intent(v.getContext(), NewsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("SelectedTab", "Top News");
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                    break;
                case 1:
                    // navigationListener must be non-null for cardType 1 cards.
                    navigationListener.onPositionSelected(R.id.menu_videos);
                    break;
                default:
            }
        }
    };

    /**
     * True once any feed has been delivered, even one with no franchises.
     */
    public boolean hasModel() {
        return null != model;
    }

    public void setModel(FranchiseFeed model) {
        this.model = model;
    }
    /**
     * Called from the click handlers. franchiseListener must be non-null.
     */
    public void notifyFranchiseSelected(String contentType, Franchise franchise) {
        franchiseListener.onFranchiseSelected(contentType, franchise);
    }
}
