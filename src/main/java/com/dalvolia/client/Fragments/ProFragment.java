/*
 * Loads a feed of franchises from a URL taken from the ProConfiguration argument and shows it in a
 * RecyclerView through NewsAdapter. On start the saved list is restored if there is one; otherwise
 * loadContent runs an async DataRequest whose result reaches contentObserver, which refills the
 * shared franchises list and sets a new adapter. Local "internet-availability" broadcasts,
 * received between onStart and onStop, set isOnline and switch between a full-screen offline view
 * and a thin offline bar. Franchise taps come back through onFranchiseSelected and open a login
 * screen or dialog.
 */
package com.dalvolia.client.Fragments;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import android.app.FragmentManager;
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

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Activities.AccountLoginActivity;
import com.dalvolia.client.Activities.ProActivity;
import com.dalvolia.client.Fragments.News.NewsAdapter;
import com.dalvolia.client.Interfaces.FranchiseSelectListener;
import com.dalvolia.client.Models.ConfigurationTypes.ProConfiguration;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.Models.FranchiseFeed;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.DataRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.ViewUtils;
import com.dalvolia.client.analytics.GridLayoutFactory;
import com.dalvolia.client.analytics.QuoteIdExtractor;
import com.dalvolia.client.analytics.SingleColumnGridFactory;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

