package com.dalvolia.client.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apptentive.android.sdk.Apptentive;
import com.dalvolia.client.Home.Navigator;
import com.dalvolia.client.Interfaces.Checkable;
import com.dalvolia.client.Interfaces.Refreshable;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.Configuration;
import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.Presenters.PresenterContainer;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.WatchlistMigrator;
import com.dalvolia.client.Utilities.CustomViewPager;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.RecentQuotes;
import com.dalvolia.client.Utilities.tabs.TabStateCache;
import com.dalvolia.client.Watchlist.WatchlistFactory;
import com.dalvolia.client.Watchlist.WatchlistModelImpl;
import com.dalvolia.client.Watchlist.WatchlistPresenter;
import com.dalvolia.client.adapters2.ParcelableStatePagerAdapter;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import rx.Subscription;

/**
 * Base class for activities which provide a menu as well as
 * remembering the last selected tab.
 */
public abstract class MenuActivity extends AppCompatActivity implements Refreshable, Checkable {

	private static final String TAG = MenuActivity.class.getSimpleName();

	/**
	 * Uses the concrete subclass name, unlike TAG, so each subclass keeps its own entry in
	 * TabStateCache.
	 */
	private final String tag = getClass().getSimpleName();

	/**
	 * keep track of the location saved for this activitiy
	 */
	TabStateCache.TabStateEntry tracker = new TabStateCache.TabStateEntry(tag);

	boolean isOnline;
	@BindView(R.id.toolbar) public Toolbar toolbar;
	@BindView(R.id.tabs) protected TabLayout tabLayout;
	@BindView(R.id.viewpager) protected CustomViewPager viewPagerTabs;
	@BindView(R.id.coordinator_layout) protected CoordinatorLayout coordinatorLayout;
	@BindView(R.id.fab_image_button) protected FloatingActionButton floatingActionButton;
	@BindView(R.id.view_swap) public RelativeLayout viewSwap;
	protected Subscription subscription;

	/**
	 * selected region as far as the activity started, default is U.S.
	 */
	protected String selectedRegion ;
	/**
	 * Listens only between onResume and onPause. A missing "isOnline" key reads as false and is
	 * handled as offline.
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			isOnline = intent.getExtras().getBoolean("isOnline");
			DeviceUtils.setOnline(isOnline);
			if (isOnline) {
				reload();
			} else {
				onOffline();
			}
		}
	};
	protected PresenterContainer presenter;
	protected View placeholderView;
	TextView emptyWatchlistTitle;
	public static WatchlistFactory watchlistManager;
	WatchlistMigrator dataLoader;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		ButterKnife.bind(this);
		presenter = new PresenterContainer(this);

		Bundle extras = getIntent().getExtras();

		// A non-empty markets or news subsection wins. Otherwise "SelectedTab" is only written to
		// the cache, and selectDefaultTab reads it when the tabs load.
		if (extras != null) {
			String subsection = getSubsectionFromExtras(extras);
			if (!subsection.isEmpty()) {
				selectTab(subsection);
			} else {
				String selectedTabFromNotify = extras.getString("SelectedTab");
				if (selectedTabFromNotify != null) {
					tracker.setValue(selectedTabFromNotify);
					TabStateCache.getInstance().saveTabState(tracker);
				}
			}
		}

		viewPagerTabs.setPagingEnabled(true);
		// Read before setupPages so the pages are built for this region. onResume compares against
		// this value.
		selectedRegion = SharedPreferenceHelper.getInstance().getString("usInternationalSelectionKey", "U.S.");

		setupPages();

		loadContent();
	}

	/**
	 * Checks markets before news. Returns "" rather than null when neither holds a non-empty
	 * string.
	 */
	private String getSubsectionFromExtras(Bundle extras) {
		if(extras.getString("markets_subsection") != null && !extras.getString("markets_subsection").isEmpty()) {
			return extras.getString("markets_subsection");
		} else if(extras.getString("news_subsection") != null && !extras.getString("news_subsection").isEmpty()) {
			return extras.getString("news_subsection");
		}
		return "";
	}

