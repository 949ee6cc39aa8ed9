// Stand-in for the FreeWheel ad SDK's IAdInstance.
package tv.freewheel.ad.interfaces;

import tv.freewheel.renderers.interfaces.IRendererController;

public interface IAdInstance {
    int getAdId();

    IRendererController getRendererController();
}
