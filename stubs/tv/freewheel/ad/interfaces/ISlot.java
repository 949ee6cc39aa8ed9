// Stand-in for the FreeWheel ad SDK's ISlot.
package tv.freewheel.ad.interfaces;

import java.util.List;

public interface ISlot {
    String getCustomId();

    double getTotalDuration();

    String getType();

    int getTimePositionClass();

    List<IAdInstance> getAdInstances();

    void play();
}