	/**
	 * Creates a listener to be notified whenever a page is selected by the user.
	 *
	 */
	private ViewPager.OnPageChangeListener createPageChangeListener() {
		return new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				trackPage(position);
				onTitleChanged(getTitleAt(position));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		};
	}

	/**
	 * Saves the visited menu page as the last selected tab.
	 * @param position is the visited page.
	 */
	protected void trackPage(int position) {
		//get the page name
		tracker.setValue(getTitleAt(position));

		//save the page we visit
		TabStateCache.getInstance().saveTabState(tracker);
	}

	/**
	 * Get the tab title at position
	 * @param position is the position of the tab, must be between 0 and configurations.size() - 1
	 * @return the title of the page or null if there are no configurations
	 */
	protected String getTitleAt(int position) {
		String title = null;
		// The catch returns null when getConfigurations returns null, which is the base class
		// default.
		try {
			title = getConfigurations().get(position).getTitle();
		} catch (NullPointerException e) {
			return null;
		}
		return title;
	}

	/**
	 * get the tracker cache tag
	 * @return tag name
	 */
	public String getTrackerName() {
		return tracker.getValue();
	}

	/**
	 * get configurations list for this page
	 * @return configuration list
	 */
	protected List<? extends Configuration> getConfigurations() {
		// Tabbed subclasses override this. With null, getTitleAt returns null and findTabIndex
		// uses the watchlist lookup or returns 0.
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		presenter.getMenuPresenter().inflateSearchMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return presenter.getMenuPresenter().onItemSelected(item);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful result for request code 1337. The quote is added to recent
        // quotes before its quote screen opens.
        if (requestCode == 1337 && resultCode == RESULT_OK) {
            QuoteLookUp result = data.getParcelableExtra("searchResult");
            RecentQuotes.addQuote(this, result);
            startActivity(QuoteActivity.createLookUpIntent(this, result));
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		Navigator.getInstance().attach(presenter.getMenuPresenter());

		registerConnectivityReceiver();

		if (subscription == null && isDataAvailable()) {
			loadContent();
		}

		// The region may have changed elsewhere while paused. Pages are rebuilt only when it
		// differs, ignoring case.
		String selectedRegionNew = SharedPreferenceHelper.getInstance().getString("usInternationalSelectionKey", "U.S.");
		if(!selectedRegion.equalsIgnoreCase(selectedRegionNew)){
			selectedRegion = selectedRegionNew;
			setupPages();
		}

		if (((MainApplication) getApplication()).isInBackground()) {
			// Account for apptentive ratings by engaging in code
			Apptentive.engage(this, "app_launch_from_background");
		}
	}

	@Override
	protected void onPause() {
		// Cancelling first stops a pending watchlist load from calling back into a paused
		// activity. Connectivity events are then missed until the next onResume.
		cancelSubscription();
		super.onPause();
		unregisterConnectivityReceiver();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	/**
	 * Sets up the pages of this activity.
	 */
	protected abstract void setupPages();

	private void registerConnectivityReceiver() {
		LocalBroadcastManager.getInstance(this).registerReceiver(connectivityReceiver, new IntentFilter("internet-availability"));
	}

	private void unregisterConnectivityReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(connectivityReceiver);
	}

	public void reload() {
		loadContent();
	}

	private void cancelSubscription() {
		if (subscription != null) {
			subscription.unsubscribe();
			subscription = null;
		}
	}

	/**
	 * Offline: only hides loading. Online: if a migration is pending, it shows loading, replaces
	 * any earlier subscription and loads. Otherwise it marks the transfer complete through
	 * setChecked(true). Reconnecting runs this again through reload.
	 */
	private void loadContent() {
		if (DeviceUtils.isOnline()) {
			dataLoader = new WatchlistMigrator<>(this);

			if (dataLoader.isMigrationPending()) {
				onLoading();
				cancelSubscription();
				subscription = dataLoader.subscribeWatchlists(dataLoader.load(), this);
			} else {
				setChecked(true);
			}
		} else {
			hideLoading();
		}
	}

	public boolean isDataAvailable() {
		// True only while a migrator exists and still reports a pending migration.
		return dataLoader != null && dataLoader.isMigrationPending();
	}

	public void onOffline() {
	}

	public void onLoading() {
	}

	public void hideLoading() {
	}


	/**
	 * connect the layout and view pager with this activity tabs
	 * @param tabAdapter contains the pages which will be displayed
	 * @param visibility is the visibility state of the tablayout
	 * @param isFirstTimeForCurrentWatchList for only first time from new watch list
	 */
	protected void loadTabs(ParcelableStatePagerAdapter tabAdapter, int visibility
			, boolean isFirstTimeForCurrentWatchList) {
		Log.d("MenuActivity","loadTabs");
		applyVisibility(tabLayout, visibility);
		viewPagerTabs.setOffscreenPageLimit(0);
		viewPagerTabs.setAdapter(tabAdapter);

		//connect tab layout with viewpager with respect to the number of fragments added to the viewpager
		tabLayout.setupWithViewPager(viewPagerTabs);

		addPageListener(createPageChangeListener());
		selectDefaultTab(isFirstTimeForCurrentWatchList);
	}

	/**
	 * select active tab based on title
	 * @param title active tab in the pager
	 */
	public void selectTab(String title) {
		// Underscores and hyphens become spaces before the case-insensitive match, so "top-stocks"
		// matches a title "Top Stocks". No match selects index 0.
		int index = findTabIndex(title.replaceAll("_"," ").replaceAll("-"," "),false);
		trackPage(index);
		onTitleChanged(getTitleAt(index));
	}

	/**
	 * select the default initiated tab
	 * @param isFirstTimeForCurrentWatchList for only first time from new watch list
	 */
	protected void selectDefaultTab(boolean isFirstTimeForCurrentWatchList){
		int menuIndex = findTabIndex(TabStateCache.getInstance().getTabState(tag), isFirstTimeForCurrentWatchList);
		setCurrentTab(menuIndex);
		onTitleChanged(getTitleAt(menuIndex));
	}

	/**
	 * retreive the index of the menu item by the {@code menuTag} provided
	 *
	 * @param menuTag page index is based upon this menutag string value
	 * @return the index of the matching {@code menuTag} found in the configurations list
	 */
	protected int findTabIndex(String menuTag,boolean isFirstTimeForCurrentWatchList) {
		List<? extends Configuration> configurations = getConfigurations();
		if(configurations != null){
			for (int i = 0; i < configurations.size(); i++) {
				if (menuTag != null && menuTag.equalsIgnoreCase(configurations.get(i).getTitle())) {
					return i;
				}
			}
		}else if(isFirstTimeForCurrentWatchList){
			Watchlist watchlist;
			WatchlistPresenter watchListPresenter;

			if( WatchlistFactory.getInstance() == null) {
				WatchlistModelImpl db = new WatchlistModelImpl(getApplicationContext());
				watchListPresenter = WatchlistFactory.create(getApplicationContext(), db).getPresenter();

				//find the watchList
				watchlist = watchListPresenter.findWatchlist(menuTag);

			}else {
				watchListPresenter = WatchlistFactory.getInstance().getPresenter();
				watchlist = watchListPresenter.findWatchlist(menuTag);
			}
			if(watchlist != null){
				return watchListPresenter.getWatchlistIndexByName(watchlist.getListName());
			}
		}
		return 0;
	}

	/**
	 * Registers the listener with the ViewPager used to page between centers.
	 * @param listener is the listener that will be informed of events in the ViewPager.
	 */
	protected void addPageListener(ViewPager.OnPageChangeListener listener) {
		viewPagerTabs.addOnPageChangeListener(listener);
	}

	/**
	 * sets the currently visible tab
	 *
	 * @param tabIndex of the tab that you want set to current
	 */
	protected void setCurrentTab(int tabIndex) {
		viewPagerTabs.setCurrentItem(tabIndex);
	}

	/**
	 * set the visibilty of the tab
	 *
	 * @param view tab to be display
	 * @param visibility is  the desired visibility state
	 */
	private void applyVisibility(View view, int visibility) {
		// Values other than VISIBLE, INVISIBLE or GONE leave the view's visibility unchanged.
		switch (visibility) {
			case View.INVISIBLE:
				view.setVisibility(View.INVISIBLE);
				break;
			case View.VISIBLE:
				view.setVisibility(View.VISIBLE);
				break;
			case View.GONE:
				view.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Called when title of tab is changed
	 */
	protected void onTitleChanged(String title) {
	}

	/**
	 * Set checked
	 */
	@Override
	public void setChecked(boolean success) {
		// Loading is hidden on either outcome. "dbtransfercomplete" is set only on success and
		// never cleared here.
		hideLoading();
		if (success) {
			SharedPreferenceHelper.getInstance().commitBoolean("dbtransfercomplete", true);
		}
	}

	public void initWatchlistManager() {
		// Reuses the existing factory or creates one. Either way the result goes into the static
		// field shared by every MenuActivity.
		if( WatchlistFactory.getInstance() == null) {
			WatchlistModelImpl db = new WatchlistModelImpl(getApplicationContext());
			watchlistManager = WatchlistFactory.create(getApplicationContext(), db);
		}
		else
			watchlistManager = WatchlistFactory.getInstance();

	}

	@Override
	public void refresh() {
		// Recreating reruns onCreate, so tabs, region and content all reload.
		recreate();
	}

	public void showEmptyWatchlist() {
		// attachToRoot is false, so viewSwap only supplies layout params; addView below attaches
		// it, and each call adds another copy.
		View rootView = getLayoutInflater().inflate(R.layout.fragment_no_watchlist, viewSwap, false);
		emptyWatchlistTitle = (TextView) rootView.findViewById(R.id.emptyWatchlistViewTitle);

		// Loaded on every call. createFromAsset throws if the font file is missing from assets.
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/GothamNarrSSm-Black.otf");

		if(emptyWatchlistTitle != null) {
			emptyWatchlistTitle.setTypeface(myTypeface);
		}
		viewSwap.addView(rootView);
	}


}
