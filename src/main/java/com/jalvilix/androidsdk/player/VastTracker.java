/*
 * Tracks one programmatic VAST ad at a time and publishes its tracking pings. An
 * EVENT_INCOMING_VAST_AD bundle is parsed into AdMetadata and stored by setAd; the next
 * STREAMINFO_AD_STARTED sends the opening pings, and later playhead events walk trackingState
 * through the quartiles while publishing the matching percent events. When an ad, content, slate
 * or video-ended event arrives while an ad is held, the pings not yet sent are fired at once and
 * the ad is dropped. sendPing looks up URLs by lower-cased type and publishes one ping request per
 * URL.
 */
package com.jalvilix.androidsdk.player;

import android.os.Bundle;

import com.jalvilix.androidsdk.analytics.AdEvents;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.integration.JalvilixSdk;
import com.jalvilix.androidsdk.util.AdMetadata;
import com.jalvilix.androidsdk.util.Logger;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is in charge of keeping track of incoming programmatic ads. It listens for events from
 * the player. When it encounters an incoming programmatic ad, it sends out the ad start ping and depending
 * on the time of each progress event it receives, it fires off firstQuartile, midpoint, etc. events.
 */
public class VastTracker extends PlayerUIBase implements AdEvents.PlayerEventListener,
                                 JalvilixEvents.VideoEventListener {

  private final String LOG_TAG = VastTracker.class.getSimpleName();
  /**
   * Guards vastAd and the tracking state. It is reentrant because onEvent calls setAd while
   * holding it.
   */
  private ReentrantLock lock = null;

  /**
   * Last playhead seen, from ots when present, else ts.
   */
  private long playheadMs;
  /**
   * Playhead at the first playhead event after the ad started; -1 means not yet captured.
   */
  private long startPlayheadMs = -1;

  private enum TrackingState {NEW, STARTED, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, COMPLETE}

  /**
   * Starting in COMPLETE keeps the quartile logic idle before any ad is set.
   */
  private TrackingState trackingState = TrackingState.COMPLETE;

  private AdMetadata vastAd;

  protected VastTracker() {
    lock = new ReentrantLock();
  }

  /**
   * Stores the ad and rearms tracking; returns false only when already closed.
   */
  protected boolean setAd(AdMetadata ad) {
    if (isClosed()) {
      Logger.error(LOG_TAG, getClass() + " is called after being closed.");
      return false;
    }

    lock.lock();
    try {
      vastAd = ad;
    }
    finally {
      lock.unlock();
    }
    startPlayheadMs = -1; // -1 so it will be set on the next playhead event
    trackingState = TrackingState.NEW;

    return true;
  }

  /**
   * Absolute playhead times of the 25, 50 and 75 percent marks, computed once per ad.
   */
  private long[] quartileTimes = new long[3];

  @Override
  public boolean onVideoEvent(JalvilixEvents.VideoEvent videoEvent, Bundle bundle) {

    if (isClosed()) {
      return false;
    }

    lock.lock();
    try {
      // Pause and resume go through sendPing, which does nothing when no ad is held.
      if (videoEvent == JalvilixEvents.VideoEvent.VIDEO_PAUSED) {
        sendPing("pause");
        return false;
      } else if (videoEvent == JalvilixEvents.VideoEvent.VIDEO_RESUMED) {
        sendPing("resume");
        return false;
      }

      else if (videoEvent == JalvilixEvents.VideoEvent.STREAMINFO_AD_STARTED
              && vastAd != null
              && trackingState == TrackingState.NEW) {
        // Only the first ad start after setAd sends the opening pings, because the state then
        // leaves NEW.
        sendPing("creativeView");
        sendPing("impression");
        sendPing("start");
        trackingState = TrackingState.STARTED;
      }

      // Reset trackers after a programmatic ad has just finished or starting a content stream.
      else if ((videoEvent == JalvilixEvents.VideoEvent.STREAMINFO_AD_STARTED
              || videoEvent == JalvilixEvents.VideoEvent.STREAMINFO_CONTENT_STARTED
              || videoEvent == JalvilixEvents.VideoEvent.VIDEO_ENDED
              || videoEvent == JalvilixEvents.VideoEvent.STREAMINFO_SLATE_STARTED)
              && vastAd != null) {
        // An ad past its third quartile needs only the complete ping; otherwise
        // fireRemainingEvents sends everything missing, complete included.
        if (trackingState == TrackingState.THIRD_QUARTILE) {
          sendPing("complete");
          trackingState = TrackingState.COMPLETE;
          JalvilixSdk.publish(AdEvents.AdEvent.EVENT_AD_COMPLETE, null);
        }

        else {
          fireRemainingEvents();
        }

        // With the ad gone, later playhead events and pings do nothing until the next ad.
        vastAd = null;
        return false;
      }

      else if (videoEvent == JalvilixEvents.VideoEvent.VIDEO_PLAYHEAD) {
        if (bundle.containsKey("ots")) {
          playheadMs = bundle.getLong("ots");
        } else {
          playheadMs = bundle.getLong("ts");
        }

        if (trackingState == TrackingState.STARTED && vastAd != null) {
          // The first playhead after start fixes the schedule, and quartile checks begin on the
          // next event. Example: a start of 60000 and a 30000 ms ad give marks at 67500, 75000 and
          // 82500.
          if (startPlayheadMs == -1) {
            startPlayheadMs = playheadMs;

            // Integer division, so a 10 ms ad gives quartiles of 2 ms.
            int quartileLength = vastAd.getDurationMs() / 4;
            for (int i = 0; i < 3; i++) {
              quartileTimes[i] = startPlayheadMs + ((i + 1) * quartileLength);
            }
            Logger.debug("VAST_TS", "SET TS \t" + playheadMs + " " + quartileTimes[0] + " | " + quartileTimes[1] + " | " + quartileTimes[2] + "\t" + vastAd.getDurationMs());
          }
          else if (playheadMs > quartileTimes[0]) {
            trackingState = TrackingState.FIRST_QUARTILE;
            sendPing("firstQuartile");
            Logger.debug("VAST_TS", "1/4\t" + playheadMs + " " + quartileTimes[0] + " | " + quartileTimes[1] + " | " + quartileTimes[2] + "\t" + vastAd.getDurationMs());
            JalvilixSdk.publish(AdEvents.AdEvent.EVENT_AD_25_PERCENT, null);
          }
        }

        else if (playheadMs > quartileTimes[1] && vastAd != null
                && trackingState == TrackingState.FIRST_QUARTILE) {
          // Each step requires the previous state, so at most one quartile advances per playhead
          // event even when the playhead jumps past several marks.
          trackingState = TrackingState.MIDPOINT;
          sendPing("midpoint");
          Logger.debug("VAST_TS", "2/4\t" + playheadMs + " " + quartileTimes[0] + " | " + quartileTimes[1] + " | " + quartileTimes[2] + "\t" + vastAd.getDurationMs());
          JalvilixSdk.publish(AdEvents.AdEvent.EVENT_AD_50_PERCENT, null);
        }

        else if (playheadMs > quartileTimes[2] && vastAd != null
                && trackingState == TrackingState.MIDPOINT) {
          trackingState = TrackingState.THIRD_QUARTILE;
          sendPing("thirdQuartile");
          Logger.debug("VAST_TS", "3/4\t" + playheadMs + " " + quartileTimes[0] + " | " + quartileTimes[1] + " | " + quartileTimes[2] + "\t" + vastAd.getDurationMs());
          JalvilixSdk.publish(AdEvents.AdEvent.EVENT_AD_75_PERCENT, null);
        }
      }
    }
    finally {
      lock.unlock();
    }
    return false;
  }

  /**
   * Sends, in order, each ping the current state has not reached and ends in COMPLETE; both
   * callers reach it only with an ad held. Example: from FIRST_QUARTILE it sends midpoint,
   * thirdQuartile and complete.
   */
  private void fireRemainingEvents() {
    Logger.debug(LOG_TAG, "Hurry Vast mediaTS:" + (playheadMs - startPlayheadMs) +" dur" + vastAd.getDurationMs() +
            " state" + trackingState);

    if (trackingState == TrackingState.NEW) {
      sendPing("creativeView");
      sendPing("impression");
      sendPing("start");
      trackingState = TrackingState.STARTED;
      Logger.debug(LOG_TAG, "Vast push started.");
    }

    if (trackingState == TrackingState.STARTED) {
      sendPing("firstQuartile");
      trackingState = TrackingState.FIRST_QUARTILE;
      Logger.debug(LOG_TAG, "Vast push firstQuartile.");
      JalvilixSdk.publish(AdEvents.AdEvent.EVENT_AD_25_PERCENT, null);
    }

    if (trackingState == TrackingState.FIRST_QUARTILE) {
      sendPing("midpoint");
      trackingState = TrackingState.MIDPOINT;
      Logger.debug(LOG_TAG, "Vast push midpoint.");
      JalvilixSdk.publish(AdEvents.AdEvent.EVENT_AD_50_PERCENT, null);
    }

    if (trackingState == TrackingState.MIDPOINT) {
      sendPing("thirdQuartile");
      trackingState = TrackingState.COMPLETE;
      Logger.debug(LOG_TAG, "Vast push thirdQuartile.");
      JalvilixSdk.publish(AdEvents.AdEvent.EVENT_AD_75_PERCENT, null);
    }

    // The complete ping and event go out whatever the state was on entry.
    sendPing("complete");
    Logger.debug(LOG_TAG, "Vast push complete.");
    JalvilixSdk.publish(AdEvents.AdEvent.EVENT_AD_COMPLETE, null);
    trackingState = TrackingState.COMPLETE;
  }

  @Override
  public boolean onEvent(AdEvents.AdEvent adEvent, Bundle bundle) {
    if (isClosed()) {
      return false;
    }
    lock.lock();
    try {
      if (adEvent == AdEvents.AdEvent.EVENT_INCOMING_VAST_AD) {
        // A new ad arriving while one is held first finishes the old ad's pings.
        if (vastAd != null) {
          fireRemainingEvents();
        }

        String description = bundle.getString("vast");
        JSONObject descriptionJson;
        try {
          // setAd runs only when parsing succeeds; on failure no ad is held until the next one
          // arrives.
          descriptionJson = JSONObjectInstrumentation.init(description);
          setAd(new AdMetadata(descriptionJson));
        }
        catch (JSONException e) {
          Logger.error(LOG_TAG,
              "Unable to parse vast json: " + e.getLocalizedMessage() + "\t\t" + description);
          vastAd = null;
        }
      }

      else if (adEvent == AdEvents.AdEvent.EVENT_VAST_CLICKED) {
        sendPing("ClickTracking");
      }
    }
    finally {
      lock.unlock();
    }
    return false;
  }

  /**
   * Lower-cases with a fixed locale to match the map's lower-type keys; a missing map or type only
   * logs a warning.
   */
  private void sendPing(String type) {
    if (vastAd == null || type == null) {
      return;
    }
    type = type.toLowerCase(Locale.US);
    if (vastAd.getTrackingUrlsByLowerType() == null
            || vastAd.getTrackingUrlsByLowerType().get(type) == null) {
      Logger.warn(LOG_TAG, "Cannot ping " + type + "Event tracker not found.");
      return;
    }

    for (String url : vastAd.getTrackingUrlsByLowerType().get(type)) {
      Bundle bundle = new Bundle();
      bundle.putString("reason", type);
      bundle.putString("url", url);
      Logger.debug(LOG_TAG, "Ping for " + type);
      JalvilixSdk.publish(AdEvents.AdEvent.EVENT_PING_REQUEST, bundle);
    }
  }

  /**
   * Returns the first ClickThrough URL of the held ad, or null when closed, when no ad is held, or
   * when that list is missing or empty.
   */
  protected String getClickThroughUrl() {
    if (isClosed()) {
      Logger.error(LOG_TAG, getClass() + " is called after being closed.");
      return null;
    }
    String clickthroughUrl = null;

    lock.lock();
    try {
      String type = "ClickThrough".toLowerCase(Locale.US);
      if (vastAd == null) {
        return null;
      }

      if (vastAd.getTrackingUrlsByLowerType().get(type) == null) {
        return null;
      }

      if (vastAd.getTrackingUrlsByLowerType().get(type).size() <= 0) {
        return null;
      }
      clickthroughUrl = vastAd.getTrackingUrlsByLowerType().get(type).get(0);
    }
    finally {
      lock.unlock();
    }
    return clickthroughUrl;
  }

  @Override
  public void close() {
    reset();
    super.close();
  }

  @Override
  public void reset() {
    lock.lock();
    try {
      // Clearing here sends no remaining pings for an ad in progress.
      vastAd = null;
      trackingState = TrackingState.COMPLETE;
    }
    finally {
      lock.unlock();
    }
  }
}
