/*
 * A RelativeLayout that inflates the player's control bar, looks up its child views into an array
 * indexed by ControlBarItem ordinal, and turns button clicks and seek bar callbacks into
 * ControlEvents for one ControlListener. Visible items are chained into a left row and a right row
 * by updateLayout, which runs again whenever setButtonVisibility changes an item. Shared state
 * links the methods: duration, stored by updateTime, is what the seek callbacks scale percentages
 * by, and playing plus buttonActive decide the icons that updateIcons draws. Events are dropped
 * until setListener has been called, and seek positions are only meaningful after updateTime has
 * supplied a duration.
 */
package com.jalvilix.androidsdk.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.jalvilix.androidsdk.AppResources;
import com.jalvilix.androidsdk.util.ControlListener;
import com.jalvilix.androidsdk.util.InteractionListener;
import com.jalvilix.androidsdk.util.Logger;
import com.jalvilix.androidsdk.util.TimeFormatter;

import java.util.ArrayList;
import java.util.Date;

/**
 * JalvilixControlBarUI displays the player's control bar.
 */

public class JalvilixControlBarUI extends RelativeLayout implements View.OnClickListener, SeekBarView.SeekBarUIListener{

	/**
	 * Tag passed to every Logger.debug call in this class.
	 */
	private static final String TAG = "JalvilixControlBar";

    /**
     * Playback modes of the control bar.
     */
    protected enum PlaybackMode {
        /** Live */
        LIVE,
        /** VOD */
        VOD;

        /**
         * Maps an ordinal back to its constant: 0 gives LIVE and 1 gives VOD. Any other index
         * makes values() throw ArrayIndexOutOfBoundsException.
         */
        public static PlaybackMode fromIndex(int index){
            return values()[index];
        }
    }
    /** True between the start of a seek bar interaction and the seek request. */
	protected boolean userInteracting = false;

    /** Control bar items laid out from the left and from the right. */
	private ArrayList<JalvilixPlayerUI.ControlBarItem> leftViews,rightViews;
	/** The container layout for all the views */
	private RelativeLayout controlBar,topBar,bottomBar;

	/** The video title TextView. */
	private TextView videoTitle;

	/**
	 * Indexed by JalvilixPlayerUI.ControlIcon ordinal and filled in initViews; updateIcons picks
	 * its drawables from here.
	 */
	private Drawable[] icons;
	/**
	 * Indexed by JalvilixPlayerUI.ControlBarItem ordinal. An entry stays null when no view is
	 * assigned to that item, and MEDIA_ROUTE is filled only by getMediaRouteButton or
	 * setMediaRouteButton.
	 */
	private View[] controls;
	/** The top and bottom bar background views. */
	private View topBarBackground,bottomBarBackground;
	/**
	 * Holds the last logicalEnd passed to updateTime, in the same unit as the position, so seek
	 * percentages convert to positions in that unit.
	 */
	private long duration;
    /**
     * One flag per ControlBarItem ordinal. updateIcons reads only the CC and FULLSCREEN entries,
     * and initViews starts FULLSCREEN as true.
     */
    private boolean[] buttonActive;
    /**
     * initViews sets autoHide and autoTitle to true; playing selects the pause icon over the play
     * icon.
     */
    private boolean autoHide,autoTitle,playing = false;

	/** Time of the last accepted go-live request. */
	private long lastGoLiveRequestTime = -1;

	/**
	 * Only stored by setHideTimeoutDur and returned by getHideTimeoutDur; nothing else in this
	 * class reads it.
	 */
	private int hideTimeoutDur = 2500; // Autohide timeout

	/** The delayed live and live indicator text colors */
	private String liveColor = "#FFFFFF";
    /**
     * Both colors go through Color.parseColor in setDelayedLive, so they must be strings it
     * accepts, such as "#RRGGBB".
     */
    private String goLiveColor = "#FFFFFF";
	/**
	 * setDelayedLive shows liveLabel when not delayed and goLiveLabel when delayed.
	 */
	private String liveLabel = "LIVE";
	private String goLiveLabel = "Go LIVE";

