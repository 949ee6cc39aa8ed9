/*
 * Shows one page of a home-screen hero pager: either a large hero image with its headline and a
 * row of three headlines, or rows of three headlines only. Arguments from either newInstance
 * factory are read in onCreate into a hero item and up to three headline lists. onCreateView picks
 * the layout by whether a hero item exists, binds the views and fills them through bindFranchises,
 * which setFranchisePage can run again with a new list and page. Each bound item gets a tap
 * handler that opens an article or short video, or, for pro items, checks the stored session and
 * either asks for login or fetches a pro payload.
 */
package com.dalvolia.client.Home;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Activities.AccountLoginActivity;
import com.dalvolia.client.Activities.NewsDetailActivity;
import com.dalvolia.client.Activities.ShortVideoActivity;
import com.dalvolia.client.Fragments.AccountLoginDialogFragment;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.AuthTokenManager;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.analytics.OmnitureTracker2;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HeroCardImageFragment extends Fragment
{
    /**
     * Filled in by HeroCardImageFragment_ViewBinding after inflation; a view missing from the
     * chosen layout stays null.
     */
    @BindView(R.id.placeHolder) public ImageView placeHolderOverlay;
    @BindView(R.id.video_overlay) public ImageView videoOverlay;
    @BindView(R.id.hero_thumbnail_frame) public ViewGroup thumbnailFrame;
    @BindView(R.id.hero_thumbnail) public ImageView thumbnail;
    @BindView(R.id.hero_headline1) public ViewGroup headline;
    @BindView(R.id.hero_headlines) public ViewGroup heroHeadlines;
    @BindView(R.id.hero_headlines1) public ViewGroup heroHeadlines1;
    @BindView(R.id.hero_headlines2) public ViewGroup heroHeadlines2;

    private View rootView;
    /**
     * A value of 1 gives every item the video overlay and play icon, whatever its content type.
     */
    private int cardType;

    /**
     * Hero item shown large; when non-null it also selects the image-card layout.
     */
    private Franchise franchise;
    /**
     * Three-item headline rows. The first is sliced from franchises; the other two come as given
     * by the second factory or from setFranchisePage.
     */
    private ArrayList<Franchise> firstHeadlines;
    private ArrayList<Franchise> secondHeadlines;
    private ArrayList<Franchise> thirdHeadlines;

    /**
     * Full list whose item 0 is the hero; getFranchisePage slices rows out of it.
     */
    private ArrayList<Franchise> franchises;

    /**
     * Builds a hero card: franchise is the hero, and franchises is the full list from which the
     * first headline row (items 1-3) is cut.
     */
    public static HeroCardImageFragment newInstance(int cardType, Franchise franchise, ArrayList<Franchise> franchises)
    {
        HeroCardImageFragment fragment = new HeroCardImageFragment();

        Bundle args = new Bundle();
        args.putParcelable("franchise", franchise);
        args.putParcelableArrayList("franchises", franchises);
        args.putInt("cardType", cardType);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a headlines-only card from two ready-made rows; each list should hold at least three
     * items, since bindHeadlineRow reads indexes 0 to 2.
     */
    public static HeroCardImageFragment newInstance(int cardType, ArrayList<Franchise> franchises1, ArrayList<Franchise> franchises2)
    {
        HeroCardImageFragment fragment = new HeroCardImageFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList("franchises1", franchises1);
        args.putParcelableArrayList("franchises2", franchises2);
        args.putInt("cardType", cardType);

        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        franchise = (Franchise) args.getParcelable("franchise");
        // This key is absent for the second factory, so firstHeadlines then comes back null.
        franchises = args.getParcelableArrayList("franchises");
        {
            firstHeadlines = getFranchisePage(0);
        }
        secondHeadlines = args.getParcelableArrayList("franchises1");
        thirdHeadlines = args.getParcelableArrayList("franchises2");
        cardType = args.getInt("cardType");

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With no hero, the headlines-only layout is used.
        if (franchise != null)
        {
            rootView = inflater.inflate(R.layout.hero_pager_image_card, container, false);
        }
        else
        {
            rootView = inflater.inflate(R.layout.hero_pager_headlines_card, container, false);
        }
        // Binding has to come before bindFranchises, which reads the bound view fields.
        ButterKnife.bind(this, rootView);

        bindFranchises();
        return rootView;
    }

    /**
     * Each part is bound only if its data exists; a null row leaves that row's views as they were
     * inflated.
     */
    private void bindFranchises()
    {
        if (franchise != null)
        {
            bindHeadline(headline, franchise);
            bindHeroImage();
        }

        if (firstHeadlines != null)
        {
            bindHeadlineRow(heroHeadlines, firstHeadlines);
        }

        if (secondHeadlines != null)
        {
            bindHeadlineRow(heroHeadlines1,secondHeadlines);
        }

        if (thirdHeadlines != null)
        {
            bindHeadlineRow(heroHeadlines2,thirdHeadlines);
        }
    }

    /**
     * Replaces the data and rebinds in place. Page 0 takes item 0 as the hero and items 1-3 as the
     * first row; page n fills the second and third rows from slices 2n-1 and 2n, so page 1 shows
     * items 4-9 and page 2 shows items 10-15. Fields for the other page kind keep their earlier
     * values, and the view fields must already be bound by onCreateView.
     */
    public void setFranchisePage(ArrayList<Franchise> franchises, int page)
    {
        this.franchises = franchises;
        if (page == 0)
        {
            // An empty list gives no hero, so bindFranchises skips the hero image and hero
            // headline.
            franchise = (franchises.size() > 0) ? franchises.get(0) : null;
            firstHeadlines = getFranchisePage(0);
        }
        else
        {
            secondHeadlines = getFranchisePage(page * 2 - 1);
            thirdHeadlines = getFranchisePage(page * 2);
        }
        bindFranchises();
    }

    private ArrayList<Franchise> getFranchisePage(int page)
    {
        // Item 0 is the hero, so slices start at 1. Page 0 gives items 1-3, page 1 gives 4-6, page
        // 2 gives 7-9. The result is null when the list holds fewer than end items.
        int start = (page * 3) + 1;
        int end = start + 3;
        if (franchises == null || franchises.size() < end)
        {
            return null;
        }
        // Copied into a new list so the row does not stay a view backed by the full list.
        return new ArrayList<>(franchises.subList(start, end));
    }

    /**
     * Attaches the tap handler for one item; a null view or item leaves the view untouched.
     */
    private void setClickAction(View view, Franchise franchise)
    {
        if(view == null || franchise == null)
        {
            return;
        }
        // The content type is read once, at bind time, not on each tap.
        boolean isVideo = franchise.getContentType().equals("Video");
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(!isVideo)
                {
                    // Pro article: a stored token marked INVALID or an expired session clears the
                    // session and asks the user to log in instead of opening the item.
                    if (franchise!= null && franchise.getEntitlement() != null && franchise.getEntitlement().equalsIgnoreCase(AppConstants.ENTITLEMENT_PRO)) // This is pro
                    {
                        UserSession session = UserSession.getInstance(MainApplication.appContext);
                        String authToken = session.getAuthKey();

                        if(authToken != null && (authToken.equalsIgnoreCase("INVALID") || session.isExpired()))
                        {
                            session.clear();
                            launchForContentType(franchise.getContentType());
                            return;
                        }

                        // Otherwise the pro payload for this item is requested with the user id
                        // and token, and what opens next is left to AuthTokenManager.
                        String onid = session.getUserId();
                        AuthTokenManager.getInstance(v.getContext()).fetchPayload(AppConstants.PRO_PAYLOAD, onid, authToken, franchise, v.getContext());
                    }
                    else
                    {
                        // Articles that are not pro open straight in the detail screen.
                        v.getContext().startActivity(NewsDetailActivity.createIntent(v.getContext(), franchise));
                    }
                }
                else
                {
                    // check subscription and start Activity
                    if (franchise!= null && franchise.getEntitlement() != null && franchise.getEntitlement().equalsIgnoreCase(AppConstants.ENTITLEMENT_PRO)) // This is pro
                    {
                        // Pro videos run the same stale-session check before playback.
                        UserSession session = UserSession.getInstance(MainApplication.appContext);
                        String authToken = session.getAuthKey();
                        if(authToken != null && (authToken.equalsIgnoreCase("INVALID") || session.isExpired()))
                        {
                            session.clear();
                            launchForContentType(franchise.getContentType());
                            return;
                        }
                    }

                    if (franchise!= null && franchise.getEntitlement() != null && franchise.getEntitlement().equalsIgnoreCase(AppConstants.ENTITLEMENT_PRO)) // This is pro
                    {
                        // The tracking call is made only for pro videos, just before launch.
                        OmnitureTracker2.trackEmpty(AppConstants.VIDEO_TYPE, franchise.getId());
                    }

                    // The player receives only the item id, under the key videoId.
                    Intent intent = new Intent(v.getContext(), ShortVideoActivity.class);
                    intent.putExtra("videoId", franchise.getId());
                    v.getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Fills the three headline slots of one row in order, with items 0-2 going to slots 2-4; the
     * list needs at least three items.
     */
    private void bindHeadlineRow(ViewGroup headlineRow, ArrayList<Franchise> franchises)
    {
        ViewGroup headline2 = (ViewGroup) headlineRow.findViewById(R.id.hero_headline2);
        ViewGroup headline3 = (ViewGroup) headlineRow.findViewById(R.id.hero_headline3);
        ViewGroup headline4 = (ViewGroup) headlineRow.findViewById(R.id.hero_headline4);

        ViewGroup[] views = new ViewGroup[] { headline2, headline3, headline4 };

        for (int index = 0; index < views.length; index++)
        {
            ViewGroup view = views[index];
            Franchise franchise = franchises.get(index);

            bindHeadline(view, franchise);
            // Video items, or every item when cardType is 1, get a play icon after the title,
            // which overwrites the plain title that bindHeadline set.
            if (cardType == 1 || "Video".equalsIgnoreCase(franchise.getContentType()))
            {
                bindHeadlineTitle(view, franchise);
            }
        }
    }

    /**
     * Needs the image-card views and a non-null hero; the overlay rule matches the play-icon rule
     * in bindHeadlineRow.
     */
    public void bindHeroImage()
    {
        if (cardType != 1 && !"Video".equalsIgnoreCase(franchise.getContentType()))
        {
            videoOverlay.setVisibility(View.GONE);
        }
        else
        {
            videoOverlay.setVisibility(View.VISIBLE);
        }

        // The placeholder stays visible when no URL is available, and the frame then gets no tap
        // handler.
        placeHolderOverlay.setVisibility(View.VISIBLE);
        // Asks the image model for a URL sized 1910 by 1000.
        String imageUrl = franchise.getImage().getUrl(1910,1000);
        if (imageUrl != null)
        {
            setClickAction(thumbnailFrame, franchise);
            placeHolderOverlay.setVisibility(View.GONE);
            thumbnail.setVisibility(View.VISIBLE);
            // fit and centerCrop scale the image to fill the thumbnail's measured size, cropping
            // whatever overflows.
            Picasso.get().load(imageUrl).fit().centerCrop().into(thumbnail);
        }
        else
        {
            Log.e("HeroCardImageFragment", "setImageWithFranchise: no image available for \"" + franchise.getTitle() + "\"");
        }
    }

    /**
     * Fills one headline slot from an item: the truncated title, the pro badge, and either a
     * time-ago line or a source line.
     */
    private void bindHeadline(ViewGroup headline, Franchise franchise)
    {
        if (franchise == null)
        {
            // INVISIBLE rather than GONE keeps the slot's space, so the rest of the row does not
            // shift.
            headline.setVisibility(View.INVISIBLE);
            return;
        }
        headline.setVisibility(View.VISIBLE);

        setClickAction(headline, franchise);
        TextView headlineView = (TextView) headline.findViewById(R.id.hero_headline);
        TextView timeAgoView = (TextView) headline.findViewById(R.id.hero_time_ago);
        ImageView proBagde = (ImageView) headline.findViewById(R.id.pro_badge);
        ImageView adIcon = (ImageView) headline.findViewById(R.id.ad_overlay);
        headlineView.setText(truncateTitle(franchise.getTitle()));

        // Items with usage rule "3" get the background colour and a source line in place of the
        // time-ago text.
        if (franchise.getUsageRule() != null && franchise.getUsageRule().equals("3"))
        {
            headline.setBackgroundColor(AppDataManager.getColorCompat(rootView.getContext(), R.color.background));
            timeAgoView.setVisibility(View.VISIBLE);
            adIcon.setVisibility(View.GONE);
            timeAgoView.setText(AppConstants.SOURCE_PREFIX + franchise.getSource());
        }
        else
        {

            if (franchise!= null && franchise.getEntitlement() != null && franchise.getEntitlement().equalsIgnoreCase(AppConstants.ENTITLEMENT_PRO)) // This is pro
            {
                proBagde.setVisibility(View.VISIBLE);
            }
            else
            {
                proBagde.setVisibility(View.INVISIBLE);
            }
            timeAgoView.setText(franchise.getTimeAgo());
            timeAgoView.setTypeface(Typeface.SANS_SERIF);
            timeAgoView.setVisibility(View.VISIBLE);
            adIcon.setVisibility(View.GONE);
        }
    }

    private void bindHeadlineTitle(ViewGroup row, Franchise franchise)
    {
        TextView textView = (TextView) row.findViewById(R.id.hero_headline);
        setTextWithPlayIcon(textView, truncateTitle(franchise.getTitle()));
    }

    /**
     * Appends a space and three placeholder characters, then covers those three characters with a
     * baseline-aligned play icon. For the text "Goal", the string is "Goal XXX", start is 5 and
     * the span covers 5 to 8, so the icon takes the place of XXX.
     */
    private void setTextWithPlayIcon(TextView textView, String text)
    {
        Spannable spannableText = new SpannableString(text + " XXX");
        int start = text.length() + 1;
        Drawable drawable = ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_play_circle_outline_blue);

        // An ImageSpan sizes itself from the drawable's bounds, so the intrinsic size is set
        // first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan image = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        spannableText.setSpan(image, start, start + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(spannableText);
    }

    private String truncateTitle(String title)
    {
        int maxChar = 100;
        // Titles under 100 chars are kept whole. Longer ones are cut at the first space at or
        // after index 99, or else at the last space, or at 100 chars when there is no space. A
        // space at 104 gives the first 104 chars plus "...".
        if(title.length() < maxChar) return title;
        int lastSpace = title.indexOf(" ", maxChar - 1);
        if (lastSpace == -1)
            lastSpace = title.lastIndexOf(" ");
        if (lastSpace == -1)
            lastSpace = maxChar;
        return title.substring(0, lastSpace) + "...";
    }

    /**
     * Asks for login and tags the request with video or article as its source. Tablets always get
     * the login activity; other devices get a dialog when DeviceUtils allows one, and the activity
     * otherwise.
     */
    public void launchForContentType(String contentType)
    {
        if (DeviceUtils.isTablet())
        {
            Intent loginIntent = new Intent(getActivity(), AccountLoginActivity.class);
            if (contentType.equals("Video"))
                loginIntent.putExtra(AppConstants.EXTRA_LOGIN_SOURCE, AppConstants.VIDEO_TYPE);
            else
            {
                loginIntent.putExtra(AppConstants.EXTRA_LOGIN_SOURCE, AppConstants.ARTICLE_TYPE);
            }
            startActivity(loginIntent);
        }
        else if (DeviceUtils.canShowDialog(getActivity()))
        {
            AccountLoginDialogFragment accountDialog = AccountLoginDialogFragment.newInstance(contentType.equals("Video") ? AppConstants.VIDEO_TYPE : AppConstants.ARTICLE_TYPE);
            // Shown through the activity's framework FragmentManager, not the support one.
            accountDialog.show(getActivity().getFragmentManager(), AccountLoginDialogFragment.TAG);
        }
        else
        {
            // Show login activity
            Intent loginIntent = new Intent(getActivity(), AccountLoginActivity.class);
            if (contentType.equals("Video"))
                loginIntent.putExtra(AppConstants.EXTRA_LOGIN_SOURCE, AppConstants.VIDEO_TYPE);
            else
            {
                loginIntent.putExtra(AppConstants.EXTRA_LOGIN_SOURCE, AppConstants.ARTICLE_TYPE);
            }
            startActivity(loginIntent);
        }
    }
}
