// Stand-in for the FreeWheel ad SDK's IAdContext.
package tv.freewheel.ad.interfaces;

import android.app.Activity;
import android.view.SurfaceView;

import java.util.List;

public interface IAdContext {
    IConstants getConstants();

    void setParameter(String name, Object value, int level);

    void addEventListener(String eventType, IEventListener listener);

    void setProfile(String profile, String globalLevelProfile, String globalLevelContext, String fallbackProfile);

    void addKeyValue(String key, String value);

    void setSiteSection(String id, int randomNumber, int networkId, int idType, int fallbackId);

    void setVideoAsset(String id, double duration, String location, int autoPlayType, int randomNumber, int networkId, int idType, int fallbackId, int durationType);

    void setActivity(Activity activity);

    void registerVideoDisplay(SurfaceView surfaceView);

    void submitRequest(double timeoutSeconds);

    List<ISlot> getSlotsByTimePositionClass(int timePositionClass);

    ISlot getSlotByCustomId(String customId);

    void setActivityState(String state);

    void setVideoState(int state);
}
