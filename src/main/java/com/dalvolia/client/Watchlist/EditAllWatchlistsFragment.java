package com.dalvolia.client.Watchlist;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.ItemTouchCallback;
import com.dalvolia.client.Utilities.WatchlistDragHelper;

/**
 * Lists every watchlist for reordering (drag by the gripper), renaming (tap the title) and
 * deleting, in the edit-all screen.
 */
public class EditAllWatchlistsFragment extends Fragment implements WatchlistDragHelper {

    @BindView(R.id.editAllWatchlist_recycler)
    RecyclerView editAllWatchlistRecyclerView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.noWatchlistTextView)
    TextView noWatchlistTextView;

    private EditAllWatchlistsAdapter adapter;
    private ItemTouchHelper itemTouchHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_all_watchlists, container, false);
        ButterKnife.bind(this, view);
        editAllWatchlistRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        refreshWatchlists();
        return view;
    }

    /**
     * Rebuilds the list from the presenter's watchlists.
     */
    public void refreshWatchlists() {
        if (editAllWatchlistRecyclerView == null) {
            return;
        }
        adapter = new EditAllWatchlistsAdapter(getActivity(), WatchlistFactory.getInstance().getPresenter().getWatchlists(), this);
        editAllWatchlistRecyclerView.setAdapter(adapter);
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
        }
        itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback(adapter));
        itemTouchHelper.attachToRecyclerView(editAllWatchlistRecyclerView);
        progressBar.setVisibility(View.GONE);
        updateEmptyView();
    }

    public void openWatchlistDialog(boolean isRenaming, String listName, int index) {
        WatchListDialogFragment.newInstance(isRenaming, listName, index)
                .show(getFragmentManager().beginTransaction(), WatchListDialogFragment.class.getSimpleName());
    }

    private void updateEmptyView() {
        noWatchlistTextView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onTitleClick(String watchlistName, int position) {
        openWatchlistDialog(true, watchlistName, position);
    }

    @Override
    public void onDragEnd() {
        refreshWatchlists();
    }

    @Override
    public void onDragCancel() {
    }
}
