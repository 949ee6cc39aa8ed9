/*
 * Shows the home page cards in a full-width RecyclerView grid and trims them by the device's
 * country. On resume it connects a Google API client; once connected it asks LocationHelper for a
 * location once, reverse-geocodes it, and calls updateAdapter, which removes the live and episode
 * cards outside the US and then notifies or rebuilds the HomeAdapter. A local broadcast receiver
 * tracks connectivity in isOffline, shows a full-screen or bar offline view, and rebuilds the list
 * when the connection returns. The card list and three positions reported by the adapter survive
 * recreation through the saved instance state, and a selected franchise opens a login screen or
 * dialog.
 */
package com.dalvolia.client.Home;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Activities.AccountLoginActivity;
import com.dalvolia.client.Fragments.AccountLoginDialogFragment;
import com.dalvolia.client.Interfaces.FranchiseSelectListener;
import com.dalvolia.client.Interfaces.MvpdListener;
import com.dalvolia.client.Interfaces.TabListener;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.AdUnit;
import com.dalvolia.client.Models.ConfigurationTypes.HomePage;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.HomepageService;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Services.LocationCallback;
import com.dalvolia.client.Services.LocationHelper;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.analytics.ConfigHelper;
import com.dalvolia.client.analytics.GridLayoutFactory;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import rx.Observer;

/**
 * Home screen fragment that lists the home page cards.
 */
