package com.dalvolia.client.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.ItemTouchCallback;
import com.dalvolia.client.Utilities.ItemTouchStateListener;
import com.dalvolia.client.Watchlist.WatchlistFactory;
import com.dalvolia.client.Watchlist.WatchlistOperationCallback;
import com.dalvolia.client.Watchlist.WatchlistPresenter;
import com.dalvolia.client.adapters.EditWatchlistAdapter;

import java.util.Collections;
import java.util.List;

/**
 * The quotes of the one watchlist passed to the hosting activity as "watchlistTag": reorder them
 * by the gripper, tick some and remove them with the delete action.
 */
public class EditWatchlistFragment extends Fragment implements ItemTouchStateListener, WatchlistOperationCallback {

    /**
     * Told how many rows are ticked, so the host can title itself and show the delete action.
     */
    public interface Listener {
        void onSelectionCountChanged(int selectedCount);
    }

    @BindView(R.id.editWatchlist_recycler)
    RecyclerView editWatchlistRecyclerView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.noWatchlistTextView)
    TextView noWatchlistTextView;

    /**
     * The activity's content view, which holds the floating button that scrolling hides.
     */
    View rootView;
    boolean isEditMode;
    boolean fabShown = true;
    long lastToggleTime;
    Animation.AnimationListener fabAnimationListener;

    private Listener listener;
    private WatchlistPresenter presenter;
    private Watchlist watchlist;
    private EditWatchlistAdapter adapter;
    private ItemTouchHelper itemTouchHelper;

    public static EditWatchlistFragment newInstance(Listener listener) {
        EditWatchlistFragment fragment = new EditWatchlistFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        presenter = WatchlistFactory.getInstance().getPresenter();
        watchlist = getActivity().getIntent().getParcelableExtra("watchlistTag");
        if (listener == null && getActivity() instanceof Listener) {
            listener = (Listener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_watchlist, container, false);
        ButterKnife.bind(this, view);
        rootView = getActivity().findViewById(android.R.id.content);

        adapter = new EditWatchlistAdapter(getActivity(), presenter, watchlist, this, this);
        editWatchlistRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        editWatchlistRecyclerView.setAdapter(adapter);
        itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback(adapter));
        itemTouchHelper.attachToRecyclerView(editWatchlistRecyclerView);
        editWatchlistRecyclerView.addOnScrollListener(new EditWatchlistScrollListener(this));
        progressBar.setVisibility(View.GONE);
        updateEmptyView();
        return view;
    }

    /**
     * The delete action removes the ticked quotes, the highest row first so the lower positions
     * stay valid.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_delete) {
            List<Integer> positions = adapter.getSelectedPositions();
            Collections.reverse(positions);
            for (int position : positions) {
                adapter.removeSymbol(position);
            }
            adapter.clearSelections();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void refreshWatchlist() {
        Watchlist current = presenter.findWatchlist(watchlist.getListName());
        if (current != null) {
            watchlist = current;
            adapter.setWatchlist(current);
        }
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    public void handleSnackBarAction() {
        refreshWatchlist();
    }

    public void onAddSymbolStarted() {
        adapter.clearSelections();
    }

    private void updateEmptyView() {
        noWatchlistTextView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActionStateChanged(int selectedCount) {
        isEditMode = selectedCount > 0;
        if (listener != null) {
            listener.onSelectionCountChanged(selectedCount);
        }
    }

    @Override
    public void onItemStateChanged(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onInteractionEnded() {
    }

    /**
     * 9 is the presenter's code for a quote removed from the list.
     */
    @Override
    public void onPosition(int position) {
        if (position == 9) {
            refreshWatchlist();
        }
    }

    @Override
    public void onMessage(String tag) {
    }
}
