/*
 * Builds and drives an on-screen media controller overlay. setAnchorView inflates the controller
 * layout and binds its buttons, time labels and seek bar; show/fadeIn then attaches this view to
 * the anchor and fades it in, and hide fades it out. Player commands go through the nested
 * MediaPlayerControl interface, which is called by clicks, key events and seek-bar drags. The
 * showing and dragging flags are shared by the fade, touch, key and progress paths, and a handler
 * message started after a seek keeps refreshing the time labels while playing. When built with a
 * region listener, it also shows a region popup and reports the chosen region through
 * SearchListener.
 */
package com.dalvolia.client.TVE;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvolia.client.Interfaces.SearchListener;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

/**
 * FrameLayout wrapper that holds the inflated controller layout as its child and moves itself into
 * the anchor ViewGroup when shown.
 */
public class VideoControllerView extends FrameLayout {
    private final static String TAG = "VideoControllerView";

    /**
     * Target of every playback command; most paths return early or do nothing while it is null, so
     * setMediaPlayer must be called before controls have any effect.
     */
    private MediaPlayerControl player;
    private Context context;
    private ViewGroup anchor;
    private View controllerView;
    /**
     * True from the moment fadeIn attaches this view to the anchor until hide finds a controller
     * in the anchor; fadeIn re-attaches the view only while it is false.
     */
    private boolean showing;
    /**
     * Set while the user drags the seek bar, so updateProgress returns 0 without touching the
     * labels and the handler stops rescheduling progress ticks.
     */
    private boolean dragging;

    private final Handler uiHandler = new Handler();

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private TextView currentTime, totalTime;
    private ImageButton pauseButton;
    private ImageButton playButton;
    private ImageButton captionButton;
    private SeekBar progressBar;
    /**
     * Reusable buffer for formatTime; it must be cleared before each format because Formatter
     * appends to it.
     */
    StringBuilder formatBuilder;
    Formatter formatter;
    private boolean compactLayout;
    private View anchorView;
    private LinearLayout topControllerView;
    private LinearLayout mediaControllerLayout;
    private LinearLayout proStreamSelectorLayout;
    private LinearLayout proStreamBaseLayout;
    private TextView selectText;
    private ImageView selectArrow;
    private PopupMenu popupMenu;
    private MenuItem selectedItem;
    /**
     * Plain controller without the region selector; regionSelectable keeps its default false.
     */
    public VideoControllerView(Context context, boolean compactLayout) {
        super(context);
        this.context = context;
        this.compactLayout = compactLayout;
        Log.i(TAG,"VideoControllerView");
    }

    /**
     * Region-aware variant: setting regionSelectable makes initControllerViews show and wire the
     * region popup and hide the time controls. The listener is called on every popup open and
     * every region choice.
     */
    public VideoControllerView(Context context, boolean compactLayout, ArrayList<String> regions, SearchListener regionListener) {
        super(context);
        this.context = context;
        this.compactLayout = compactLayout;
        this.regions = regions;
        this.regionListener = regionListener;
        regionSelectable = true;
        Log.i(TAG,"VideoControllerView");

    }

    /**
     * Re-binds child views only if a layout has already been inflated through
     * createControllerView; otherwise the fields stay unset until setAnchorView runs.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (controllerView != null) {
            initControllerViews(controllerView);
        }
    }

    /**
     * Shows or removes (GONE, so no space is kept) the seek bar and both time labels together; the
     * views must already be bound by initControllerViews.
     */
    public void setTimeControlsVisible(boolean visibile)
    {
        if(visibile)
        {
            progressBar.setVisibility(VISIBLE);
            currentTime.setVisibility(VISIBLE);
            totalTime.setVisibility(VISIBLE);
        }else
        {
            progressBar.setVisibility(GONE);
            currentTime.setVisibility(GONE);
            totalTime.setVisibility(GONE);
        }
    }

    /**
     * Sets the seek bar and both time labels to GONE, touching each one only if it is currently
     * VISIBLE. updateProgress calls it on every refresh in region mode, so time controls stay
     * hidden even after other code shows them.
     */
    public void hideTimeControls(){
        boolean visibility = progressBar != null & progressBar.getVisibility() == View.VISIBLE;
        if(visibility)
            progressBar.setVisibility(View.GONE);
        if((currentTime!=null) & (currentTime.getVisibility()==View.VISIBLE))
            currentTime.setVisibility(View.GONE);
        if((totalTime!=null) & (totalTime.getVisibility()==View.VISIBLE))
            totalTime.setVisibility(View.GONE);
    }

