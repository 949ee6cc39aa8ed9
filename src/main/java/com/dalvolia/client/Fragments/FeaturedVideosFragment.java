/*
 * Shows the featured videos of one show page in a RecyclerView, loads them asynchronously and
 * reacts to connectivity broadcasts. newInstance stores the ShowPage in the arguments, and
 * onCreate reads it back. loadVideos uses the page's id to request a FranchiseFeed, whose
 * franchises refill the videos list and get a new NewsHeroAdapter. The same list is written to the
 * saved state, so a recreated fragment can show it again without a request. While the fragment is
 * started, a local broadcast receiver switches between a full-screen offline view (nothing shown
 * yet) and an offline bar (content already shown), and tapping an item opens a login screen whose
 * form depends on the device type.
 */
package com.dalvolia.client.Fragments;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Activities.AccountLoginActivity;
import com.dalvolia.client.Interfaces.FranchiseSelectListener;
import com.dalvolia.client.Models.ConfigurationTypes.ShowPage;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.Models.FranchiseFeed;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.ViewUtils;
import com.dalvolia.client.Services.DataService.DataRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.adapters.NewsHeroAdapter;
import com.dalvolia.client.analytics.GridLayoutFactory;
import com.dalvolia.client.analytics.SingleColumnGridFactory;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;

public class FeaturedVideosFragment extends Fragment implements FranchiseSelectListener {

