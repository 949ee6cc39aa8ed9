/*
 * Markets screen: builds a pager of market tabs from the markets configurations, keeps the current
 * tab's fragment in step with local connectivity broadcasts, and offers a sort popup whose options
 * depend on the current fragment's market type. The connectivity receiver is registered in
 * onResume through loadContent and unregistered in onPause. A sort pick flows from the popup click
 * into the current fragment, then into an analytics call that also reports whether New York time
 * falls outside a 9:30 to 20:00 window. Page views are reported with session names only when the
 * session id is usable.
 */
package com.dalvolia.client.markets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adobe.mobile.Config;
import com.apptentive.android.sdk.Apptentive;
import com.dalvolia.client.Activities.MenuActivity;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.Configuration;
import com.dalvolia.client.Home.Navigator;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.AppSettings;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.analytics.ConfigHelper;
import com.dalvolia.client.analytics.OmnitureHelper;
import com.dalvolia.client.adapters2.ParcelableStatePagerAdapter;
import com.dalvolia.client.markets.adapters.MarketsPagerAdapter;
import com.comscore.Analytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

public class MarketsActivity extends MenuActivity implements AdapterView.OnItemClickListener, MarketFragment.MarketsFragmentListener {
    /**
     * Refers to the most recently created activity. It is set in onCreate and cleared in onDestroy.
     */
    public static MarketsActivity instance;
    /**
     * Weak keys let a handler drop out once nothing else holds it. Five seconds after each
     * onPause, every handler still here has all its queued callbacks and messages removed, not
     * only the mapped runnable, and the map is emptied.
     */
    public static Map<Handler,Runnable> pendingCallbacks = new WeakHashMap<>();
    private String logTag="MarketsActivity";

    private List<HashMap<String, Object>> sortItems = new ArrayList<>();
    private ListPopupWindow sortPopup;
    private String section;
    private MarketsPagerAdapter pagerAdapter;
    private int currentTab;

    /**
     * Listens for the local "internet-availability" broadcast. The intent must carry extras, or
     * getExtras() returns null and this throws; a missing "isOnline" reads as false and is treated
     * as offline.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras().getBoolean("isOnline")) {
                reload();
            } else {
                onOffline();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        sortPopup = new ListPopupWindow(this);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so a newer activity created
        // before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Returns the static instance: null before any activity is created and after the latest one is
     * destroyed.
     */
    public static MarketsActivity createPageChangeListener(){
        return instance;
    }

    /**
     * Builds the pager adapter from the markets configurations and hands it to loadTabs. Only
     * while the recorded tab is the first one does it report a page view, via
     * registerConnectivityReceiver, for tab 0's title.
     */
    @Override
    protected void setupPages(){
        Log.d("MarketsActivity", "loadConfig");
        ConfigHelper cfg=new ConfigHelper(this);

        // Once this is non-null, reload skips rebuilding the pages.
        pagerAdapter = new MarketsPagerAdapter( getSupportFragmentManager(),cfg.getMarketsConfigurations());
        loadTabs(pagerAdapter,0,false);
        if (currentTab == 0) {
            registerConnectivityReceiver();
        }
    }

