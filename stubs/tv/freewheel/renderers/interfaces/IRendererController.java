// Stand-in for the FreeWheel ad SDK's IRendererController.
package tv.freewheel.renderers.interfaces;

public interface IRendererController {
    void processEvent(String eventName);
}
