/*
 * Shows a horizontal tray of shows under a header. bind sets the header and calls loadShows.
 * loadShows picks U.S. or international from a stored preference, runs a ShowsService through
 * ServiceRunner and subscribes showsObserver. A result replaces the recycler's adapter with a
 * HeroVideosAdapter; an error removes the adapter. Each load unsubscribes the previous request
 * first, so only one request per holder is live.
 */
package com.dalvolia.client.Views;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Models.ConfigurationTypes.Videos;
import com.dalvolia.client.Models.Shows;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.ShowsService;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.adapters.BaseCardViewHolder;
import com.dalvolia.client.adapters.HeroVideosAdapter;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;

public class ShowTrayVideoHolder extends BaseCardViewHolder {
    @BindView(R.id.videos_card_recylerView)
    public RecyclerView videoRecylerView;

    @BindView(R.id.headerTitle)
    public TextView headerTitle;

    /**
     * The one live show request; loadShows cancels it before starting another, so results from an
     * earlier bind stop arriving.
     */
    private Subscription subscription;
    /**
     * Passed to ShowsService; loadShows sets it from the stored selection.
     */
    boolean international;

    public ShowTrayVideoHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setupRecycler(Context context, Videos trayVideos) {
        videoRecylerView.setLayoutManager(createLayoutManager(context));
        videoRecylerView.setHasFixedSize(true);
        // Keeps up to 30 off-screen item views ready instead of rebinding them.
        videoRecylerView.setItemViewCacheSize(30);
    }

    private void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    private GridLayoutManager createLayoutManager(Context context) {
        // A span count of 1 with horizontal orientation lays the items out in a single row, left
        // to right.
        return new GridLayoutManager(context, 1, LinearLayoutManager.HORIZONTAL, false);
    }

    private void loadShows() {
        unsubscribe();
        // Falls back to "U.S." when the key has no stored value.
        String showType = SharedPreferenceHelper.getInstance().getString("usInternationalSelectionKey", "U.S.");
        // Only these two exact strings change the flag; any other value leaves international as an
        // earlier call set it, or false on the first call.
        switch (showType) {
            case "U.S.":
                international = false;
                break;
            case "International":
                international = true;
                break;
        }

        // showsObserver is a field, so every load reuses the same callbacks.
        subscription = ServiceRunner.getInstance().<ArrayList<Shows>>executeAsync(new ShowsService<ArrayList<Shows>>(international))
                .subscribe(showsObserver);
    }

    private Observer<ArrayList<Shows>> showsObserver = new Observer<ArrayList<Shows>>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // Errors are logged and the previous adapter is cleared so stale shows are not displayed.
            Log.wtf("TEST", e);
            videoRecylerView.setAdapter(null);
        }

        @Override
        public void onNext(ArrayList<Shows> showses) {
            deliverShows(showses);
        }

        public void deliverShows(ArrayList<Shows> shows) {
            showShows(shows);
        }
    };

    private void showShows(ArrayList<Shows> shows) {
        // A new adapter for each result replaces the previous list outright.
        HeroVideosAdapter heroVideosAdapter = new HeroVideosAdapter(shows);
        videoRecylerView.setAdapter(heroVideosAdapter);
    }

    @Override
    public void bind(Videos trayVideos) {
        headerTitle.setText(trayVideos.getDisplayName());
        loadShows();
    }

}
