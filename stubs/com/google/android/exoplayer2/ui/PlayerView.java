// Stand-in for ExoPlayer 2's PlayerView: shows the artwork and a play/pause control for the attached player.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    private final ImageView artworkView;
    private final ImageButton playPauseButton;
    private Player player;
    private boolean useController = true;
    private boolean controllerAutoShow;
    private boolean controllerHideOnTouch;
    private int resizeMode;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        artworkView = new ImageView(context);
        addView(artworkView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playPauseButton = new ImageButton(context);
        playPauseButton.setVisibility(GONE);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                    updateButton();
                }
            }
        });
        addView(playPauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setPlayer(Player player) {
        this.player = player;
        updateButton();
    }

    public Player getPlayer() {
        return player;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        if (!useController) {
            playPauseButton.setVisibility(GONE);
        }
    }

    public void showController() {
        if (useController) {
            playPauseButton.setVisibility(VISIBLE);
        }
    }

    public void setControllerAutoShow(boolean controllerAutoShow) {
        this.controllerAutoShow = controllerAutoShow;
    }

    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
        this.controllerHideOnTouch = controllerHideOnTouch;
    }

    public void setDefaultArtwork(Drawable artwork) {
        artworkView.setImageDrawable(artwork);
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
        artworkView.setScaleType(resizeMode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    }

    private void updateButton() {
        if (player != null && controllerAutoShow) {
            showController();
        }
        playPauseButton.setImageResource(player != null && player.getPlayWhenReady()
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