    @Override
    protected void onPause() {
        Log.d(logTag, "MarketsActivity.onPause()");
        super.onPause();
        // Stops connectivity broadcasts while paused; loadContent registers the same receiver
        // again in onResume, so the two must stay paired.
        unregisterReceiver();
        Analytics.notifyExitForeground();
        Config.pauseCollectingLifecycleData();
        // The Handler is created on the calling thread's looper, here the main thread, and runs
        // the cleanup five seconds later.
        new Handler().postDelayed(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The map is a static, non-final field, hence the null check before use.
                        if(pendingCallbacks != null) {
                            Log.d(logTag,"HandlerMap Size :" + pendingCallbacks.size());
                            if(pendingCallbacks.size() > 0) {
                                for(Map.Entry<Handler, Runnable> entry : pendingCallbacks.entrySet()) {
                                    if(entry.getKey() != null)
                                        entry.getKey().removeCallbacksAndMessages(null);
                                }
                                pendingCallbacks.clear();
                            }
                        }
                    }
                }, 5000);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Navigator.getInstance().setTitle(R.string.menu_markets);
        Navigator.getInstance().selectMenuItem(R.id.menu_markets);

        // Registers the connectivity receiver for the "internet-availability" action; undone by
        // unregisterReceiver in onPause.
        loadContent();
        Analytics.notifyEnterForeground();
        Config.collectLifecycleData(this);

    }


    @Override
    protected void onTitleChanged(String  section) {
        // Invalidating the options menu makes onCreateOptionsMenu run again and choose the menu
        // for the new section.
        this.section = section;
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
         Log.d(logTag, "WindowFocus Changed");
        if(hasFocus) {
            // Fires on every gain of focus, so returning from a dialog or another window engages
            // the event again.
            Apptentive.engage(this, "tapped_markets_menu");
        }
         Log.d(logTag, "Apptentive: engaged tapped_markets_menu");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.action_sort){
            View v=findViewById(R.id.action_sort);
            sortMenu(v);
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A null section, or any section title containing "Pre-Markets", gets the search menu;
        // every other section gets the sort menu.
        if (section == null || section.contains("Pre-Markets")) {
            Navigator.getInstance().inflateMenu(menu, R.menu.search_menu);
        } else {
            Navigator.getInstance().inflateMenu(menu, R.menu.sort_menu);
        }
        return true;
    }

    /**
     * Clears the options first so they do not pile up across opens, then rebuilds them for the
     * current fragment's market type and checks its current sort. With no current fragment the
     * popup opens with an empty list.
     */
    public void sortMenu(View anchorView){
        sortItems.clear();
        if(getCurrentMarketFragment()!=null){
            populateSortOptions(getCurrentMarketFragment().getMarketType());
            onSortChanged(getCurrentMarketFragment().getSortType());
        }
        showSortMenu(anchorView);

    }
    private void showSortMenu(View anchorView){
        sortPopup.setAnchorView(anchorView);
        sortPopup.setHorizontalOffset(100);
        sortPopup.setContentWidth(getResources().getDimensionPixelSize(R.dimen.sort_menu_width));
        // Large screens lift the popup 100 pixels above the anchor, other screens 200.
        sortPopup.setVerticalOffset(DeviceUtils.isLargeScreen(this)?-100:-200);
        // A new adapter is built over sortItems each time the popup is shown.
        sortPopup.setAdapter(unregisterConnectivityReceiver());
        sortPopup.setOnItemClickListener(this);
        sortPopup.show();
    }

    /**
     * Despite its name, this only builds the list adapter and touches no receiver.
     */
    private SimpleAdapter unregisterConnectivityReceiver(){
        // Each row maps the "title" entry to sortName and the "icon" entry to sortImage in
        // sort_layout.
        SimpleAdapter sortAdapter = new SimpleAdapter(this, sortItems,
                R.layout.sort_layout,new String[]{"title", "icon"}, new int[]{R.id.sortName,
                R.id.sortImage});
        return sortAdapter;
    }
    private void addSortOption(String title) {
        HashMap<String, Object> hm = new HashMap<>();
        hm.put("title", title);
        // Starts unchecked; markSelected later puts the check drawable on the selected row.
        hm.put("icon", null);
        sortItems.add(hm);

    }

    @Override
    protected List<? extends Configuration> getConfigurations() {
        ConfigHelper cfg=new ConfigHelper(this);
        return cfg.getMarketsConfigurations();
    }

    /**
     * The casts assume the pager's adapter is a ParcelableStatePagerAdapter and its pages are
     * MarketFragments. Callers check the result for null before use.
     */
    private MarketFragment getCurrentMarketFragment() {
        ParcelableStatePagerAdapter adapter= (ParcelableStatePagerAdapter)viewPagerTabs.getAdapter();
        return ((MarketFragment) adapter.getFragment(viewPagerTabs.getCurrentItem()));
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes sortItems directly, since the popup lists them in the same order.
        String sortName = (String) sortItems.get(position).get("title");
        applySort(sortName);
        if(getCurrentMarketFragment()!=null)
           getCurrentMarketFragment().sortSecurities(sortName);
        markSelected(position);
        sortPopup.dismiss();
        boolean toggleStatus = AppSettings.getInstance().getToggleStatus();
        Calendar calEST = null;
        Calendar calStartTime = null;
        Calendar calEndTime = null;
        SimpleDateFormat sdf = null;
        TimeZone timeZoneEST = null;
        // The market-hours check is done in New York time.
        timeZoneEST = TimeZone.getTimeZone("America/New_York");//EST time zone
        calEST = Calendar.getInstance(timeZoneEST);
        calStartTime  = Calendar.getInstance(timeZoneEST);
        calEndTime = Calendar.getInstance(timeZoneEST);
        sdf = new SimpleDateFormat("HH:mm",Locale.US);
        sdf.setTimeZone(timeZoneEST);
        try {
            // Lenient parsing accepts the single-digit "9". Only the hour and minute fields are
            // read later, so the date the parse lands on does not matter. If parsing fails, the
            // calendar keeps the current time.
            calStartTime.setTime(sdf.parse("9:30"));
            calEndTime.setTime(sdf.parse("20:00"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // True outside 9:30 to 20:00, with both bounds counted as in-hours. Traced: 9:15 is
        // after-hours, 9:45 is not, 12:00 is not, 20:00 is not, and 20:01 is after-hours.
        boolean afterMarketHours = (calEST.get(Calendar.HOUR_OF_DAY) <= calStartTime.get(Calendar.HOUR_OF_DAY)
                || calEST.get(Calendar.HOUR_OF_DAY) >= calEndTime.get(Calendar.HOUR_OF_DAY))
                && (calEST.get(Calendar.HOUR_OF_DAY) != calStartTime.get(Calendar.HOUR_OF_DAY) || calEST.get(Calendar.MINUTE) < calStartTime.get(Calendar.MINUTE))
                && (calEST.get(Calendar.HOUR_OF_DAY) != calEndTime.get(Calendar.HOUR_OF_DAY) || calEST.get(Calendar.MINUTE) > calEndTime.get(Calendar.MINUTE));

        // Falls back to the default market name when there is no current fragment.
        OmnitureHelper.trackWatchlistSort(false,sortName,toggleStatus,afterMarketHours,getCurrentMarketFragment()!=null?getCurrentMarketFragment().getMarketTitle(): AppConstants.DEFAULT_MARKET_NAME);
    }

    private void applySort(String sortName) {
        if(getCurrentMarketFragment()!=null)
            getCurrentMarketFragment().setSortType(sortName);

    }

    /**
     * An unknown sort name maps to index 0, so the first option gets the check.
     */
    @Override
    public void onSortChanged(String sortName) {
        int index = indexOfOption(sortName);
        markSelected(index);

    }

    /**
     * Returns the first matching title. Both "first item" and "not found" give 0, so callers
     * cannot tell them apart.
     */
    private int indexOfOption(String option) {
        int index = 0;
        for (HashMap hm : sortItems) {
            String title = (String) hm.get("title");
            if (title.equals(option)) {
                return index;
            }
            index++;
        }
        return 0;
    }



    /**
     * Puts the check icon on the selected row and clears it on every other row; an index past the
     * end clears them all. Removing and re-inserting at the same index leaves the list order
     * unchanged.
     */
    private void markSelected(int selectedIndex) {
        for (int i = 0; i < sortItems.size(); i++) {
            HashMap<String, Object> item = sortItems.get(i);
            if (i == selectedIndex)
                item.put("icon", R.drawable.ic_check_blue_24dp);
            else
                item.put("icon", null);
            sortItems.remove(i);
            sortItems.add(i, item);
        }

    }

    /**
     * Appends options in order. "STOCK" gives A-Z, Z-A, both percent-change orders and both volume
     * orders (6 rows). "ETF" adds By type in front of those (7). "BOND" gives region and both
     * yield orders (3). An unmatched non-empty type such as "FUTURE" gets only the four generic
     * rows, and an empty type gets none. A null type throws in the switch. The switch is
     * case-sensitive, but the generic block's BOND and CURRENCY exclusion ignores case.
     */
    public void populateSortOptions(String marketType){
        switch (marketType) {
            case "DERIVATIVE":
                addSortOption(getResources().getString(R.string.by_type));
                break;
            case "CURRENCY":
                addSortOption(getResources().getString(R.string.by_region));
                addSortOption(getResources().getString(R.string.desc_percent_change));
                addSortOption(getResources().getString(R.string.asc_percent_change));
                break;
            case "ETF":
            case "STOCK_WITH_TYPE":
                addSortOption(getResources().getString(R.string.by_type));
                break;
            case "INDEX":
                addSortOption(getResources().getString(R.string.by_region));
                break;
            case "BOND":
                addSortOption(getResources().getString(R.string.by_region));
                addSortOption(getResources().getString(R.string.desc_yield));
                addSortOption(getResources().getString(R.string.asc_yield));
                break;
        }

        if (!marketType.isEmpty()) {
            if (!"BOND".equalsIgnoreCase(marketType) && !"CURRENCY".equalsIgnoreCase(marketType)) {
                addSortOption(getResources().getString(R.string.a_z));
                addSortOption(getResources().getString(R.string.z_a));
                addSortOption(getResources().getString(R.string.desc_percent_change));
                addSortOption(getResources().getString(R.string.asc_percent_change));
            }
        }
        // Volume sorting only for stock and ETF lists
        if ((marketType.equals("STOCK")) || (marketType.equals("STOCK_WITH_TYPE")) || (marketType.equals("ETF"))) {
            addSortOption(getResources().getString(R.string.desc_volume));
            addSortOption(getResources().getString(R.string.asc_volume));
        }
    }

    @Override
    protected void trackPage(int tab) {
        super.trackPage(tab);
        // Recorded before the page view is reported; setupPages reads it.
        currentTab = tab;
        loadFranchiseDataForTab(currentTab);
    }


    private void loadContent() {
        LocalBroadcastManager.getInstance(this).registerReceiver(connectivityReceiver,
                new IntentFilter("internet-availability"));
    }
    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectivityReceiver);
    }

    /**
     * Shows the no-internet state only on the current page's fragment.
     */
    @Override
    public void onOffline() {
        super.onOffline();
        if(getCurrentMarketFragment()!=null)
            getCurrentMarketFragment().showNoInternet();
    }

    @Override
    public void reload() {
        super.reload();
        // Builds the pages only when no adapter exists yet, so repeated online broadcasts do not
        // recreate the tabs.
        if(pagerAdapter == null) {
            setupPages();
        }
        if(getCurrentMarketFragment()!=null)
            getCurrentMarketFragment().hideNoInternet();
    }

    /**
     * Despite its name, this registers nothing: it reports a page view for tab 0's title. A null
     * id or "INVALID" in any letter case uses the variant without first and last names.
     */
    public void registerConnectivityReceiver() {
        UserSession session = UserSession.getInstance(MainApplication.appContext);
        String bedrockId = session.getBedrockId();
        String firstName = session.getFirstName();
        String lastName = session.getLastName();

        if (bedrockId != null && !bedrockId.equalsIgnoreCase("INVALID")) {
            OmnitureHelper.trackPageViewWithBedrock(getResources(), (ConnectivityManager)
                            getSystemService(Context.CONNECTIVITY_SERVICE),
                    "Markets", "franchise", getTitleAt(0),
                    firstName, lastName);
        } else {
            OmnitureHelper.trackPageView(getResources(), (ConnectivityManager)
                            getSystemService(Context.CONNECTIVITY_SERVICE),
                    "Markets", "franchise", getTitleAt(0));
        }
    }

    /**
     * Same page-view report as registerConnectivityReceiver, but for the title of the given tab.
     */
    public void loadFranchiseDataForTab(int tabCurrent) {
        UserSession session = UserSession.getInstance(MainApplication.appContext);
        String bedrockId = session.getBedrockId();
        String firstName = session.getFirstName();
        String lastName = session.getLastName();

        if (bedrockId != null && !bedrockId.equalsIgnoreCase("INVALID")) {
            OmnitureHelper.trackPageViewWithBedrock(getResources(), (ConnectivityManager)
                            getSystemService(Context.CONNECTIVITY_SERVICE),
                    "Markets", "franchise", getTitleAt(tabCurrent),
                    firstName, lastName);
        } else {
            OmnitureHelper.trackPageView(getResources(), (ConnectivityManager)
                            getSystemService(Context.CONNECTIVITY_SERVICE),
                    "Markets", "franchise", getTitleAt(tabCurrent));
        }
    }
}
