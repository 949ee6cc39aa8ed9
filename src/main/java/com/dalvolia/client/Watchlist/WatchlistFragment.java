/*
 * Shows one watchlist's quotes in a swipe-to-refresh RecyclerView and runs an edit action mode
 * where rows can be tapped to select, dragged to reorder, swiped toward the start to remove, and
 * the list renamed or deleted. Data comes from the WatchlistPresenter obtained from AppContainer
 * and reaches the screen through WatchlistAdapter. Local broadcasts "watchlist-updated" and
 * "watchlist-removed", registered in onResume and unregistered in onPause, trigger adapter
 * refreshes. Touches reach a GestureDetector through onInterceptTouchEvent, and the detector feeds
 * taps, drags and flings into selection and the ItemTouchHelper. The static flags needsUpdate,
 * isVisibleToUser and suppressLongPress are shared by every instance. onCreate must build the
 * adapter before onCreateView, because the divider decoration uses it.
 */
package com.dalvolia.client.Watchlist;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apptentive.android.sdk.Apptentive;
import com.dalvolia.client.Interfaces.Finishable;
import com.dalvolia.client.Interfaces.RangeListener;
import com.dalvolia.client.Interfaces.ScrollListener;
import com.dalvolia.client.Interfaces.StringStore;
import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.Models.WatchlistElement;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.DimenUtils;
import com.dalvolia.client.Utilities.ItemTouchStateListener;
import com.dalvolia.client.Utilities.QuoteSorter;
import com.dalvolia.client.Utilities.SortPreferences;
import com.dalvolia.client.Views.QuoteViewHolders.SecurityViewHolder;
import com.dalvolia.client.analytics.OmnitureHelper;
import com.dalvolia.client.analytics.WatchlistSnackbar;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.solovyev.android.views.llm.LinearLayoutManager;

import rx.Subscription;

/**
 * One instance serves as action-mode callback, click listener, item-touch listener and adapter
 * callback, so the RecyclerView, action mode and adapter all call back into the same object.
 */