	/** The context for retrieving resources, etc. */
	private Context context;

	/** Where the video title bar is placed. */
    private JalvilixPlayerUI.ControlBarPosition videoTitlePosition = JalvilixPlayerUI.ControlBarPosition.TOP;

    /**
     * Told of every click through onInteraction, including a go-live click that is ignored and a
     * click that maps to no event.
     */
    private InteractionListener interactionListener;
    /**
     * Sole receiver of ControlEvents; while it is null, notifyListener discards them.
     */
    private ControlListener listener;


    /* CONSTRUCTOR */
	public JalvilixControlBarUI(Context context){
		// Each constructor calls initViews right after super, so the views, arrays and lists exist
		// before any setter can run.
		super(context);
		initViews(context);
	}

	public JalvilixControlBarUI(Context context, AttributeSet attrs){
		super(context,attrs);
		initViews(context);
	}

	public JalvilixControlBarUI(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		initViews(context);
	}

	protected boolean getAutoHide(){
		return autoHide;
	}

    public void setAutoHide(boolean autoHide){
        Logger.debug(TAG, "JalvilixControlBarUI::setAutoHide: " + autoHide);
        this.autoHide = autoHide;
        // The flag is stored before the event goes out, so a listener that calls getAutoHide in
        // response sees the new value.
        notifyListener(ControlListener.ControlEvent.CONTROL_BAR_AUTO_HIDE_CHANGED, null);
    }

    public View getBottomView(){
        // The logged value is true when the bottom bar was not found in the inflated layout.
        Logger.debug(TAG, "JalvilixControlBarUI::getBottomView: " + (bottomBar == null));
        return bottomBar;
    }



    public View getTopView(){
        Logger.debug(TAG, "JalvilixControlBarUI::setHideTimeoutDur: " + (topBar == null));
        return topBar;
    }
    @Override
    public void onClick(View v){
		// The event stays null for views that match none of the branches, such as the channel
		// title or time text, which also carry this click listener; notifyListener then sends
		// nothing, but the interaction is still reported.
		ControlListener.ControlEvent event = null;
		Bundle data = null;
		if (v == controls[JalvilixPlayerUI.ControlBarItem.PLAY.ordinal()]) {
			event = ControlListener.ControlEvent.PLAY_BUTTON_CLICK;
		}else if (v == controls[JalvilixPlayerUI.ControlBarItem.GO_LIVE.ordinal()]) {
			long currentTime = new Date().getTime();
			// Go-live clicks are throttled to one per 4000 ms. The first click always passes
			// because the stored time starts at -1. For example, if a click is accepted at t, a
			// click at t+3000 is ignored and one at t+4500 is accepted. Ignored clicks do not
			// restart the window.
			if (currentTime - lastGoLiveRequestTime > 4000) {
				event = ControlListener.ControlEvent.GO_LIVE_REQUEST;
				lastGoLiveRequestTime = new Date().getTime();
			}else{
				Logger.debug(TAG,"Go live request ignored.");
			}
		}else if (v == controls[JalvilixPlayerUI.ControlBarItem.CC.ordinal()]) {
			data = new Bundle();
			// The "fromUser" flag lets the listener tell this button click apart from other CC
			// changes.
			data.putBoolean("fromUser",true);
			event = ControlListener.ControlEvent.CC_BUTTON_CLICK;
		}else if (v == controls[JalvilixPlayerUI.ControlBarItem.FULLSCREEN.ordinal()]) {
			event = ControlListener.ControlEvent.FULLSCREEN_BUTTON_CLICK;
		}

		notifyListener(event,data);
		if (interactionListener != null) interactionListener.onInteraction();
	}