public class HomeFragment extends Fragment implements FranchiseSelectListener,
        TabListener, LocationCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    @BindView(R.id.home_recycler)
    public RecyclerView homeRecyclerView;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Log tag for every Log.d call here except the one in onFranchiseSelected.
     */
    public static String TAG = "HomeFragment";
    /**
     * Static, so it is shared by every HomeFragment; each newInstance call replaces it, and each
     * new HomeAdapter gets the current value.
     */
    public static MvpdListener panelListener;
    /**
     * Set in onAttach from the host context; notifyHeadlineSelected forwards to it.
     */
    public OnHeadlineSelectedListener headlineListener;
    /**
     * location helper instance
     */
    private LocationHelper locationService;
    /**
     * is location in US
     */
    public boolean isLocationUS;
    /**
     * Keys for the saved instance state
     */
    private static String marketsPanelPositionKey = "marketsPanelAbsolutePosition";
    private static String topNewsPositionKey = "topNewsAbsolutePosition";
    private static String topVideosPositionKey = "topVideosAbsolutePosition";
    private static String homeMarketKey = "homeMarketTag";

    /**
     * Starts at -1, but onSaveInstanceState writes 0 when there is no adapter, so a restored
     * fragment without an adapter gets 0 here.
     */
    private int marketsPanelPosition = -1;
    private int topNewsPosition = 0;
    private int topVideosPosition = 0;
    /**
     * Markets panels and home page cards
     */
    private HomeMarkets homeMarkets;
    /**
     * Inflated once in onCreate with no parent; showOfflineView and onConnectionRestored add and
     * remove this same instance at index 0 of rootView.
     */
    private View noInternetView;
    private View noInternetBarView;
    private ViewGroup rootView;
    /**
     * Also read by GridSpacingDecoration, which asks it for the span sizes of items.
     */
    private GridLayoutManager layoutManager;
    private HomeAdapter adapter;

    /**
     * Google Service Connector
     */
    private GoogleApiClient googleApiClient;
    /**
     * Set once a location request is made and never cleared here, so each fragment instance asks
     * for a location at most once, even after the client reconnects on a later resume.
     */
    private boolean serviceStarted = false;
    /**
     * true while there is no Internet Connection
     */
    private boolean isOffline = false;

    /**
     * To get broadcasting information about Connectivity changes
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Bundle.getBoolean gives false when the key is missing, so such a broadcast counts as
            // offline.
            boolean isOnline = intent.getExtras().getBoolean("isOnline");
            if (isOnline) {
                // Runs while isOffline is still true, because onConnectionRestored rebuilds the
                // adapter only in that case; clearing the flag first would skip the rebuild.
                onConnectionRestored();
                isOffline = false;
            } else {
                isOffline = true;
                showOfflineView();
            }
        }
    };

    @Override
    public void onLocationFound(Location location) {
        // A lookup with no US result gives false, which makes updateAdapter drop the live and
        // episode cards. An I/O error keeps the current value.
        isLocationUS = isLocationInUS(location);
        // Calls updateAdapter after the flag is set, so the list reflects the new country.
        Log.d(TAG, "onLocationReceived isLocationUS=" + isLocationUS + ", location = " + location.toString());
        updateAdapter();
    }


    /**
     * Returns true only when the first reverse-geocoded address has country code "US", in any
     * case. A null location, no results or a missing country code all give false. An I/O error
     * keeps the current value of isLocationUS.
     * A found country code is kept as the region settings.
     */
    private boolean isLocationInUS(Location location) {
        // A new Geocoder with the default locale is made for each lookup.
        Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
        if (location != null) {
            List<Address> addresses = reverseGeocode(location, geocoder);
            if (addresses == null) {
                return isLocationUS;
            }
            if (!addresses.isEmpty()) {
                if (addresses.get(0).getCountryCode() != null) {
                    // the regions the home screen (U.S.) and live audio (U.S., U.K., Canada) are offered in
                    String country = addresses.get(0).getCountryCode();
                    // This key is read back in onCreate, so the result of this lookup is the
                    // starting value of isLocationUS the next time the fragment is created.
                    SharedPreferenceHelper.getInstance().putString("inUSorInternational", country.equalsIgnoreCase("US") ? "U.S." : "International");
                    SharedPreferenceHelper.getInstance().putBoolean("inUS_UK_CAorInternational", country.matches("(?i)US|GB|CA"));
                    return addresses.get(0).getCountryCode().equalsIgnoreCase("US");
                }
            }
        }
        return false;
    }

    /**
     * Asks for at most one address. An IOException becomes null, for which the caller keeps its
     * current value.
     */
    private List<Address> reverseGeocode(Location location, Geocoder geocoder) {
        try {
            return geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onLocationUnavailable() {
        Log.d(TAG, "onLocationFailed");
        updateAdapter();
    }

    @Override
    public void onTabSelected(int position) {
    }

    /**
     * Only redraws the current adapter; it neither removes cards nor rebuilds the adapter.
     */
    public void refresh() {
        Log.d(TAG, "refresh in home fragment");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // googleApiClient is built in onCreate, so it is non-null here.
        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
        // The request is not repeated on the next resume, because serviceStarted stays true.
        locationService = null;
        unregisterConnectivityReceiver();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Arguments are an empty Bundle; the listener goes to the static panelListener, not the
     * instance.
     */
    public static HomeFragment newInstance(MvpdListener mvpdListener) {
        final HomeFragment f = new HomeFragment();
        panelListener = mvpdListener;
        f.setArguments(new Bundle());
        return f;
    }

    public void updateAdapter() {
        // The cards are removed before the adapter is notified or built, so it only ever sees the
        // trimmed list.
        removeLiveAndEpisodeCards();
        // Only an existing adapter while online is just notified; with no adapter yet, or while
        // offline, a new HomeAdapter is built from homeMarkets and the saved positions and
        // installed.
        if (adapter != null && !isOffline) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new HomeAdapter(this, homeMarkets, marketsPanelPosition, topNewsPosition, topVideosPosition, this, getMainApplication(), panelListener);
            homeRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Edits the list held by homeMarkets in place, so removed cards stay gone even if isLocationUS
     * later turns true, until homeMarkets is reloaded in onActivityCreated. If several cards
     * match, only the last of each kind is removed; for example, with two "Episodes" cards the
     * first one stays.
     */
    private void removeLiveAndEpisodeCards() {
        if (!isLocationUS) {
            List<HomePage> homePageCardList = homeMarkets.getHomePageList();
            HomePage liveTVAudioNode = null;
            HomePage episodeNode = null;
            for (HomePage homePage : homePageCardList) {
                if(homePage.getCardType() != null) {
                    if (homePage.getCardType().equalsIgnoreCase("Watch Live") || homePage.getCardType().equalsIgnoreCase("Live TV & Audio")) {
                        liveTVAudioNode = homePage;
                    }
                }
                if (homePage.getCardType() != null && homePage.getCardType().equalsIgnoreCase("Episodes")) {
                    episodeNode = homePage;
                }
            }
            if (liveTVAudioNode != null) {
                homePageCardList.remove(liveTVAudioNode);
            }
            if (episodeNode != null) {
                homePageCardList.remove(episodeNode);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is built here but connected only in onResume.
        buildGoogleApiClient();
        noInternetView = LayoutInflater.from(getContext()).inflate(R.layout.no_internet, null);
        noInternetBarView =  LayoutInflater.from(getContext()).inflate(R.layout.no_internet_bar, null);

        // fetch the ad unit and save its river ad unit id
        ServiceRunner.getInstance().executeAsync(new HomepageService<>(ConfigHelper.isInternational())).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object value) {
                AdUnit adUnit = (AdUnit) value;
                saveRiverAdUnit(adUnit);
            }
            public void saveRiverAdUnit(AdUnit adUnit){
                Log.d(TAG, "adunit  " + adUnit.getRiverAdUnit());
                // String.replace removes every occurrence; for example, "/123/site/home" becomes
                // "/123/site".
                String adUnitID = adUnit.getRiverAdUnit().replace("/home", "");
                Log.d(TAG, "riverAdUnit  " + adUnitID);
                SharedPreferenceHelper.getInstance().commitString("adUnitId", adUnitID);
            }
        });
        // The default "U.S." means isLocationUS starts as true when no country has been stored
        // yet.
        String locationSharedPreference = SharedPreferenceHelper.getInstance().getString("inUSorInternational", "U.S.");
        if (locationSharedPreference.equals("U.S.")) {
            isLocationUS = true;
        } else {
            isLocationUS = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, rootView);
        // Must be set before the decoration below is used, because GridSpacingDecoration reads
        // this field.
        layoutManager = new GridLayoutFactory().createGridLayoutManager(getContext());

        homeRecyclerView.setLayoutManager(layoutManager);
        homeRecyclerView.addItemDecoration(new GridSpacingDecoration(getContext()));
        final GridLayoutManager manager = layoutManager;
        // Every position spans all columns, so each card fills a whole row and its span index is
        // 0.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return manager.getSpanCount();
            }
        });
        setupSwipeRefresh();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored fragment takes its cards from the saved parcel, which holds no markets
        // panels, instead of loading them again from ConfigHelper.
        if (savedInstanceState != null) {
            marketsPanelPosition = savedInstanceState.getInt(marketsPanelPositionKey);
            topNewsPosition = savedInstanceState.getInt(topNewsPositionKey);
            topVideosPosition = savedInstanceState.getInt(topVideosPositionKey);
            homeMarkets = savedInstanceState.getParcelable(homeMarketKey);
        } else {
            homeMarkets = new ConfigHelper(getContext()).getHomeMarkets();
        }
    }

    /**
     * Sets up the swipe to refresh behaviour.
     */
    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeColors(AppDataManager.getColorCompat(getActivity(), R.color.primary));
        // The listener is kept in refreshListener too; onConnectionRestored calls it directly.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener(){
                @Override
                public void onRefresh() {
                    // The listener only acts while the layout shows refreshing, which is true
                    // after a swipe and after the runnable in onConnectionRestored sets it.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(true);
                        // The whole refresh runs synchronously, so the spinner is cleared right
                        // after updateAdapter returns.
                        updateAdapter();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        };
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
    }
    SwipeRefreshLayout.OnRefreshListener refreshListener;

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "resume in HomeFragment");

        // A successful connection calls onConnected, which starts the location request.
        googleApiClient.connect();
        registerConnectivityReceiver();
        refresh();
        // On the first resume adapter is still null, so this builds and installs the first
        // HomeAdapter; homeMarkets must already be set by onActivityCreated.
        updateAdapter();
    }


    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected");
        startLocationServices(this);
    }

    private void startLocationServices(LocationCallback locationListener) {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        // With no activity attached, nothing is requested and serviceStarted stays false, so the
        // next onConnected can try again.
        if (!serviceStarted && activity != null) {
            locationService = new LocationHelper(locationListener, googleApiClient);
            locationService.requestLocation(getContext(), activity, googleApiClient);
            serviceStarted = true;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed connectionResult=" + connectionResult.toString());
        // Falls back to treating the device as in the US, but does not update the list; the next
        // updateAdapter call uses this value.
        isLocationUS = true;
    }

    public void notifyHeadlineSelected(int position){
        // Throws if onAttach has not run yet, because headlineListener would still be null.
        headlineListener.onHeadlineSelected(position);
    }

    public interface OnHeadlineSelectedListener{
        void onHeadlineSelected(int position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            headlineListener = (OnHeadlineSelectedListener) context;
        } catch (ClassCastException e){
            // Rethrown with a message naming the host context, so an activity that does not
            // implement the interface fails at attach time.
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Each position falls back to 0 when no adapter exists yet.
        savedInstanceState.putInt(marketsPanelPositionKey, adapter != null ? adapter.getMarketsPanelPosition() : 0);
        savedInstanceState.putInt(topNewsPositionKey, adapter != null ? adapter.getTopNewsPosition() : 0);
        savedInstanceState.putInt(topVideosPositionKey, adapter != null ? adapter.getTopVideosPosition() : 0);
        // Only the home page cards are written by HomeMarkets, so the markets panels are lost
        // across recreation.
        savedInstanceState.putParcelable(homeMarketKey, homeMarkets);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFranchiseSelected(String edition, Franchise franchise) {
        Log.d( HomeFragment.class.getName(), "showProDialog refresh");
        // The full-screen and phone branches build the same intent; only a tablet without a
        // full-screen requirement gets the dialog. An edition of exactly "Video" picks the video
        // content type, any other value the default one.
        if (DeviceUtils.isFullScreenLoginRequired()) {
            Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
            if (edition.equals("Video")) {
                intent.putExtra(AppConstants.EXTRA_CONTENT_TYPE, AppConstants.CONTENT_TYPE_VIDEO);
            } else {
                intent.putExtra(AppConstants.EXTRA_CONTENT_TYPE, AppConstants.CONTENT_TYPE_DEFAULT);
            }
            intent.putExtra(AppConstants.EXTRA_FRANCHISE, franchise);
            startActivity(intent);
        } else if (DeviceUtils.isTablet(getActivity())) {
            AccountLoginDialogFragment accountLoginDialogFragment = AccountLoginDialogFragment.newInstance(edition.equals("Video") ? AppConstants.CONTENT_TYPE_VIDEO : AppConstants.CONTENT_TYPE_DEFAULT, franchise);
            // Uses the platform android.app FragmentManager of the activity, which is what this
            // dialog's show method is called with.
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            accountLoginDialogFragment.show(fragmentManager, AccountLoginDialogFragment.TAG);
        } else {
            Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
            if (edition.equals("Video")) {
                intent.putExtra(AppConstants.EXTRA_CONTENT_TYPE, AppConstants.CONTENT_TYPE_VIDEO);
            } else {
                intent.putExtra(AppConstants.EXTRA_CONTENT_TYPE, AppConstants.CONTENT_TYPE_DEFAULT);
            }
            intent.putExtra(AppConstants.EXTRA_FRANCHISE, franchise);
            startActivity(intent);
        }
    }
    /**
     * Margin decoration class
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Pixel size of margin_home_card; halves use integer division, so 15 gives 7 for each
         * half.
         */
        private int spacing;
        private Context context;
        private int itemSpan;
        private int firstItemSpan;

        public GridSpacingDecoration(Context context) {
            spacing = context.getResources().getDimensionPixelSize(R.dimen.margin_home_card);
            this.context = context;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int position = params.getViewAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            // With the lookup set in onCreateView, itemSpan and firstItemSpan both equal the span
            // count, so the branch taken depends only on the count from GridLayoutFactory.
            itemSpan = layoutManager.getSpanSizeLookup().getSpanSize(position);
            firstItemSpan = layoutManager.getSpanSizeLookup().getSpanSize(0);
            // A span count of 2 or 3 leaves the first card without side margins and gives later
            // cards full spacing on both sides, except on tablets where nothing is set.
            if (itemSpan != 2 && itemSpan != 3) {
                int column = params.getSpanIndex();
                // Horizontal spacing depends on the column and on the span of the first item
                if (firstItemSpan != 1 && column == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing / 2;
                } else if (column == 2) {
                    outRect.left = spacing / 2;
                    outRect.right = spacing;
                } else {
                    // With a span count of 1 this falls to the last two cases: the first card gets
                    // no side margins and every later card gets full spacing on both sides.
                    if (firstItemSpan == 3) {
                        outRect.right = spacing / 2;
                        outRect.left = spacing / 2;
                    } else if (firstItemSpan == 2) {
                        outRect.right = spacing;
                        outRect.left = spacing / 2;
                    } else if (firstItemSpan == 1 && position == 0) {
                        outRect.right = 0;
                        outRect.left = 0;
                    } else if (firstItemSpan == 1) {
                        outRect.left = spacing;
                        outRect.right = spacing;
                    }
                }
                // Vertical gaps are always zero in this branch.
                outRect.top = 0;
                outRect.bottom = 0;
            } // Space for right and left sides only
            else if (position != 0 && !DeviceUtils.isTablet(context)) {
                outRect.left = spacing;
                outRect.right = spacing;
            }
        }

    }

    private MainApplication getMainApplication() {
        // Requires an attached activity whose application is a MainApplication.
        return (MainApplication) getActivity().getApplication();
    }


    /**
     * This method is used to register connectivityReceiver receiver, To get broadcasting about network changes
     */
    private void registerConnectivityReceiver() {
        // Registered in onResume and unregistered in onPause, so connectivity broadcasts sent
        // while paused are not seen here.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).registerReceiver(connectivityReceiver,
                new IntentFilter("internet-availability"));
    }

    /**
     * This method is used to unregister connectivityReceiver
     */
    private void unregisterConnectivityReceiver() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(connectivityReceiver);
    }

    /**
     * This method displays the no internet view
     */
    public void showOfflineView() {
        // Before the adapter reports its content loaded, the full-screen view replaces the list;
        // afterwards only a bar is added above it.
        if (!adapter.isContentLoaded()) {
            // The lookup by id keeps the same view from being added to rootView twice.
            if (rootView.findViewById(R.id.no_internet_view)==null) {
                rootView.addView(noInternetView,0);
                swipeRefreshLayout.setVisibility(View.GONE);
            }
        }else if(rootView.findViewById(R.id.no_internet_bar)==null){
            rootView.addView(noInternetBarView,0);
        }

    }

    /**
     * This method hides the no internet view
     */
    public void onConnectionRestored() {
        if (isOffline) {
            // A new adapter is built so the list loads again; the posted runnable then starts a
            // refresh on the next frame, when isOffline has been cleared and updateAdapter only
            // notifies.
            adapter = new HomeAdapter(this, homeMarkets, marketsPanelPosition, topNewsPosition, topVideosPosition, this, getMainApplication(), panelListener);
            homeRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            if(swipeRefreshLayout != null) {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        refreshListener.onRefresh();
                    }
                });
            }
        }
        // Both offline views are removed whether or not the fragment was offline, and the list is
        // shown again.
        if (rootView.findViewById(R.id.no_internet_view)!=null) {
            rootView.removeView(noInternetView);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
         }
        if(rootView.findViewById(R.id.no_internet_bar)!=null){
            rootView.removeView(noInternetBarView);
        }
        // Covers a connection broadcast that arrives before the first adapter was built.
        if(adapter == null){
            adapter = new HomeAdapter(this, homeMarkets, marketsPanelPosition, topNewsPosition, topVideosPosition, this, getMainApplication(), panelListener);
            homeRecyclerView.setAdapter(adapter);
        }
        // Stops a spinner that is still showing; the posted refresh above clears its own spinner
        // when it runs.
        if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
    }


}
