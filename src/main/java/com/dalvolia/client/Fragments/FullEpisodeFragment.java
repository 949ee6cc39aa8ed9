/*
 * Lists the full episodes of one show page, loads them through an EpisodeRequest keyed by the
 * page's series title, and attaches a new adapter once the CPC controller reports whether the user
 * is authenticated. newInstance stores the page in the arguments and the MvpdListener in a static
 * field, which every EpisodeAdapter built here receives. Episodes reload on every resume and are
 * saved across recreation. Connectivity broadcasts switch between a full-screen offline view and
 * an offline bar, depending on whether an adapter exists yet, and refreshAdapter lets callers
 * redraw rows in place.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Interfaces.MvpdListener;
import com.dalvolia.client.Models.ConfigurationTypes.ShowPage;
import com.dalvolia.client.Models.Episode;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.EpisodeRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.ViewUtils;
import com.dalvolia.client.adapters.EpisodeAdapter;
import com.dalvolia.client.analytics.GridLayoutFactory;
import com.dalvolia.client.analytics.SingleColumnGridFactory;
import com.cylara.cpc.auth.CPAuthManager;
import com.cylara.cpc.core.model.MVPD;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;

public class FullEpisodeFragment extends Fragment {

    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.news_recycler)
    RecyclerView episodeRecyclerView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Holds the subscription of the episode request in flight; cancelRequest ends it before each
     * new load and in onDestroy.
     */
    private Subscription subscription;
    private ArrayList<Episode> episodes = new ArrayList<>();
    /**
     * Stays null until an authentication callback first runs; refreshAdapter and showNoInternet
     * both branch on it.
     */
    private EpisodeAdapter adapter;
    private ViewGroup rootView;
    /**
     * Static, so every instance shares it and each newInstance call overwrites it; it is not kept
     * in the arguments, so it holds only what was last assigned in the current process, or null.
     */
    public static MvpdListener listener;

    private ShowPage showPage;
    private View noInternetView;
    private View noInternetBarView;

    /**
     * Puts the page under "fullEpisodeTag"; the listener goes into the static field instead of the
     * Bundle.
     */
    public static FullEpisodeFragment newInstance(ShowPage item, MvpdListener mvpdListener) {
        FullEpisodeFragment fragment = new FullEpisodeFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("fullEpisodeTag", item);
        fragment.setArguments(arguments);
        listener = mvpdListener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noInternetView = LayoutInflater.from(getContext()).inflate(R.layout.no_internet, null);
        noInternetBarView = LayoutInflater.from(getContext()).inflate(R.layout.no_internet_bar, null);
        showPage = getArguments().getParcelable("fullEpisodeTag");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_news, container, false);
        ButterKnife.bind(this, rootView);
        // Tablets get GridLayoutFactory's manager and other devices a single-column one.
        episodeRecyclerView.setLayoutManager(createLayoutManager());
        setupSwipeRefresh();
        return rootView;
    }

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
                swipeRefreshLayout.setRefreshing(true);
                // episodesObserver clears the spinner in onCompleted or onError.
                loadEpisodes();
            }
        });
    }

    private void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws all rows from the current list, and does nothing before the first adapter exists.
     */
    public void refreshAdapter(){
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setupDecorations() {
        // Dividers are drawn only on non-tablet layouts and are added once per view, from
        // onViewCreated.
        if (!DeviceUtils.isTablet(getActivity())) {
            episodeRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).colorResId(R.color.divider_line).
                    sizeResId(R.dimen.divider_height).build());
        }
    }

    /**
     * Layout settings apply at once, but the adapter is attached only inside the authentication
     * callback; if the application or its CPC controller is unavailable, no adapter is set and the
     * progress bar stays visible.
     */
    private void showEpisodes(ArrayList<Episode> episodes) {
        Log.d("FullEpisodeFragment", "setEpisodes");
        episodeRecyclerView.setHasFixedSize(true);
        episodeRecyclerView.setItemViewCacheSize(30);

        // The adapter is only created once the authentication status is known
        if(getMainApplication() != null && getMainApplication().getCpcController() != null) {
            getMainApplication().getCpcController().checkAuthenticationStatus(new CPAuthManager.CheckAuthenticationStatusCallback() {
                @Override
                public void onAuthenticated(MVPD mvpd) {
                    if (getMainApplication() != null) {
                        getMainApplication().setLoggedIn(true);
                    }
                    hideProgressBar();
                    adapter = new EpisodeAdapter(episodes, getMainApplication(), listener);
                    episodeRecyclerView.setAdapter(adapter);
                }

                @Override
                public void onNotAuthenticated(String s) {
                    if (getMainApplication() != null) {
                        getMainApplication().setLoggedIn(false);
                    }

                    hideProgressBar();
                    adapter = new EpisodeAdapter(episodes, getMainApplication(), listener);
                    episodeRecyclerView.setAdapter(adapter);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved episodes are shown here without a request, though onResume still calls
        // loadEpisodes afterwards; on a first creation, the load started here is cancelled by the
        // one in onResume.
        if (savedInstanceState != null) {
            episodes = savedInstanceState.getParcelableArrayList("EpisodesTag");
            showEpisodes(episodes);
        } else {
            loadEpisodes();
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
        // Saves whatever list onEpisodes last assigned, or the initial empty list if no response
        // has arrived yet.
        outState.putParcelableArrayList("EpisodesTag", episodes);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops episodesObserver from receiving results after the fragment is
        // destroyed.
        cancelRequest();
        super.onDestroy();
    }

    private void cancelRequest() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    private void loadEpisodes() {
        // Cancelling first keeps a single request pending, so repeated resumes or refreshes
        // deliver only the newest result.
        cancelRequest();
        // The request is keyed by the series title, not the page id.
        EpisodeRequest<ArrayList<Episode>> episodesRequest = new EpisodeRequest<>(showPage.getSeriesTitle());
        subscription = ServiceRunner.getInstance().executeAsync(episodesRequest).subscribe(episodesObserver);
    }

    /**
     * onEpisodes is a helper outside the Observer interface and is reached only from onNext.
     */
    private Observer<ArrayList<Episode>> episodesObserver = new Observer<ArrayList<Episode>>() {
        @Override
        public void onNext(ArrayList<Episode> episodesList) {
            onEpisodes(episodesList);
        }
        @Override
        public void onCompleted() {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        @Override
        public void onError(Throwable e) {
            Log.wtf("TEST", e);
            // Unlike onCompleted, this clears the spinner without checking and shows no message,
            // so the episodes already displayed stay.
            swipeRefreshLayout.setRefreshing(false);
            hideProgressBar();
        }

        public void onEpisodes(ArrayList<Episode> newEpisodes) {
            // The field is replaced by the new list rather than refilled, so onSaveInstanceState
            // saves this exact list; each result runs a fresh authentication check and builds a
            // new adapter.
            episodes = newEpisodes;
            showEpisodes(newEpisodes);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        registerConnectivityReceiver();
        // Reloading on every resume cancels any request still running from onActivityCreated or a
        // refresh and fetches the list again.
        loadEpisodes();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so broadcasts are handled only while the
        // fragment is resumed.
        unregisterConnectivityReceiver();
    }

    private void registerConnectivityReceiver() {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(connectivityReceiver,new IntentFilter("internet-availability"));
    }

    private void unregisterConnectivityReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(connectivityReceiver);
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "isOnline" extra reads as false and shows the offline UI.
            boolean isOnline = intent.getExtras().getBoolean("isOnline");
            if (isOnline) {
                hideNoInternet();
            } else {
                showNoInternet();
            }
        }
    };

    public void showNoInternet() {
        // With no adapter, nothing is listed, so a centered offline view replaces the list;
        // otherwise only a bar is added. Because the adapter arrives only in the authentication
        // callback, loaded episodes still count as not shown until that callback runs.
        if (adapter == null) {
            if (rootView.findViewById(R.id.no_internet_view) == null) {
                // addView throws for a view that still has a parent, so the view is detached
                // before being added again.
                ViewUtils.removeFromParent(noInternetView);
                rootView.addView(noInternetView, 0);
                // The cast holds only because the root of fragment_news is a RelativeLayout, which
                // supplied these params during addView.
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
        // Each offline view is removed only if it is present; removing the full view also shows
        // again the progress bar that showNoInternet hid.
        if(rootView.findViewById(R.id.no_internet_view) != null) {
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

    /**
     * Returns null once the fragment has no activity, which is why callers, including
     * authentication callbacks that may arrive late, check the result first.
     */
    private MainApplication getMainApplication() {
        if (getActivity() != null) {
            return (MainApplication) getActivity().getApplication();
        }

        return null;
    }
}