    @Override
    public void onSeekStarted() {
        // Set when a seek bar interaction starts. onSeekFinished clears it.
        userInteracting = true;
        // Sent on each seek start so the listener can treat dragging as user activity.
        notifyListener(ControlListener.ControlEvent.UI_INTERRACT, null);
    }

    /**
     * Requests a seek to the given percentage of the duration.
     * @param percent The position percentage, capped at 99.5.
     */
    @Override
    public void onSeekFinished(float percent) {
        if (percent>=99.5){ // keep the seek short of the very end
            percent = 99.5F;
        }

        // userInteracting is cleared before the event is sent, so a listener checking it during
        // SEEK_REQUEST sees false.
        userInteracting = false;
        Bundle data = new Bundle();
        // The result is truncated to a long. For example, duration 600000 and percent 50 gives
        // 300000, and percent 100 is capped to 99.5 and gives 597000.
        data.putLong("seekPosition", (long) (duration * (percent / 100)));
        notifyListener(ControlListener.ControlEvent.SEEK_REQUEST, data);
    }

    /**
     * Updates the time display for a seek bar drag.
     * @param percent The time position to seek as a percentage.
     */
    @Override
    public void onSeekProgress(float percent) {
        // The percentage is cast to int before the multiply, so the drag position is truncated to
        // a whole percent. For example, percent = 42.7 with duration 200000 shows 84000. Passing
        // duration back in keeps the stored duration unchanged.
        updateTime((int) percent * duration / 100, duration);
        // Sent on every progress step of a drag, not only once.
        notifyListener(ControlListener.ControlEvent.UI_INTERRACT, null);
    }

    public void setAutoTitle(boolean autoTitle) {
        Logger.debug(TAG,"JalvilixControlBarUI::setAutoTitle: "+autoTitle);
        this.autoTitle = autoTitle;
    }

    public void setButtonVisibility(JalvilixPlayerUI.ControlBarItem button, int visibility){
        View v = controls[button.ordinal()];
        if (v != null){
            // INVISIBLE is mapped to GONE so a hidden item takes no space, and updateLayout then
            // chains its neighbours past it. A null entry changes nothing and skips the relayout.
            v.setVisibility(visibility == View.INVISIBLE ? View.GONE : visibility);
            updateLayout();
        }
    }

    public void setChannelTitle(String channelTitle) {
        Logger.debug(TAG, "JalvilixControlBarUI::setChannelTitle: " + channelTitle);
        ((TextView) controls[JalvilixPlayerUI.ControlBarItem.CHANNEL_TITLE.ordinal()]).setText(channelTitle);

        // The title is shown only when it is non-empty. The visibility is set directly here, so
        // INVISIBLE is not turned into GONE and updateLayout does not run.
        if (channelTitle != null && channelTitle.length() > 0)
            controls[JalvilixPlayerUI.ControlBarItem.CHANNEL_TITLE.ordinal()].setVisibility(View.VISIBLE);
        else
            controls[JalvilixPlayerUI.ControlBarItem.CHANNEL_TITLE.ordinal()].setVisibility(View.INVISIBLE);
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        Logger.debug(TAG,"JalvilixControlBarUI::setInteractionListener: "+(interactionListener == null));
        this.interactionListener = interactionListener;
    }

    public void setButtonActive(JalvilixPlayerUI.ControlBarItem button, boolean active){
        Logger.debug(TAG,"JalvilixControlBarUI::setButtonActive: "+button+" | "+active);
        // The flag is stored and the icons are redrawn. Only the CC and FULLSCREEN flags change an
        // icon.
        buttonActive[button.ordinal()] = active;
        updateIcons();
    }
    public boolean isButtonActive(JalvilixPlayerUI.ControlBarItem button) {
        Logger.debug(TAG,"JalvilixControlBarUI::isButtonActive: "+button);
        return buttonActive[button.ordinal()];
    }

