/*
 * Fills LiveAudioActivity's PlayerView and back-arrow fields from a root view by resource id,
 * failing if either view is missing or of the wrong type; unbind() sets them to null again.
 */
package com.dalvolia.client.Activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;
import com.google.android.exoplayer2.ui.PlayerView;

public class LiveAudioActivity_ViewBinding implements Unbinder {
  private LiveAudioActivity target;

  public LiveAudioActivity_ViewBinding(LiveAudioActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // or the view is not of the requested class.
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.playerView, "field 'mPlayerView'", PlayerView.class);
    target.mBackArrow = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'mBackArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    LiveAudioActivity target = this.target;
    // Unbinding works only once: target is cleared first, so a second call throws instead of
    // touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayerView = null;
    target.mBackArrow = null;
  }
}
