/*
 * Shows one series as tabs: a full-episodes page and a clips page, each added only when its feed
 * returns items. onCreate reads the Shows extra and starts loading. When the episodes observer
 * completes or fails, it starts the clips request if the show has a featured-content URL. The
 * clips observer then calls showTabs, which installs the pager adapter over the collected pages. A
 * loading dialog is shown on resume and dismissed by showTabs or on pause. The activity also
 * handles MVPD sign-in like the settings screen, and opens short videos or requests an auth
 * payload when a franchise item is chosen.
 */
package com.dalvolia.client.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.adobe.mobile.Config;
import com.dalvolia.client.Fragments.FullEpisodeFragment;
import com.dalvolia.client.Interfaces.FranchiseListener;
import com.dalvolia.client.Interfaces.MvpdListener;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.ConfigurationTypes.ShowPage;
import com.dalvolia.client.Models.Episode;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.Models.FranchiseFeed;
import com.dalvolia.client.Models.Shows;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.AuthTokenManager;
import com.dalvolia.client.Services.DataService.DataRequest;
import com.dalvolia.client.Services.DataService.EpisodeRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.TVE.MVPD.MvpdElement;
import com.dalvolia.client.TVE.MVPD.MvpdLoginActivity;
import com.dalvolia.client.TVE.MVPD.MvpdPickerActivity;
import com.dalvolia.client.TVE.MVPD.MvpdPickerDialogFragment;
import com.dalvolia.client.TVE.MVPD.MvpdSelectionListener;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.adapters.EpisodeAdapter;
import com.dalvolia.client.adapters2.ParcelableStatePagerAdapter;
import com.dalvolia.client.adapters2.ShowPagerAdapter;
import com.dalvolia.client.analytics.OmnitureHelper;
import com.comscore.Analytics;
import com.google.android.material.appbar.AppBarLayout;
import com.cylara.cpc.core.model.MVPD;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

public class ShowPageActivity extends BackActivity implements FranchiseListener, MvpdListener, MvpdSelectionListener {

    /**
     * Left inset for the toolbar title, read from resources in onCreate before setToolbarTitle
     * uses it.
     */
    int toolbarMargin;

    private ShowPage fullEpisodesPage;
    private ShowPage clipsPage;
    private Shows show;

    /**
     * Tab pages in pager order. The full-episodes page, when added, always comes before the clips
     * page, because the clips request starts only after the episodes request ends.
     */
    private ArrayList<ShowPage> pages = new ArrayList<>();

    /**
     * The single in-flight request; each load cancels the previous one before replacing it.
     */
    private Subscription subscription;