    public void setVideoTitlePosition(JalvilixPlayerUI.ControlBarPosition position) {
        Logger.debug(TAG,"JalvilixControlBarUI::setVideoTitlePosition: "+position);

        videoTitlePosition = position;
        // Moves the title bar by swapping its parent alignment rules; passing 0 to addRule clears
        // the opposite rule. A position other than TOP or BOTTOM is stored, which affects title
        // truncation in setVideoTitle, but leaves the layout rules unchanged.
        RelativeLayout.LayoutParams currentParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        if (position == JalvilixPlayerUI.ControlBarPosition.TOP) {
            currentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
            currentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            // The top background is shown only while the title bar sits at the top.
            topBarBackground.setVisibility(View.VISIBLE);
        }else if (position == JalvilixPlayerUI.ControlBarPosition.BOTTOM) {
            currentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            currentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            topBarBackground.setVisibility(View.INVISIBLE);
        }
        topBar.setLayoutParams(currentParams);
    }

    protected void resetState(){
        // Puts back the plain live label, clears the title and hides CC; through
        // setButtonVisibility, CC becomes GONE.
        setDelayedLive(false);
        videoTitle.setText("");
        setButtonVisibility(JalvilixPlayerUI.ControlBarItem.CC, View.INVISIBLE);
    }

    /**
     * Forwards the ad marker times to the seek bar unchanged.
     */
    protected void setAdMarkers(double[] times) {
        ((SeekBarView)controls[JalvilixPlayerUI.ControlBarItem.SEEKBAR.ordinal()]).setAdMarkers(times);
    }

    protected int getHideTimeoutDur(){
        return hideTimeoutDur;
    }

    public void setHideTimeoutDur(int dur) {
        Logger.debug(TAG,"JalvilixControlBarUI::setHideTimeoutDur: "+dur);
        this.hideTimeoutDur = dur;
    }

    protected void setDelayedLive(boolean delayed){
        if (delayed){
            // A delayed stream shows goLiveLabel in goLiveColor; otherwise liveLabel in liveColor.
            setGoLiveLabel(goLiveLabel,Color.parseColor(goLiveColor));
        }else{
            setGoLiveLabel(liveLabel,Color.parseColor(liveColor));
        }
    }

    protected void setListener(ControlListener l){
    	this.listener = l;
    }

	protected void setPlaybackMode(PlaybackMode mode){

		// VOD hides GO_LIVE and shows the seek bar and time, and live does the reverse. Each
		// setButtonVisibility call reruns updateLayout, so this method lays the bar out four
		// times.
		if (mode == PlaybackMode.VOD) {
			setButtonVisibility(JalvilixPlayerUI.ControlBarItem.GO_LIVE, View.INVISIBLE);
			setButtonVisibility(JalvilixPlayerUI.ControlBarItem.SEEKBAR, View.VISIBLE);
			setButtonVisibility(JalvilixPlayerUI.ControlBarItem.TOTAL_TIME, View.VISIBLE);
        }else {
			setButtonVisibility(JalvilixPlayerUI.ControlBarItem.GO_LIVE, View.VISIBLE);
			setButtonVisibility(JalvilixPlayerUI.ControlBarItem.SEEKBAR, View.INVISIBLE);
			setButtonVisibility(JalvilixPlayerUI.ControlBarItem.TOTAL_TIME, View.INVISIBLE);
		}
		setButtonVisibility(JalvilixPlayerUI.ControlBarItem.PLAY, View.VISIBLE);
	}

	protected void setPlaying(boolean playing){
		// Only the stored state changes here; updateIcons then swaps the play and pause icon to
		// match.
		this.playing = playing;
		updateIcons();
	}

	/**
	 * Moves only the seek bar; the time text changes only through updateTime.
	 */
	protected void setSeekProgress(int progress){
		((SeekBarView)controls[JalvilixPlayerUI.ControlBarItem.SEEKBAR.ordinal()]).setProgress(progress);
	}

