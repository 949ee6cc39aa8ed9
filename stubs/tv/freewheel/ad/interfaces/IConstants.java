// Stand-in for the FreeWheel ad SDK's IConstants: the event, key, state and type names the app uses.
package tv.freewheel.ad.interfaces;

public interface IConstants {
    String EVENT_AD_IMPRESSION();
    String EVENT_AD_IMPRESSION_END();
    String EVENT_AD_LOADED();
    String EVENT_AD_STARTED();
    String EVENT_AD_STOPPED();
    String EVENT_AD_COMPLETE();
    String EVENT_AD_CLICK();
    String EVENT_REQUEST_COMPLETE();
    String EVENT_SLOT_ENDED();
    String INFO_KEY_SLOT_CUSTOM_ID();
    String INFO_KEY_AD_ID();
    String INFO_KEY_SUCCESS();
    String ACTIVITY_STATE_START();
    String ACTIVITY_STATE_RESTART();
    String ACTIVITY_STATE_RESUME();
    String ACTIVITY_STATE_PAUSE();
    String ACTIVITY_STATE_STOP();
    int TIME_POSITION_CLASS_PREROLL();
    int PARAMETER_LEVEL_GLOBAL();
    int ID_TYPE_CUSTOM();
    int VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED();
    int VIDEO_ASSET_DURATION_TYPE_EXACT();
    int VIDEO_STATE_PLAYING();
    int VIDEO_STATE_PAUSED();
    int VIDEO_STATE_COMPLETED();
}