public class WatchlistFragment extends Fragment implements ActionMode.Callback, View.OnClickListener
                                    , RecyclerView.OnItemTouchListener, StringStore, Finishable, ItemTouchStateListener {

    /**
     * Inflated in onCreateView; the edit-gap decoration invalidates it after each overlay draw,
     * and refreshWatchlist and the receivers invalidate it after adapter changes.
     */
    SwipeRefreshLayout rootView;

    /**
     * The bound views stay null until ButterKnife.bind runs in onCreateView; showLoading and
     * hideLoading check only progressBar for null.
     */
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerViewWatchlist)
    RecyclerView recyclerView;
    @BindView(R.id.cardViewWatchlist)
    CardView cardView;
    @BindView(R.id.emptyTextView)
    TextView emptyTextView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Created in onViewCreated; onItemStateChanged and the gesture listener call startDrag on it,
     * so neither may run before the view exists.
     */
    ItemTouchHelper itemTouchHelper;

    /**
     * Replaced by a fresh instance in onDestroyActionMode, so outside holders of the old reference
     * keep the pre-edit adapter.
     */
    public WatchlistAdapter adapter;

    /**
     * Static, so one flag covers every fragment instance: onResume sets it while the page is not
     * visible and refreshIfNeeded clears it after refreshing.
     */
    public static boolean needsUpdate = false;
    public static boolean isVisibleToUser = false;
    /**
     * Passed with this list's id to isElementInWatchlist and, if that returns true, to
     * moveElementToWatchlist in onCreateView.
     */
    private static String defaultWatchlistId = "604131";

    /**
     * Returned through the StringStore getters; the setters also refresh the adapter so every row
     * rebinds with the new field.
     */
    private String sortField = "FiveDayReturn";
    private String rangeField = "OneYearRange";

    /**
     * Read from the arguments in onCreate and swapped for the repository's object with the same id
     * in refreshWatchlist.
     */
    private Watchlist watchlist;
    /**
     * Written by onSelectedChanged; onMove only moves adapter items while this is true.
     */
    private boolean isDragging;
    /**
     * Set by onShowPress and cleared by onMove, onLongPress and the drag start in onScroll, so
     * only a press followed by a scroll starts a drag.
     */
    private boolean pressHeld;
    /**
     * Non-null from onCreateActionMode until onDestroyActionMode finishes normally;
     * isActionModeActive tests exactly this.
     */
    private ActionMode actionMode;

    private GestureDetector gestureDetector;
    /**
     * Static; a horizontal fling or a swipe sets it, and each ACTION_DOWN and onResume clears it,
     * so the suppression lasts only until the next touch.
     */
    private static boolean suppressLongPress;
    /**
     * Set from the saved sort key in applySortPrefs and handed to repository.sortWatchlists when
     * edit mode ends.
     */
    private Comparator sortComparator;
    private SortPreferences sortPrefs;

    /**
     * At most one quote subscription is kept; refreshQuoteData cancels the previous one before
     * storing the next.
     */
    private Subscription subscription;
    /**
     * Read by getStatusBarColor when applyStatusBarStyle restores the window's status bar color.
     */
    int statusBarColor;

    private WatchlistPresenter repository;

    public void setSortComparator(Comparator comparator) {
        this.sortComparator = comparator;
    }

    /**
     * Orders quotes by their stored position, as opposed to the saved sort preference in
     * sortComparator.
     */
    public Comparator getDefaultComparator() {
        return QuoteSorter.byPosition();
    }

    public Comparator getSortComparator() {
        return sortComparator;
    }

    /**
     * Swaps the card for the spinner; onViewCreated calls it and the watchlist-updated receiver's
     * hideLoading undoes it.
     */
    public void showLoading() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        cardView.setVisibility(View.GONE);
    }

    public void hideLoading() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        cardView.setVisibility(View.VISIBLE);
    }

    /**
     * onCreate reads the list back under the same "watchlistTag" key, so the fragment needs these
     * arguments; without them getArguments returns null and onCreate throws.
     */
    public static WatchlistFragment newInstance (Watchlist watchlist) {
        WatchlistFragment f = new WatchlistFragment();
        Bundle args = new Bundle();
        args.putParcelable("watchlistTag", watchlist);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("WatchlistFragment", "onCreate");
        watchlist = getArguments().getParcelable("watchlistTag");
        // The container can be unset when the fragment is created first, for example on restore;
        // the activity then initializes it and the lookup is repeated. The host must be a
        // WatchlistsActivity or the cast throws.
        AppContainer component = AppContainer.getInstance();
        if (component != null) {
            repository = component.getWatchlistPresenter();
        } else {
            // Container not set up yet: let the activity initialize it first.
            ((WatchlistsActivity) getActivity()).initAppContainer();
            repository = AppContainer.getInstance().getWatchlistPresenter();
        }

        // Built here rather than in onCreateView because setupRecyclerView passes the adapter to
        // the divider decoration as its visibility provider.
        adapter = new WatchlistAdapter(repository, watchlist, this, false, this, ((WatchlistsActivity)getActivity()));
    }

    public Watchlist getWatchlist() {
        return watchlist;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (SwipeRefreshLayout) inflater.inflate(R.layout.fragment_watchlist, container, false);
        // Binding must come before setupRecyclerView, which uses the bound recyclerView.
        ButterKnife.bind(this, rootView);

        setupRecyclerView(rootView);

        sortPrefs = new SortPreferences();
        // The empty-state text is the watchlist_empty format string filled in with this list's
        // name.
        emptyTextView.setText(String.format(getResources().getString(R.string.watchlist_empty), watchlist.getListName()));
        setupSwipeRefresh();
        // Retaining the instance keeps watchlist, adapter and the subscription across
        // configuration changes, while the views are rebuilt on each onCreateView.
        setRetainInstance(true);
        if (repository.isElementInWatchlist(defaultWatchlistId, watchlist.getId())) {
            repository.moveElementToWatchlist(watchlist.getId(), defaultWatchlistId, ((WatchlistsActivity) getActivity()));
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("WatchlistFragment", "onViewCreated");
        // Sort preferences are applied before the adapter is attached so the first bind sees the
        // saved order.
        applySortPrefs();

        gestureDetector = new GestureDetector(getActivity(), new WatchlistGestureListener());

        // The callback receives the adapter as its RangeListener, and attaching the helper
        // installs its own touch handling on the RecyclerView.
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(adapter);
        // Registering the fragment as item-touch listener lets onInterceptTouchEvent feed every
        // touch to the gesture detector.
        recyclerView.addOnItemTouchListener(this);

        updateEmptyState();

        // Quotes are requested only when the list has rows; the spinner then stays up until the
        // watchlist-updated receiver calls hideLoading.
        if (adapter.getItemCount() > 0) {
            showLoading();
            if (repository != null)
                refreshQuoteData(watchlist.getId());
        }
    }

    /**
     * Looks up the saved sort key for this list, stores it and its direction on the watchlist, and
     * derives the comparator from it through QuoteSorter.
     */
    public void applySortPrefs() {
        String order = loadSortPref();
        watchlist.setSortOrderPref(order);
        watchlist.setSortAscendingPref(QuoteSorter.getSortDirection(order));
        setSortComparator(QuoteSorter.getSortComparator(order));
    }

    /**
     * Returns false for every event, so the detector only observes the stream and scrolling and
     * the ItemTouchHelper still receive the touches. Resetting on ACTION_DOWN limits a fling's
     * long-press suppression to that one gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            setSuppressLongPress(false);
        }
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    /**
     * Empty because the intercept method never returns true, and RecyclerView only sends
     * onTouchEvent to a listener that claimed the gesture.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Pull-to-refresh re-reads the watchlist from the repository; it does not start a new quote
     * subscription.
     */
    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeColors(AppDataManager.getColorCompat(getContext(), R.color.primary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // refreshWatchlist runs synchronously and turns the spinner off again at its end,
                // so the indicator is shown only for that call.
                swipeRefreshLayout.setRefreshing(true);
                refreshWatchlist();
            }
        });
    }

    /**
     * Finds the repository's watchlist with the same id and, when none matches, keeps the current
     * object; then rebinds every row, redraws, updates the empty view and stops any refresh
     * spinner.
     */
    public void refreshWatchlist() {
        Log.d("WatchlistFragment", "updateWatchlist");
        for (Watchlist watch : repository.getWatchlists())  {
            if (watch.getId().equals(watchlist.getId())) {
                watchlist = watch;
                break;
            }
        }
        adapter.notifyDataSetChanged();
        rootView.invalidate();
        updateEmptyState();
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed before
     * setStatusBarColor has a visible effect.
     */
    private void applyStatusBarStyle() {
        setStatusBarFlags();
        setStatusBarColorToDefault();
    }

    /**
     * Any exception, for example when the fragment has no activity, is logged and ignored so
     * leaving edit mode continues.
     */
    private void setStatusBarFlags() {
        try {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } catch (Exception exception) {
            Log.e("WatchlistFragment", "Exception " + exception.toString() + " inside setStatusBarFlags");
        }
    }

    private void setStatusBarColorToDefault() {
        // Window.setStatusBarColor exists only from API 21, so older devices skip the color
        // change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                getActivity().getWindow().setStatusBarColor(getStatusBarColor());
            } catch (Exception exception) {
                Log.e("WatchlistFragment", "setStatusBarColorToDefault exception: " + exception.getMessage());
            }
        }
    }

    private int getStatusBarColor() {
        return statusBarColor;
    }

    /**
     * Uses the LinearLayoutManager from org.solovyev rather than the androidx one. The gap
     * decoration is added after the divider decoration, so it is registered last.
     */
    private void setupRecyclerView(View view) {
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter acts as the visibility provider, deciding per row whether a divider is
        // drawn, which is why it must already exist here.
        recyclerView.addItemDecoration(
                new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getContext()).visibilityProvider(adapter).colorResId(R.color.divider_line).sizeResId(R.dimen.divider_height).build());
        recyclerView.addItemDecoration(new WatchlistEditGapDecoration(this));
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Unregistering here pairs with the registration in onResume, so no broadcast is handled while
     * the fragment is paused; the quote subscription is cancelled as well.
     */
    @Override
    public void onPause() {
        Log.d("WatchlistFragment", "onPause " + watchlist.getId());
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(watchlistUpdatedReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(watchlistRemovedReceiver);

        unsubscribe();
        super.onPause();
    }

    @Override
    public void onResume () {
        super.onResume();
        Log.d("WatchlistFragment", "onResume " + watchlist.getId());
        // Receivers are registered before the refresh below so that updates sent during it are
        // handled.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(watchlistUpdatedReceiver, new IntentFilter("watchlist-updated"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(watchlistRemovedReceiver, new IntentFilter("watchlist-removed"));
        // A page not shown to the user only marks the static needsUpdate, and a later
        // refreshIfNeeded call on any instance performs the refresh.
        if (isVisibleToUser) {
            refreshWatchlist();
        } else {
            needsUpdate = true;
        }

        setSuppressLongPress(false);
        ((WatchlistsActivity)getActivity()).onFragmentResumed();
    }

    /**
     * Refreshes once and clears the shared flag, so a second call before another onResume does
     * nothing.
     */
    public void refreshIfNeeded() {
        if (needsUpdate) {
            Log.d("WatchlistFragment", "updateIfNeeded if case " + needsUpdate);
            refreshWatchlist();
            needsUpdate = false;
        }
    }

    public static void setVisibleToUser(boolean visible) {
        isVisibleToUser = visible;
    }

    /**
     * The empty message depends only on the adapter's item count, so it must run after each
     * adapter change.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing "position" extra, so such an intent takes the else
     * branch. Both branches rebind every row; the else branch also redraws the root so the
     * edit-gap overlay updates.
     */
    private BroadcastReceiver watchlistUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Extract data included in the Intent
            int position = intent.getExtras().getInt("position");
            if (position == -1)
                adapter.notifyDataSetChanged();
            else {
                adapter.notifyDataSetChanged();
                rootView.invalidate();

            }
            // Ends the loading state that onViewCreated started for a non-empty list.
            hideLoading();
            updateEmptyState();
        }
    };

    /**
     * For a specific position the rebind is posted to the main looper, so it runs after the
     * current message; updateEmptyState below runs at once, before that posted rebind.
     */
    private BroadcastReceiver watchlistRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Extract data included in the Intent
            int position = intent.getExtras().getInt("position");
            if (position == -1)
                adapter.notifyDataSetChanged();
            else {
                Handler h = new Handler (Looper.getMainLooper());
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        rootView.invalidate();
                    }
                });
            }
            updateEmptyState();
        }
    };

    public void showEmptyView() {
        emptyTextView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        emptyTextView.setVisibility(View.GONE);
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the saved preference on each call instead of caching it.
     */
    @Override
    public String getCurrentSort() {
        return loadSortPref();
    }

    @Override
    public String getSelectedReturn() {
        return sortField;
    }

    @Override
    public void setSelectedReturn(String value) { sortField = value; refreshAdapter(); }

    @Override
    public String getSelectedRange() {
        return rangeField;
    }

    @Override
    public void setSelectedRange(String value) { rangeField = value; refreshAdapter(); }

    /**
     * Cancels the quote subscription with the view; onPause has usually cancelled it already, and
     * a second call does nothing.
     */
    @Override
    public void onDestroyView () {
        unsubscribe();
        Log.d("WatchlistFragment", "onDestroyView " + watchlist.getId());
        super.onDestroyView();
    }


    /**
     * Storing the mode first makes isActionModeActive true for everything that follows, including
     * row taps and swipe drawing.
     */
    @Override
    public boolean onCreateActionMode (ActionMode mode, Menu menu) {
        actionMode = mode;

        actionMode.getMenuInflater().inflate(R.menu.edit_watchlist_action_menu, menu);

        final ImageView overflow = (ImageView) MenuItemCompat.getActionView(menu.findItem(R.id.overflow));
        // Overflow styling: 0.54 alpha, the theme's borderless ripple as background, and padding
        // of 8 and 25 dp on tablets versus 4 and 10 dp on phones.
        overflow.setAlpha((float) 0.54);
        overflow.setImageResource(R.drawable.ic_more_vert_black_24dp);
        TypedValue outValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
        overflow.setBackgroundResource(outValue.resourceId);

        int left = (DeviceUtils.isTablet(getActivity())) ? DimenUtils.dpToPx(getActivity(), 8) :
                DimenUtils.dpToPx(getActivity(), 4);
        int right = (DeviceUtils.isTablet(getActivity())) ? DimenUtils.dpToPx(getActivity(), 25) :
                DimenUtils.dpToPx(getActivity(), 10);

        overflow.setPadding(left, 0 , right, 0);

        overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getActivity(), overflow);
                popup.getMenuInflater().inflate(R.menu.edit_watchlist_pop_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_rename_watchlist:
                                showRenameDialog();
                                return true;
                            case R.id.menu_delete_watchlist:
                                showDeleteDialog();
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                popup.show();

                // When the popup's drag-to-open listener is a ListPopupWindow, its offsets are
                // moved up 100 px on tablets or 200 px on phones, and show() is called again so
                // the new offset takes effect.
                if (popup.getDragToOpenListener() instanceof ListPopupWindow) {

                    // Get the ListPopupWindow instance:
                    ListPopupWindow listPopupWindow = (ListPopupWindow) popup.getDragToOpenListener();

                    listPopupWindow.setHorizontalOffset(0);
                    listPopupWindow.setVerticalOffset((DeviceUtils.isTablet(getActivity())) ? -100 : -200);
                    listPopupWindow.show();
                }
            }
        });

        // Returning true lets the action mode start.
        return true;
    }

    @Override
    public boolean onPrepareActionMode (ActionMode mode, Menu menu) {

        MenuItem delete = menu.findItem(R.id.menu_delete);
        Drawable deleteIcon = delete.getIcon();
        // 138 of 255 is about 0.54, the same alpha the overflow icon uses.
        deleteIcon.setAlpha(138);

        // The delete action is shown only while at least one row is selected; toggleSelection and
        // the delete handler invalidate the mode so this check runs again.
        if (adapter.getSelectedCount() > 0) {  // items selected: show delete icon
            if (delete != null)
                delete.setVisible(true);

        } else {  // nothing selected: hide delete icon
            if (delete != null)
                delete.setVisible(false);
        }

        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.menu_delete) {
            // get selected positions
            List<Integer> selectedItemPositions = adapter.getSelectedPositions();

            // Symbols and quotes are collected before any removal, because removal shifts the
            // adapter positions this loop relies on.
            ArrayList<String> symbols = new ArrayList<>();
            ArrayList<Quote> quotes = new ArrayList<>();
            for (int pos : selectedItemPositions) {
                Quote quote = repository.getQuote(watchlist.getId(), pos - 1); // adapter position is one ahead of the quote index
                if (quote != null) {
                    symbols.add(quote.getSymbol());
                    quotes.add(quote);
                }
            }

            // Removing from the last list entry to the first keeps, for ascending positions, the
            // lower ones valid: removing 2 then 5 front to back would turn the row at 5 into 4.
            for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                adapter.removeItem(selectedItemPositions.get(i));
            }

            // After removal the list is reloaded, the selection cleared, the title reset and the
            // mode invalidated, which hides the delete action again.
            refreshWatchlist();
            adapter.clearSelection();
            updateEditTitle();
            mode.invalidate();

            WatchlistSnackbar snackbar = new WatchlistSnackbar(getActivity(), getWatchlist(),
                    this, ((WatchlistsActivity)getActivity()));
            // The snackbar receives the removed symbols and quotes, anchored to the floating
            // action button view.
            snackbar.showRemovedSnackbars(getActivity().findViewById(R.id.fab_image_button), symbols, quotes);
            return true;
        }
        return false;
    }

    /**
     * Finishing makes the framework call onDestroyActionMode, which saves and resets edit state.
     */
    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }


    /**
     * On any exception inside the try block the method logs and returns, so none of the steps
     * after it run and actionMode stays set.
     */
    @Override
    public void onDestroyActionMode (ActionMode mode) {
        try {
            WatchlistsActivity activity = (WatchlistsActivity)getActivity();
            if (activity != null) {
                activity.onEditModeFinished();
                OmnitureHelper.trackEditWatchlistDone();
            }

            // The elements are read inside the runnable, so the save stores the list as it stands
            // 500 ms after edit mode ends. The Handler uses the current thread's looper.
            final int delay = 500;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<WatchlistElement> elements = repository.getElements(watchlist.getId());
                    repository.saveElements(watchlist.getId(), elements);
                }
            }, delay);

            // Leaving edit mode stores "List" as this watchlist's sort option.
            saveSortOrder("List");

        } catch (Exception e) {
            Log.e("WatchlistFragment", "onDestroyActionMode exception: " + e.getMessage());
            return;
        }

        // Clearing actionMode here makes isActionModeActive false for the tap, gesture and drawing
        // code.
        swipeRefreshLayout.setEnabled(true);
        actionMode = null;

        repository.setEditMode(false);

        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        adapter.clearSelection();
        repository.deleteWatchlist(watchlist.getId());
        repository.sortWatchlists(getSortComparator());
        // A new adapter built with the same arguments as in onCreate replaces the edit-mode one.
        adapter = new WatchlistAdapter(repository, watchlist, this, false,
                this, ((WatchlistsActivity)getActivity()));
        recyclerView.setAdapter(adapter);

        // Apply default status bar style
        applyStatusBarStyle();
    }

    @Override
    public void onSnackBarActionClick() {
        refreshWatchlist();
    }

    /**
     * findChildViewUnder returns null for a tap between rows, which this check ignores; outside
     * edit mode taps on rows do nothing here.
     */
    @Override
    public void onClick(View view) {

        int position;

        if (view != null && view.getId() == R.id.watchlist_list_item) {
            position = recyclerView.getChildPosition(view);

            if (isActionModeActive()) {
                toggleSelection(position);
            }
        }
    }

    /**
     * Translates raw touches from onInterceptTouchEvent into selection toggles, drag starts and
     * long-press suppression.
     */
    private class WatchlistGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // onSingleTapConfirmed fires only once the double-tap timeout has passed, so selection
            // toggles wait for that.
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            onClick(view);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            pressHeld = true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The drag starts only when the scroll began on a row, edit mode is active and a
            // show-press came first; pressHeld is cleared so one gesture starts at most one drag.
            View view = recyclerView.findChildViewUnder(e1.getX(), e1.getY());
            if (view != null && view.getId() == R.id.watchlist_list_item) {
                if (isActionModeActive() && pressHeld) {
                    pressHeld = false;
                    itemTouchHelper.startDrag(
                            (SecurityViewHolder) recyclerView.getChildViewHolder(view));
                }
            }
            return true;
        }

        /**
         * SimpleOnGestureListener's own onLongPress does nothing, so a long press outside edit
         * mode only clears pressHeld.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            if (!isActionModeActive() && !suppressLongPress ) {
                pressHeld = false;
                super.onLongPress(e);
            }
        }

        /**
         * Returns true for any mostly horizontal fling. Example: diffX 150, diffY 40, velocityX 80
         * passes both thresholds and suppresses long press; diffX 90 does not. A null first event
         * throws inside the try and the fling is reported unhandled.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 50) {
                        suppressLongPress = true;
                    }
                    result = true;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }
    }

    public static void setSuppressLongPress(boolean suppress) {
        suppressLongPress = suppress;
    }

    public boolean isActionModeActive() {
        return actionMode != null;
    }

    /**
     * Sets the title to the edit_mode title with the list name, and only while an action mode
     * exists.
     */
    public void updateEditTitle() {
        String title = String.format(getResources().getString(R.string.watchlist_edit_mode_title), watchlist.getListName());
        if (isActionModeActive()) {
            actionMode.setTitle(title);
        }
    }

    /**
     * Callers must ensure edit mode is active, since actionMode is dereferenced. The title shows
     * the selected count while it is above zero and falls back to the list title at zero.
     */
    private void toggleSelection(final int pos) {
        adapter.toggleSelection(pos);
        adapter.notifyItemChanged(pos);

        if (adapter.getSelectedCount() > 0) {
            String text = getString(R.string.selected_count, adapter.getSelectedCount());
            actionMode.setTitle(text);
        } else {
            updateEditTitle();
        }

        ((WatchlistsActivity)getActivity()).onSelectionChanged();
        // Invalidating re-runs onPrepareActionMode so the delete action follows the new selection
        // count.
        actionMode.invalidate();
    }


    /**
     * Sort options are keyed by the list's name, not its id.
     */
    public void saveSortOrder(String sort) {
        sortPrefs.setWatchlistSortOption(sort, watchlist.getListName());
    }

    public String loadSortPref() {
        return sortPrefs.getWatchlistSortOption(watchlist.getListName());
    }

    /**
     * Drives drag-to-reorder and swipe-to-remove in edit mode and paints a red delete background
     * with a trash icon behind a swiped row.
     */
    public class ItemTouchCallback extends ItemTouchHelper.Callback {

        private final RangeListener adapterCallback;
        /**
         * Created lazily on the first swipe draw, since they need the fragment's resources and
         * activity.
         */
        Drawable background;
        Drawable deleteIcon;
        int iconMargin;
        boolean initialized;

        public ItemTouchCallback(RangeListener callback) {
            super();
            adapterCallback = callback;
        }

        private void initDrawables () {
            background = new ColorDrawable(getResources().getColor(R.color.markets_red));
            deleteIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_delete);
            iconMargin = (int) getActivity().getResources().getDimension(R.dimen.ic_clear_margin);
            initialized = true;
        }

        /**
         * Long-press drag is enabled here in addition to the drags started from onScroll and
         * onItemStateChanged.
         */
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        /**
         * A grid layout allows dragging in four directions with no swipe; a list allows dragging
         * up and down and swiping toward the start.
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START
                        | ItemTouchHelper.END, 0);
            }
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START);
        }

        /**
         * Moves between rows of different view types are refused. Otherwise the adapter is updated
         * only while isDragging is set, yet true is returned either way so the helper treats the
         * move as done.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder dest) {
            if (source.getItemViewType() != dest.getItemViewType()) {
                return false;
            }

            Log.d(WatchlistFragment.class.getName(), "onMove source " + source.getAdapterPosition());
            Log.d(WatchlistFragment.class.getName(), "onMove dest " + dest.getAdapterPosition());
            int fromPosition = source.getAdapterPosition();
            int toPosition = dest.getAdapterPosition();

            // Notify the adapter so it can update its internal list
            if (isDragging) {
                adapter.moveItem(fromPosition, toPosition);
            }
            pressHeld = false;
            return true;
        }


        /**
         * Swipes suppress the next long press. Only a start-direction swipe in edit mode on a
         * security row removes anything; the quote is read before onItemRemoved so the adapter
         * position minus one still points at it.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir)
        {
            setSuppressLongPress(true);
            if (swipeDir == ItemTouchHelper.START && isActionModeActive()) {
                gestureDetector.setIsLongpressEnabled(true);
                if (viewHolder instanceof SecurityViewHolder) {

                    int position = viewHolder.getAdapterPosition() - 1;
                    WatchlistSnackbar snackbar = new WatchlistSnackbar(getActivity(),
                            getWatchlist(),
                            WatchlistFragment.this,
                            position,
                            ((WatchlistsActivity) getActivity()));

                    View view = getActivity().findViewById(R.id.fab_image_button);
                    Quote quote = repository.getQuote(watchlist.getId(), position);
                    snackbar.showRemovedSnackbar(view, quote.getSymbol(), quote);
                    adapter.onItemRemoved(viewHolder.getAdapterPosition());
                }
            }
        }

        /**
         * Outside edit mode nothing is drawn and super is skipped, so the row does not follow the
         * finger. In the swipe branch translation is set by hand for the same reason.
         */
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                    int actionState, boolean isCurrentlyActive) {

            if (!isActionModeActive()) {
                viewHolder.itemView.setActivated(false);
                return;
            }

            if (!isCurrentlyActive) {
                gestureDetector.setIsLongpressEnabled(true);
            }

            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder instanceof SecurityViewHolder) {
                View itemView = viewHolder.itemView;
                itemView.setActivated(false);
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                if (!initialized) {
                    initDrawables();
                }
                // draw red background
                background.setBounds(itemView.getRight() + (int) dX,
                        itemView.getTop(), itemView.getRight(), itemView.getBottom() +
                        getContext().getResources().getDimensionPixelSize(R.dimen.divider_height));
                background.draw(c);

                // draw trash
                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = deleteIcon.getIntrinsicWidth();
                int intrinsicHeight = deleteIcon.getIntrinsicHeight();
                // The icon is right-aligned with iconMargin and vertically centered: a 200 px row
                // and a 48 px icon give a top 76 px below the row top.
                int xMarkLeft = itemView.getRight() - iconMargin - intrinsicWidth;
                int xMarkRight = itemView.getRight() - iconMargin;
                int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;

                // Draw the delete icon
                deleteIcon.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkTop + intrinsicHeight);
                deleteIcon.draw(c);

                // The row fades as it slides: width 1080 and dX -540 give alpha 0.5, reaching 0 at
                // a full-width swipe.
                final float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationX(dX);
            }
            else {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }

        /**
         * Net effect: idle clears isDragging, while drag and swipe both set it, since the first
         * check clears it for swipe and the second sets it again.
         */
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState != ItemTouchHelper.ACTION_STATE_DRAG) {
                isDragging = false;
            }

            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                isDragging = true;

                if (isActionModeActive())
                    viewHolder.itemView.setActivated(true);

                if (viewHolder instanceof ScrollListener) {
                    ScrollListener listener = (ScrollListener) viewHolder;
                    listener.onScrollTo(actionState);
                }
            }

            super.onSelectedChanged(viewHolder, actionState);
        }

        /**
         * Restores the alpha that swipe drawing lowered and the activated state set in
         * onSelectedChanged once the helper releases the row.
         */
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            viewHolder.itemView.setAlpha(1.0f);
            viewHolder.itemView.setActivated(false);

            if (viewHolder instanceof ScrollListener) {
                ScrollListener listener = (ScrollListener) viewHolder;
                listener.onStart();
            }
        }
    }

    /**
     * Lets a view holder request a drag through the same helper used for gesture-started drags.
     */
    @Override
    public void onItemStateChanged(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onInteractionEnded() {
        refreshWatchlist();
    }

    @Override
    public void onActionStateChanged(int actionState) {
        refreshWatchlist();
    }

    /**
     * Clears the field after cancelling, so a repeated call with no subscription does nothing.
     */
    public void unsubscribe() {
        Log.d("WatchlistFragment", "unsubscribe " + watchlist.getId());
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Cancels any current quote subscription before storing the new one, so only one stays active.
     */
    public void refreshQuoteData(String watchListId) {
        Log.d("WatchlistFragment", "refreshQuoteDataInFragment " + watchlist.getId());
        unsubscribe();
        subscription = repository.subscribeWatchlist(watchListId);
    }

    /**
     * The dialog cannot be dismissed by back or outside taps. Confirming saves the watchlist,
     * finishes edit mode, which runs onDestroyActionMode, then notifies the activity and sends a
     * "deleted_watchlist" Apptentive event.
     */
    private void showDeleteDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final AppCompatActivity activity = (AppCompatActivity) getActivity();

        builder.setTitle(getContext().getResources().getString(R.string.watchlist_title))
                .setMessage(String.format(getContext().getResources().getString(R.string.delete_watchlist_warning), watchlist.getListName()))
                .setCancelable(false)
                .setPositiveButton(R.string.app_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                repository.saveWatchlist(watchlist, ((WatchlistsActivity) getActivity()));
                                finishActionMode();
                                ((WatchlistsActivity) getActivity()).onWatchlistDeleted(watchlist.getListName());
                                // Send Apptentive an Event
                                Apptentive.engage(activity, "deleted_watchlist");
                            }
                        })
                .setNegativeButton(R.string.app_no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Renaming is handed to the activity's watchlist dialog with the current name; a null activity
     * is only logged.
     */
    private void showRenameDialog() {
        WatchlistsActivity activity = (WatchlistsActivity)getActivity();
        if (activity != null) {
            activity.showWatchlistDialog(true, watchlist.getListName());
        }
        else {
            Log.e("WatchlistFragment", "alertRenameWatchlist error: activity is null");
        }

    }
}
