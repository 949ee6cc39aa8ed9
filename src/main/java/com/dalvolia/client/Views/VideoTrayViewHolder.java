/*
 * Shows a horizontal tray of videos for one Videos configuration. bind stores the tray and loads
 * its video list by id through VideoListService. If that request fails, loadSingleVideo asks
 * VideoService for one video with the same id and shows it as a one-item list; if that fails too,
 * the list is emptied. Each load cancels the previous subscription, so only one request is live at
 * a time. setupRecycler supplies the horizontal layout manager.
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

import com.dalvolia.client.Interfaces.FranchiseSelectListener;
import com.dalvolia.client.Models.ConfigurationTypes.Videos;
import com.dalvolia.client.Models.Video;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.VideoListService;
import com.dalvolia.client.Services.DataService.VideoService;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.adapters.BaseCardViewHolder;
import com.dalvolia.client.adapters.VideoFeedAdapter;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;

public class VideoTrayViewHolder extends BaseCardViewHolder {
    @BindView(R.id.videos_card_recylerView)
    public RecyclerView videoRecylerView;

    @BindView(R.id.headerTitle)
    public TextView headerTitle;

    /**
     * Passed to every VideoFeedAdapter this holder creates.
     */
    private FranchiseSelectListener clickListener;
    /**
     * Set in bind; both loaders read its id, so they depend on bind having run.
     */
    private Videos trayVideos;
    private Subscription subscription;

    public void setupRecycler(Context context) {
        videoRecylerView.setLayoutManager(createLayoutManager(context));
    }

    private GridLayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, 1, LinearLayoutManager.HORIZONTAL, false);
    }

    private void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    private void loadVideos() {
        unsubscribe();
        // Replaces any earlier subscription and reuses videoListObserver for each load.
        subscription = ServiceRunner.getInstance().<ArrayList<Video>>executeAsync(new VideoListService<ArrayList<Video>>(trayVideos.getId()))
                .subscribe(videoListObserver);
    }

    private void loadSingleVideo() {
        unsubscribe();
        // A fallback request for the same tray id, issued only from the list observer's error
        // path.
        subscription = ServiceRunner.getInstance().<Video>executeAsync(new VideoService<Video>(trayVideos.getId()))
                .subscribe(singleVideoObserver);
    }

    public VideoTrayViewHolder(View itemView, FranchiseSelectListener listener) {
        super(itemView);
        clickListener = listener;
        ButterKnife.bind(this, itemView);
    }

    private Observer<ArrayList<Video>> videoListObserver = new Observer<ArrayList<Video>>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            Log.wtf("TEST", e);
            // When the list fails, the holder tries to fetch a single video instead of stopping.
            loadSingleVideo();
        }

        @Override
        public void onNext(ArrayList<Video> data) {
            deliverVideoList(data);
        }

        public void deliverVideoList(ArrayList<Video> videoList) {
            showVideoList(videoList);
        }
    };

    private void showVideoList(ArrayList<Video> videoArray) {
        // The fixed size and the 30-view cache are applied again each time an adapter is
        // installed.
        videoRecylerView.setHasFixedSize(true);
        videoRecylerView.setItemViewCacheSize(30);
        videoRecylerView.setAdapter(new VideoFeedAdapter(videoArray, clickListener));
    }

    private Observer<Video> singleVideoObserver = new Observer<Video>() {
        @Override
        public void onCompleted() {

        }

        // A single-video failure is logged, and the recycler is emptied so no earlier tray's videos remain.
        @Override
        public void onError(Throwable e) {
            Log.wtf("TEST", e);
            showVideoList(new ArrayList<Video>());
        }

        @Override
        public void onNext(Video data) {
            deliverVideo(data);
        }

        public void deliverVideo(Video data) {
            showVideo(data);
        }
    };

    private void showVideo(Video data) {

        // Wrapping the one video in a list lets the same VideoFeedAdapter display it.
        ArrayList<Video> videos = new ArrayList<>();
        videos.add(data);

        videoRecylerView.setHasFixedSize(true);
        videoRecylerView.setItemViewCacheSize(30);
        videoRecylerView.setAdapter(new VideoFeedAdapter(videos, clickListener));
    }

    @Override
    public void bind(Videos trayVideos) {
        this.trayVideos = trayVideos;
        headerTitle.setText(trayVideos.getDisplayName());
        // Runs last so that loadVideos reads the trayVideos just stored.
        loadVideos();
    }
}
