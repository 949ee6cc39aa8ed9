/*
 * Holds one video's ad breaks parsed from JSON and maps positions between stream time, which
 * includes breaks, and content time, which leaves them out. While monitoring is on, a main-thread
 * Handler reads the callback's progress every 100 ms and moves each break and each ad instance
 * from playing to watched, reporting each change through the callback. Each tick also fires the
 * tracking URLs for the current second on a background thread, de-duplicated through a static set,
 * and turns quartile URLs into Moat events. An active grace period holds back new starts. Set the
 * callback, call startMonitoring, and call stopMonitoring or release before discarding it.
 */
package com.cylara.cpc.player.adsModel;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.moat.analytics.mobile.nbz.MoatAdEventType;
import com.moat.analytics.mobile.nbz.MoatFactory;
import com.moat.analytics.mobile.nbz.ReactiveVideoTracker;
import com.cylara.cpc.core.analytics.CPMoatController;
import com.cylara.cpc.core.config.Moat;
import com.cylara.cpc.core.network.FireBeacons;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several lookups treat get(0) as the first break and the last element as the last break, and
 * getAdsBeforeShorterProgress stops at the first later break, so the list is expected in ascending
 * start order.
 */
public class AdBreakCollection extends ArrayList<AdBreak> {

    private Handler progressHandler;
    private Runnable progressRunnable;
    private boolean isMonitoring;
    /**
     * Null until initializeGracePeriod runs; while it is null, breaks and instances start as soon
     * as playback reaches them.
     */
    private  GracePeriod graceperiod;
    private AdBreakCollectionCallback callback;
    /**
     * Stream length in seconds, ad time included: callers multiply it by 1000 before passing it to
     * the millisecond helpers.
     */
    private  long duration;
    private MoatFactory factory;
    private ReactiveVideoTracker moatVideoTracker;
    private CPMoatController moatController;
    private boolean isMoatEnabled;
    private Moat playermoat;
    /**
     * Together with totalAdsInPod, gives the 1-based position of the current instance within its
     * break; notifyAdBreakCompleted resets both.
     */
    private int totalAdsInPod;
    private int currentAdIndex;
    private ViewGroup rootView;
    /**
     * Static, so every collection shares it: the stream seconds whose beacons have already fired,
     * guarded by the class lock.
     */
    private static HashSet<Integer> adComplete;
    private Double chapterDuration;

    public AdBreakCollection() {
        super();
    }

    public AdBreakCollection(long duration ) {
        super();
        this.duration = duration;
    }

