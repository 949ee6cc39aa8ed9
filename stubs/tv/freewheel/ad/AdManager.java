// Stand-in for the FreeWheel ad SDK's AdManager: a plain ad service that books no ads, so every request completes with no slots.
package tv.freewheel.ad;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public class AdManager implements IAdManager {

    private String server;
    private int network;

    private AdManager() {}

    public static IAdManager getInstance(Context context) {
        return new AdManager();
    }

    @Override
    public void setServer(String serverUrl) {
        server = serverUrl;
    }

    @Override
    public void setNetwork(int networkId) {
        network = networkId;
    }

    @Override
    public IAdContext newContext() {
        return new Context2();
    }

    static final class Constants implements IConstants {
        public String EVENT_AD_IMPRESSION() { return "defaultImpression"; }
        public String EVENT_AD_IMPRESSION_END() { return "adEnd"; }
        public String EVENT_AD_LOADED() { return "adLoaded"; }
        public String EVENT_AD_STARTED() { return "adStarted"; }
        public String EVENT_AD_STOPPED() { return "adStopped"; }
        public String EVENT_AD_COMPLETE() { return "complete"; }
        public String EVENT_AD_CLICK() { return "defaultClick"; }
        public String EVENT_REQUEST_COMPLETE() { return "onRequestComplete"; }
        public String EVENT_SLOT_ENDED() { return "onSlotEnded"; }
        public String INFO_KEY_SLOT_CUSTOM_ID() { return "slotCustomId"; }
        public String INFO_KEY_AD_ID() { return "adId"; }
        public String INFO_KEY_SUCCESS() { return "success"; }
        public String ACTIVITY_STATE_START() { return "start"; }
        public String ACTIVITY_STATE_RESTART() { return "restart"; }
        public String ACTIVITY_STATE_RESUME() { return "resume"; }
        public String ACTIVITY_STATE_PAUSE() { return "pause"; }
        public String ACTIVITY_STATE_STOP() { return "stop"; }
        public int TIME_POSITION_CLASS_PREROLL() { return 1; }
        public int PARAMETER_LEVEL_GLOBAL() { return 1; }
        public int ID_TYPE_CUSTOM() { return 1; }
        public int VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED() { return 1; }
        public int VIDEO_ASSET_DURATION_TYPE_EXACT() { return 1; }
        public int VIDEO_STATE_PLAYING() { return 1; }
        public int VIDEO_STATE_PAUSED() { return 2; }
        public int VIDEO_STATE_COMPLETED() { return 4; }
    }

    /** One ad request: holds what the app sets and answers with the slots booked (none). */
    final class Context2 implements IAdContext {
        private final IConstants constants = new Constants();
        private final Map<String, List<IEventListener>> listeners = new HashMap<>();
        private final Map<String, Object> parameters = new HashMap<>();
        private final Map<String, String> keyValues = new HashMap<>();
        private final List<ISlot> slots = new ArrayList<>();
        private int videoState;
        private String activityState;

        public IConstants getConstants() { return constants; }

        public void setParameter(String name, Object value, int level) { parameters.put(name, value); }

        public synchronized void addEventListener(String eventType, IEventListener listener) {
            List<IEventListener> list = listeners.get(eventType);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(eventType, list);
            }
            list.add(listener);
        }

        public void setProfile(String profile, String globalLevelProfile, String globalLevelContext, String fallbackProfile) {
            parameters.put("profile", profile);
        }

        public void addKeyValue(String key, String value) { keyValues.put(key, value); }

        public void setSiteSection(String id, int randomNumber, int networkId, int idType, int fallbackId) {
            parameters.put("siteSection", id);
        }

        public void setVideoAsset(String id, double duration, String location, int autoPlayType, int randomNumber, int networkId, int idType, int fallbackId, int durationType) {
            parameters.put("videoAsset", id);
        }

        public void setActivity(Activity activity) {}

        public void registerVideoDisplay(SurfaceView surfaceView) {}

        /** No ad server is reached: the request completes at once, successfully, with no slots booked. */
        public void submitRequest(double timeoutSeconds) {
            HashMap<String, Object> data = new HashMap<>();
            data.put(constants.INFO_KEY_SUCCESS(), "true");
            dispatch(constants.EVENT_REQUEST_COMPLETE(), data);
        }

        public List<ISlot> getSlotsByTimePositionClass(int timePositionClass) {
            List<ISlot> result = new ArrayList<>();
            for (ISlot slot : slots) {
                if (slot.getTimePositionClass() == timePositionClass) {
                    result.add(slot);
                }
            }
            return result;
        }

        public ISlot getSlotByCustomId(String customId) {
            for (ISlot slot : slots) {
                if (slot.getCustomId().equals(customId)) {
                    return slot;
                }
            }
            return null;
        }

        public void setActivityState(String state) { activityState = state; }

        public void setVideoState(int state) { videoState = state; }

        private void dispatch(final String type, final HashMap<String, Object> data) {
            List<IEventListener> list;
            synchronized (this) {
                list = listeners.containsKey(type) ? new ArrayList<>(listeners.get(type)) : new ArrayList<IEventListener>();
            }
            IEvent event = new IEvent() {
                public String getType() { return type; }
                public HashMap<String, Object> getData() { return data; }
            };
            for (IEventListener listener : list) {
                listener.run(event);
            }
        }
    }
}
