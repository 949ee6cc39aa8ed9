/*
 * Edits one watchlist passed in the launching intent: BackActivity's fragment container holds an
 * EditWatchlistFragment, the floating button starts a quote search to add a symbol, and the
 * overflow menu offers rename and delete. The fragment reports how many rows are selected, which
 * sets the toolbar title and, once the menu is invalidated, whether the delete action shows.
 * Rename goes through WatchListDialogFragment, whose listener callbacks refresh the fragment and
 * update the stored name; delete hands the watchlist to the shared WatchlistPresenter with this
 * activity as callback, and onPosition and onMessage may finish the screen. A returned search
 * result schedules a snackbar whose action is forwarded to the fragment.
 */
package com.dalvolia.client.Activities;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;

import com.adobe.mobile.Config;
import com.apptentive.android.sdk.Apptentive;
import com.dalvolia.client.Fragments.EditWatchlistFragment;
import com.dalvolia.client.Interfaces.Finishable;
import com.dalvolia.client.Interfaces.Layoutable;
import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.Presenters.EditWatchlistPresenter;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AnimationUtils2;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.DimenUtils;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.WatchlistDialogs;
import com.dalvolia.client.Watchlist.WatchListDialogFragment;
import com.dalvolia.client.Watchlist.WatchlistFactory;
import com.dalvolia.client.Watchlist.WatchlistOperationCallback;
import com.dalvolia.client.Watchlist.WatchlistPresenter;
import com.dalvolia.client.analytics.OmnitureHelper;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.dalvolia.client.analytics.WatchlistSnackbar;
import com.comscore.Analytics;

public class EditWatchlistActivity extends BackActivity implements EditWatchlistFragment.Listener, WatchListDialogFragment.Listener, Finishable, WatchlistOperationCallback {
    public static final String TAG = EditWatchlistActivity.class.getSimpleName();
    /**
     * Intent extra keys for the watchlist id and name sent to QuoteSearchActivity.
     */
    public static String WATCHLIST_ID_EXTRA = "WatchlistId";
    public static String WATCHLIST_NAME_EXTRA = "WatchlistName";
    EditWatchlistFragment watchlistFragment;
    /**
     * Bound by EditWatchlistActivity_ViewBinding rather than BackActivity's binding; it anchors
     * the snackbar shown after a symbol is added.
     */
    @BindView(R.id.coordinator_layout)
    protected CoordinatorLayout coordinatorLayout;

    private EditWatchlistPresenter presenter;
    /**
     * Created with the activity, so the delayed snackbar from onActivityResult runs on the thread
     * that built this activity.
     */
    private Handler handler = new Handler();
    private Context context;
    private WatchlistPresenter watchlistManager;
    private Watchlist watchlist;
    private String watchlistName;
    /**
     * Latest count from onSelectionCountChanged; it starts at 0, so the delete action is hidden
     * until rows are selected.
     */
    private int selectedCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarScrollable(false);
        hideTabsAndPager();
        context = this;

        // The intent must carry a Watchlist under watchlistTag, because the next line reads its
        // name unconditionally.
        watchlist = getIntent().getParcelableExtra("watchlistTag");
        watchlistName = watchlist.getListName();

        presenter = new Layoutable.ViewInflater<>(getSupportActionBar(), EditWatchlistPresenter.class).create();
        // The "Edit <name>" form is rebuilt after a rename and whenever the selection drops to
        // zero.
        presenter.setTitle("Edit " + watchlistName);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OmnitureHelper.trackEditWatchlistAddStart();
                Intent intent = new Intent(EditWatchlistActivity.this, QuoteSearchActivity.class);
                intent.putExtra("watchlistBoolean", true);
                intent.putExtra(WATCHLIST_ID_EXTRA, watchlist.getId());
                intent.putExtra(WATCHLIST_NAME_EXTRA, watchlistName);
                // Request code 1337 is the only case onActivityResult handles; the extras carry
                // this watchlist's id and name along with the watchlistBoolean flag.
                startActivityForResult(intent, 1337);

