/*
 * Keeps two queues of TimedEvent built from incoming ad events and drains them on each playhead
 * event. onEvent turns metadata, broadcast-ad markers, 608 captions and TTML captions into
 * TimedEvents and appends them through the add methods. onVideoEvent, on VIDEO_PLAYHEAD, passes
 * the playhead time to dispatchDueMetadata and then dispatchDueCaptions, which publish whatever
 * has become due. Each queue is read and changed only inside a synchronized block on that queue.
 * Once 608 data arrives outside time shift, cc608Active keeps later TTML captions out until reset
 * clears it.
 */
package com.jalvilix.androidsdk.player;

import android.os.Bundle;

import com.jalvilix.androidsdk.analytics.AdEvents;
import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.integration.JalvilixSdk;
import com.jalvilix.androidsdk.util.Logger;
import com.jalvilix.androidsdk.util.TimedEvent;

import java.util.ArrayList;

/**
 * CaptionEventHandler is in charge of handling timed metadata and closed captions.
 * It publishes due metadata and in-stream ad markers, and sends due 608 and TTML captions
 * to the caption text box.
 */
public class CaptionEventHandler extends PlayerUIBase implements AdEvents.PlayerEventListener,
                                         JalvilixEvents.VideoEventListener {

  private final static String LOG_TAG = CaptionEventHandler.class.getSimpleName();

  /**
   * Only the head is ever inspected, so dispatch stops at the first entry that is not yet due.
   */
  private final ArrayList<TimedEvent> metadataQueue;
  /**
   * Holds both 608 and TTML events; a 608 entry leaves the queue once shown, while TTML entries
   * stay until the queue is cleared.
   */
  private final ArrayList<TimedEvent> captionQueue;
  /**
   * Set by the first 608 caption seen outside time shift; while it is true and time shift is off,
   * TTML data is dropped. Only reset clears it.
   */
  private boolean cc608Active = false;

  protected CaptionEventHandler() {
    metadataQueue = new ArrayList<>();
    captionQueue = new ArrayList<>();
  }

  /**
   * Pops entries from the head while their time is at or before timestampMs, so one playhead jump
   * can publish several events in order. The lock is held only to peek and remove, so publishing
   * happens outside it. Example: with queued times 1000, 2000 and 5000 and timestampMs 2500, the
   * first two are published and 5000 stays.
   */
  private void dispatchDueMetadata(final long timestampMs) {

    while (true) {
      TimedEvent timedEvent;
      synchronized (metadataQueue) {
        timedEvent = metadataQueue.size() > 0 ? metadataQueue.get(0) : null;
        if (timedEvent == null || timestampMs < timedEvent.getTime()) {
          return;
        }
        timedEvent = metadataQueue.remove(0);
      }

      TimedEvent.TimedEventType type = timedEvent.getType();

      if (type == TimedEvent.TimedEventType.EVENT_METADATA) {
        JalvilixSdk.publish(AdEvents.AdEvent.EVENT_NEW_METADATA, timedEvent.getBundle());

      } else if (type == TimedEvent.TimedEventType.EVENT_AD) {
        // An ad marker becomes a one-ad in-stream pod: pod-started, then ad-started, with the
        // marker's dur used as both the pod and the ad duration.
        Bundle bundle = new Bundle();
        bundle.putInt("podDur", timedEvent.getInt("dur"));
        bundle.putInt("numAds", 1);
        bundle.putBoolean("isInStream", true);
        JalvilixSdk.publish(JalvilixEvents.VideoEvent.STREAMINFO_ADPOD_STARTED,
            bundle);

        bundle = new Bundle();
        bundle.putInt("seq", 1);
        bundle.putInt("dur", timedEvent.getInt("dur"));
        bundle.putInt("podDur", timedEvent.getInt("dur"));
        bundle.putInt("numAds", 1);
        bundle.putBoolean("isInStream", true);
        JalvilixSdk.publish(JalvilixEvents.VideoEvent.STREAMINFO_AD_STARTED,
            bundle);
      } else if (type == TimedEvent.TimedEventType.EVENT_AD_FINISHED) {
        // The ad-finished marker only announces that content resumed, with an empty bundle.
        Bundle bundle = new Bundle();
        JalvilixSdk.publish(JalvilixEvents.VideoEvent.STREAMINFO_CONTENT_STARTED,
            bundle);
      }
    }
  }

  /**
   * Scans the queue by index i, which advances only past TTML entries, so after a 608 entry is
   * removed the next element is read at the same index. Each due 608 caption is published at once
   * with its raw bytes. Due TTML cues still on screen are joined with newlines and published as
   * one text, but only for VOD outside an ad.
   */
  private void dispatchDueCaptions(final long timestampMs, final boolean isVod, final boolean isAd) {
    String data = "";
    int i = 0;

    while (true) {
      TimedEvent timedEvent;
      TimedEvent.TimedEventType type;
      long timeShiftMs;

      synchronized (captionQueue) {
        timedEvent = captionQueue.size() <= i ? null : captionQueue.get(i);
        //perform timeshift comparison for captions
        timeShiftMs = JalvilixConfig.getInstance().timeShift.enabled ? (long)(JalvilixConfig.getInstance().timeShift.offsetSeconds * 1000.0) : 0;
        if (timedEvent == null || timestampMs + timeShiftMs < timedEvent.getTime()) {
          break;
        }
      }

      type = timedEvent.getType();
      if(type == TimedEvent.TimedEventType.EVENT_608){
        Bundle bundle = new Bundle();
        bundle.putByteArray("caption", timedEvent.getBundle().getByteArray("metadata"));
        bundle.putLong("time", timedEvent.getTime());
        bundle.putBoolean("is608", true);
        JalvilixSdk.publish(AdEvents.AdEvent.REQUEST_CC_PRINT_TO_TEXTBOX, bundle);
        // a 608 caption is shown once, so it leaves the queue
        synchronized (captionQueue) {
          // The size check covers the queue having been cleared since the lookup, as the lock was
          // released while publishing.
          if(captionQueue.size() > i) {
            captionQueue.remove(i);
          }
        }
        continue;
      }
      if(type != TimedEvent.TimedEventType.EVENT_TTML){
        continue;
      }

      // We have a due caption - add it to the text we will display
      if (!isVod || isAd) {
        break;
      }

      // A due cue is shown only before its endTime, and an ended cue is skipped but stays queued.
      // Example: beginTime 4000 and endTime 6000 show for shifted playheads from 4000 to 5999.
      if (timedEvent.getBundle().getLong("endTime") > (timestampMs + timeShiftMs)) {
        data += timedEvent.getBundle().getString("text") + "\n";
      }
      i++;
    }

    if (data.length() > 0) {
      Bundle bundle = new Bundle();
      // Drops the newline added after the last cue.
      String captionText = data.substring(0,data.length()-1);
      // Skips text equal, ignoring case, to what was last sent, so the box is not redrawn on every
      // playhead tick.
      if (lastCaptionText != null && lastCaptionText.equalsIgnoreCase(captionText)) {
        return;
      }
      lastCaptionText = captionText;
      bundle.putString("caption", captionText);
      bundle.putBoolean("is608", false);
      JalvilixSdk.publish(AdEvents.AdEvent.REQUEST_CC_PRINT_TO_TEXTBOX, bundle);
    }
  }

  /**
   * Last TTML text published; it is reset with the caption queue so the same text can be sent
   * again afterwards.
   */
  private String lastCaptionText = null;

  /**
   * Adds a {@link TimedEvent} representing a CC608 caption to the internal caption queue.
   *
   * @param timedEvent The TimedEvent whose type is {@link TimedEvent.TimedEventType#EVENT_608}.*/
  private void addCC608Data(TimedEvent timedEvent) {
    // If is in time shift, then skip 608 captions to prevent them from being shown.
    if (JalvilixConfig.getInstance().timeShift.enabled) {
      return;
    }

    // The first 608 caption empties any queued TTML cues, since TTML is refused from then on.
    if (!cc608Active) {
      synchronized (captionQueue) {
        clearCaptionQueue();
      }
    }
    cc608Active = true;

    synchronized(captionQueue) {
      try{
        // An event timed earlier than the head empties the queue first, so the queue restarts from
        // this event.
        if (captionQueue.size() > 0 &&
                captionQueue.get(0).getTime() > timedEvent.getTime()) {
          clearCaptionQueue();
        }
      }catch(NullPointerException e){
        Logger.debug(LOG_TAG, "addCC608Data: buffer"+ captionQueue.get(0) +
                " timedEvent"+timedEvent);
      }
      captionQueue.add(timedEvent);
    }
  }

  /**
   * Adds a {@link TimedEvent} representing a TTML caption to the internal caption queue.
   *
   * @param timedEvent The TimedEvent whose type is {@link TimedEvent.TimedEventType#EVENT_TTML}.*/
  private void addTtmlData(TimedEvent timedEvent) {
    // TTML is accepted when time shift is on or when no 608 data has been seen.
    if (!JalvilixConfig.getInstance().timeShift.enabled && cc608Active) {
      return;
    }
    synchronized(captionQueue) {
      captionQueue.add(timedEvent);
    }
  }

  /**
   * Adds a {@link TimedEvent} representing a metadata or ad event to the internal event queue.
   *
   * @param timedEvent The TimedEvent whose type is one of {@link TimedEvent.TimedEventType#EVENT_AD},
   *                   {@link TimedEvent.TimedEventType#EVENT_AD_FINISHED}, or
   *                   {@link TimedEvent.TimedEventType#EVENT_METADATA}.
   */
  private void addMetadataEvent(TimedEvent timedEvent) {
    synchronized(metadataQueue) {
      // A new event earlier than the head discards the queue; otherwise it would wait behind later
      // entries, as dispatch only looks at the head.
      if (metadataQueue.size() > 0 &&
              metadataQueue.get(0).getTime() > timedEvent.getTime()) {
        clearMetadataQueue();
      }
      metadataQueue.add(timedEvent);
    }
  }

  private void clearMetadataQueue() {
    synchronized(metadataQueue) {
      metadataQueue.clear();
    }
  }

  private void clearCaptionQueue() {
    synchronized(captionQueue) {
      captionQueue.clear();
    }
    // Resetting the last text lets the next TTML text publish even if it matches what was shown
    // before.
    lastCaptionText = null;
    JalvilixSdk.publish(AdEvents.AdEvent.REQUEST_CC_CLEAR_FROM_TEXTBOX, null);//clear all captions from textbox
  }

  @Override
  protected synchronized void close() {
    // reset runs before the base close, because reset does nothing once isClosed is true.
    reset();
    super.close();
  }

  @Override
  protected void reset() {
    if (isClosed()) {
      Logger.error(LOG_TAG, getClass() + " is called after being closed.");
      return;
    }
    // Lets TTML captions through again until the next 608 caption.
    cc608Active = false;
    clearMetadataQueue();
    clearCaptionQueue();
  }

  @Override
  public boolean onVideoEvent(JalvilixEvents.VideoEvent videoEvent, Bundle bundle) {
    if (isClosed()) {
      Logger.error(LOG_TAG, getClass() + " is called after being closed.");
      return false;
    } else if (videoEvent == JalvilixEvents.VideoEvent.VIDEO_ENDED) {
      // Only metadata is dropped when a video ends; captions are cleared on playlist completion.
      clearMetadataQueue();
    } else if (videoEvent == JalvilixEvents.VideoEvent.VIDEO_PLAYLIST_COMPLETED) {
      clearCaptionQueue();
    } else if (videoEvent == JalvilixEvents.VideoEvent.VIDEO_PLAYHEAD) {
      boolean isVod = bundle.getBoolean("curIsVod");
      boolean isAd = bundle.getBoolean("curIsAd");

      // VOD playback uses ots when present; otherwise ts drives both queues.
      if (isVod && bundle.containsKey("ots")) {
        dispatchDueMetadata(bundle.getLong("ots"));
        dispatchDueCaptions(bundle.getLong("ots"), isVod, isAd);
      } else {
        dispatchDueMetadata(bundle.getLong("ts"));
        dispatchDueCaptions(bundle.getLong("ts"), isVod, isAd);
      }
    }

    return false;
  }

  @Override
  public boolean onEvent(AdEvents.AdEvent adEvent, Bundle bundle) {
    if (isClosed()) {
      Logger.error(LOG_TAG, getClass() + " is called after being closed.");
      return false;
    } else if (adEvent == AdEvents.AdEvent.EVENT_NEW_TIMED_METADATA) {
      addMetadataEvent(new TimedEvent(bundle.getLong("timestamp"),
          TimedEvent.TimedEventType.EVENT_METADATA, bundle));

    } else if (adEvent == AdEvents.AdEvent.EVENT_NEW_METADATA_608) {
      addCC608Data(new TimedEvent(bundle.getLong("timestamp"),
          TimedEvent.TimedEventType.EVENT_608, bundle));

    } else if (adEvent == AdEvents.AdEvent.EVENT_NEW_BROADCAST_AD) {
      // Broadcast markers are timed by ts: types nad and lad start an ad, ret ends it, and other
      // types are ignored.
      if (bundle.getString("type").equalsIgnoreCase("nad") || bundle.getString("type").equalsIgnoreCase("lad")) {
        addMetadataEvent(new
            TimedEvent(
                bundle.getLong("ts"), TimedEvent.TimedEventType.EVENT_AD, bundle)
        );

      } else if (bundle.getString("type").equalsIgnoreCase("ret")) {
        addMetadataEvent(new
            TimedEvent(
                bundle.getLong("ts"), TimedEvent.TimedEventType.EVENT_AD_FINISHED, bundle)
        );
      }

    } else if (adEvent == AdEvents.AdEvent.EVENT_NEW_METADATA_TTML) {
      // TTML cues are queued at beginTime; endTime stays in the bundle for the display check.
      addTtmlData(new TimedEvent(bundle.getLong("beginTime")
          , TimedEvent.TimedEventType.EVENT_TTML, bundle));
    }
    return false;
  }
}
