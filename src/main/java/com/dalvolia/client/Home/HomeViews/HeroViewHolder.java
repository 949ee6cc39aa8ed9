/*
 * Shows a home-page card as a swipeable pager of franchises, with a row of dot indicators and a
 * loading view. The constructor attaches the supplied HeroPagerAdapter and restores the page
 * position. onHomePage then loads the page's FranchiseFeed, and showFranchises hands the list to
 * the adapter, builds one dot per page and highlights the current one. currentPosition is shared
 * by dot taps, swipes and getCurrentPosition, and the TabListener hears about each page selection.
 */
package com.dalvolia.client.Home.HomeViews;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Activities.NewsActivity;
import com.dalvolia.client.Home.HeroPagerAdapter;
import com.dalvolia.client.Interfaces.PositionListener;
import com.dalvolia.client.Interfaces.TabListener;
import com.dalvolia.client.Models.ConfigurationTypes.HomePage;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.Models.FranchiseFeed;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.DataRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;

import java.util.ArrayList;

import rx.Observer;

public class HeroViewHolder extends BaseHomeHolder {

    /**
     * Not bound through ButterKnife. The constructor finds it and chooses the id by cardType.
     */
    public ViewPager viewPager;
    @BindView(R.id.hero_header)
    public TextView heroHeader;
    @BindView(R.id.hero_card_header)
    public View heroCardHeader;
    @BindView(R.id.dots)
    public LinearLayout dotsLayout;
    @BindView(R.id.loadingView)
    public RelativeLayout loadingView;
    /**
     * Number of dots built by the last setupDots. updateDotImages loops only up to it, so before
     * the first load it is 0 and updating dots does nothing.
     */
    private int dotCount = 0;
    /**
     * Page index supplied by the creator, then updated on swipes and dot taps.
     */
    private int currentPosition = 0;
    private HeroPagerAdapter adapter;
    private TabListener pageListener;
    /**
     * Dot views in page order: index i matches page i and the tag stored on that dot.
     */
    ArrayList<ImageView> dotViews = new ArrayList<>();
    private int cardType;

    private PositionListener navigationListener;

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
                    navigationListener.onPositionSelected(R.id.menu_videos);
                    break;
                default:
            }
        }
    };

    public HeroViewHolder(TabListener listener, View view, PositionListener navigationListener, HeroPagerAdapter adapter, int cardType, int currentPosition) {
        super(view);
        // Binding comes first because heroCardHeader is used at the end of the constructor.
        ButterKnife.bind(this, view);
        Log.d("HeroViewHolder", "cardType  " + cardType);
        // cardType 1 uses the video pager id and every other value the hero pager. The layout must
        // contain the chosen id, or setAdapter is called on null.
        if (cardType == 1) {
            viewPager = view.findViewById(R.id.top_video_view_pager);
        } else {
            viewPager = view.findViewById(R.id.hero_view_pager);
        }
        this.pageListener = listener;
        this.navigationListener = navigationListener;
        this.adapter = adapter;
        viewPager.setAdapter(this.adapter);
        this.cardType = cardType;
        this.currentPosition = currentPosition;
        viewPager.setCurrentItem(currentPosition);
        heroCardHeader.setOnClickListener(headerClickListener);
    }

    @Override
    public void onHomePage(HomePage page) {
        if (page != null) {
            heroHeader.setText(page.getCardTitle());
            loadingView.setVisibility(View.VISIBLE);
            // Errors are logged and the loading view is hidden on failure.
            ServiceRunner.getInstance().executeAsync(new DataRequest<>(FranchiseFeed.class, page.getId(), true))
                    .cache().subscribe(new Observer() {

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
                    Log.e("HeroViewHolder", "Failed to load franchise feed", e);
                    loadingView.setVisibility(View.INVISIBLE);
                }

                public void onFeedLoaded(FranchiseFeed feed) {
                    // The cast requires getFranchises to return an ArrayList; any other List type
                    // throws ClassCastException.
                    ArrayList<Franchise> list = (ArrayList<Franchise>) feed.getFranchises();
                    showFranchises(list);
                }
            });
        }
    }

    private void showFranchises(ArrayList<Franchise> list) {
        // An empty list leaves the loading view visible and the adapter and dots unchanged.
        if (list.size() > 0) {
            adapter.setFranchises(list);
            setupDots();
            // Dots must exist before highlighting. For example, with 3 pages and currentPosition
            // 1, dot 1 becomes large and dots 0 and 2 small.
            updateDotImages(currentPosition);
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    //add dots
    private void setupDots() {
        LinearLayout dotLayout = dotsLayout;
        dotLayout.removeAllViews();
        dotViews.clear();

        // Read after setFranchises, so the dot count equals the page count.
        dotCount = adapter.getCount();
        for (int i = 0; i < dotCount; i++) {
            //add the dots
            ImageView dot = new ImageView(itemView.getContext());

            // The theme-aware getDrawable overload is used from Lollipop on; older versions use
            // the one-argument form.
            Drawable dotDrawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                    itemView.getContext().getResources().getDrawable(R.drawable.small_meatball, itemView.getContext().getTheme()) :
                    itemView.getContext().getResources().getDrawable(R.drawable.small_meatball);
            dot.setImageDrawable(dotDrawable);
            // The tag carries the page index that the dot click listener reads back.
            dot.setTag(i);
            dot.setOnClickListener(createDotClickListener());
            dotLayout.addView(dot, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            dotViews.add(dot);
        }

        //set listener to update the dots when you change pages
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Swipes update the dots, the tab listener and currentPosition.
            @Override
            public void onPageSelected(int position) {
                // Stored first, so getCurrentPosition is already correct when the tab listener
                // runs.
                currentPosition = position;
                updateDotImages(position);
                pageListener.onTabSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }
        });
    }

    public View.OnClickListener createDotClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tag set in setupDots; a view without an Integer tag would fail here.
                int selection = (Integer) v.getTag();
                selectPage(selection);
            }
        };
    }

    /**
     * setCurrentItem also fires onPageSelected when the page actually changes, which updates the
     * dots and the tab listener.
     */
    private void selectPage(int choice) {
        currentPosition = choice;
        viewPager.setCurrentItem(choice);
    }


    /**
     * Uses the large drawable for the selected index and the small one for the rest. A selection
     * outside 0 to dotCount-1 leaves every dot small.
     */
    public void updateDotImages(int selection) {
        Resources resources = itemView.getContext().getResources();
        for (int i = 0; i < dotCount; i++) {
            int dotResource = (i == selection ? R.drawable.large_meatball : R.drawable.small_meatball);
            Drawable dotDrawable = Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ?
                    resources.getDrawable(dotResource, itemView.getContext().getTheme()) :
                    resources.getDrawable(dotResource);
            dotViews.get(i).setImageDrawable(dotDrawable);
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Returns 0 when there is no adapter.
     */
    public int getPageCount() {
        int count = 0;
        if(adapter != null) {
            count = adapter.getCount();
        }
        return count;
    }
}