    private ArrayList<MVPD> mvpds;
    private MvpdPickerDialogFragment mvpdPickerFragment;
    private ProgressDialog progressDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // Creates the loading dialog only while none is held. finish2 dismisses it without
        // clearing the field, so later resumes do not show it again.
        isClearTopFlagSet();
        Analytics.notifyEnterForeground();
        Config.collectLifecycleData(ShowPageActivity.this);


    }

    @Override
    protected void onPause() {
        super.onPause();

        // Dismisses the loading dialog when leaving, so it does not outlive the window.
        finish2();

        Analytics.notifyExitForeground();
        Config.pauseCollectingLifecycleData();
    }

    public static Intent createIntent(Context context, Shows show) {
        Intent intent = new Intent(context, ShowPageActivity.class);
        intent.putExtra("showTag", show);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the Shows parcelable under showTag, as put by createIntent; loading starts
        // before the title is set.
        show = getIntent().getExtras().getParcelable("showTag");
        loadShowPages(show);

        toolbarMargin = (int) getResources().getDimension(R.dimen.showpages_toolbar_margin);

        setToolbarTitle(org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(show.getTitle()));

        // On recreation, restores the saved provider list and the picker dialog by its tag.
        if (savedInstanceState != null) {
            // retrieve mvpd data
            mvpds = (ArrayList<MVPD>) savedInstanceState.getSerializable("mvpds");
            mvpdPickerFragment = (MvpdPickerDialogFragment) getSupportFragmentManager().findFragmentByTag("MVPDPickerDialogFragment");


        }
    }

    /**
     * Handles the full-episodes request; on success or failure it moves on to the clips step.
     */
    private Observer<ArrayList<Episode>> episodesObserver = new Observer<ArrayList<Episode>>() {
        @Override
        public void onCompleted() {


            // A null or empty featured-content URL skips clips and shows the tabs at once.
            // Otherwise the type-1 clips page is prepared and showTabs waits for
            // franchiseObserver.
            if (show.getFeaturedContentFeedUrl() != null) {
                if (!show.getFeaturedContentFeedUrl().isEmpty()) {


                    clipsPage = new ShowPage(
                            show.getFullEpisodesFeedUrl(),
                            show.getFeaturedContentFeedUrl(),
                            "CLIPS & NEWS",
                            show.getTitle(),
                            1,
                            show.getShowID()
                    );

                    loadClips(show.getShowID());
                } else {
                    showTabs();
                }
            } else {
                showTabs();
            }
        }

        @Override
        public void onError(Throwable e) {

            // Errors are logged and treated as completion, so a failed episodes feed still lets
            // clips load.
            Log.wtf("TEST", e);
            onCompleted();
        }

        @Override
        public void onNext(ArrayList<Episode> episodes) {
            addFullEpisodePage(episodes);
        }

        private void addFullEpisodePage(ArrayList<Episode> data) {
            // The full-episodes page is added only when the feed returned at least one episode; an
            // empty list leaves no tab for it.
            if (data.size() > 0) {
                if (fullEpisodesPage != null) {
                    pages.add(fullEpisodesPage);
                }
            }
        }
    };

    /**
     * Handles the clips request; both completion and error end in showTabs.
     */
    private Observer<FranchiseFeed> franchiseObserver = new Observer<FranchiseFeed>() {
        @Override
        public void onCompleted() {
            showTabs();
        }

        @Override
        public void onError(Throwable e) {

            Log.wtf("TEST", e);
            showTabs();
        }

        @Override
        public void onNext(FranchiseFeed feed) {
            addClipsPage(feed);
        }

        private void addClipsPage(FranchiseFeed data) {
            // Adds the clips page only when the feed holds at least one franchise.
            if (data.getFranchises().size() > 0) {
                if (clipsPage != null) {
                    pages.add(clipsPage);
                }
            }
        }
    };

    private void showTabs() {
        // Dismisses the loading dialog even when there are no pages to show.
        finish2();
        // With no pages, the pager and tab row are left as they were.
        if (pages != null && pages.size() > 0) {
            setupTabLayoutParams();

            viewPagerTabs.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            floatingActionButton.setVisibility(View.GONE);
            // The adapter reads the live pages list through getPages.
            viewPagerTabs.setAdapter(installToolbar());
            tabLayout.setupWithViewPager(viewPagerTabs);
            viewPagerTabs.setCurrentItem(0);
            // Type 0 is tracked as Full Episodes and type 1 as Clips and News. For example, with
            // only clips loaded, pages holds one type-1 page and position 0 tracks Clips and News.
            if (pages.get(0).getType() == 0) {
                trackPage(pages.get(0).getSeriesTitle(),"Full Episodes");
            } else if (pages.get(0).getType() == 1) {
                trackPage(pages.get(0).getSeriesTitle(),"Clips and News");
            }
            // The listener is added after setCurrentItem, so the first page is tracked explicitly
            // above and each later tab change is tracked here.
            viewPagerTabs.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (pages.get(position).getType() == 0) {
                        trackPage(pages.get(position).getSeriesTitle(),"Full Episodes");
                    } else if (pages.get(position).getType() == 1) {
                        trackPage(pages.get(position).getSeriesTitle(),"Clips and News");
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    public void trackPage(String seriesName, String subSection) {

        UserSession userSession = UserSession.getInstance(MainApplication.appContext);
        String userState = userSession.getUserState();
        String mvpdCurrent = userSession.getCurrentMvpd();
        String resourceID = userSession.getResourceId();
        // Signed-in users (non-null state other than INVALID, any case) get the Bedrock variant
        // with the current MVPD and resource id.
        if (userState != null && !userState.equalsIgnoreCase("INVALID")) {

            OmnitureHelper.trackSubsectionViewWithBedrock(getResources(), (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE), "Shows",
                    "franchise", seriesName , subSection, mvpdCurrent, resourceID);
        } else {
            OmnitureHelper.trackSubsectionView(getResources(), (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE), "Shows",
                    "franchise", seriesName , subSection);
        }

    }

    public void isClearTopFlagSet() {
        try {
            // Shows an indeterminate, cancelable dialog; any exception from showing it is printed
            // and ignored.
            if (progressDialog == null)
                progressDialog = ProgressDialog.show(this, "", "Loading..", true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void finish2() {
        try {
            // Any exception from dismissing is printed and ignored, so pause and showTabs
            // continue.
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupTabLayoutParams() {

        // Indents the tab row on the left only, by the showpages_tab_margin dimension.
        final int margin = (int) getResources().getDimension(R.dimen.showpages_tab_margin);

        AppBarLayout.LayoutParams layoutParams = new AppBarLayout.LayoutParams(
                AppBarLayout.LayoutParams.MATCH_PARENT,
                AppBarLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin, 0, 0, 0);

        tabLayout.setLayoutParams(layoutParams);
    }

    private void loadShowPages(Shows show) {

        // A null or empty full-episodes URL skips straight to the clips step through setUpToolbar.
        // Otherwise the type-0 page is prepared and the episodes request, keyed by the show title,
        // starts.
        if (show.getFullEpisodesFeedUrl() != null) {
            if (!show.getFullEpisodesFeedUrl().isEmpty()) {

                fullEpisodesPage = new ShowPage(
                        show.getFullEpisodesFeedUrl(),
                        show.getFeaturedContentFeedUrl(),
                        "FULL EPISODES",
                        show.getTitle(),
                        0,
                        show.getShowID()
                );

                loadFullEpisodes(show.getTitle());
            } else {
                setUpToolbar();
            }

        } else {
            setUpToolbar();
        }
    }

    public void setUpToolbar() {
        // Prepares and loads the clips page only when the show has a featured-content URL. With
        // neither URL set, no request starts and showTabs is not reached.
        if (show.getFeaturedContentFeedUrl() != null) {
            if (!show.getFeaturedContentFeedUrl().isEmpty()) {
                clipsPage = new ShowPage(
                        show.getFullEpisodesFeedUrl(),
                        show.getFeaturedContentFeedUrl(),
                        "CLIPS & NEWS",
                        show.getTitle(),
                        1,
                        show.getShowID()
                );

                loadClips(show.getShowID());
            }
        }
    }

    private FullEpisodeFragment getCurrentFragment() {
        // Null until showTabs installs an adapter; after that, the current page's fragment is cast
        // to FullEpisodeFragment.
        if (viewPagerTabs.getAdapter() != null) {
            return ((FullEpisodeFragment) ((ParcelableStatePagerAdapter) viewPagerTabs.getAdapter()).getFragment(viewPagerTabs.getCurrentItem()));
        }
        return null;
    }

    protected ParcelableStatePagerAdapter installToolbar() {
        return new ShowPagerAdapter<>(this, getSupportFragmentManager(), getPages(), this);
    }

    public List<ShowPage> getPages() {
        return pages;
    }

    public void setToolbarTitle(String title) {
        // Applies the toolbarMargin inset, so onCreate must read it before calling this.
        toolbar.setContentInsetsAbsolute(toolbarMargin, 0);
        toolbar.setTitleTextAppearance(this, R.style.ToolbarTitle);
        // Unescapes HTML entities before display; for example "A &amp; B" becomes "A & B".
        title = org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(title);
        toolbar.setTitle(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("ShowPageActivity", "ShowPage onActivityResult");
        // Request code 2 is the MVPD login started by launchMvpdLogin. The pending flag is set for
        // it, then every result goes on to handleMvpdResult.
        if(requestCode == 2){
            EpisodeAdapter.isAuthPending = true;
        }
        // pass the result on to the application
        getMainApp().handleMvpdResult(requestCode, resultCode, data, this);

    }

    private MainApplication getMainApp() {
        return (MainApplication) getApplication();
    }

    @Override
    public void onMvpdSelected(MvpdElement mvpdElement) {
        // Passes this activity twice, plus the saved provider list and picker dialog, to
        // MainApplication, which drives the login.
        getMainApp().beginMvpdLogin(mvpdElement, this, mvpds, mvpdPickerFragment, this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // On tablets the superclass state is not saved; the provider list is stored on all devices
        // under the key onCreate reads.
        if (!DeviceUtils.isTablet(this)) {
            super.onSaveInstanceState(outState);
        }

        // save mvpd data
        outState.putSerializable("mvpds", mvpds);
    }

    private void cancelSubscription() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    private void loadFullEpisodes(String title) {
        // Only one subscription is tracked, so any earlier request is unsubscribed first.
        cancelSubscription();

        EpisodeRequest<ArrayList<Episode>> request = new EpisodeRequest<>(title);
        subscription = ServiceRunner
                .getInstance()
                .executeAsync(request).subscribe(episodesObserver);
    }

    private void loadClips(String showId) {
        // Called when the episodes observer completes, so this replaces the finished episodes
        // subscription.
        cancelSubscription();

        DataRequest<FranchiseFeed> request = new DataRequest<FranchiseFeed>(FranchiseFeed.class, showId, true);
        subscription = ServiceRunner
                .getInstance()
                .executeAsync(request).subscribe(franchiseObserver);
    }

    @Override
    public void onFranchiseTitle(String title) {
        Log.d("ShowPageActivity", "refresh case in Show Page Activity ");

    }

    @Override
    public void onFranchise(Franchise franchise) {
        Log.d("ShowPageActivity", "refresh franchise case in Show page Activity ");
        // Video items open ShortVideoActivity by id, and any other non-null content type goes to
        // the auth check. A null franchise or null content type does nothing.
        if (franchise != null && "Video".equals(franchise.getContentType())) {
            // Start intent to play video for specific ID
            Intent intent = new Intent(this, ShortVideoActivity.class);
            intent.putExtra("videoId", franchise.getId());
            startActivity(intent);

        } else if (franchise != null && franchise.getContentType() != null) {
            UserSession userSession = UserSession.getInstance(MainApplication.appContext);
            String userState = userSession.getUserState();
            // An INVALID (any case) or expired session is reset. Otherwise, including a null
            // state, a payload is fetched for the franchise using the auth resource id and the
            // state.
            if (userState != null && (userState.equalsIgnoreCase("INVALID") || userSession.isExpired())) {
                userSession.resetSession();
            } else {
                String authResourceId = userSession.getAuthResourceId();
                AuthTokenManager.getInstance(this).fetchPayload(AppConstants.PAYLOAD_TYPE, authResourceId, userState, franchise, this);



            }

        }

    }

    @Override
    public void onMvpdsLoaded(ArrayList<MVPD> mvpds) {
        Log.d("ShowPageActivity", "ShowPage launch Provider Dialog " + mvpds.size());

        // Reads the first two entries, so the list must hold at least two. The picker Intent
        // carries only those two, while the registry gets the whole list.
        ArrayList<MVPD> authenticateProviders = new ArrayList<>();
        authenticateProviders.add(mvpds.get(0));
        authenticateProviders.add(mvpds.get(1));
        final Intent mvpdsIntent = new Intent(this, MvpdPickerActivity.class);
        getMainApp().mvpdRegistry.setMvpds(mvpds);
        mvpdsIntent.putExtra("mvpds", authenticateProviders);

        // Tablets show the picker as a dialog tagged so onCreate can find it after recreation;
        // phones start MvpdPickerActivity with request code 1.
        if (DeviceUtils.isTablet(this)) {
            mvpdPickerFragment = new MvpdPickerDialogFragment();
            mvpdPickerFragment.show(getSupportFragmentManager(), "MVPDPickerDialogFragment");
        } else {
            startActivityForResult(mvpdsIntent, 1);
        }


    }

    @Override
    public void onMvpdSelected(MVPD mvpd, String loginProviderUrl) {
        // The MVPD object is not used; only the login URL is passed on.
        launchMvpdLogin(loginProviderUrl);

    }

    @Override
    public void onAuthLoading(boolean isAuthorized) {
        // Only the visible tab's fragment refreshes its adapter, and none exists before the tabs
        // are shown.
        if (getCurrentFragment() != null) {
            getCurrentFragment().refreshAdapter();
        }
    }

    private void launchMvpdLogin(String url) {
        Intent mvpdLoginIntent = new Intent(ShowPageActivity.this, MvpdLoginActivity.class);
        mvpdLoginIntent.putExtra("url", url);
        // Request code 2, which onActivityResult recognises to set the pending-auth flag.
        startActivityForResult(mvpdLoginIntent, 2);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Unsubscribing stops any further observer callbacks from reaching the destroyed activity.
        cancelSubscription();


    }
    @Override
    public void onLoadingChanged(boolean isLoadingChanged) {
    }

    @Override
    public int getIndex() {
        return 1;
    }
}