    /**
     * start and end are read with getInt, so fractional seconds are truncated. An element that
     * throws JSONException is logged and skipped. adComplete is replaced by an empty set after
     * each element is added, which clears the beacon history for all collections; an empty array
     * leaves it as it was.
     */
    public static  AdBreakCollection parseJson(JSONArray jsonArray, long duration , String playerType){
        AdBreakCollection collection = new AdBreakCollection(duration);

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                double start = jsonObject.getInt("start");
                double end = jsonObject.getInt("end");
                ArrayList<AdBreakInstance> ads =new ArrayList<>();
                ArrayList<ArrayList<String>> trackingUrl =new ArrayList<ArrayList<String>>();
                if(jsonObject.has("ads"))
                {
                    ads = (ArrayList<AdBreakInstance>)jsonObject.get("ads");
                }

                if(jsonObject.has("trackingUrl")){
                    trackingUrl=(ArrayList<ArrayList<String>>)jsonObject.get("trackingUrl");
                }

                AdBreak adBreak = new AdBreak(start, end ,ads ,trackingUrl);

                collection.add(adBreak);
                adComplete=new HashSet<>();
            } catch (JSONException e) {
               Log.e("CPC", String.valueOf(e));
            }
        }
        return collection;
    }

    /**
     * Builds breaks from start and end alone, with no ads or tracking URLs, and does not touch
     * adComplete.
     */
    public static AdBreakCollection parseJson(JSONArray jsonArray, long duration){
        AdBreakCollection collection = new AdBreakCollection(duration);

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                double start = jsonObject.getInt("start");
                double end = jsonObject.getInt("end");
                AdBreak adBreak = new AdBreak(start, end);
                collection.add(adBreak);
            } catch (JSONException e) {
                Log.e("CPC", String.valueOf(e));
            }
        }
        return collection;
    }

    /**
     * Returns content-time percentages for unwatched breaks. Example with duration 400 and breaks
     * 0–30 and 130–160, each of duration 30: content length is 400 − 30 − 30 = 340, and the starts
     * map to 0 and 130 − 30 = 100, giving 0 and about 29.4.
     */
    public double[] getStartTimes() {
        List<Double> startTimes = new ArrayList<>();
        for (AdBreak ab : this) {
            Double adStart = Double.valueOf(getProgressWithoutAds(ab.getStartTime().longValue() * 1000) / 1000);
            if (!ab.isWatched()) {
                startTimes.add(adStart);
            }
        }
        return adTimeToPercentage(startTimes, getProgressWithoutAds(duration * 1000)/1000);
    }

    public double[] getAllStartTimes() {
        List<Double> startTimes = new ArrayList<>();
        for (AdBreak ab : this) {
            startTimes.add(Double.valueOf(getProgressWithoutAds(ab.getStartTime().longValue() * 1000) / 1000));
        }
        return adTimeToPercentage(startTimes, getProgressWithoutAds(duration * 1000)/1000);
    }

    /**
     * The cast to int happens before the division by 100, so the result is truncated: 25 percent
     * of 340 gives 8500 / 100 = 85.
     */
    public int[] getStartTimeInSeconds(double[] startTimePercentage, long durationInSeconds){
        int[] startTimesSeconds  = new int[startTimePercentage.length];
        for (int i=0; i<startTimePercentage.length; i++){
            startTimesSeconds[i] =  (int)(startTimePercentage[i]* durationInSeconds)/100;
        }
        return startTimesSeconds;
    }


    /**
     * Subtracts from a millisecond stream position every break that starts before it, working in
     * whole seconds. For a break the position is still inside, only the elapsed part is removed.
     * Example with breaks 0–30 and 100–130: 115 s gives 115 − 30 − 15 = 70, the content time at
     * the second break's start, returned as 70 000.
     */
    public long getProgressWithoutAds(long mainProgress) {
        long mainProgressInSecs = mainProgress / 1000;
        List<AdBreak> adsBefore = getAdsBeforeLongerProgress(mainProgressInSecs);
        if (adsBefore.size() > 0) {
            long adsDuration = mainProgressInSecs;
            for (AdBreak ad : adsBefore) {
                if (ad.getEndTime() > mainProgressInSecs) {
                    adsDuration -= mainProgressInSecs - ad.getStartTime().longValue(); //exclude time within ad break from what we've watched since it doesn't count as real time
                } else {
                    adsDuration -= ad.getDuration();
                }
            }
            mainProgressInSecs = adsDuration;
        }

        return mainProgressInSecs * 1000;
    }

    /**
     * Inverse of getProgressWithoutAds, but with no /1000 scaling: the value is compared directly
     * with break start seconds, so it is taken and returned in seconds. Example with breaks 0–30
     * and 100–130: content 80 picks up both breaks and gives 80 + 30 + 30 = 140.
     */
    public long getProgressWithAds(long mainProgress) {
        long mainProgressInSecs = mainProgress;
        List<AdBreak> adsBefore = getAdsBeforeShorterProgress(mainProgressInSecs);
        if (adsBefore.size() > 0) {
            long adsDuration = mainProgressInSecs;
            for (AdBreak ad : adsBefore) {
                adsDuration += ad.getDuration();
            }
            mainProgressInSecs = adsDuration;
        }

        /* If at the beginning of vOD, and there are ads, and the first ad has already been watched. */
        if (mainProgressInSecs == 0 && !isEmpty() && get(0) != null && get(0).isPreRoll() && get(0).isWatched()) {
            mainProgressInSecs += get(0).getDuration();
        }

        return mainProgressInSecs;
    }

    private List<AdBreak> getAdsBeforeLongerProgress(long duration){
        List<AdBreak> ads = new ArrayList<>();
        for (AdBreak ab : this) {
            if (ab.getStartTime() < duration) {
                ads.add(ab);
            }
        }
        return ads;
    }

    /**
     * The threshold grows by each included break's duration because later content sits that much
     * further on in the stream: with content 80, the 0–30 break raises it to 110, which then takes
     * in the break at 100.
     */
    private List<AdBreak> getAdsBeforeShorterProgress(long duration){
        List<AdBreak> ads = new ArrayList<>();
        for (AdBreak ab : this) {
            if (ab.getStartTime() < duration) {
                ads.add(ab);
                duration += ab.getDuration().longValue(); //have to add ad duration to the total.
            } else {
                break; //we've got the info we need.
            }
        }
        return ads;
    }

    /**
     * Takes milliseconds and returns, in seconds, the start of the latest unwatched break that
     * begins strictly before that position, or −1 if there is none.
     */
    public long getTimeOfLastUnplayedAdBeforeProgress(long progress) {
        progress = progress/1000;
        List<AdBreak> ads = new ArrayList<>();
        for (AdBreak ab : this) {
            if (ab.getStartTime().longValue() < progress && !ab.isWatched()) {
                ads.add(ab);
            }
        }

        return ads.size() > 0 ? ads.get(ads.size() - 1).getStartTime().longValue() : -1L;
    }

    /**
     * Returns the start, in seconds, of the earliest unwatched break that begins strictly after
     * the millisecond position, or −1 if there is none.
     */
    public long getTimeOfNextUnplayedAdAfterProgress(long progress) {
        progress = progress /1000;
        List<AdBreak> ads = new ArrayList<>();
        for (AdBreak ab : this) {
            if (ab.getStartTime().longValue() > progress && !ab.isWatched()) {
                ads.add(ab);
            }
        }

        return ads.size() > 0 ? ads.get(0).getStartTime().longValue() : -1L;
    }

    /**
     * The division is floating-point, so a total of 0 gives NaN or Infinity instead of throwing.
     */
    private double[] adTimeToPercentage(List<Double> startTimes, long totalDuration) {
        double[] percentages = new double[startTimes.size()];

        for (int i = 0; i < startTimes.size(); i++) {
            percentages[i] = ((startTimes.get(i) / totalDuration) * 100);
        }
        return percentages;
    }


    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCallback(AdBreakCollectionCallback callback) {
        this.callback = callback;
    }

    /**
     * Stops monitoring playback.
     */
    public void release() {
        stopMonitoring();
    }

    /**
     * Monitor video playback to determine if there are any Ad breaks that occurred within the time since any video updates
     * <p>
     * Be sure to call either stopMonitoring() or release() before disposing of this object
     */
    public void startMonitoring() {
        isMonitoring = true;
        resetMonitoring();
    }

    /**
     * Keeps at most one tick pending by removing the old runnable before posting a new one; each
     * tick re-arms itself through this method while isMonitoring holds.
     */
    private void resetMonitoring() {
        if (!isMonitoring) return;
        if (progressHandler == null) {
            progressHandler = new Handler(Looper.getMainLooper());
        } else {
            progressHandler.removeCallbacks(progressRunnable);
        }
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (isMonitoring) {
                    if (callback != null) {
                        // Progress arrives in milliseconds; the whole-second value is what breaks,
                        // instances and the grace period compare against.
                        processAdAtPosition(callback.getCurrentVideoProgress() / 1000);
                        processAdInstanceAtPosition(callback.getCurrentVideoProgress() / 1000);
                        // Ticks that fall on the second recorded by getlastCountUpForGracePeriod
                        // skip the increment.
                        if (graceperiod!=null&&graceperiod.isInGracePeriod()&&graceperiod.getlastCountUpForGracePeriod() != callback.getCurrentVideoProgress() / 1000) {
                            graceperiod.incrementCounter(callback.getCurrentVideoProgress() / 1000);
                        }
                    }
                    resetMonitoring();
                }
            }
        };
        // Check every 100ms
        progressHandler.postDelayed(progressRunnable, 100);
    }

    /**
     * A tick that is already running still checks isMonitoring, so it ends without re-arming.
     */
    public void stopMonitoring() {
        isMonitoring = false;
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Both bounds are inclusive and watched breaks are skipped, so a break can still be found here
     * in its end second.
     */
    public AdBreak getAdBreakAtPosition(long progressSeconds) {
        for (AdBreak ab : this) {
            if (ab.getStartTime() <= progressSeconds && ab.getEndTime() >= progressSeconds && !ab.isWatched()) {
                return ab;
            }
        }
        return null;
    }

    private AdBreakInstance getAdBreakInstanceAtPosition(long progressSeconds) {

        for (AdBreak adBreak : this) {
            List<AdBreakInstance> adInstances = adBreak.getAds();
            for (AdBreakInstance adInstance : adInstances) {
                if (adInstance.getStartTime() <= progressSeconds && adInstance.getEndTime() >= progressSeconds && !adInstance.isWatched()) {
                    return adInstance;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first ad break that is in "isPlaying = true" state. We use this in case the user seeks
     * immediately to the end of an ad. Otherwise getAdBreakAtPosition() will miss the end of the ad unless
     * it's detected that we're passing through the ad. This way we don't need to wait for an update at
     * the exact time the ad ends.
     */
    public AdBreak getPlayingAd() {
        for (AdBreak ab : this) {
            if (ab.isPlaying() && !ab.isWatched()) {
                return ab;
            }
        }
        return null;
    }
    private AdBreakInstance getPlayingAdInstance() {
        for (AdBreak ab : this) {
            List<AdBreakInstance> adInstances = ab.getAds();
            for (AdBreakInstance adInstance : adInstances) {
                if (adInstance.isPlaying() && !adInstance.isWatched()) {
                    return adInstance;
                }
            }
        }
        return null;
    }
    /**
     * A break that is not playing starts with a callback unless a grace period is active; in that
     * case later ticks try again. A break that is playing and has reached its end is marked
     * watched and reported. The getPlayingAd fallback lets a break complete after a seek carries
     * the position past its range.
     */
    public void processAdAtPosition(long progressSeconds) {
        AdBreak ab = getAdBreakAtPosition(progressSeconds);
        if (ab == null) ab = getPlayingAd();
        if (ab != null) {
            if (!ab.isPlaying()) {
                if (ab.isWatched()) {
                    return;
                }
                if(graceperiod!=null){
                    if(!graceperiod.isInGracePeriod()){
                        ab.setPlaying(true);
                        notifyAdBreakStarted(ab);
                    }
                }
                else {
                    ab.setPlaying(true);
                    notifyAdBreakStarted(ab);
                }
            } else if (progressSeconds >= ab.getEndTime()) {
                if (!ab.isWatched()) {
                    ab.setWatched(true);
                    notifyAdBreakCompleted(ab);
                }
            }
        }
        // Only exact equality stops monitoring; a position that jumps past duration leaves the
        // ticks running.
        if (duration == progressSeconds) {
            stopMonitoring();
        }
    }

    /**
     * Fires the beacons for the current second on every tick while an instance is found. An
     * instance completes one second early: with end 45.0 it becomes watched at second 44.
     */
    private void processAdInstanceAtPosition(long progressSeconds) {
        AdBreakInstance abInstance = getAdBreakInstanceAtPosition(progressSeconds);
        if (abInstance == null) abInstance = getPlayingAdInstance();
        if (abInstance != null) {
            adBreakBeacons(Math.round(progressSeconds),abInstance);
            if (!abInstance.isPlaying()) {
                if(graceperiod!=null){
                    if(!graceperiod.isInGracePeriod()){
                        abInstance.setPlaying(true);
                        notifyAdBreakInstanceStarted(abInstance);
                        // Also fires the beacons for the rounded start second, which the per-tick
                        // call no longer reaches once the current second has passed the start.
                        adBreakBeacons((int)Math.round(abInstance.getStartTime()),abInstance);
                    }
                }
                else {
                    abInstance.setPlaying(true);
                    notifyAdBreakInstanceStarted(abInstance);
                }
            } else if (progressSeconds >= (abInstance.getEndTime()-1)) {
                if (!abInstance.isWatched()) {
                    abInstance.setWatched(true);
                    adBreakBeacons((int)Math.round(abInstance.getEndTime()),abInstance);
                    // Uses the same class monitor the beacon threads hold while they read and
                    // update adComplete.
                    synchronized (AdBreakCollection.class) {
                        if(adComplete.contains((int)Math.round(abInstance.getEndTime())))
                        {
                            adComplete.remove((int)Math.round(abInstance.getEndTime()));
                        }
                    }
                    notifyAdBreakInstanceCompleted(abInstance);
                }
            }
        }
    }

    /**
     * Starts a new thread on every call. Under the class lock, it sends each URL mapped to this
     * second through FireBeacons and mirrors it to Moat, then records the second so later ticks
     * skip it. Keys are absolute seconds in a shared set, so a second that has fired for one
     * instance is skipped for every other.
     */
    private void adBreakBeacons(final int key, final AdBreakInstance finalAdBreakInstance) {

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (AdBreakCollection.class) {
                    if (finalAdBreakInstance.getTrackingUrls() != null && finalAdBreakInstance.getTrackingUrls().containsKey(key)&& !adComplete.contains(key)) {
                        List<String> trackingUrls = finalAdBreakInstance.getTrackingUrls().get(key);

                        for (String trackingUrl : trackingUrls) {
                            FireBeacons fireBeacons = new FireBeacons(trackingUrl);
                            fireBeacons.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            fireMoat(trackingUrl, key, finalAdBreakInstance);
                        }
                        adComplete.add(key);
                    }
                }
            }
        });
        thread.start();
    }
    /**
     * A single URL can match several cn= markers and fire several events. Quartile positions are
     * milliseconds from the instance start: key 128 with start 120.4 gives 128 000 − 120 400 = 7
     * 600. Complete uses the duration rounded to whole seconds, so 15.6 gives 16 000.
     */
    private void fireMoat(String trackingUrl, int key, AdBreakInstance finalAdBreakInstance) {
        if (moatController != null) {
            if (trackingUrl.toLowerCase().contains("cn=firstquartile")) {
                Integer positionMs = (key * 1000) - (int)Math.round(finalAdBreakInstance.getStartTime() *1000);
                moatController.fireTrackingEventInsideAd(positionMs, MoatAdEventType.AD_EVT_FIRST_QUARTILE);
            }
            if (trackingUrl.toLowerCase().contains("cn=midpoint")) {
                Integer positionMs = (key * 1000) - (int)Math.round(finalAdBreakInstance.getStartTime() *1000);
                moatController.fireTrackingEventInsideAd(positionMs, MoatAdEventType.AD_EVT_MID_POINT);
            }
            if (trackingUrl.toLowerCase().contains("cn=thirdquartile")) {
                Integer positionMs = (key * 1000) - (int)Math.round(finalAdBreakInstance.getStartTime() *1000);
                moatController.fireTrackingEventInsideAd(positionMs, MoatAdEventType.AD_EVT_THIRD_QUARTILE);
            }
            if(trackingUrl.toLowerCase().contains("cn=complete")){
                Integer positionMs = (int)Math.round(finalAdBreakInstance.getDuration()) *1000;
                moatController.fireTrackingEventInsideAd(positionMs, MoatAdEventType.AD_EVT_COMPLETE);
            }
        }
    }

    /**
     * isMoatEnabled and rootView change only when both arguments are non-null, so passing null
     * keeps an earlier enabled flag.
     */
    public void enableMoat(ViewGroup rootView,Moat playermoat){
        if(playermoat!=null) {
            if (rootView != null) {
                this.isMoatEnabled = playermoat.getEnableMOAT();
                this.rootView = rootView;
            }
        }
        this.playermoat=playermoat;
    }

    protected void notifyAdBreakStarted(AdBreak adBreak ) {
        if (callback != null)
        {
            this.totalAdsInPod=adBreak.getAds().size();
            callback.onAdStarted(adBreak);
        }
    }

    protected void notifyAdBreakCompleted(AdBreak adBreak) {
        if (callback != null)
        {
            this.totalAdsInPod=0;
            this.currentAdIndex=0;
            callback.onAdCompleted(adBreak);
        }
    }

    /**
     * Creates a new Moat controller for each instance when Moat is enabled; otherwise the previous
     * controller, or null, is passed on. A pod of three reports indices 1, 2 and 3 against a total
     * of 3.
     */
    protected void notifyAdBreakInstanceStarted( AdBreakInstance adInstance) {

        if (isMoatEnabled) {
            moatController= new CPMoatController(adInstance,playermoat,rootView);
        }

        if (callback != null)
        {
            this.currentAdIndex+=1;
            callback.onAdInstanceStarted(adInstance,currentAdIndex,totalAdsInPod,moatController);
        }
    }

    protected void notifyAdBreakInstanceCompleted(AdBreakInstance adInstance) {
        if (callback != null)
            callback.onAdInstanceCompleted(adInstance);
    }

    public void initializeGracePeriod(int gracePeriod_in_seconds,boolean isgraceperiodEnabledForNaturalPlayback,boolean resetMidrollGracePeriod)
    {
        graceperiod=new GracePeriod();
        this.graceperiod.setGracePeriod_in_seconds(gracePeriod_in_seconds);
        this.graceperiod.setGracePeriodtoNaturalPlayback(isgraceperiodEnabledForNaturalPlayback);
        this.graceperiod.setResetMidrollGracePeriod(resetMidrollGracePeriod);
    }

    /**
     * Does nothing if there is no grace period or one is already running, so repeated calls do not
     * restart it.
     */
    public void triggerGracePeriod()
    {
        if(this.graceperiod!=null) {
            if (!graceperiod.isInGracePeriod()) {
                graceperiod.triggerGracePeriod();
            }
        }
    }

  public boolean isInGracePeriod ()
  {
      return this.graceperiod!=null?this.graceperiod.isInGracePeriod():false;
  }

  /**
   * Takes milliseconds and returns, in stream seconds, the length of the content stretch around
   * that position. Example with duration 400 and breaks 0–30 and 130–160: 50 000 ms falls in the
   * 30–130 gap and gives 100, 200 000 ms gives 400 − 160 = 240, and 140 000 ms is inside a break,
   * matches no gap and falls back to 400.
   */
  public Double getChapterDuration(long currentPositionVOD){
        Double chapterdurationseconds=(double)getDuration();
        Double currentPositionInSeconds=(currentPositionVOD / 1000.0);
        if(!this.isEmpty()) {

            Double lastadendtime = get(this.size()-1).getEndTime();

            if (currentPositionInSeconds < lastadendtime) {

                // When the first break is not at 0, its start is returned for any position before
                // that first break.
                if(get(0).getStartTime() != 0 && currentPositionInSeconds < get(0).getStartTime()) //content before the first ad break
                {
                    chapterdurationseconds= get(0).getStartTime();
                }

                else{
                    for (int i = 0; i < this.size() - 1; i++) {
                        Double intro_startTime = get(i).getEndTime();
                        Double intro_endTime = get(i +1).getStartTime();
                        if (intro_startTime <= currentPositionInSeconds && intro_endTime > currentPositionInSeconds) {
                            chapterdurationseconds = intro_endTime - intro_startTime;
                            break;
                        }
                    }
                }
            }
            else{
                chapterdurationseconds =  (this.getDuration()-lastadendtime) ;} //postroll

        }
        else
        {
            chapterdurationseconds = (double)getDuration();
        }
        return chapterdurationseconds;

  }

    /**
     * getCurrentVideoProgress must return milliseconds, because the monitor divides it by 1000.
     */
    public interface AdBreakCollectionCallback {
        void onAdStarted(AdBreak adBreak);
        void onAdCompleted(AdBreak adBreak);
        void onAdInstanceStarted(AdBreakInstance adInstance,int currentIndex, int totalAdsInPod, CPMoatController moatController);
        void onAdInstanceCompleted(AdBreakInstance adInstance);
        long getCurrentVideoProgress(); // Method to get the current video progress
    }

}
