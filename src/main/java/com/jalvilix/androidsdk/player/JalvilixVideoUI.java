/*
 * Builds a video playback layer by inflating a layout into a container added to this view. The
 * layout holds a surface view, a spinner, a channel logo, an ad full-screen button, a state
 * overlay button with error text and a scrolling debug log panel, plus a VR video view made on
 * demand. Touches and clicks on these views become ControlEvent callbacks on the listener given to
 * setListener, with Bundles such as a swipe direction or a dialog result. Dialogs, video sizing
 * and surface background changes are posted to the main looper, and debug messages live in a
 * bounded list locked on itself. Every constructor runs initViews first, because all other methods
 * rely on the views and arrays it fills.
 */
package com.jalvilix.androidsdk.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilix.androidsdk.AppResources;
import com.jalvilix.androidsdk.util.ControlListener;
import com.jalvilix.androidsdk.util.ControlListener.ControlEvent;
import com.google.vr.sdk.widgets.video.VrVideoView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * This class implements the video UI of the player.
 */
public class JalvilixVideoUI extends RelativeLayout {
    private static final String TAG = JalvilixVideoUI.class.getSimpleName();

    /**
     * Receives every ControlEvent raised here; it is null until setListener runs, and only some
     * callbacks check for null before using it.
     */
    private ControlListener listener;

    /**
     * Dialog most recently created by showMessageDialog; it is reassigned on each call.
     */
    private Dialog dialog;
    /**
     * Builder reused across showMessageDialog calls; it is created lazily and made non-cancelable,
     * so the dialog closes only through its button.
     */
    private AlertDialog.Builder dialogBuilder;

    private JalvilixSurfaceView surfaceView;
    /**
     * Icons indexed by PlayerState ordinal; a null slot makes setOverlayState ignore that state.
     */
    private Drawable overlayIcons[];
    private ProgressBar progressBar;
    private ImageView channelLogo;
    private RelativeLayout debugArea;
    private TextView debugText;
    private ImageButton adFullScreenButton;
    /**
     * Gate for setAdFullScreenButtonVisibility; initViews sets it false, so visibility changes are
     * ignored until it is enabled.
     */
    private boolean adFullScreenButtonEnabled;
    private ImageButton overlayButton;
    private TextView errorText;
    private ImageButton debugCloseButton;
    /**
     * Held weakly so this view does not keep the Context alive; methods that need the Context call
     * get() and may find it freed.
     */
    private WeakReference<Context> contextRef;
    /**
     * State whose icon setOverlayState applied last; isOverlayShowing compares against it.
     */
    private JalvilixPlayerUI.PlayerState overlayState;
    private View vrView;
    /**
     * Rolling debug log, trimmed to maxDebugMessages; it also serves as the lock object, and
     * clearDebugMessages replaces it.
     */
    private ArrayList<String> debugMessages;
    /**
     * True while a finger is down on the debug text, so that new messages do not move the scroll
     * position.
     */
    protected boolean autoScrollPaused = false;
    private int fullScreenNoneIconId = -1;
    private int fullScreenIconId = -1;
    /**
     * Upper bound on retained debug lines; the next appendDebugMessage trims the list to whatever
     * value is set here.
     */
    private int maxDebugMessages = 10;
    /**
     * Inflated layout root that holds all child views; getVrView also adds the VR view here.
     */
    RelativeLayout container;

    //----------------------------------------------------------
    // Constructors
    //----------------------------------------------------------
    public JalvilixVideoUI(Context context) {
        super(context);
        initViews(context);
    }

    public JalvilixVideoUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public JalvilixVideoUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    protected void setListener(ControlListener listener) {
        this.listener = listener;
    }

    /**
     * Prefixes msg with the local HH:mm:ss time, drops the oldest entries until at most
     * maxDebugMessages remain, and rebuilds the whole text with a blank line between entries. With
     * the default of 10, the 11th message evicts the first.
     */
    public void appendDebugMessage(String msg) {
        String date = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
        String message = date + "> " + msg;
        StringBuilder text = new StringBuilder();
        // Adding, trimming and joining share one lock so that a concurrent append cannot
        // interleave with the rebuild.
        synchronized (debugMessages) {
            debugMessages.add(message);
            while (debugMessages.size() > maxDebugMessages) {
                debugMessages.remove(0);
            }
            for (String line : debugMessages) {
                text.append(line + "\n\n");
            }
        }
        debugText.setText(text.toString());
        debugText.setTextColor(Color.parseColor("#AAAAAA"));
        // getLayout returns null before the TextView has been laid out, so scrolling is skipped
        // until then.
        if (!autoScrollPaused && debugText.getLayout() != null) {
            // Bottom of the last line minus the visible height; for example, text 600px tall in a
            // 400px view scrolls to 200 so the last line shows.
            final int scrollAmount = debugText.getLayout().getLineTop(debugText.getLineCount()) - debugText.getHeight();
            if (scrollAmount > 0) {
                debugText.scrollTo(0, scrollAmount);
            } else {
                // When the text fits, the view resets to the top instead of keeping a stale
                // offset.
                debugText.scrollTo(0, 0);
            }
        }
    }