	/**
	 * Updates the video time in the control bar.
	 * @param position The current position.
	 * @param logicalEnd The duration; -1 or less shows only the position.
	 */
	public void updateTime(long position, long logicalEnd) {

		// The stored duration is what onSeekFinished and onSeekProgress scale percentages by, so it
		// must be updated before any seek.
		duration = logicalEnd;

		if (logicalEnd <= -1) {
			((TextView) controls[JalvilixPlayerUI.ControlBarItem.TOTAL_TIME.ordinal()]).setText(TimeFormatter.formatDuration(position));
		}else{

			// position/duration
			String text = TimeFormatter.formatDuration(position) + "/" + TimeFormatter.formatDuration(logicalEnd);
			((TextView) controls[JalvilixPlayerUI.ControlBarItem.TOTAL_TIME.ordinal()]).setText(text);
		}

	}

	/**
	 * Sets the video title. Titles from the player are ignored when auto title is off.
	 */
	public void setVideoTitle(String videoTitle, boolean fromPlayerControl) {

		// Only titles from the player are filtered by autoTitle; titles set with fromPlayerControl
		// false always apply.
		if (!autoTitle && fromPlayerControl) return;

		String title = videoTitle;
		// Only at the bottom are titles cut. For example, a 60-character title becomes its first
		// 50 characters plus "...", 53 in all; at the top it is shown in full.
		if (videoTitlePosition == JalvilixPlayerUI.ControlBarPosition.BOTTOM && title.length() > 50){
			title = title.substring(0,50) + "...";
		}
		this.videoTitle.setText(title);


	}

