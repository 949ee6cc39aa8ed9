/*
 * Shows a vertical list of video trays fetched through ServiceRunner and VideosService, with
 * pull-to-refresh and an offline indicator. loadVideos reads the U.S./International preference,
 * cancels any running request and subscribes videosObserver, whose onNext stores the list and
 * passes it to showVideos to build a new VideoTrayAdapter. Local "internet-availability"
 * broadcasts, received only between onStart and onStop, set the online flag. They also show either
 * a full-screen offline view or a top bar, depending on whether a list has been shown yet. The
 * list survives recreation through the saved instance state, and a tapped franchise leads to login
 * through AccountLoginActivity or a dialog.
 */
package com.dalvolia.client.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Activities.AccountLoginActivity;
import com.dalvolia.client.Interfaces.FranchiseSelectListener;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.ConfigurationTypes.Videos;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Services.DataService.VideosService;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.Utilities.ViewUtils;
import com.dalvolia.client.adapters.VideoTrayAdapter;
import com.dalvolia.client.analytics.OmnitureHelper;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;

public class VideosFragment extends Fragment implements FranchiseSelectListener {

    /**
     * Bundle key under which newInstance stores the initial video list and onCreate reads it back.
     */
    public static String argumentKey = "VIDEOS";
    /**
     * Both offline views are inflated once in onCreate and reused: showNoInternet moves them into
     * rootView and hideNoInternet takes them out.
     */
    private View noInternetView;
    private View noInternetBar;
    @BindView(R.id.videos_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Latest list passed in or received; onSaveInstanceState writes this out, so it can be null if
     * nothing was passed in or loaded.
     */
    private ArrayList<Videos> videos;
    private Subscription subscription;
    /**
     * Set by loadVideos from the shared preference; an unrecognised value keeps the previous
     * setting, which starts as false.
     */
    boolean international;
    /**
     * Starts false and becomes true only when a broadcast reports the device online, so
     * pull-to-refresh starts no request until such a broadcast arrives.
     */
    private boolean online;
    private ViewGroup rootView;
    /**
     * Receives the results of each VideosService request; onCompleted and onError stop the refresh
     * spinner, while onNext leaves that to onCompleted.
     */
    private Observer<ArrayList<Videos>> videosObserver = new Observer<ArrayList<Videos>>() {
        @Override
        public void onCompleted() {
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onError(Throwable e) {
            Log.wtf("TEST", e);
            swipeRefreshLayout.setRefreshing(false);
            // Errors also hide the initial progress bar, which otherwise only showVideos hides.
            hideProgressBar();
        }

        @Override
        public void onNext(ArrayList<Videos> videos) {
            onVideosReceived(videos);
        }
    };


    private void onVideosReceived(ArrayList<Videos> videos) {
        this.videos = videos;
        showVideos(videos);
    }

    /**
     * Reads a boolean "isOnline" extra from each broadcast: true removes the offline UI and may
     * reload, false shows it.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras().getBoolean("isOnline")) {
                hideNoInternet();
            } else {
                showNoInternet();
            }
        }
    };

    public static VideosFragment newInstance(ArrayList<Videos> videos) {
        VideosFragment fragment = new VideosFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(argumentKey, videos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so these views get layout params only when added to rootView;
        // the casts in showNoInternet depend on that.
        noInternetView = LayoutInflater.from(getContext()).inflate(R.layout.no_internet, null);
        noInternetBar = LayoutInflater.from(getContext()).inflate(R.layout.no_internet_bar, null);

        // This list is kept, but onActivityCreated still loads fresh data unless a saved state
        // exists.
        if (getArguments() != null)
            videos = getArguments().getParcelableArrayList(argumentKey);
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeColors(AppDataManager.getColorCompat(getActivity(), R.color.primary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline the spinner is stopped at once instead of starting a request.
                if (online)
                    loadVideos();
                else
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_videos, container, false);
        ButterKnife.bind(this, rootView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        setupSwipeRefresh();
        // Runs on every view creation, so each time the view is rebuilt another page view is sent.
        trackPageView();
        return rootView;
    }

    public void trackPageView() {
        UserSession userSession = UserSession.getInstance(MainApplication.appContext);
        String authToken = userSession.getToken();
        String userEmail = userSession.getEmail();
        String formattedSubId = userSession.getSubscriberId();
        // A non-null token other than "INVALID" (in any letter case) counts as signed in, and the
        // page view then also carries the user's email and subscriber id.
        if (authToken != null && !authToken.equalsIgnoreCase("INVALID")) {
            OmnitureHelper.trackPageViewWithBedrock(getResources(), (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE), "Videos",
                    "franchise", "Videos", userEmail, formattedSubId);
        } else {
            OmnitureHelper.trackPageView(getResources(), (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE), "Videos",
                    "franchise", "Videos");

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so connectivity changes while the fragment is stopped are not seen.
        registerNetworkReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterNetworkReceiver();
    }

    /**
     * Unsubscribing keeps an older request from delivering into videosObserver after a newer one
     * starts or the fragment is destroyed.
     */
    private void cancelSubscription() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void loadVideos() {
        cancelSubscription();
        // Example: a stored "International" sets international to true, and a missing value falls
        // back to "U.S." and sets it to false.
        switch (SharedPreferenceHelper.getInstance().getString("usInternationalSelectionKey", "U.S.")) {
            case "U.S.":
                international = false;
                break;
            case "International":
                international = true;
                break;
            default:
                break;
        }

        subscription = ServiceRunner.getInstance().executeAsync(new VideosService<ArrayList<Videos>>(international)).subscribe(videosObserver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the saved list is shown directly, with no network request; only a fresh
        // start calls loadVideos.
        if (savedInstanceState != null) {
            videos = savedInstanceState.getParcelableArrayList("videosTag");
            showVideos(videos);
            return;
        }
        loadVideos();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whatever list is current, which is the argument list if no load has finished yet.
        outState.putParcelableArrayList("videosTag", videos);
    }

    @Override
    public void onDestroy() {
        // Cancels first so that no late result reaches videosObserver after the fragment is
        // destroyed.
        cancelSubscription();
        super.onDestroy();
    }

    private void showVideos(ArrayList<Videos> videos) {
        // Builds a new adapter for each list rather than updating one; the fragment is passed in
        // because it implements FranchiseSelectListener.
        VideoTrayAdapter videoTrayAdapter = new VideoTrayAdapter(videos, this);
        recyclerView.setAdapter(videoTrayAdapter);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 30 off-screen tray views before they are recycled.
        recyclerView.setItemViewCacheSize(30);
        hideProgressBar();
    }

    private void hideProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    public void registerNetworkReceiver() {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(networkReceiver, new IntentFilter("internet-availability"));
    }

    public void unregisterNetworkReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(networkReceiver);
    }

    public void showNoInternet() {
        online = false;
        // No adapter means nothing has been shown yet, so the full-screen offline view replaces
        // the list; otherwise only a bar is added above the existing list.
        if (recyclerView.getAdapter() == null) {
            // The findViewById check stops repeated offline broadcasts from adding the same view
            // twice.
            if (rootView.findViewById(R.id.no_internet_view) == null) {
                // Detached first, because a view that still has a parent cannot be added to
                // another.
                ViewUtils.removeFromParent(noInternetView);
                rootView.addView(noInternetView, 0);
                RelativeLayout.LayoutParams rParms = (RelativeLayout.LayoutParams) noInternetView.getLayoutParams();
                // -1 is RelativeLayout.TRUE, so the offline view is centred in the root.
                rParms.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                noInternetView.setLayoutParams(rParms);
                swipeRefreshLayout.setVisibility(View.GONE);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        } else {
            if (rootView.findViewById(R.id.no_internet_bar) == null) {
                ViewUtils.removeFromParent(noInternetBar);
                rootView.addView(noInternetBar, 0);
                RelativeLayout.LayoutParams rParms = (RelativeLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
                // Places the list below the bar so the bar does not cover the first row.
                rParms.addRule(RelativeLayout.BELOW, R.id.no_internet_bar);
                swipeRefreshLayout.setLayoutParams(rParms);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    public void hideNoInternet() {
        online = true;
        // Only the full-screen case reloads, because no list is on screen then; the progress bar
        // is shown again while that load runs.
        if (rootView.findViewById(R.id.no_internet_view) != null) {
            rootView.removeView(noInternetView);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            loadVideos();
        }
        // With only the bar present, the existing list stays and no reload happens.
        if (rootView.findViewById(R.id.no_internet_bar) != null) {
            rootView.removeView(noInternetBar);
        }
    }

    @Override
    public void onFranchiseSelected(String caller, Franchise franchise) {
        // The logged-in case and the offline case both start AccountLoginActivity with the same
        // extras; only a device that is logged out and connected gets AccountLoginDialogFragment
        // instead.
        if (DeviceUtils.isLoggedIn()) {
            Intent i = new Intent(getActivity(), AccountLoginActivity.class);
            // A caller of "Video" marks the login source as video; any other caller counts as a
            // franchise source.
            if (caller.equals("Video")) {
                i.putExtra(AppConstants.loginSourceExtra, AppConstants.videoSource);
            } else {
                i.putExtra(AppConstants.loginSourceExtra, AppConstants.franchiseSource);
            }
            i.putExtra(AppConstants.franchiseExtra, franchise);
            startActivity(i);
        } else {
            if (DeviceUtils.isConnected(getActivity())) {
                AccountLoginDialogFragment franchiseDialogFragment = AccountLoginDialogFragment.newInstance(caller.equals("Video") ? AppConstants.videoSource : AppConstants.franchiseSource, franchise);
                // Shown through the activity's framework FragmentManager, not the support one.
                franchiseDialogFragment.show(getActivity().getFragmentManager(), AccountLoginDialogFragment.TAG);
            } else {
                Intent i = new Intent(getActivity(), AccountLoginActivity.class);
                if (caller.equals("Video")) {
                    i.putExtra(AppConstants.loginSourceExtra, AppConstants.videoSource);
                } else {
                    i.putExtra(AppConstants.loginSourceExtra, AppConstants.franchiseSource);
                }
                i.putExtra(AppConstants.franchiseExtra, franchise);
                startActivity(i);
            }
        }
    }
}
