/*
 * Shows a pull-to-refresh list of franchise items for one news tag. It mixes items tagged "Story",
 * which come from a list request, with items tagged "Video", which come from a second request.
 * Loading runs as a chain of observers: loadFranchises feeds listObserver, whose completion calls
 * refreshFranchises and refreshObserver, while errors fall back to loadStories/storyObserver or
 * loadVideos/videoObserver. Every request goes through the one shared subscription field, which is
 * cancelled before each new request and on destroy. All observers write into the shared franchises
 * list, which displayFranchises sorts in place and hands to the adapter.
 */
package com.dalvolia.client.Fragments.quote;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Activities.AccountLoginActivity;
import com.dalvolia.client.Fragments.AccountLoginDialogFragment;
import com.dalvolia.client.Interfaces.FranchiseSelectListener;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.Models.FranchiseFeed;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.FranchiseListRequest;
import com.dalvolia.client.Services.DataService.FranchiseRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.adapters.FranchiseQuoteAdapter;
import com.dalvolia.client.analytics.GridLayoutFactory;
import com.dalvolia.client.analytics.SingleColumnGridFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 *
 * <p>
 * A simple {@link Fragment} subclass.
 * Use the {@link QuoteNews#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class QuoteNews extends Fragment implements FranchiseSelectListener {

    /**
     * Tag for the debug log written in displayFranchises.
     */
    public static final String logTag = QuoteNews.class.getSimpleName();


    /**
     * These five views are assigned by QuoteNews_ViewBinding when ButterKnife.bind runs in
     * onCreateView, and they are null before that.
     */
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.news_recycler)
    RecyclerView newsRecyclerView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.emptyView)
    LinearLayout emptyView;

    @BindView(R.id.emptyTextView)
    TextView emptyTextView;

    /**
     * Built by the first displayFranchises call and reused after that.
     */
    FranchiseQuoteAdapter newsAdapter;

    /**
     * The single pending request; each load method unsubscribes it before starting another, so
     * only the newest observer gets callbacks.
     */
    private Subscription subscription;
    /**
     * Read from the arguments in onCreate, then sent with every request and passed to the adapter.
     */
    private String newsTag;

    /**
     * The list on screen; it is saved in onSaveInstanceState and restored in onActivityCreated.
     */
    private ArrayList<Franchise> franchises = new ArrayList<>();
    /**
     * Last result of a successful list request, kept so that listObserver.onError can reuse it.
     */
    private ArrayList<Franchise> fetchedFranchises = new ArrayList<>();

    private Observer<FranchiseFeed> listObserver = new Observer<FranchiseFeed>() {
        @Override
        public void onCompleted() {
            // After the list arrives, a second request adds videos to it through refreshObserver.
            refreshFranchises();
        }
        @Override
        public void onError(Throwable e) {
            // Falls back to the stories from the last successful list fetch (empty if none yet),
            // then retries the list request through storyObserver.
            replaceWithStories(fetchedFranchises);
            loadStories();
        }
        @Override
        public void onNext(FranchiseFeed franchiseFeed) {
            onFeed(franchiseFeed);
        }
        private void onFeed(FranchiseFeed feed) {
            // The stories are staged in franchises but not displayed; a later observer in the
            // chain calls displayFranchises.
            fetchedFranchises.clear();
            fetchedFranchises.addAll(feed.getFranchises());
            replaceWithStories(fetchedFranchises);
        }
    };
    private Observer<FranchiseFeed> storyObserver = new Observer<FranchiseFeed>() {
        @Override
        public void onCompleted() {
            // Whether the retry succeeded or failed, the chain goes on to the video request.
            refreshFranchises();
        }
        @Override
        public void onError(Throwable e) {
            refreshFranchises();
        }
        @Override
        public void onNext(FranchiseFeed franchiseFeed) {
            onFeed(franchiseFeed);
        }
        private void onFeed(FranchiseFeed feed){
            // Only a feed with exactly one item is shown, and that item replaces the whole list;
            // any other count leaves franchises unchanged and not redisplayed.
            if(feed.getFranchises() != null && feed.getFranchises().size() == 1)
                showStory(feed.getFranchises().get(0));

        }
    };
    private Observer<FranchiseFeed> refreshObserver = new Observer<FranchiseFeed>() {
        @Override
        public void onCompleted() {
            // Videos were already displayed in onNext, so completion only stops the refresh
            // spinner.
            swipeRefreshLayout.setRefreshing(false);
        }
        @Override
        public void onError(Throwable e) {
            // A failed batch request falls back to loadVideos, which handles a single-item feed.
            loadVideos();
        }
        @Override
        public void onNext(FranchiseFeed franchiseFeed) {
            onFeed(franchiseFeed);
        }
        private void onFeed(FranchiseFeed feed){
            // Appends without clearing, so the stories staged by listObserver stay in the list
            // beside the videos.
            appendVideos(feed.getFranchises());
        }
    };

    private Observer<FranchiseFeed> videoObserver = new Observer<FranchiseFeed>() {
        @Override
        public void onCompleted() {
            swipeRefreshLayout.setRefreshing(false);
        }
        @Override
        public void onError(Throwable e) {
            // On failure, whatever stories are already in franchises are still shown; if there are
            // none, the empty view appears and pull-to-refresh is disabled.
            hideProgress();
            updateEmptyState();
            displayFranchises(franchises);
        }
        @Override
        public void onNext(FranchiseFeed franchiseFeed) {
            onFeed(franchiseFeed);
        }
        private void onFeed(FranchiseFeed feed){
            // Exactly one item is appended as a video; any other count just redisplays the current
            // list.
            if(feed.getFranchises() != null && feed.getFranchises().size() == 1)
                appendVideo(feed.getFranchises().get(0));
            else
                displayFranchises(franchises);
        }
    };

    public QuoteNews() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment QuoteNews.
     */
    public static Fragment newInstance(String newsTag) {
        QuoteNews fragment = new QuoteNews();
        Bundle args = new Bundle();
        args.putString("quoteNewsTag", newsTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; without them getArguments() returns null and
        // this line throws.
        newsTag = getArguments().getString("quoteNewsTag");
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeColors(AppDataManager.getColorCompat(getContext(), R.color.primary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                loadFranchises();
            }
        });

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_quote_news, container, false);
        ButterKnife.bind(this, view);

        newsRecyclerView.setLayoutManager(createLayoutManager());
        setupSwipeRefresh();

        // Each new view starts with a fresh list, and onActivityCreated then either restores it or
        // reloads it.
        franchises = new ArrayList<>();
        emptyTextView.setText(getActivity().getResources().getString(R.string.quote_news_empty));


        newsRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches while a refresh runs, so the list cannot be
                // scrolled or tapped until it ends.
                return swipeRefreshLayout.isRefreshing();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
      if(savedInstanceState != null ){
          // A restored list is shown at once, without any request.
          franchises = savedInstanceState.getParcelableArrayList("franchiseTag");
          displayFranchises(franchises);
        }else {
          loadFranchises();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addDividers();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("franchiseTag",franchises);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing here stops pending callbacks from reaching a destroyed fragment.
        unsubscribeRequest();
        super.onDestroy();
    }

    /**
     * Tablets get GridLayoutFactory's manager; all other devices get SingleColumnGridFactory's.
     */
    private GridLayoutManager createLayoutManager() {
        if (DeviceUtils.isTablet(getContext())) {
            return new GridLayoutFactory().createGridLayoutManager(getContext());
        }

        return new SingleColumnGridFactory().createGridLayoutManager(getContext());
    }

    private void loadFranchises() {
        unsubscribeRequest();
        subscription = ServiceRunner.getInstance().executeAsync(new FranchiseListRequest<FranchiseFeed>(FranchiseFeed.class, newsTag, true))
                .subscribe(listObserver);
    }

    private void loadStories() {
        unsubscribeRequest();
        subscription = ServiceRunner.getInstance().executeAsync(new FranchiseListRequest<FranchiseFeed>(FranchiseFeed.class, newsTag, true))
                .subscribe(storyObserver);
    }

    private void loadVideos() {
        unsubscribeRequest();
        subscription = ServiceRunner.getInstance().executeAsync(new FranchiseRequest<FranchiseFeed>(FranchiseFeed.class, newsTag))
                .subscribe(videoObserver);
    }

    private void refreshFranchises() {
        unsubscribeRequest();
        subscription = ServiceRunner.getInstance().executeAsync(new FranchiseRequest<FranchiseFeed>(FranchiseFeed.class, newsTag))
                .subscribe(refreshObserver);
    }

    /**
     * Clears franchises and refills it from stories, setting each item's type to "Story". The
     * items are changed in place, so the same objects in fetchedFranchises carry the new type too.
     */
    private void replaceWithStories(ArrayList<Franchise> stories) {
        franchises.clear();
        for (Franchise story : stories) {
            story.setContentType("Story");
            franchises.add(story);
        }
    }

    /**
     * Replaces the whole list with this one story and displays it.
     */
    private void showStory(Franchise story) {
        story.setContentType("Story");
        franchises.clear();
        franchises.add(story);
        displayFranchises(franchises);
    }

    private void appendVideo(Franchise video) {
        video.setContentType("Video");
        franchises.add(video);
        displayFranchises(franchises);
    }

    /**
     * Tags each item "Video" and appends it, then displays once after the loop.
     */
    private void appendVideos(List<Franchise> videos) {
        for (Franchise video : videos) {
            video.setContentType("Video");

            franchises.add(video);
        }
        displayFranchises(franchises);
    }

    /**
     * Sorts the given list in place, so the caller's list order changes; every caller here passes
     * the franchises field.
     */
    private void displayFranchises(List<Franchise> franchises) {
        Log.d(logTag,"total franchise "+ franchises);
        // Newest first. Items without a date go after dated ones and keep their relative order.
        Collections.sort(franchises, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareFranchises((Franchise) lhs,(Franchise) rhs);
            }

            public int compareFranchises(Franchise lhs, Franchise rhs) {
                // When both have dates, the arguments are swapped: with lhs older than rhs,
                // rhs.compareTo(lhs) is positive, so rhs sorts first.
                if (lhs.getDate() != null && rhs.getDate() != null){
                    return rhs.getDate().compareTo(lhs.getDate());
                }
                if (lhs.getDate() != null) {
                    return -1;
                }
                if (rhs.getDate() != null) {
                    return 1;
                }
                return 0;
            }
        });

        // Only the first call builds the adapter with this list; later calls only call
        // notifyDataSetChanged.
        if(newsRecyclerView.getAdapter() == null) {
            newsRecyclerView.setHasFixedSize(true);
            newsAdapter = new FranchiseQuoteAdapter(franchises,newsTag, this);
            newsRecyclerView.setAdapter(newsAdapter);
        }else{
            newsAdapter.notifyDataSetChanged();
        }

        updateEmptyState();
        hideProgress();

        // Stops the spinner for every path that ends here, including a pull-to-refresh.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Horizontal dividers are added only on non-tablets, where the list is a single column.
     */
    private void addDividers() {
        if (!DeviceUtils.isTablet(getContext())) {
            newsRecyclerView.addItemDecoration(
                    new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getContext())
                            .colorResId(R.color.divider_line)
                            .sizeResId(R.dimen.divider_height)
                            .build()
            );
        }
    }

    /**
     * Nulls the field so that a second call does nothing.
     */
    private void unsubscribeRequest() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void updateEmptyState() {
        // An empty list also disables pull-to-refresh, so the empty view cannot start a reload by
        // pulling.
        if (franchises.size() > 0) {
            hideEmptyView();
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
            showEmptyView();
        }
    }

    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onFranchiseSelected(String contentType, Franchise franchise) {

        // contentType must be non-null. "Video" selects VIDEO_SOURCE and any other value selects
        // STORY_SOURCE. Logged-out users and logged-in phone users get the same activity intent;
        // only a logged-in tablet gets the dialog.
        if(DeviceUtils.isLoggedOut()){
            Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
            if(contentType.equals("Video"))
                intent.putExtra(AppConstants.SOURCE_KEY, AppConstants.VIDEO_SOURCE);
            else
                intent.putExtra(AppConstants.SOURCE_KEY, AppConstants.STORY_SOURCE);

            intent.putExtra(AppConstants.FRANCHISE_KEY, franchise);
            startActivity(intent);

        } else {
            if (DeviceUtils.isTablet(getActivity())) {
                AccountLoginDialogFragment login = AccountLoginDialogFragment.newInstance(contentType.equals("Video") ? AppConstants.VIDEO_SOURCE : AppConstants.STORY_SOURCE, franchise);
                // The dialog is shown with the activity's platform android.app FragmentManager,
                // not the androidx one that holds this fragment.
                FragmentManager fm = getActivity().getFragmentManager();

                login.show(fm, AccountLoginDialogFragment.TAG);
            } else {

                Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
                if (contentType.equals("Video"))
                    intent.putExtra(AppConstants.SOURCE_KEY, AppConstants.VIDEO_SOURCE);
                else
                    intent.putExtra(AppConstants.SOURCE_KEY, AppConstants.STORY_SOURCE);

                intent.putExtra(AppConstants.FRANCHISE_KEY, franchise);
                startActivity(intent);
            }
        }

    }

}