    public ImageButton getImgBack() {
        return findViewById(R.id.imgBack);
    }

    public TextView getTitleView() {
        return findViewById(R.id.video_header_title);
    }

    public interface MediaPlayerControl {
        void seekTo(int pos);
        boolean isPlaying();
        int getDuration();
        int getCurrentPosition();
        void pause();
        void start();
        int getBufferPercentage();
        boolean canSeek();
        boolean toggleClosedCaptions();
        void toggleFullScreen();
    }

    /**
     * Stores the player and syncs which of the play/pause buttons is visible; that sync is skipped
     * if the layout has not been inflated yet.
     */
    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        updatePlayPause();
    }

    /**
     * Must run before show, because fadeIn does nothing until anchor is set. It discards any
     * earlier children and adds a freshly inflated controller filling this view.
     */
    public void setAnchorView(ViewGroup view) {
        anchor = view;

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // Clearing first keeps a single controller layout inside this view when the anchor is set
        // more than once.
        removeAllViews();
        View v = createControllerView();
        addView(v, frameParams);
    }

    protected View createControllerView() {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout takes the match-parent params passed to addView
        // in setAnchorView.
        controllerView = inflater.inflate(R.layout.media_controller, null);

        initControllerViews(controllerView);
        return controllerView;
    }

    /**
     * Pushes the top bar down by the given pixel height. It relies on topControllerView sitting in
     * a LinearLayout, since its params are cast to LinearLayout.LayoutParams; that view is bound
     * only in region mode.
     */
    public void setTopControllerViewMargin(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topControllerView.getLayoutParams();
        params.setMargins(0, height, 0, 0);
        topControllerView.setLayoutParams(params);
    }

    /**
     * Rebuilds the region bar's params as full width and wrap-content height, with a 100 px bottom
     * margin on tablets and none elsewhere.
     */
    public void updateProStreamMargin(){
        LinearLayout.LayoutParams params ;
        if(DeviceUtils.isTablet(getContext())){
             params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 100);
            if(proStreamBaseLayout!=null)
                proStreamBaseLayout.setLayoutParams(params);
        }
        else{
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            if(proStreamBaseLayout!=null)
                proStreamBaseLayout.setLayoutParams(params);
        }

    }

    /**
     * Binds all child views of the inflated layout and attaches the click and seek listeners. It
     * also creates a new formatter over a new buffer on each call.
     */
    private void initControllerViews(View v) {

        totalTime = v.findViewById(R.id.time);
        currentTime = v.findViewById(R.id.time_current);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        progressBar = v.findViewById(R.id.mediacontroller_progress);
        // 30 px left padding on the seek bar.
        progressBar.setPadding(30,0,0,0);
        captionButton = v.findViewById(R.id.closed_caption);
        pauseButton = v.findViewById(R.id.pauseBtn);
        playButton = v.findViewById(R.id.playBtn);
        // Region mode only: reveal the region selector, bind its views and hide the time controls
        // at once.
        if (regionSelectable) {
            proStreamBaseLayout = v.findViewById(R.id.proStreamBaseLayout);
            updateProStreamMargin();
            proStreamSelectorLayout = v.findViewById(R.id.proStreamSelectorLayout);
            proStreamSelectorLayout.setVisibility(VISIBLE);
            anchorView = v.findViewById(R.id.anchorView);
            selectText = v.findViewById(R.id.selectTextView);
            selectArrow = v.findViewById(R.id.selectArrow);
            topControllerView = v.findViewById(R.id.topControllerView);
            mediaControllerLayout = v.findViewById(R.id.mediaControllerLayout);
            hideTimeControls();

            // The arrow and the text run the same sequence: clear the listener, build a popup
            // anchored to anchorView, tint the entry matching the current region, and on a pick
            // store and report it.
            selectArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View anchor) {
                    regionListener.onClear();
                    popupMenu = new PopupMenu(anchor.getContext(), anchorView);
                    popupMenu.getMenuInflater().inflate(R.menu.pro_live_usa, popupMenu.getMenu());

                    // The current region is read from the text view's tag, which the item click
                    // below sets to the chosen title; only the tags "U.S.", "Europe" and "Asia"
                    // map to menu entries.
                    if (selectText.getTag().toString().equals("U.S.")) {
                        selectedItem = popupMenu.getMenu().findItem(R.id.usa);

                    } else if (selectText.getTag().toString().equals("Europe")) {
                        selectedItem = popupMenu.getMenu().findItem(R.id.europe);

                    } else if (selectText.getTag().toString().equals("Asia")) {
                        selectedItem = popupMenu.getMenu().findItem(R.id.asia);
                    }
                    // Colors the current region's title with pro_selector_color so it stands out
                    // in the popup.
                    SpannableString spanString = new SpannableString(selectedItem.getTitle());
                    spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pro_selector_color)), 0, spanString.length(), 0);
                    selectedItem.setTitle(spanString);

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            // The title is kept in the tag as well as the text so the next popup
                            // open can find the matching entry.
                            selectText.setTag(item.getTitle());
                            selectText.setText(item.getTitle());
                            // The region field is what getRegion returns, and onSearch passes the
                            // same string to the listener.
                            region = item.getTitle().toString();
                            regionListener.onSearch(region);

                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });

            // Same popup flow as the arrow above, so tapping the label or the arrow behaves the
            // same way.
            selectText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View anchor) {
                    regionListener.onClear();
                    popupMenu = new PopupMenu(anchor.getContext(), anchorView);

                    popupMenu.getMenuInflater().inflate(R.menu.pro_live_usa, popupMenu.getMenu());

                    if (selectText.getTag().toString().equals("U.S.")) {
                        selectedItem = popupMenu.getMenu().findItem(R.id.usa);
                    } else if (selectText.getTag().toString().equals("Europe")) {
                        selectedItem = popupMenu.getMenu().findItem(R.id.europe);

                    } else if (selectText.getTag().toString().equals("Asia")) {
                        selectedItem = popupMenu.getMenu().findItem(R.id.asia);

                    }

                    SpannableString spanString = new SpannableString(selectedItem.getTitle());
                    spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pro_selector_color)), 0, spanString.length(), 0);
                    selectedItem.setTitle(spanString);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            selectText.setTag(item.getTitle());
                            selectText.setText(item.getTitle());
                            region = item.getTitle().toString();
                            regionListener.onSearch(region);
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });
        }
        // Both play and pause share one listener that toggles playback; updatePlayPause decides
        // which button is visible.
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(playPauseListener);
        }
        if (playButton != null) {
            playButton.requestFocus();
            playButton.setOnClickListener(playPauseListener);
        }

        try {
            if (captionButton != null) {
                captionButton.requestFocus();
                captionButton.setOnClickListener(captionListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The instanceof test always passes here because progressBar is declared as a SeekBar;
        // only the null check matters.
        if (progressBar != null && progressBar instanceof SeekBar) {
            progressBar.setOnSeekBarChangeListener(seekListener);
        }

    }

    /**
     * Public entry point; uses the default 200 ms fade.
     */
    public void show() {
        fadeIn(200);
    }

    /**
     * Disables play and pause only when the player reports it cannot seek. Nothing here re-enables
     * them, so they stay disabled until setEnabled(true) or other code turns them back on.
     */
    private void updateButtonsEnabled() {
        if (player == null) {
            return;
        }

        try {
            if (pauseButton != null && playButton != null&&!player.canSeek()) {
                pauseButton.setEnabled(false);
                playButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
        }
    }

    public LinearLayout getChromcastButtonContainer() {
        return findViewById(R.id.cast_btn);
    }

    public View getLiveRedDot() {
        return findViewById(R.id.red_live_dot);
    }

    /**
     * The first-show work (progress refresh, button styling, attaching to the anchor) runs only
     * when not already showing and an anchor exists. The play/pause sync and the fade-in animation
     * run on every call.
     */
    private void fadeIn(int animDuration) {
        if (!showing && anchor != null) {
            updateProgress();
            if (pauseButton != null) {
                pauseButton.requestFocus();
                pauseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.videobuttons_ripple_effect));
            }
            if (playButton != null) {
                playButton.requestFocus();
                playButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.videobuttons_ripple_effect));
            }
            updateButtonsEnabled();

            // Full-size params with bottom gravity for placing this view inside the anchor.
            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.BOTTOM
            );

            // A View can have only one parent, so any current parent must drop it before
            // anchor.addView.
            final ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }

            anchor.addView(this, params);
            showing = true;
        }
        updatePlayPause();
        // The animation targets the first controller found among the anchor's children, which is
        // normally this view after the addView above.
        VideoControllerView videoControllerView = findControllerView(anchor);
        if (videoControllerView != null) {
            videoControllerView.animate().alpha(1).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The inner layout is made visible when the fade starts, undoing the GONE that
                    // hide sets at the end of its fade.
                    controllerView.setVisibility(VISIBLE);
                }
            });

        }
    }

    /**
     * Scans only direct children and returns the first VideoControllerView, or null if parent is
     * null or none matches.
     */
    public VideoControllerView findControllerView(ViewGroup parent) {

        if (parent != null) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (parent.getChildAt(i) instanceof VideoControllerView) {
                    return (VideoControllerView) parent.getChildAt(i);
                }
            }
        }
        return null;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Fades out over a fixed 200 ms, then sets the inner layout to GONE. The view stays attached
     * to the anchor, and showing is cleared only if a controller was found there.
     */
    public void hide() {
        VideoControllerView videoControllerView = findControllerView(anchor);
        if (videoControllerView != null) {
            videoControllerView.animate().alpha(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    controllerView.setVisibility(GONE);

                }
            });
            showing = false;
        }
    }

    /**
     * Splits milliseconds into h:mm:ss, or into a width-2 minute field and mm:ss under an hour.
     * For example 3,723,000 ms gives 3723 s, which prints as "1:02:03", and 65,000 ms prints as "
     * 1:05".
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%2d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Holds the controller weakly so queued messages do not keep a discarded view alive; it drops
     * every message once the view is collected or has no player.
     */
    private static class ControllerHandler extends Handler {
        private final WeakReference<VideoControllerView> controllerRef;

        ControllerHandler(VideoControllerView controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoControllerView controller = controllerRef.get();
            if (controller == null) {
                return;
            }

            if (controller.player == null) {
                return;
            }

            // Code 1 hides the controller. Code 2 refreshes progress and reposts itself while the
            // user is not dragging, the controller is showing and playback continues.
            switch (msg.what) {
                case 1:
                    controller.hide();
                    break;
                case 2:
                    int pos = controller.updateProgress();
                    if (!controller.dragging && controller.showing && controller.player.isPlaying()) {
                        // Aligns the next tick to the next whole second of playback: at position
                        // 12,345 ms the delay is 1000 - 345 = 655 ms.
                        sendMessageDelayed(obtainMessage(2), 1000 - pos % 1000);
                    }
                    break;
            }
        }
    }

    /**
     * Created after the earlier field initializers, so the handler sees this instance; the seek
     * listener sends and removes code 2 on it.
     */
    private Handler messageHandler = new ControllerHandler(this);

    /**
     * Pulls position, duration and buffer level from the player and writes them to the bar and
     * labels. It returns the position in ms, which the handler uses to schedule the next tick, or
     * 0 with no player or while dragging.
     */
    private int updateProgress() {
        if (player == null || dragging) {
            return 0;
        }

        int position = player.getCurrentPosition();
        int duration = player.getDuration();

        if (progressBar != null) {
            int percent = player.getBufferPercentage();
            // The buffer percentage is scaled by 10, so a 45 % buffer sets the secondary progress
            // to 450.
            progressBar.setSecondaryProgress(percent * 10);
        }

        if (totalTime != null) {
            totalTime.setText(formatTime(duration));
        }

        if (currentTime != null) {
            currentTime.setText(formatTime(position));
        }
        if(regionSelectable)
            hideTimeControls();
        return position;
    }

    public SeekBar getSeekbar(){
        return progressBar;
    }

    /**
     * A finger lift toggles the controller: it hides it when showing and fades it in otherwise.
     * The event is consumed; other touch actions go to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isShowing()) {
                hide();
            } else {
                fadeIn(200);
            }

            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Any trackball motion brings the controller up; returning false leaves the event unconsumed.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        fadeIn(200);
        return false;
    }

    /**
     * With no player, every key is swallowed. Otherwise media and control keys act only on the
     * first ACTION_DOWN without auto-repeat, so holding a key fires it once, though the key is
     * still consumed on repeats and releases.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (player == null) {
            return true;
        }

        int keyCode = event.getKeyCode();
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_SPACE:
                if (uniqueDown) {
                    togglePlayPause();
                    fadeIn(200);
                    if (pauseButton != null) {
                        pauseButton.requestFocus();
                    }
                    if (playButton != null) {
                        playButton.requestFocus();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (uniqueDown && !player.isPlaying()) {
                    player.start();
                    updatePlayPause();
                    fadeIn(200);
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (uniqueDown && player.isPlaying()) {
                    player.pause();
                    updatePlayPause();
                    fadeIn(200);
                }
                return true;
            // Volume keys go straight to default handling without bringing up the controller.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                return super.dispatchKeyEvent(event);
            // Back and Menu only hide the controller and are consumed, so they do not reach the
            // default back or menu handling through this view.
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                if (uniqueDown) {
                    hide();
                }
                return true;
        }

        // Any other key shows the controller and then continues normal dispatch.
        fadeIn(200);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Keeps exactly one of the two buttons visible: pause while playing, play otherwise. It
     * changes nothing until the layout and a player are present.
     */
    public void updatePlayPause() {
        if (controllerView == null || pauseButton == null || playButton == null) {
            return;
        }

        if (player != null) {
            if (player.isPlaying()) {
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            } else {
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Flips playback based on the player's current state, then refreshes the button pair to match.
     */
    private void togglePlayPause() {
        if (player == null) {
            return;
        }

        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updatePlayPause();
    }

    private void onFullScreenClick() {
        if (player == null) {
            return;
        }

        player.toggleFullScreen();
    }

    /**
     * Returns the player's new caption state, or false with no player, which the caption listener
     * uses to set the button's opacity.
     */
    private boolean togglePlayerClosedCaptions() {
        return player != null && player.toggleClosedCaptions();
    }

    private View.OnClickListener playPauseListener = new View.OnClickListener() {
        public void onClick(View v) {
            togglePlayPause();
            fadeIn(200);
        }
    };

    private View.OnClickListener fullScreenListener = new View.OnClickListener() {
        public void onClick(View v) {
            onFullScreenClick();
            fadeIn(200);
        }
    };

    private View.OnClickListener captionListener = new View.OnClickListener() {
        public void onClick(View v) {

            // Toggles captions, then shows the button at full opacity when they are on, half otherwise.
            if (togglePlayerClosedCaptions())
                v.setAlpha(1.0f);
            else {
                v.setAlpha(0.5f);
            }
             // In region mode a caption tap also tells the region listener to clear.
             if (regionSelectable)
                    regionListener.onClear();
        }
    };

    /**
     * While the thumb moves, the labels preview the target time; the actual seek happens only when
     * the touch ends.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // Passes a one-hour duration to the fade-in for the length of the drag.
            fadeIn(60 * 60 * 1000);//1 hour
            dragging = true;
            messageHandler.removeMessages(2);//remove pending progress updates
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            long newposition;
            long duration = player.getDuration();
            // Treats the progress as a percentage of the duration: progress 25 of 400,000 ms gives
            // 100,000 ms, shown as "1:40".
            newposition = (long) (progress / 100.0f * duration);

            updateProgressDisplay("" + formatDuration(duration), bar.getProgress(), "" + formatDuration(newposition));

        }

        // Pauses, seeks to the chosen point, marks dragging as over and restarts the tick loop.
        // Because playback is paused, the play button shows afterwards and the tick loop does not
        // repost itself.
        public void onStopTrackingTouch(SeekBar bar) {
            if (player == null) {
                Log.w(TAG, "onStopTrackingTouch mPlayer is null");
                return;
            }
            player.pause();
            long duration = player.getDuration();
            int progress = bar.getProgress();
            // Clamping to 99 keeps the target below the end: with 600,000 ms, a progress of 100
            // becomes 99 and gives 594,000 ms.
            if(progress>99) progress = 99;
            long newposition = (long) (progress/100.0f*duration);//milli seconds
            updateProgressDisplay("" + formatDuration(duration), progress, "" + formatDuration(newposition));

            // seekTo receives whole seconds here, e.g. 594,000 ms becomes 594.
            int pos = (int) (newposition / 1000);//seconds
            player.seekTo(pos);
            dragging = false;
            updatePlayPause();
            fadeIn(200);
            messageHandler.sendEmptyMessage(2);//restart progress updates
        }
    };

    /**
     * Applies the flag to play, pause and the seek bar. updateButtonsEnabled then runs again, so
     * play and pause stay disabled when the player cannot seek, even for enabled = true.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (playButton != null) {
            playButton.setEnabled(enabled);
        }
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }

        updateButtonsEnabled();
        super.setEnabled(enabled);
    }

    /**
     * Reports this class's name as the accessibility class name, for events and for node info
     * below.
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(VideoControllerView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(VideoControllerView.class.getName());
    }

    /**
     * Seeks 5 s back from the current position with no lower bound, so at 3,000 ms it passes
     * -2,000 to seekTo.
     */
    private View.OnClickListener rewindListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (player == null) {
                return;
            }

            int pos = player.getCurrentPosition();
            pos -= 5000; // milliseconds
            player.seekTo(pos);
            fadeIn(200);
        }
    };

    /**
     * Seeks 15 s ahead with no upper bound against the duration.
     */
    private View.OnClickListener forwardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (player == null) {
                return;
            }

            int pos = player.getCurrentPosition();
            pos += 15000; // milliseconds
            player.seekTo(pos);
            fadeIn(200);
        }
    };

    /**
     * Writes preformatted strings straight to the labels, makes the total label visible even if
     * time controls were hidden, and moves the bar to the given progress.
     */
    public void updateProgressDisplay(String duration, int progress, String currentTime) {

        this.currentTime.setText(currentTime);
        totalTime.setVisibility(View.VISIBLE);
        totalTime.setText(duration);

        progressBar.setProgress(progress);
    }

    /**
     * Like updateProgressDisplay but leaves the total label's text unchanged while still making it
     * visible.
     */
    public void updateCurrentTime(String currentTime, int progress) {
        this.currentTime.setText(currentTime);
        totalTime.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
    }

    public RelativeLayout getAdHolder() {
        return findViewById(R.id.adHolder);
    }

    public FrameLayout getSeekBarHolder() {
        return findViewById(R.id.seekBarHolder);
    }

    /**
     * These hide helpers look views up by id at call time instead of using the bound fields.
     */
    public void hideCurrentTime() {
        findViewById(R.id.time_current).setVisibility(View.GONE);
    }

    public void hideTotalTime() {
        findViewById(R.id.time).setVisibility(View.GONE);
    }

    public void hideProgressBar() {
        findViewById(R.id.mediacontroller_progress).setVisibility(View.GONE);
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, padding only the seconds and adding an
     * hours part only when it is non-zero. For example 3,723,000 ms gives "1:2:03", and 65,000 ms
     * gives "1:05".
     */
    public String formatDuration(long duration) {
        int hours = (int) (duration / (60 * 60 * 1000));
        int ms = (int) (duration % (60 * 60 * 1000));
        int minutes = (ms / (60 * 1000));
        // Seconds come from the remainder within the current minute, so the hours and minutes
        // already counted do not affect them.
        ms = (int) (duration % (60 * 1000));
        int seconds = (ms / 1000);

        String prefix = hours > 0 ? hours + ":" : "";
        String montage = minutes + ":";

        if (seconds < 10)
            montage = montage + "0" + seconds;
        else
            montage = montage + "" + seconds;

        return prefix + montage;
    }

    /**
     * Declared after the methods but initialized before any constructor body runs, so the region
     * constructor's assignments are not overwritten.
     */
    private boolean regionSelectable = false;
    private ArrayList<String> regions = new ArrayList<>();
    /**
     * Starts as "U.S.", the same default getRegion falls back to when the field is null.
     */
    private String region = "U.S.";
    private SearchListener regionListener;

    /**
     * Returns the last region picked in the popup, or "U.S." before any pick or if the field was
     * set to null.
     */
    public String getRegion(){
        if(region!=null)
            return region;
        else
            return "U.S.";
    }
}