                // Lets the fragment react to the add flow starting; skipped while the fragment is
                // null.
                if (watchlistFragment != null)
                    watchlistFragment.onAddSymbolStarted();
            }
        });

        watchlistFragment = EditWatchlistFragment.newInstance(this);

        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, watchlistFragment).commit();

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Animates the button in after the fab_anim_time delay, only if it is not already
                // visible.
                if (floatingActionButton.getVisibility() != View.VISIBLE) {
                    AnimationUtils2.animateIn(floatingActionButton);
                }
            }
        }, getResources().getInteger(R.integer.fab_anim_time));

        applyEditStateColors();

    }

    /**
     * Acts only on request 1337 with RESULT_OK, non-null data and fromWatchlistResult true. For
     * example, a returned searchResult and watchlistName lead to an added-symbol snackbar one
     * second later, and the pager moves to that name's index, or to 0 when no presenter is
     * available.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1337: {
                if (resultCode == RESULT_OK && data != null) {
                    final boolean fromWatchlistResult = data.getBooleanExtra("fromWatchlistResult", false);
                    if (fromWatchlistResult) {
                        final QuoteLookUp quoteLookUp = data.getParcelableExtra("searchResult");
                        Log.d(TAG, "ACTION_ onActivity Result");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WatchlistSnackbar watchlistSnackbar = new WatchlistSnackbar(
                                        EditWatchlistActivity.this,
                                        watchlist,
                                        EditWatchlistActivity.this,
                                        EditWatchlistActivity.this);
                                watchlistSnackbar.showAddedSnackbar(coordinatorLayout, quoteLookUp);
                            }
                        }, 1000);
                        int currentPosition = 0;
                        if (getWatchlistPresenter() != null) {
                            currentPosition = getWatchlistPresenter().getWatchlistIndexByName(data.getStringExtra("watchlistName"));
                        }
                        viewPagerTabs.setCurrentItem(currentPosition);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onSnackBarActionClick() {
        Log.d(TAG, "onSnackBarActionClick");
        if (watchlistFragment != null) {
            watchlistFragment.handleSnackBarAction();
        }
    }

    /**
     * Fetches the presenter from the WatchlistFactory singleton on every call, so it reflects what
     * the factory holds at that moment, and also stores it in watchlistManager.
     */
    private WatchlistPresenter getWatchlistPresenter() {
        watchlistManager = WatchlistFactory.getInstance().getPresenter();
        return watchlistManager;
    }

    /**
     * Status bar tint needs API 21, so it is set only on Lollipop and later; the toolbar colour
     * applies on all versions.
     */
    private void applyEditStateColors() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(AppDataManager.getColorCompat(this, R.color.non_watchlist_statusbar));
        }
        toolbar.setBackgroundColor(AppDataManager.getColorCompat(this, R.color.edit_state_background));
    }

    /**
     * Runs from BackActivity's toolbar setup during super.onCreate, swapping in gray_back_arrow
     * with the title hidden.
     */
    @Override
    public void configureActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.gray_back_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.notifyEnterForeground();
        Config.collectLifecycleData(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // comscore
        Analytics.notifyExitForeground();
        Config.pauseCollectingLifecycleData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OmnitureHelper.trackEditListOfWatchlistsDone();

    }


    private void hideTabsAndPager() {
        viewPagerTabs.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the delete action only while selectedCount is above 0; invalidateOptionsMenu in
     * onSelectionCountChanged makes this run again after each change. Alpha 138 of 255 is about
     * 54%, matching the 0.54 alpha given to the overflow icon.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem deleteItem = menu.findItem(R.id.menu_delete);
        deleteItem.getIcon().setAlpha(138);
        if (selectedCount > 0) {
            if (deleteItem != null)
                deleteItem.setVisible(true);
        } else {
            if (deleteItem != null)
                deleteItem.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_watchlist_action_menu, menu);
        // The overflow entry is an ImageView action view, so its look and click handling are set
        // up here by hand rather than through onOptionsItemSelected.
        final ImageView overflow = (ImageView) MenuItemCompat.getActionView(menu.findItem(R.id.overflow));
        overflow.setAlpha(0.54f);
        TypedValue outValue = new TypedValue();
        // Resolves the theme's borderless selectable background; a NotFoundException from applying
        // it is only printed, so the icon still gets its image, padding and listener.
        getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless,
                outValue, true);
        try {
            overflow.setBackgroundResource(outValue.resourceId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        overflow.setImageResource(R.drawable.ic_more_vert_black_24dp);
        // Padding in dp, left then right: 8 and 25 on tablets, 4 and 10 otherwise, converted to
        // pixels by DimenUtils.dpToPx.
        overflow.setPadding(DimenUtils.dpToPx(this, DeviceUtils.isTablet(this) ? 8 : 4), 0,
                DimenUtils.dpToPx(this, DeviceUtils.isTablet(this) ? 25 : 10), 0);
        overflow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final PopupMenu popup =
                        new PopupMenu(context, overflow);

                popup.getMenuInflater().inflate(R.menu.edit_watchlist_pop_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Rename and delete are consumed here; any other item returns false so it
                        // is not treated as handled.
                        switch (item.getItemId()) {
                            case R.id.menu_rename_watchlist:
                                showRenameDialog();
                                return true;
                            case R.id.menu_delete_watchlist:
                                showDeleteConfirmation();
                                return true;
                            default:
                                break;
                        }
                        return false;
                    }
                });

                popup.show();

                // The instanceof check guards the cast; when it holds, the list is repositioned
                // with no horizontal shift and a vertical offset of -100 on tablets or -200
                // otherwise, then shown again so the new offsets are used.
                if (popup.getDragToOpenListener() instanceof ListPopupWindow) {
                    ListPopupWindow listPopupWindow = (ListPopupWindow) popup.getDragToOpenListener();
                    listPopupWindow.setHorizontalOffset(0);
                    listPopupWindow.setVerticalOffset(DeviceUtils.isTablet(EditWatchlistActivity.this) ? -100 : -200);
                    listPopupWindow.show();
                }
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Not cancelable, so the user must pick yes or no. Yes passes the watchlist to the presenter's
     * saveWatchlist with this activity as the WatchlistOperationCallback and records the
     * deleted_watchlist event with Apptentive.
     */
    private void showDeleteConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Holds this activity for use inside the listener below, where this would mean the
        // listener.
        final BackActivity activity = this;
        builder.setTitle(getResources().getString(R.string.watchlist_title))
                .setMessage(String.format(getResources().getString(R.string.delete_watchlist_warning), watchlistName))
                .setCancelable(false)
                .setPositiveButton(R.string.app_yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                getWatchlistPresenter().saveWatchlist(watchlist, EditWatchlistActivity.this);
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
     * Opens the shared watchlist dialog in rename mode with the current name; index 0 is passed
     * through unchanged.
     */
    private void showRenameDialog() {
        showWatchlistDialog(true, watchlistName, 0);
    }

    public void showWatchlistDialog(boolean renameDialog, String listName, int index) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        WatchListDialogFragment.newInstance(renameDialog, listName, index).
                show(transaction, WatchListDialogFragment.class.getSimpleName());
    }

    /**
     * BackActivity applies this as the drawer lock mode during its onCreate, keeping the drawer
     * closed here.
     */
    @Override
    public int getIndex() {
        return DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
    }


    @Override
    public void onWatchlistDeleted(String deletedName) {
        watchlistFragment.refreshWatchlist();

    }

    /**
     * Refreshes the fragment, retitles with the new name and stores it, so later titles and the
     * rename and delete dialogs use the new name.
     */
    @Override
    public void onWatchlistRenamed(String oldName, String newName, int index) {
        Log.d(TAG, "onWatchlistRenamed " + newName);
        watchlistFragment.refreshWatchlist();
        presenter.setTitle("Edit " + newName);

        watchlistName = newName;
    }

    /**
     * Errors from the dialog share onMessage's alert, which also finishes the screen when
     * dismissed.
     */
    @Override
    public void onWatchlistsError(String errorCode) {
        onMessage(errorCode);
    }

    /**
     * For example, 3 selected rows give the selected_count string filled with "3", while 0
     * restores "Edit <name>". invalidateOptionsMenu then reruns onPrepareOptionsMenu so the delete
     * action follows the count.
     */
    @Override
    public void onSelectionCountChanged(int selectedCount) {
        this.selectedCount = selectedCount;
        if (selectedCount > 0) {
            String title = getString(R.string.selected_count, selectedCount + "");
            presenter.setTitle(title);
        } else {
            presenter.setTitle("Edit " + watchlistName);
        }
        invalidateOptionsMenu();
    }

    /**
     * Only codes 3 and 9 finish the activity; 1, 8 and 10 are just logged, and any other code is
     * ignored.
     */
    @Override
    public void onPosition(int actionCode) {
        Log.d(TAG, "actionCode " + actionCode);
        switch (actionCode) {
            case 1:
                Log.d(TAG, "ACTION_GET_WATCHLISTS");
                break;
            case 8:
                Log.d(TAG, "ACTION_UPDATE_WATCHLIST_ELEMENT");
                break;
            case 3:
                Log.d(TAG, "ACTION_DELETE_WATCHLIST");
                finish();
                break;
            case 9:
                Log.d(TAG, "ACTION_DELETE_WATCHLIST_ELEMENT");
                finish();
                break;
            case 10:
                Log.d(TAG, "ACTION_MIGRATION_WATCHLISTS");
                break;
            default:
                break;
        }

    }

    @Override
    public void onMessage(String message) {
        Log.d(TAG, "onWatchlistError :: " + message);
        // An alert appears only for a WL360_USER, a non-null context and a message other than
        // WL_2013; otherwise the message is only logged. Pressing OK dismisses it and finishes the
        // activity.
        if (SharedPreferenceHelper.getInstance().getBoolean("WL360_USER", false)) {
            if (context != null && !message.equals("WL_2013")) {
                String errorMessage = WatchlistDialogs.getWatchlistErrorMessage(message);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getResources().getString(R.string.watchlist_title))
                        .setMessage(errorMessage)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        finish();
                                    }
                                });
                AlertDialog alert = builder.create();

                if (alert != null) {
                    alert.show();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
    }

}
