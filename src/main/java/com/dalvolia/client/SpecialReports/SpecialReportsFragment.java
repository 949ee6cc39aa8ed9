/*
 * Shows one special report's franchise list in a RecyclerView, fetched by the report item's id and
 * refreshed by pull-to-refresh. The item arrives through the arguments set by newInstance and is
 * read in onCreate; views are bound in onCreateView, and onActivityCreated either shows a list
 * saved in the instance state or starts a fetch. Each fetch cancels the previous subscription, and
 * feedObserver replaces the franchises list and sets a new adapter. Taps on list entries come back
 * through onFranchiseSelected, which opens the account login screen or dialog for that entry.
 */
package com.dalvolia.client.SpecialReports;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Activities.AccountLoginActivity;
import com.dalvolia.client.Fragments.AccountLoginDialogFragment;
import com.dalvolia.client.Fragments.News.NewsAdapter;
import com.dalvolia.client.Interfaces.FranchiseSelectListener;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.Models.FranchiseFeed;
import com.dalvolia.client.Models.SpecialReports;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.DataRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.analytics.GridLayoutFactory;
import com.dalvolia.client.analytics.SingleColumnGridFactory;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

public class SpecialReportsFragment extends Fragment implements FranchiseSelectListener {

    /**
     * Filled by SpecialReportsFragment_ViewBinding when ButterKnife.bind runs in onCreateView, and
     * set to null by its unbind.
     */
    @BindView(R.id.swipeRefresh) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.news_recycler) RecyclerView recyclerView;

    private SpecialReports.Item item;
    private boolean visibleToUser;
    /**
     * The request in flight, kept so a new fetch or onDestroy can cancel it.
     */
    private Subscription subscription;
    /**
     * Written to and read from the instance state and refilled in place by each feed; the adapter
     * is given this same list.
     */
    private ArrayList<Franchise> franchises = new ArrayList<>();

    private void loadFranchises() {
        // Cancelling the earlier request first means a quick second refresh cannot deliver an
        // older feed after a newer one.
        unsubscribe();
        subscription = ServiceRunner.getInstance().executeAsync(new DataRequest<FranchiseFeed>(FranchiseFeed.class, item.getId(), true))
                .subscribe(feedObserver);
    }

    private Observer<FranchiseFeed> feedObserver = new Observer<FranchiseFeed>() {
        @Override
        public void onCompleted() {
            // The refresh spinner is stopped on completion and on error.
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onError(Throwable e) {
            Log.e(SpecialReportsFragment.class.getSimpleName(), "onError: " + e.getMessage());
            swipeRefreshLayout.setRefreshing(false);
            hideProgress();
        }

        @Override
        public void onNext(FranchiseFeed feed) {
            handleFeed(feed);
        }
    };

    private void handleFeed(FranchiseFeed feed) {
        // Clearing before adding makes a refresh replace the list instead of appending to it.
        franchises.clear();
        franchises.addAll(feed.getFranchises());
        showFranchises(franchises);
    }

    public static SpecialReportsFragment newInstance(SpecialReports.Item item) {
        SpecialReportsFragment fragment = new SpecialReportsFragment();
        Bundle args = new Bundle();
        // Passed as a Parcelable argument so the item survives the fragment being recreated;
        // onCreate reads it back under the same key.
        args.putParcelable("specialReport", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments item stays null, while loadFranchises and showFranchises both read
            // it.
            item = getArguments().getParcelable("specialReport");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_news, container, false);
        // Binding must come before the recyclerView and swipeRefreshLayout calls below, which use
        // the bound fields.
        ButterKnife.bind(this, view);
        recyclerView.setLayoutManager(createLayoutManager());
        setupSwipeRefresh();
        return view;
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeColors(AppDataManager.getColorCompat(getContext(), R.color.primary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Assumes the host is SpecialReportsActivity; when it reports offline the spinner
                // is stopped at once instead of fetching.
                SpecialReportsActivity activity = (SpecialReportsActivity) getActivity();
                if (activity.isOnline()) {
                    loadFranchises();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupDecoration();
    }

    private void setupDecoration() {
        // Dividers are added on phones only; tablets get the grid from createLayoutManager.
        if (!DeviceUtils.isTablet(getActivity())) {
            RecyclerView.ItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(getContext())
                    .colorResId(R.color.divider_line)
                    .sizeResId(R.dimen.divider_height)
                    .build();
            recyclerView.addItemDecoration(decoration);
        }
    }

    private void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A saved non-empty list is shown without a network call; an empty or missing one falls
        // through to a fetch.
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState.
            franchises = savedInstanceState.getParcelableArrayList("franciseTag");
            if (franchises != null && franchises.size() > 0) {
                showFranchises(franchises);
                return;
            }
        }
        loadFranchises();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("franciseTag", franchises);
    }


    @Override
    public void onDestroy() {
        // Cancels the pending request so its callbacks no longer run once the fragment is
        // destroyed.
        unsubscribe();
        super.onDestroy();
    }

    private GridLayoutManager createLayoutManager() {
        if (DeviceUtils.isTablet(getActivity())) {
            return new GridLayoutFactory().createGridLayoutManager(getContext());
        } else {
            return new SingleColumnGridFactory().createGridLayoutManager(getContext());
        }
    }

    private void showFranchises(List<Franchise> franchises) {
        // A new adapter is set on every call; passing this routes item taps back to
        // onFranchiseSelected.
        recyclerView.setAdapter(new NewsAdapter(
                franchises,
                item.getTitle(),
                item.getSeoLink(),
                DeviceUtils.isTablet(getActivity()),
                this
        ));
        hideProgress();
    }

    private void hideProgress() {
        // Checked for null because unbind sets the bound fields to null.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
    }

    @Override
    public void onFranchiseSelected(String contentType, Franchise franchise) {

        // When DeviceUtils.isLoggedIn() is true, or on a phone, AccountLoginActivity is started;
        // only a tablet in the other case shows AccountLoginDialogFragment. A content type of
        // "Video" selects VIDEO_TYPE, any other ARTICLE_TYPE.
        if(DeviceUtils.isLoggedIn()){
            Intent accountLoginActivity = new Intent(getActivity(), AccountLoginActivity.class);
            if(contentType.equals("Video")) {
                accountLoginActivity.putExtra(AppConstants.EXTRA_KEY, AppConstants.VIDEO_TYPE);
            }else{
                accountLoginActivity.putExtra(AppConstants.EXTRA_KEY, AppConstants.ARTICLE_TYPE);
            }
            accountLoginActivity.putExtra(AppConstants.EXTRA_FRANCHISE, franchise);
            startActivity(accountLoginActivity);
        }else {
            if (DeviceUtils.isTablet(getActivity())) {
                AccountLoginDialogFragment accountLoginDialogFragment = AccountLoginDialogFragment.newInstance(contentType.equals("Video") ? AppConstants.VIDEO_TYPE : AppConstants.ARTICLE_TYPE, franchise);
                accountLoginDialogFragment.show(getActivity().getFragmentManager(), AccountLoginDialogFragment.TAG);
            }else{
                Intent accountLoginActivity = new Intent(getActivity(), AccountLoginActivity.class);
                if(contentType.equals("Video")) {
                    accountLoginActivity.putExtra(AppConstants.EXTRA_KEY, AppConstants.VIDEO_TYPE);
                }else{
                    accountLoginActivity.putExtra(AppConstants.EXTRA_KEY, AppConstants.ARTICLE_TYPE);
                }
                accountLoginActivity.putExtra(AppConstants.EXTRA_FRANCHISE, franchise);
                startActivity(accountLoginActivity);
            }
        }

    }

}
