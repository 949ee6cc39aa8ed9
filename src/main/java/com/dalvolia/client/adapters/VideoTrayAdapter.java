/*
 * Lays out a list of trays from a list of Videos configs: position 0 is a show tray and every
 * later position is a video tray. getItemViewType picks the type by position, createTrayViewHolder
 * inflates the matching layout and builds a holder, and bindTrayCard passes the config at that
 * position to the holder's bind method. Both holder kinds share BaseCardViewHolder, so binding
 * does not need to know which kind it has.
 */
package com.dalvolia.client.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Interfaces.FranchiseSelectListener;
import com.dalvolia.client.Models.ConfigurationTypes.Videos;
import com.dalvolia.client.R;
import com.dalvolia.client.Views.ShowTrayVideoHolder;
import com.dalvolia.client.Views.VideoTrayViewHolder;

import java.util.ArrayList;

public class VideoTrayAdapter extends RecyclerView.Adapter {

    private FranchiseSelectListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder returned by createTrayViewHolder extends BaseCardViewHolder, so the cast
        // holds.
        bindTrayCard((BaseCardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTrayViewHolder(parent, viewType);
    }

    public VideoTrayAdapter(ArrayList<Videos> videos, FranchiseSelectListener listener) {
        this.videos = videos;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Example: positions 0, 1 and 2 map to types 0, 1 and 1.
        if (position == 0)
            type = 0;
        else type = 1;

        return type;
    }

    /**
     * Assigned in the constructor; getItemCount reads its size with no null check.
     */
    private ArrayList<Videos> videos;

    public BaseCardViewHolder createTrayViewHolder(ViewGroup parent, int viewType) {
        View view;
        BaseCardViewHolder cardViewHolder;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shows_card, parent, false);
                ShowTrayVideoHolder trayVideoHolder = new ShowTrayVideoHolder(view);
                // The show tray is set up with the first config, matching the fact that only
                // position 0 gets this type.
                if (videos != null && videos.size() > 0)
                    trayVideoHolder.setupRecycler(parent.getContext(), videos.get(0));
                cardViewHolder = new ShowTrayVideoHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videos_card, parent, false);
                VideoTrayViewHolder videoTrayViewHolder = new VideoTrayViewHolder(view, listener);
                if (videos != null && videos.size() > 0)
                    videoTrayViewHolder.setupRecycler(parent.getContext());
                cardViewHolder = new VideoTrayViewHolder(view, listener);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videos_card, parent, false);
                // Reached only for view types other than 0 and 1, which getItemViewType never
                // returns.
                cardViewHolder = new VideoTrayViewHolder(view, listener);
        }


        return cardViewHolder;
    }


    public void bindTrayCard(BaseCardViewHolder holder, int position) {
        if (videos.size() >= position) {
            holder.bind(videos.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