	private void initViews(Context context){
		this.context = context;
		// Inflated with no parent and attached later by addView, so the layout's root parameters
		// come from this RelativeLayout.
		View rootView = LayoutInflater.from(context).inflate(AppResources.LayoutIds.control_bar, null);
		controlBar = (RelativeLayout) rootView.findViewById(AppResources.AdViewIds.controlBar);
		topBar = (RelativeLayout) rootView.findViewById(AppResources.AdViewIds.topBarHolder);
		bottomBar = (RelativeLayout) rootView.findViewById(AppResources.AdViewIds.bottomBarHolder);
		topBarBackground = rootView.findViewById(AppResources.AdViewIds.topBarBackground);
		bottomBarBackground = rootView.findViewById(AppResources.AdViewIds.bottomBarBackground);

		videoTitle = (TextView) rootView.findViewById(AppResources.AdViewIds.videoTitle);

		//Setup icons
		icons = new Drawable[JalvilixPlayerUI.ControlIcon.values().length];
		icons[JalvilixPlayerUI.ControlIcon.PLAY.ordinal()] = getResources().getDrawable(AppResources.DrawableIds.play);
		icons[JalvilixPlayerUI.ControlIcon.PAUSE.ordinal()] = getResources().getDrawable(AppResources.DrawableIds.pause);
		icons[JalvilixPlayerUI.ControlIcon.CC_ON.ordinal()] = getResources().getDrawable(AppResources.DrawableIds.captions_selected);
		icons[JalvilixPlayerUI.ControlIcon.CC_OFF.ordinal()] = getResources().getDrawable(AppResources.DrawableIds.captions);
		icons[JalvilixPlayerUI.ControlIcon.BITRATE.ordinal()] = getResources().getDrawable(AppResources.DrawableIds.settings);
		icons[JalvilixPlayerUI.ControlIcon.BITRATE_ON.ordinal()] = getResources().getDrawable(AppResources.DrawableIds.settings_selected);
		icons[JalvilixPlayerUI.ControlIcon.FULLSCREEN_ON.ordinal()] = getResources().getDrawable(AppResources.DrawableIds.fullscreen);
		icons[JalvilixPlayerUI.ControlIcon.FULLSCREEN_OFF.ordinal()] = getResources().getDrawable(AppResources.DrawableIds.fullscreen_none);
		// A null seek bar entry makes updateIcons keep the seek bar's own drawables.
		icons[JalvilixPlayerUI.ControlIcon.SEEKBAR_PROGRESS.ordinal()] = null;
		icons[JalvilixPlayerUI.ControlIcon.SEEKBAR_THUMB.ordinal()] = null;

		// Set all the controls
		controls = new View[JalvilixPlayerUI.ControlBarItem.values().length];
		controls[JalvilixPlayerUI.ControlBarItem.PLAY.ordinal()] = rootView.findViewById(AppResources.AdViewIds.playToggle);
		controls[JalvilixPlayerUI.ControlBarItem.FULLSCREEN.ordinal()] = rootView.findViewById(AppResources.AdViewIds.fullscreenButton);
		controls[JalvilixPlayerUI.ControlBarItem.GO_LIVE.ordinal()] = rootView.findViewById(AppResources.AdViewIds.liveButton);
		controls[JalvilixPlayerUI.ControlBarItem.CC.ordinal()] = rootView.findViewById(AppResources.AdViewIds.closedCaptionButton);
		controls[JalvilixPlayerUI.ControlBarItem.CHANNEL_TITLE.ordinal()] = rootView.findViewById(AppResources.AdViewIds.channelTitle);
		controls[JalvilixPlayerUI.ControlBarItem.TOTAL_TIME.ordinal()] = rootView.findViewById(AppResources.AdViewIds.videoTime);
		controls[JalvilixPlayerUI.ControlBarItem.SEEKBAR.ordinal()] = rootView.findViewById(AppResources.AdViewIds.seekBar);
		buttonActive = new boolean[JalvilixPlayerUI.ControlBarItem.values().length];
		for (int i = 0; i < buttonActive.length; i++) {
			buttonActive[i] = false;
		}
		// The flag affects the icon only at the first updateIcons call, from setButtonActive or
		// setPlaying, since initViews does not call it.
		buttonActive[JalvilixPlayerUI.ControlBarItem.FULLSCREEN.ordinal()] = true; //fullscreen start active

		autoTitle = true;
		autoHide = true;

		addView(rootView);
		((SeekBarView)controls[JalvilixPlayerUI.ControlBarItem.SEEKBAR.ordinal()]).setJalvilixSeekBarUIListener(this);

		// The left row holds only PLAY. In the right row, FULLSCREEN sits nearest the right edge
		// and each later item is placed to the left of the previous visible one. SEEKBAR is in
		// neither row, so its placement comes from the inflated layout.
		leftViews = new ArrayList<JalvilixPlayerUI.ControlBarItem>();
		leftViews.add(JalvilixPlayerUI.ControlBarItem.PLAY);
		rightViews = new ArrayList<JalvilixPlayerUI.ControlBarItem>();

        rightViews.add(JalvilixPlayerUI.ControlBarItem.FULLSCREEN);
		rightViews.add(JalvilixPlayerUI.ControlBarItem.GO_LIVE);
		rightViews.add(JalvilixPlayerUI.ControlBarItem.CC);
		rightViews.add(JalvilixPlayerUI.ControlBarItem.CHANNEL_TITLE);
		rightViews.add(JalvilixPlayerUI.ControlBarItem.TOTAL_TIME);


		//Set click listeners on all the options
		for(JalvilixPlayerUI.ControlBarItem btn:JalvilixPlayerUI.ControlBarItem.values()){
			View view = controls[btn.ordinal()];
			if (view != null){
				view.setOnClickListener(this);
				view.setVisibility(VISIBLE);
			}
		}

		// Lays out the rows once now that all items start visible.
		updateLayout();
	}

	/**
	 * Changes the delayed (or standard) Live indicator
	 * @param duration The label text of the live button.
	 * @param color The label text color.
	 */
	private void setGoLiveLabel(String duration, int color){

		// The parameter named duration is the label text; the bold span covers all of it.
		SpannableString spanString = new SpannableString(duration);
		spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);

