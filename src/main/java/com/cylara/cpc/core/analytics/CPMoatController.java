/*
 * Reports one ad break's playback to Moat viewability tracking. The constructor creates the
 * tracker, starts tracking with the break's duration and the overlay view, and sends the start
 * event; without a Moat config or an overlay no tracker is created and every later call does
 * nothing. The fire methods forward pause, resume, stop, volume and timed events, and a complete
 * event stops tracking and drops the tracker, so any later call is ignored.
 */
package com.cylara.cpc.core.analytics;

import android.view.ViewGroup;

import com.moat.analytics.mobile.nbz.MoatAdEvent;
import com.moat.analytics.mobile.nbz.MoatAdEventType;
import com.moat.analytics.mobile.nbz.MoatFactory;
import com.moat.analytics.mobile.nbz.ReactiveVideoTracker;
import com.moat.analytics.mobile.nbz.ReactiveVideoTrackerPlugin;
import com.cylara.cpc.core.config.Moat;
import com.cylara.cpc.player.adsModel.AdBreakInstance;

import java.util.HashMap;

public class CPMoatController {

    private AdBreakInstance adBreakInstance;
    private MoatFactory factory;
    private ReactiveVideoTracker moatVideoTracker = null;



    public CPMoatController(AdBreakInstance _adBreakInstance, Moat _moat, ViewGroup _overlay ){

     if(_moat != null && _overlay != null) {

         factory = MoatFactory.create();
         adBreakInstance = _adBreakInstance;
         // The tracker is built from the partner code in the Moat config.
         moatVideoTracker = factory.createCustomTracker(new ReactiveVideoTrackerPlugin(_moat.getPartnerCode()));
         fireMoat(_adBreakInstance,_overlay);
     }

    }

    public void fireTrackingEventInsideAd(Integer _timeIndex, MoatAdEventType _moatEvent){
        MoatAdEvent moatEvent = new MoatAdEvent(_moatEvent, _timeIndex);
        if(moatVideoTracker != null) {
            moatVideoTracker.dispatchEvent(moatEvent);
            // Completion ends the session: after the tracker is stopped and cleared, each method
            // of this instance does nothing.
            if(moatVideoTracker != null && _moatEvent == MoatAdEventType.AD_EVT_COMPLETE){
                moatVideoTracker.stopTracking();
                factory = null;
                moatVideoTracker = null;
            }
        }
    }

    public void fireVolumeMuted(){
        if(moatVideoTracker != null){
            moatVideoTracker.setPlayerVolume(MoatAdEvent.VOLUME_MUTED);
        }
    }

    public void fireVolumeUnMuted(){
        if(moatVideoTracker != null){
            moatVideoTracker.setPlayerVolume(MoatAdEvent.VOLUME_UNMUTED);
        }
    }

    public void fireVolumeChanged(int currentVolume){
        if(moatVideoTracker != null){
            // The caller's volume is divided by ten, so 5 becomes 0.5.
            moatVideoTracker.setPlayerVolume(currentVolume / 10.0);
        }
    }

    public void fireAdPaused(Integer _index){
        if(moatVideoTracker != null && _index != null) {
            MoatAdEvent moatEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_PAUSED, _index);
            moatVideoTracker.dispatchEvent(moatEvent);
        }
    }

    public void fireAdResumed(Integer _index){
        if(moatVideoTracker != null && _index != null) {
            MoatAdEvent moatEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_PLAYING, _index);
            moatVideoTracker.dispatchEvent(moatEvent);
        }
    }

    public void fireAdStopped(Integer _index){
        if(moatVideoTracker != null && _index != null) {
            MoatAdEvent moatEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_STOPPED, _index);
            moatVideoTracker.dispatchEvent(moatEvent);
        }
    }

    private void fireMoat(AdBreakInstance _adBreakInstance, ViewGroup overlayView){
        if(moatVideoTracker != null && _adBreakInstance != null && overlayView != null){
            //Inside Parameters
            HashMap<String, String> adData = new HashMap<>();

            // Semicolon-separated moat parameters of the ad break
            if(_adBreakInstance.getPars() != null && _adBreakInstance.getPars().get("moat") != null){
                String moatPars = _adBreakInstance.getPars().get("moat");
                // A limit of -1 keeps trailing empty fields so positions stay fixed; the string
                // must hold at least nine fields, because indexes up to 8 are read.
                String[] result = moatPars.split(";",-1);

                adData.put("level1",result[1]);
                adData.put("level2",result[2]);
                adData.put("level3",result[3]);
                adData.put("level4",result[4]);

                adData.put("slicer1",result[7]);
                adData.put("slicer2",result[8]);

                adData.put("zMoatSeries",result[5]);
            }

            // The break duration is multiplied by 1000 and rounded, so 15.5 is passed as 15500.
            moatVideoTracker.trackVideoAd(adData,(int)Math.round((_adBreakInstance.getDuration() * 1000.0)), overlayView);
            MoatAdEvent moatEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_START, 0);
            moatVideoTracker.dispatchEvent(moatEvent);

        }
    }

}