public class ProFragment extends Fragment implements FranchiseSelectListener {
	public static final String className = ProFragment.class.getName();
	@BindView(R.id.swipeRefresh) SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.news_recycler) RecyclerView newsRecyclerView;
	@BindView(R.id.progressBar) ProgressBar progressBar;
	/**
	 * The one live feed request: loadContent unsubscribes the previous one before storing the
	 * next, and onDestroy cancels it, so a stale request cannot deliver after a newer one started.
	 */
	private Subscription subscription;
	/**
	 * Shared by the observer, onSaveInstanceState and showFranchises; applyFeed refills it in
	 * place, while a restore in onActivityCreated replaces it with the bundle's list.
	 */
	private ArrayList<Franchise> franchises = new ArrayList<>();
	private ViewGroup rootView;
	private String contentUrl;
	/**
	 * Written only by showNoInternet and hideNoInternet and false at first, so until a broadcast
	 * reports online a pull-to-refresh just stops the spinner and loads nothing.
	 */
	private boolean isOnline;
	private View noInternetBar;
	private View noInternetView;
	private ProConfiguration configuration;

	/**
	 * Receives the feed request's result: onNext shows the feed, and both end paths stop the
	 * pull-to-refresh spinner; only onError also hides the progress bar, since showFranchises
	 * already hid it on success.
	 */
	private Observer<FranchiseFeed> contentObserver = new Observer<FranchiseFeed>() {
		@Override public void onCompleted() {
			swipeRefreshLayout.setRefreshing(false);
		}

		@Override public void onError(Throwable e) {
			Log.wtf("TEST", e);
			swipeRefreshLayout.setRefreshing(false);
			hideProgressBar();
		}

		@Override public void onNext(FranchiseFeed result) {
			applyFeed(result);
		}

		// Clears before adding so a refresh replaces the entries rather than appending, then
		// rebuilds the adapter from the refreshed list.
		public void applyFeed(FranchiseFeed feed) {
			franchises.clear();
			franchises.addAll(feed.getFranchises());
			showFranchises(franchises);
		}
	};

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			// A false "isOnline" extra counts as offline, and so does an intent with extras but no
			// such key, since getBoolean defaults to false.
			if(intent.getExtras().getBoolean("isOnline")) {
				hideNoInternet();
			} else {
				showNoInternet();
			}
		}
	};

	@Override public void onStart() {
		super.onStart();
		// Registered here and removed in onStop, so availability changes reach the fragment only
		// while it is started.
		registerNetworkReceiver();
	}

	@Override public void onStop() {
		super.onStop();
		unregisterNetworkReceiver();
	}

	public static ProFragment newInstance(ProConfiguration configuration) {
		ProFragment fragment = new ProFragment();
		Bundle args = new Bundle();
		args.putParcelable("proConfigTag", configuration);
		fragment.setArguments(args);
		return fragment;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		noInternetView = LayoutInflater.from(getContext()).inflate(R.layout.no_internet, null);
		// Reads the configuration stored by newInstance under the same "proConfigTag" key; without
		// a configuration contentUrl stays null.
		configuration = getArguments().getParcelable("proConfigTag");
		if(configuration != null) {
			contentUrl = new QuoteIdExtractor(configuration.getRiverContentURL()).extractIds();
		}
	}

	private void setupSwipeRefresh() {
		swipeRefreshLayout.setColorSchemeColors(AppDataManager.getColorCompat(getContext(), R.color.primary));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				// Reloads only when the last broadcast said online; otherwise the spinner is
				// stopped at once so it does not keep spinning.
				if(isOnline) {
					loadContent(contentUrl);
				} else {
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_news, container, false);
		// Must run before the bound fields are used, since the layout manager and refresh setup
		// below read swipeRefreshLayout and newsRecyclerView.
		ButterKnife.bind(this, rootView);
		newsRecyclerView.setLayoutManager(createLayoutManager());
		setupSwipeRefresh();
		noInternetBar = rootView.findViewById(R.id.no_internet_bar);
		return rootView;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// After a configuration change the saved franchises are shown directly without a network
		// call; on a first start the feed is fetched.
		if(savedInstanceState != null) {
			franchises = savedInstanceState.getParcelableArrayList("proContentTag");
			showFranchises(franchises);
		} else {
			loadContent(contentUrl);
		}
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView, so newsRecyclerView is already bound when the divider is added.
		addDividerDecoration();
	}

	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same "proContentTag" key that onActivityCreated reads back.
		outState.putParcelableArrayList("proContentTag", franchises);
	}

	@Override public void onDestroy() {
		cancelSubscription();
		super.onDestroy();
	}

	private GridLayoutManager createLayoutManager() {
		// Tablets get the grid layout and phones a single-column one; addDividerDecoration and the
		// adapter make the same tablet check.
		if(DeviceUtils.isTablet(getActivity())) {
			return (new GridLayoutFactory()).createGridLayoutManager(getContext());
		} else {
			return (new SingleColumnGridFactory()).createGridLayoutManager(getContext());
		}
	}

	private void loadContent(String path) {
		cancelSubscription();
		// The third DataRequest argument is passed as true. The Subscription is stored so the next
		// load or onDestroy can cancel it.
		subscription = ServiceRunner.getInstance().executeAsync(new DataRequest<FranchiseFeed>(FranchiseFeed.class, path, true)).subscribe(contentObserver);
	}

	private void showFranchises(List<Franchise> feedEntries) {
		// Assumes the host is a ProActivity; its tracker name goes to the adapter. A new adapter
		// is built on every call, with this fragment as the tap listener.
		String scheme = ((ProActivity)getActivity()).getTrackerName();

		NewsAdapter adapter = new NewsAdapter(feedEntries, DeviceUtils.isTablet(getActivity()),
			AppConstants.PRO_NEWS_AD_POSITION, this, scheme);

		newsRecyclerView.setAdapter(adapter);

		hideProgressBar();
	}

	private void addDividerDecoration() {
		// Dividers are added only in the single-column phone layout; tablets show the grid with no
		// line decoration.
		if(!DeviceUtils.isTablet(getActivity())) {
			RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getContext()).colorResId(R.color.divider_line).sizeResId(R.dimen.divider_height).build();
			newsRecyclerView.addItemDecoration(itemDecoration);
		}
	}

	private void cancelSubscription() {
		if(subscription != null) {
			subscription.unsubscribe();
			// Nulling the field after unsubscribing keeps a repeat call harmless.
			subscription = null;
		}
	}

	private void hideProgressBar() {
		if(progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void registerNetworkReceiver() {
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(networkReceiver, new IntentFilter("internet-availability"));
	}

	public void unregisterNetworkReceiver() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(networkReceiver);
	}

	public void showNoInternet() {
		isOnline = false;
		// With no adapter yet nothing has been shown, so the full-screen offline view replaces the
		// list; once content exists, only the bar appears and the list stays visible.
		if(newsRecyclerView.getAdapter() == null) {
			// The id lookup keeps the offline view from being added twice when several offline
			// broadcasts arrive.
			if(rootView.findViewById(R.id.no_internet_view) == null) {
				ViewUtils.removeFromParent(noInternetView);
				rootView.addView(noInternetView, 0);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noInternetView.getLayoutParams();
				// -1 equals RelativeLayout.TRUE, so the view is centered; the cast holds because
				// addView gives the child layout params of the RelativeLayout root.
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				noInternetView.setLayoutParams(layoutParams);

				swipeRefreshLayout.setVisibility(View.GONE);
				if(progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}
		} else {
			noInternetBar.setVisibility(View.VISIBLE);
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	public void hideNoInternet() {
		isOnline = true;
		// If the full-screen view is present, nothing was ever shown, so it is removed, the list
		// and progress bar come back and the feed is loaded again; otherwise only the bar is
		// hidden.
		if(rootView.findViewById(R.id.no_internet_view) != null) {
			rootView.removeView(noInternetView);

			swipeRefreshLayout.setVisibility(View.VISIBLE);
			if(progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}

			loadContent(contentUrl);
		} else {
			noInternetBar.setVisibility(View.GONE);
		}
	}

	/**
	 * "Video" maps to TYPE_VIDEO and any other asset type, for example "Audio", to TYPE_AUDIO.
	 * With full-screen login, and on phones, AccountLoginActivity opens with the type and
	 * franchise as extras; on tablets the same data goes to an AccountLoginDialogFragment shown
	 * with the activity's platform FragmentManager.
	 */
	@Override public void onFranchiseSelected(String assetType, Franchise franchise) {
		if(DeviceUtils.useFullScreenLogin()) {
			Intent mIntent = new Intent(getActivity(), AccountLoginActivity.class);

			if (assetType.equals("Video")) {
				mIntent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_VIDEO);
			} else {
				mIntent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_AUDIO);
			}
			mIntent.putExtra(AppConstants.EXTRA_FRANCHISE, franchise);
			startActivity(mIntent);
		} else {
			if(DeviceUtils.isTablet(getActivity())) {
				AccountLoginDialogFragment dialogFragment2 = AccountLoginDialogFragment.newInstance(
					assetType.equals("Video") ? AppConstants.TYPE_VIDEO : AppConstants.TYPE_AUDIO, franchise);
				FragmentManager fragmentManager = getActivity().getFragmentManager();
				dialogFragment2.show(fragmentManager, AccountLoginDialogFragment.TAG);
			} else {
				Intent mIntent = new Intent(getActivity(), AccountLoginActivity.class);

				if (assetType.equals("Video")) {
					mIntent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_VIDEO);
				} else {
					mIntent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_AUDIO);
				}
				mIntent.putExtra(AppConstants.EXTRA_FRANCHISE, franchise);
				startActivity(mIntent);
			}
		}
	}
}