		((Button) controls[JalvilixPlayerUI.ControlBarItem.GO_LIVE.ordinal()]).setText(spanString);
		((Button) controls[JalvilixPlayerUI.ControlBarItem.GO_LIVE.ordinal()]).setTextColor(color);
	}

	private void updateLayout(){

		//Update the right layout
		View lastView = null;
		for (JalvilixPlayerUI.ControlBarItem btn : rightViews) {
			View view = controls[btn.ordinal()];

			// Only VISIBLE views are placed. A GONE view is skipped, and the next one is anchored
			// to the last visible view instead; for example, with GO_LIVE gone, CC goes LEFT_OF
			// FULLSCREEN.
			if (view.getVisibility() == View.VISIBLE) {
				LayoutParams params = (LayoutParams) view.getLayoutParams();
				// Old rules are cleared first because a view can change from first to later in the
				// row between passes.
				params.addRule(ALIGN_PARENT_LEFT, 0);
				params.addRule(ALIGN_PARENT_RIGHT, 0);
				params.addRule(RIGHT_OF, 0);
				params.leftMargin = 0;
				// getDimension returns pixels, which are divided by the density. For example, a
				// value of 8dp at density 2 gives 16 pixels, then 16 / 2 = 8.
				params.rightMargin = (int) (getResources().getDimension(AppResources.DimenRes.control_bar_margin_between_views) / getResources().getDisplayMetrics().density);

				// The first visible view is pinned to the parent's right edge with the corner
				// margin instead of the between-views margin.
				if (lastView == null) {
					params.addRule(LEFT_OF, 0);
					params.addRule(ALIGN_PARENT_RIGHT);
					params.rightMargin = (int) (getResources().getDimension(AppResources.DimenRes.control_bar_margin_between_corner) / getResources().getDisplayMetrics().density);
				} else {
					// LEFT_OF refers to the previous view by id, so these views need ids from the
					// layout.
					params.addRule(LEFT_OF, lastView.getId());
				}

				view.setLayoutParams(params);
				view.requestLayout();

				lastView = view;
			}
		}


		//Update the left layout
		lastView = null;
		// Mirrors the right row: the first visible view is pinned to the left edge and each later
		// one is placed RIGHT_OF the one before it.
		for(JalvilixPlayerUI.ControlBarItem btn : leftViews){
			View view = controls[btn.ordinal()];

			if (view.getVisibility() == View.VISIBLE){
				LayoutParams params = (LayoutParams) view.getLayoutParams();
				params.addRule(ALIGN_PARENT_LEFT,0);
				params.addRule(ALIGN_PARENT_RIGHT,0);
				params.addRule(LEFT_OF,0);
				params.rightMargin = 0;
				params.leftMargin = (int)(getResources().getDimension(AppResources.DimenRes.control_bar_margin_between_views)/getResources().getDisplayMetrics().density);

				if (lastView == null) {
					params.addRule(RIGHT_OF,0);
					params.addRule(ALIGN_PARENT_LEFT);
					params.leftMargin = (int)(getResources().getDimension(AppResources.DimenRes.control_bar_margin_between_corner)/getResources().getDisplayMetrics().density);
				} else {
					params.addRule(RIGHT_OF, lastView.getId());
				}

				view.setLayoutParams(params);
				view.requestLayout();

				lastView = view;
			}
		}

		// Asks the container to lay out again so all changed rules take effect together.
		controlBar.requestLayout();
	}

	/**
	 * Sets the PLAY, CC and FULLSCREEN images from the playing and buttonActive state; these three
	 * controls must be ImageButtons.
	 */
	private void updateIcons(){

		//Play button (play and pause)
		if (playing){
			((ImageButton)controls[JalvilixPlayerUI.ControlBarItem.PLAY.ordinal()]).setImageDrawable(icons[JalvilixPlayerUI.ControlIcon.PAUSE.ordinal()]);
		}else{
			((ImageButton)controls[JalvilixPlayerUI.ControlBarItem.PLAY.ordinal()]).setImageDrawable(icons[JalvilixPlayerUI.ControlIcon.PLAY.ordinal()]);
		}

		//Closed caption button
		if (buttonActive[JalvilixPlayerUI.ControlBarItem.CC.ordinal()]){
			((ImageButton)controls[JalvilixPlayerUI.ControlBarItem.CC.ordinal()]).setImageDrawable(icons[JalvilixPlayerUI.ControlIcon.CC_ON.ordinal()]);
		}else{
			((ImageButton)controls[JalvilixPlayerUI.ControlBarItem.CC.ordinal()]).setImageDrawable(icons[JalvilixPlayerUI.ControlIcon.CC_OFF.ordinal()]);
		}

        //Fullscreen button
        if (buttonActive[JalvilixPlayerUI.ControlBarItem.FULLSCREEN.ordinal()]){
            ((ImageButton)controls[JalvilixPlayerUI.ControlBarItem.FULLSCREEN.ordinal()]).setImageDrawable(icons[JalvilixPlayerUI.ControlIcon.FULLSCREEN_ON.ordinal()]);
        }else{
            ((ImageButton)controls[JalvilixPlayerUI.ControlBarItem.FULLSCREEN.ordinal()]).setImageDrawable(icons[JalvilixPlayerUI.ControlIcon.FULLSCREEN_OFF.ordinal()]);
        }

        //Seekbar drawable
        SeekBarView seekbar = ((SeekBarView)controls[JalvilixPlayerUI.ControlBarItem.SEEKBAR.ordinal()]);
        // Seek bar drawables are replaced only when an icon was supplied, and initViews leaves
        // both of them null.
        if (icons[JalvilixPlayerUI.ControlIcon.SEEKBAR_PROGRESS.ordinal()] != null)
            seekbar.setProgressDrawable(icons[JalvilixPlayerUI.ControlIcon.SEEKBAR_PROGRESS.ordinal()]);
        if (icons[JalvilixPlayerUI.ControlIcon.SEEKBAR_THUMB.ordinal()] != null)
            seekbar.setThumbDrawable(icons[JalvilixPlayerUI.ControlIcon.SEEKBAR_THUMB.ordinal()]);
	}

    private void notifyListener(ControlListener.ControlEvent event, Bundle data){
        // Events are discarded when they are null or when no listener is set.
        if (event == null)return;
        if (listener != null)
            listener.onControlEvent(event, data);
    }

    // Route button for casting
	protected MediaRouteButton getMediaRouteButton() {
		// Created on the first call and stored in controls, so later calls return the same button.
		// It is pinned to the top-right of the top bar and starts invisible, so the caller must
		// show it.
		MediaRouteButton mediaRouteButton = (MediaRouteButton) controls[JalvilixPlayerUI.ControlBarItem.MEDIA_ROUTE.ordinal()];
		if (mediaRouteButton == null) {
			mediaRouteButton = new MediaRouteButton(context);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = 10;
			params.rightMargin = 10;
			params.addRule(ALIGN_PARENT_RIGHT);
			params.addRule(ALIGN_PARENT_TOP);
			mediaRouteButton.setLayoutParams(params);
			mediaRouteButton.setVisibility(View.INVISIBLE);
			mediaRouteButton.setBackgroundColor(Color.WHITE);
			topBar.addView(mediaRouteButton);
			controls[JalvilixPlayerUI.ControlBarItem.MEDIA_ROUTE.ordinal()] = mediaRouteButton;
		}
		return mediaRouteButton;
	}

	public void setMediaRouteButton(MediaRouteButton mediaRouteButton) {
		// Replaces the stored entry without adding the button to any layout; getMediaRouteButton
		// then returns this button instead of creating one.
		controls[JalvilixPlayerUI.ControlBarItem.MEDIA_ROUTE.ordinal()] = mediaRouteButton;
	}

}