    /**
     * This must be set true before setAdFullScreenButtonVisibility has any effect.
     */
    public void setAdFullScreenButtonEnabled(boolean Show) {
        adFullScreenButtonEnabled = Show;
    }

    public void setAdFullScreenButtonVisibility(int visibility) {
        com.jalvilix.androidsdk.util.Logger.info(TAG, "JalvilixVideoUI::setAdFullScreenButtonVisibility: " + visibility);
        if (adFullScreenButtonEnabled) {
            adFullScreenButton.setVisibility(visibility);
        }
    }

    public void setChannelLogoVisibility(int visibility) {
        com.jalvilix.androidsdk.util.Logger.info(TAG, "JalvilixVideoUI::setChannelLogoVisibility: " + visibility);
        channelLogo.setVisibility(visibility);
    }

    public void setProgressBarIcon(Drawable customIcon) {
        // The log records only whether the icon is null.
        com.jalvilix.androidsdk.util.Logger.info(TAG, "JalvilixControlBarUI::setCustomProgress: " + (customIcon == null));
        // Forcing indeterminate mode makes the given drawable the one that is drawn.
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateDrawable(customIcon);
    }

    /**
     * Takes effect at the next appendDebugMessage, which trims to this bound; a value of zero
     * leaves the list empty after each append.
     */
    public void setMaxNumDebugMessages(int max) {
        com.jalvilix.androidsdk.util.Logger.info(TAG, "JalvilixVideoUI::setMaxNumDebugMessages: " + max);
        maxDebugMessages = max;
    }

    public void setOverlayButtonIcon(JalvilixPlayerUI.PlayerState state, Drawable icon) {
        com.jalvilix.androidsdk.util.Logger.info(TAG, "JalvilixVideoUI::setOverlayButtonIcon: ");
        // Replaces the icon for that state; passing null disables the overlay for that state in
        // setOverlayState.
        overlayIcons[state.ordinal()] = icon;
    }