    /**
     * Bound fields are package-private so the binding class in this package can assign them during
     * ButterKnife.bind; they stay null before onCreateView, and the binding class sets them to
     * null again in unbind.
     */
    @BindView(R.id.swipeRefresh) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.news_recycler) RecyclerView featuredVideoRecylcerView;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    /**
     * onFeed refills this same instance in place, so the list saved in onSaveInstanceState matches
     * the latest loaded feed.
     */
    private ArrayList<Franchise> videos = new ArrayList<>();
    private ViewGroup rootView;
    private ShowPage showPage;
    /**
     * Holds the subscription of the request in flight, or null; cancelRequest unsubscribes it, so
     * at most one load is pending and none outlives onDestroy.
     */
    private Subscription refreshSubscription;
    /**
     * Inflated once in onCreate with no parent; showNoInternet and hideNoInternet add and remove
     * these same instances.
     */
    private View noInternetView;
    private View noInternetBarView;

    /**
     * Passes the page through the arguments Bundle under "featuredTag", so it survives the system
     * recreating the fragment.
     */
    public static FeaturedVideosFragment newInstance(ShowPage featuredTag) {
        FeaturedVideosFragment fragment = new FeaturedVideosFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("featuredTag", featuredTag);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noInternetView = LayoutInflater.from(getContext()).inflate(R.layout.no_internet, null);
        noInternetBarView = LayoutInflater.from(getContext()).inflate(R.layout.no_internet_bar, null);
        // Relies on newInstance having set the arguments; a fragment built any other way would
        // have none here.
        showPage = getArguments().getParcelable("featuredTag");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This layout is also used by FullEpisodeFragment, and its root must be a RelativeLayout
        // because showNoInternet casts the offline view's layout params to
        // RelativeLayout.LayoutParams.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_news, container, false);
        // Binding must happen before the next lines touch the bound views.
        ButterKnife.bind(this, rootView);
        featuredVideoRecylcerView.setLayoutManager(createLayoutManager());
        setupSwipeRefresh();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so connectivity changes are handled only while the
        // fragment is started.
        registerConnectivityReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterConnectivityReceiver();
    }

    /**
     * Tablets get GridLayoutFactory's manager and all other devices a single-column one;
     * setupDecorations draws dividers only in the non-tablet case.
     */
    private GridLayoutManager createLayoutManager() {
        if (DeviceUtils.isTablet(getActivity())) {
            return new GridLayoutFactory().createGridLayoutManager(getContext());
        } else {
            return new SingleColumnGridFactory().createGridLayoutManager(getContext());
        }
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeColors(AppDataManager.getColorCompat(getContext(), R.color.primary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadVideos cancels any earlier request, and videosObserver turns the spinner off
                // again in onCompleted or onError.
                swipeRefreshLayout.setRefreshing(true);
                loadVideos();
            }
        });
    }

    private void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from onViewCreated, so each newly created RecyclerView gets one divider decoration.
     */
    private void setupDecorations() {
        if (!DeviceUtils.isTablet(getActivity())) {
            featuredVideoRecylcerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).colorResId(R.color.divider_line).
                    sizeResId(R.dimen.divider_height).build());
        }
    }

    /**
     * Each call installs a fresh NewsHeroAdapter over the given list and passes this fragment, a
     * FranchiseSelectListener, so that item taps can reach onFranchiseSelected. A non-null adapter
     * is also what makes showNoInternet choose the bar over the full-screen view.
     */
    private void showVideos(ArrayList<Franchise> videos) {
        featuredVideoRecylcerView.setHasFixedSize(true);
        // Keeps up to 30 off-screen item views ready for reuse without rebinding.
        featuredVideoRecylcerView.setItemViewCacheSize(30);
        featuredVideoRecylcerView.setAdapter(new NewsHeroAdapter(getActivity(), videos, this));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the saved list is shown directly and no request is made; from then on a
        // swipe refresh is the only path that calls loadVideos.
        if (savedInstanceState != null) {
            videos = savedInstanceState.getParcelableArrayList("VideosTag");
            showVideos(videos);
        } else {
            loadVideos();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupDecorations();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If no feed has arrived yet, an empty list is saved, and on restore showVideos then
        // installs an adapter with no items.
        outState.putParcelableArrayList("VideosTag", videos);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing here stops videosObserver from getting further callbacks once the fragment
        // is destroyed.
        cancelRequest();
        super.onDestroy();
    }

    private void cancelRequest() {
        if(refreshSubscription !=null) {
            refreshSubscription.unsubscribe();
            refreshSubscription = null;
        }
    }

    private void loadVideos() {
        // Cancelling first means a second pull-to-refresh replaces the earlier request instead of
        // racing it, so only the newest feed reaches onFeed.
        cancelRequest();
        refreshSubscription = ServiceRunner.getInstance().executeAsync(new DataRequest<FranchiseFeed>(FranchiseFeed.class, showPage.getId(), true)).subscribe(videosObserver);
    }

    /**
     * onFeed is a helper outside the Observer interface and is reached only from onNext.
     */
    private Observer<FranchiseFeed> videosObserver = new Observer<FranchiseFeed>() {
        @Override
        public void onNext(FranchiseFeed feed) {
            onFeed(feed);
        }
        @Override
        public void onCompleted() {
            // Only the pull-to-refresh spinner is cleared here; the initial progress bar is hidden
            // in onFeed or onError.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.wtf("TEST", e);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            hideProgressBar();
            // The previously shown list stays in place; only the spinners stop and a short message
            // appears.
            Toast.makeText(getContext(), "Could not load videos. Please try again.", Toast.LENGTH_SHORT).show();
        }

        public void onFeed(FranchiseFeed feed) {
            // Clearing and refilling in place keeps the field pointing at the list that is saved;
            // for example, a 12-item feed arriving after an 8-item one leaves exactly 12 entries,
            // not 20.
            videos.clear();
            videos.addAll(feed.getFranchises());
            showVideos(videos);
            hideProgressBar();
        }
    };

    private void registerConnectivityReceiver() {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(connectivityReceiver,new IntentFilter("internet-availability"));
    }

    private void unregisterConnectivityReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(connectivityReceiver);
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "isOnline" extra reads as false, because Bundle.getBoolean defaults to
            // false, and so shows the offline UI.
            boolean isOnline = intent.getExtras().getBoolean("isOnline");
            if (isOnline) {
                hideNoInternet();
            } else {
                showNoInternet();
            }
        }
    };

    public void showNoInternet() {
        // No adapter means nothing has been shown yet, so a centered offline view replaces the
        // whole list area; once content exists, only a bar is added and the list stays visible.
        if (featuredVideoRecylcerView.getAdapter() == null) {
            // The id lookup keeps repeated offline broadcasts from adding the view twice.
            if (rootView.findViewById(R.id.no_internet_view) == null) {
                // ViewUtils.removeFromParent runs first because addView throws when the view
                // already has a parent.
                ViewUtils.removeFromParent(noInternetView);
                rootView.addView(noInternetView, 0);
                // The params were supplied by the root RelativeLayout during addView, which is why
                // the cast holds; centering is applied after adding.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noInternetView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                noInternetView.setLayoutParams(layoutParams);
                swipeRefreshLayout.setVisibility(View.GONE);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        } else {
            if(rootView.findViewById(R.id.no_internet_bar) == null) {
                rootView.addView(noInternetBarView, 0);
            }
        }
    }

    public void hideNoInternet() {
        // Each offline view is removed only if it is present, so an online broadcast while nothing
        // is shown changes nothing; restoring the list also makes the progress bar visible again,
        // undoing what showNoInternet hid.
        if (rootView.findViewById(R.id.no_internet_view) != null) {
            rootView.removeView(noInternetView);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
        if(rootView.findViewById(R.id.no_internet_bar) != null) {
            rootView.removeView(noInternetBarView);
        }
    }

    @Override
    public void onFranchiseSelected(String videoUrl, Franchise franchise) {
        // Handsets, and devices that count as neither handset nor tablet, open
        // AccountLoginActivity with the franchise under URL_KEY; tablets get
        // AccountLoginDialogFragment instead, and both paths pass FEATURED as the video type.
        if (DeviceUtils.isHandset()) {
            Intent i = new Intent(getActivity(), AccountLoginActivity.class);
            i.putExtra(AppConstants.VIDEO_TYPE_KEY, AppConstants.FEATURED);
            i.putExtra(AppConstants.URL_KEY, franchise);
            startActivity(i);
        } else if (DeviceUtils.isTablet(getActivity())) {
            AccountLoginDialogFragment.newInstance(AppConstants.FEATURED, franchise).show(getActivity().getFragmentManager(), AccountLoginDialogFragment.TAG);
        } else {
            Intent i = new Intent(getActivity(), AccountLoginActivity.class);
            i.putExtra(AppConstants.VIDEO_TYPE_KEY, AppConstants.FEATURED);
            i.putExtra(AppConstants.URL_KEY, franchise);
            startActivity(i);
        }
    }
}
