package com.dalvolia.client.Home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Home.HomeViews.BaseHomeHolder;
import com.dalvolia.client.Home.HomeViews.HeroCardViewHolder;
import com.dalvolia.client.Home.HomeViews.HeroViewHolder;
import com.dalvolia.client.Home.HomeViews.HomeAdViewHolder;
import com.dalvolia.client.Home.HomeViews.HomeBlankView;
import com.dalvolia.client.Home.HomeViews.HomeCarouselView;
import com.dalvolia.client.Home.HomeViews.HomeSpacerView;
import com.dalvolia.client.Home.HomeViews.LatestEpisodesHolder;
import com.dalvolia.client.Home.HomeViews.SpecialReportsHolder;
import com.dalvolia.client.Interfaces.FranchiseSelectListener;
import com.dalvolia.client.Interfaces.IPanel;
import com.dalvolia.client.Interfaces.MvpdListener;
import com.dalvolia.client.Interfaces.PositionListener;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.ConfigurationTypes.HomePage;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.analytics.MarketsPanelSelector;

import java.util.List;

/**
 * The home feed: one card per home page entry, then a spacer. A card's type picks its holder:
 * "Markets" (the markets panel carousel, when panels are configured), "Episodes", "Special
 * Reports", "Ad", "Watch Live" / "Live TV & Audio" (no card), "Videos" and any other type as a
 * headline card of that feed (a paged hero card on tablets). The pager positions given in come
 * back through the getters so the fragment can save them.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PositionListener {

    private static final int TYPE_MARKETS = 0;
    private static final int TYPE_NEWS = 1;
    private static final int TYPE_VIDEOS = 2;
    private static final int TYPE_EPISODES = 3;
    private static final int TYPE_SPECIAL_REPORTS = 4;
    private static final int TYPE_AD = 5;
    private static final int TYPE_BLANK = 6;
    private static final int TYPE_SPACER = 7;

    private final HomeFragment fragment;
    private final HomeMarkets homeMarkets;
    private final FranchiseSelectListener franchiseListener;
    private final MainApplication application;
    private final MvpdListener mvpdListener;
    private int marketsPanelPosition;
    private int topNewsPosition;
    private int topVideosPosition;
    private HomeCarouselView marketsCarousel;
    private HeroViewHolder topNewsHolder;
    private HeroViewHolder topVideosHolder;
    private boolean contentLoaded;

    public HomeAdapter(HomeFragment fragment, HomeMarkets homeMarkets, int marketsPanelPosition, int topNewsPosition,
                       int topVideosPosition, FranchiseSelectListener franchiseListener, MainApplication application,
                       MvpdListener mvpdListener) {
        this.fragment = fragment;
        this.homeMarkets = homeMarkets;
        this.marketsPanelPosition = marketsPanelPosition;
        this.topNewsPosition = topNewsPosition;
        this.topVideosPosition = topVideosPosition;
        this.franchiseListener = franchiseListener;
        this.application = application;
        this.mvpdListener = mvpdListener;
    }

    private List<IPanel> panels() {
        return homeMarkets == null || homeMarkets.getMarketsPanelList() == null
                ? java.util.Collections.<IPanel>emptyList() : homeMarkets.getMarketsPanelList();
    }

    private List<HomePage> pages() {
        return homeMarkets == null || homeMarkets.getHomePageList() == null
                ? java.util.Collections.<HomePage>emptyList() : homeMarkets.getHomePageList();
    }

    private HomePage pageAt(int position) {
        return position < pages().size() ? pages().get(position) : null;
    }

    @Override
    public int getItemCount() {
        return pages().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        HomePage page = pageAt(position);
        if (page == null) {
            return TYPE_SPACER;
        }
        String type = page.getCardType() == null ? "" : page.getCardType();
        if (type.equalsIgnoreCase("Markets")) {
            return panels().isEmpty() ? TYPE_BLANK : TYPE_MARKETS;
        } else if (type.equalsIgnoreCase("Episodes")) {
            return TYPE_EPISODES;
        } else if (type.equalsIgnoreCase("Special Reports")) {
            return TYPE_SPECIAL_REPORTS;
        } else if (type.equalsIgnoreCase("Ad")) {
            return TYPE_AD;
        } else if (type.equalsIgnoreCase("Watch Live") || type.equalsIgnoreCase("Live TV & Audio")) {
            return TYPE_BLANK;
        } else if (type.equalsIgnoreCase("Videos")) {
            return TYPE_VIDEOS;
        }
        return TYPE_NEWS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        boolean tablet = DeviceUtils.isTablet(parent.getContext());
        switch (viewType) {
            case TYPE_MARKETS: {
                View view = inflater.inflate(R.layout.home_markets_carousel, parent, false);
                List<IPanel> panels = panels();
                int start = marketsPanelPosition;
                if (start < 0) {
                    // Starts in the middle of the wrapping pager so it can be swiped both ways, at
                    // the panel the selector picks for the time in New York.
                    start = AppConstants.PAGER_PAGE_COUNT / 2;
                    start += new MarketsPanelSelector(panels).getActivePanelIndex() - start % panels.size();
                }
                MarketsPagerAdapter adapter = new MarketsPagerAdapter(parent.getContext(), fragment.getChildFragmentManager(), panels);
                marketsCarousel = new HomeCarouselView(fragment, view, (WrapContentViewPager) view.findViewById(R.id.markets_pager),
                        (LinearLayout) view.findViewById(R.id.markets_dots), adapter, start, panels.size());
                return marketsCarousel;
            }
            case TYPE_NEWS:
            case TYPE_VIDEOS: {
                int cardType = viewType == TYPE_VIDEOS ? 1 : 0;
                if (tablet) {
                    View view = inflater.inflate(cardType == 1 ? R.layout.home_video_pager : R.layout.home_hero_pager, parent, false);
                    HeroPagerAdapter adapter = new HeroPagerAdapter(fragment.getChildFragmentManager(), cardType);
                    HeroViewHolder holder = new HeroViewHolder(fragment, view, this, adapter, cardType,
                            cardType == 1 ? topVideosPosition : topNewsPosition);
                    if (cardType == 1) {
                        topVideosHolder = holder;
                    } else {
                        topNewsHolder = holder;
                    }
                    return holder;
                }
                return new HeroCardViewHolder(inflater.inflate(R.layout.home_hero_card, parent, false), this, cardType, franchiseListener);
            }
            case TYPE_EPISODES:
                return new LatestEpisodesHolder(inflater.inflate(R.layout.home_hero_card, parent, false), inflater, application, mvpdListener);
            case TYPE_SPECIAL_REPORTS:
                return new SpecialReportsHolder(inflater.inflate(R.layout.home_special_reports, parent, false), inflater);
            case TYPE_AD:
                return new HomeAdViewHolder(inflater.inflate(R.layout.home_ad, parent, false));
            case TYPE_SPACER:
                return new HomeSpacerView(inflater.inflate(R.layout.home_spacer, parent, false));
            default:
                return new HomeBlankView(new View(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        contentLoaded = true;
        if (holder instanceof BaseHomeHolder) {
            ((BaseHomeHolder) holder).onHomePage(pageAt(position));
        }
    }

    @Override
    public void onPositionSelected(int position) {
        fragment.notifyHeadlineSelected(position);
    }

    public boolean isContentLoaded() {
        return contentLoaded;
    }

    public int getMarketsPanelPosition() {
        return marketsCarousel != null ? marketsCarousel.getCurrentPage() : marketsPanelPosition;
    }

    public int getTopNewsPosition() {
        return topNewsHolder != null ? topNewsHolder.getCurrentPosition() : topNewsPosition;
    }

    public int getTopVideosPosition() {
        return topVideosHolder != null ? topVideosHolder.getCurrentPosition() : topVideosPosition;
    }
}