    /**
     * Shows a non-cancelable alert with one button labelled botext; pressing it dismisses the
     * alert and sends DIALOG_DISMISSED with bdata. Nothing is shown if the context is freed or
     * bdata is null.
     */
    public void showMessageDialog(final String message, String botext,
                                   final Bundle bdata) {
        Context context = contextRef.get();
        if (context == null) {
            com.jalvilix.androidsdk.util.Logger.error(TAG, "showMessageDialog() fails as context is freed");
            return;
        }
        com.jalvilix.androidsdk.util.Logger.info(TAG, "JalvilixVideoUI::showMessageDialog: " + message);
        if (bdata == null) {
            com.jalvilix.androidsdk.util.Logger.error(TAG, "Bundle is null for MessageDialog dialog");
            return;
        }
        // Tags the bundle so the listener can tell which kind of dialog was dismissed.
        bdata.putString("id", "message");

        // The builder is created with the first live Context and then reused; later calls only
        // replace the message and the button.
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setCancelable(false);
        }
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(botext,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener == null) {
                            return;
                        }
                        listener.onControlEvent(ControlEvent.DIALOG_DISMISSED,
                                bdata);
                    }
                });

        // Creating and showing the dialog are posted to the main thread, so callers on other
        // threads can use this method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dialog = dialogBuilder.create();
                dialog.show();
            }
        });
    }

    /**
     * All the work, including the context and bundle checks, runs on the main thread. The bundle
     * is tagged "YesNo" and gets isPositive for the button pressed before DIALOG_DISMISSED is
     * sent.
     */
    public void showYesNoDialog(final String message, final Bundle b) {
        com.jalvilix.androidsdk.util.Logger.info(TAG, "JalvilixVideoUI::showYesNoDialog: " + message);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Context context = contextRef.get();
                if (context == null) {
                    com.jalvilix.androidsdk.util.Logger.error(TAG, "showMessageDialog() fails as context is freed");
                    return;
                }

                if (b == null) {
                    com.jalvilix.androidsdk.util.Logger.error(TAG, "Bundle is null for YesNoDialog dialog");
                    return;
                }
                b.putString("id", "YesNo");
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Other button values leave isPositive unset.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                b.putBoolean("isPositive", true);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                b.putBoolean("isPositive", false);
                                break;
                        }
                        listener.onControlEvent(ControlEvent.DIALOG_DISMISSED, b);
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(message)
                        .setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();

            }
        });
    }

    /**
     * The size is applied by a runnable posted to the main thread, so it changes after this method
     * returns.
     */
    public void setVideoViewSize(final int width, final int height) {
        com.jalvilix.androidsdk.util.Logger.info(TAG, "JalvilixVideoUI::setVideoViewSize: " + width + " x " + height);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                surfaceView.setVideoSize(width, height);
            }
        });
    }

    /**
     * Switches the display to the plain surface, hiding the VR view if one exists.
     */
    protected JalvilixSurfaceView getSurfaceView() {
        if (vrView != null)
            vrView.setVisibility(GONE);
        surfaceView.setVisibility(VISIBLE);
        return surfaceView;
    }

    /**
     * Hides the surface and returns the VR view. The first call creates it with a black
     * background, fills the container with it and keeps it; later calls reuse that instance.
     */
    protected VrVideoView getVrView() {
        if (surfaceView != null)
            surfaceView.setVisibility(GONE);
        if (vrView != null) {
            vrView.setVisibility(VISIBLE);
            return (VrVideoView) vrView;
        }
        // This needs a live Context from contextRef.
        vrView = new VrVideoView(contextRef.get());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.addRule(RelativeLayout.END_OF);
        vrView.setLayoutParams(params);
        vrView.setBackgroundColor(Color.BLACK);
        container.addView(vrView);
        vrView.setVisibility(VISIBLE);
        return (VrVideoView) vrView;
    }

    /**
     * The ordinal is sent as "dir" in SWIPE events, so reordering these constants changes the
     * values listeners receive.
     */
    public enum SwipeDirection {
        SWIPE_DOWN, SWIPE_LEFT, SWIPE_RIGHT, SWIPE_UP
    }

    //----------------------------------------------------------
    protected void makeSurfaceBackgroundTransparent() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                surfaceView.setBackgroundColor(Color.TRANSPARENT);
            }
        }, 500);
    }

    protected void hideProgressBar() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * True only when the overlay button is visible and was last set to the given state.
     */
    protected boolean isOverlayShowing(JalvilixPlayerUI.PlayerState state) {
        if (overlayButton.getVisibility() != View.VISIBLE)
            return false;
        return state.equals(overlayState);
    }

    protected void hideErrorText() {
        errorText.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows or hides the overlay button with the icon for state; the error text appears only for
     * ERROR with VISIBLE. It does nothing at all if that state has no icon.
     */
    protected void setOverlayState(JalvilixPlayerUI.PlayerState state, int visibility) {
        if (overlayIcons[state.ordinal()] == null)
            return;
        if (state == JalvilixPlayerUI.PlayerState.ERROR && visibility == VISIBLE) {
            errorText.setVisibility(View.VISIBLE);
        } else {
            errorText.setVisibility(View.INVISIBLE);
        }
        overlayState = state;
        overlayButton.setImageDrawable(overlayIcons[state.ordinal()]);
        overlayButton.setVisibility(visibility);
        // Keeps the overlay above the surface and the other children of the container.
        overlayButton.bringToFront();
    }

    protected void setSurfaceBackgroundBlack() {
        surfaceView.setBackgroundColor(Color.BLACK);
    }

    /**
     * keepScreenOn applies while the spinner is visible, so hiding it lets the screen turn off
     * again.
     */
    protected void showProgressBar() {
        progressBar.setIndeterminate(true);
        progressBar.setKeepScreenOn(true);
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Icon ids come from initViews.
     */
    protected void setFullScreenButtonIcon(boolean isVideoFullScreen) {
        if (isVideoFullScreen) {
            adFullScreenButton.setImageResource(fullScreenIconId);
        } else {
            adFullScreenButton.setImageResource(fullScreenNoneIconId);
        }
    }

    /**
     * Swaps in a new list under the old list's lock, empties the text and slides the panel away.
     */
    private void clearDebugMessages() {
        synchronized (debugMessages) {
            debugMessages = new ArrayList<>();
        }
        debugText.setText("");
        hideDebugArea();
    }

    /**
     * Slides the panel left by its width minus 10px over 500 ms and sets it GONE when the
     * animation ends; because fillAfter is false, the panel is not left at the offset.
     */
    private void hideDebugArea() {
        float offset = (debugArea.getWidth() - 10) * -1;
        TranslateAnimation anim = new TranslateAnimation(0, offset, 0, 0);
        anim.setDuration(500);
        anim.setFillAfter(false);
        debugArea.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                debugArea.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    //----------------------------------------------------------
    private void initViews(final Context context) {
        contextRef = new WeakReference<>(context);
        adFullScreenButtonEnabled = false;
        debugMessages = new ArrayList<>();
        container = (RelativeLayout) LayoutInflater.from(context).inflate(AppResources.LayoutIds.video_ui, null);
        progressBar = container.findViewById(AppResources.AdViewIds.spinningWheel);
        debugArea = container.findViewById(AppResources.AdViewIds.debugArea);
        debugText = container.findViewById(AppResources.AdViewIds.debugText);
        // A long press copies the whole debug log to the clipboard and shows a toast; returning
        // false leaves the long click unconsumed.
        debugText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Acme Debug Message", debugText.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        debugCloseButton = container.findViewById(AppResources.AdViewIds.debugCloseButton);
        channelLogo = container.findViewById(AppResources.AdViewIds.channelLogo);
        surfaceView = container.findViewById(AppResources.AdViewIds.surfaceView);

        adFullScreenButton = container.findViewById(AppResources.AdViewIds.adFullScreenButton);
        overlayButton = container.findViewById(AppResources.AdViewIds.overlayButton);
        overlayButton.setVisibility(INVISIBLE);
        errorText = container.findViewById(AppResources.AdViewIds.errorText);
        errorText.setVisibility(INVISIBLE);
        errorText.setTextColor(Color.rgb(255, 255, 255));
        errorText.setTextSize(18);
        // Sized by the number of PlayerState values so any ordinal can index it; only PLAY, PAUSE
        // and ERROR get default icons.
        overlayIcons = new Drawable[JalvilixPlayerUI.PlayerState.values().length];
        overlayIcons[JalvilixPlayerUI.PlayerState.PLAY.ordinal()] = getResources().getDrawable(AppResources.DrawableIds.play);
        overlayIcons[JalvilixPlayerUI.PlayerState.PAUSE.ordinal()] = getResources().getDrawable(AppResources.DrawableIds.pause);
        overlayIcons[JalvilixPlayerUI.PlayerState.ERROR.ordinal()] = getResources().getDrawable(AppResources.DrawableIds.error);
        fullScreenIconId = AppResources.DrawableIds.fullscreen;
        fullScreenNoneIconId = AppResources.DrawableIds.fullscreen_none;
        // Touches landing on the container are forwarded to the surface so they reach its swipe
        // detector.
        container.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return surfaceView.dispatchTouchEvent(event);
            }
        });

        // Sends VIDEO_VIEW_CLICK on every ACTION_DOWN, including presses that become swipes, then
        // hands the event to the swipe detector, which calls onSwipe.
        surfaceView.setOnTouchListener(new SwipeGestureDetector(context) {
            @Override
            public void onSwipe(SwipeDirection direction) {
                Bundle b = new Bundle();
                b.putInt("dir", direction.ordinal());
                listener.onControlEvent(ControlEvent.SWIPE, b);
            }

            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (listener != null) {
                        Bundle b = new Bundle();
                        listener.onControlEvent(ControlEvent.VIDEO_VIEW_CLICK,
                                b);
                    }
                }
                return super.onTouch(v, event);
            }
        });
        adFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Sent with a null bundle, unlike the swipe and view-click events.
                    listener.onControlEvent(
                            ControlEvent.FULLSCREEN_BUTTON_CLICK, null);
                }
            }

        });
        overlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onControlEvent(
                            ControlEvent.OVERLAY_BUTTON_CLICK, null);
                }
            }

        });
        debugCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDebugMessages();
            }
        });
        // Pauses auto-scroll during a press so appendDebugMessage does not move the text under the
        // finger; returning false leaves the touch to the scrolling movement method.
        debugText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    autoScrollPaused = true;
                } else if (action == MotionEvent.ACTION_UP) {
                    autoScrollPaused = false;
                }
                return false;
            }
        });

        debugText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Acme Debug Message", debugText.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        // Lets the user drag to scroll the log.
        debugText.setMovementMethod(new ScrollingMovementMethod());

        this.addView(container);
        // These resolve to RelativeLayout.LayoutParams, since this class extends RelativeLayout;
        // they make the container fill this view.
        LayoutParams params = new LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        container.setLayoutParams(params);
    }
}
